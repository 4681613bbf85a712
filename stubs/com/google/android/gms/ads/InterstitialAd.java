// Stand-in for the Google Mobile Ads SDK: no ad server exists, so no interstitial is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; the real SDK returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
