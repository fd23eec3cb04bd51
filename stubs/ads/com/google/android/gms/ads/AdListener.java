/*
 * Stand-in for the ad service's AdListener (the service is not rebuilt here): the callback an
 * interstitial stand-in calls when it closes.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed is here; the real class has more empty callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
