/*
 * Stand-in for Google Mobile Ads, which the registry does not serve and which has no ad server
 * here. Every load answers that no ad was filled, unless a test has called
 * MobileAds.setFillForTests(true); a shown ad then reports itself dismissed.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
