/*
 * Stand-in for Google Mobile Ads, which the registry does not serve and which has no ad server
 * here. Every load answers that no ad was filled, unless a test has called
 * MobileAds.setFillForTests(true); a shown ad then reports itself dismissed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
