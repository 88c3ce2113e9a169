/*
 * Stand-in for Google Mobile Ads, which the registry does not serve and which has no ad server
 * here. Every load answers that no ad was filled, unless a test has called
 * MobileAds.setFillForTests(true); a shown ad then reports itself dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isFilled() && mListener != null) {
                    mListener.onNativeAdLoaded(new NativeAd());
                }
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener);
        }
    }
}
