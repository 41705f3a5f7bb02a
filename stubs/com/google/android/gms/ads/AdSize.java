// Stand-in for the Google Mobile Ads SDK's AdSize: only the members this app calls.
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
