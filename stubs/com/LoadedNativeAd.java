// Stand-in for the native-ad SDK that the home screen loads from, an ad service that is not rebuilt
// here: it serves no ads.
package com;

public abstract class LoadedNativeAd {
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(LoadedNativeAd nativeAd);
    }

    public abstract void destroy();
}
