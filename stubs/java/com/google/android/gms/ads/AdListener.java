package com.google.android.gms.ads;

/**
 * Stand-in for play-services-ads AdListener: ad events; the stand-in SDK only ever reports a
 * failed load.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
