/*
 * Stand-in for Google Mobile Ads, which the registry does not serve and which has no ad server
 * here. Every load answers that no ad was filled, unless a test has called
 * MobileAds.setFillForTests(true); a shown ad then reports itself dismissed.
 */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * A filled full-screen ad: showing it reports it shown, then dismissed.
 */
public abstract class FullScreenAd {
    private static FullScreenAd sLastShown;
    private FullScreenContentCallback mCallback;

    /**
     * Only a test reads this: the ad shown last, or null.
     */
    public static FullScreenAd lastShownForTests() {
        return sLastShown;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        sLastShown = this;
        final FullScreenContentCallback callback = mCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            MobileAds.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
