// Stand-in for the Google Mobile Ads SDK's InitializationStatus: only the members this app calls.
package com.google.android.gms.ads.initialization;

/**
 * What MobileAds.initialize hands to its listener. The app reads nothing from it.
 */
public interface InitializationStatus {
}
