// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a request that loads nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * This builder has no options, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
