/*
 * Stand-in for Google Mobile Ads, which the registry does not serve and which has no ad server
 * here. Every load answers that no ad was filled, unless a test has called
 * MobileAds.setFillForTests(true); a shown ad then reports itself dismissed.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    @Override
    public String toString() {
        return mDomain + " " + mCode + ": " + mMessage;
    }
}
