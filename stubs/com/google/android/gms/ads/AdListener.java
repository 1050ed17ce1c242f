// Stand-in for Google Mobile Ads' AdListener: the callbacks of an ad, none of which is called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
