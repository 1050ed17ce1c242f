// Stand-in for Google Mobile Ads' full-screen ad: no ad is served here, so it never becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here, whereas the library's returns true once an ad has loaded, so show is
     * never reached.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
