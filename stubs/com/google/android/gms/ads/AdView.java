// Stand-in for the Google Mobile Ads SDK's AdView: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty banner frame. It keeps its unit id, size and last request, and never touches the
 * network, so it shows nothing.
 */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Records the request. No ad is fetched, so the frame stays empty.
     */
    public void loadAd(AdRequest request) {
        this.lastRequest = request;
    }
}
