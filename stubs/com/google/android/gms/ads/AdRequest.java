// Stand-in for Google Mobile Ads' AdRequest: a request that carries nothing, as no ad is served here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Returns an empty request, unlike the library's builder, whose request carries the
         * settings given to it.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
