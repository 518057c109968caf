/*
 * Abstract holder of a native ad's text and icon assets.
 */
package com.google.android.gms.ads.formats;

/**
 * Stand-in for play-services-ads UnifiedNativeAd: a loaded native ad's assets. The stand-in
 * AdLoader never fills, so none is ever made.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
