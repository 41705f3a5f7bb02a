// Stand-in for the Google Mobile Ads SDK's AdRequest: only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, since no ads are fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
