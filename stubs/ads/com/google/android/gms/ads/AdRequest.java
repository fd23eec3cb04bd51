/*
 * Stand-in for the ad service's AdRequest (the service is not rebuilt here): a request that
 * carries nothing, so no ad is fetched over the network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Unlike the real Builder, this one has no addKeyword or addTestDevice setters.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
