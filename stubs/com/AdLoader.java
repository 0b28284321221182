// Stand-in for the native-ad SDK that the home screen loads from, an ad service that is not rebuilt
// here: it serves no ads.
package com;

import android.content.Context;

public final class AdLoader {
    private final AdFailedListener failedListener;

    private AdLoader(AdFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    /** Ends every load as a device without ad fill would: with a failure through the listener. */
    public void loadAd(AdRequest request) {
        if (failedListener != null) {
            failedListener.onAdFailedToLoad(LoadAdError.NO_FILL);
        }
    }

    public static final class Builder {
        private AdFailedListener failedListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No ad is ever loaded here, so the listener is never called. */
        public Builder forNativeAd(LoadedNativeAd.NativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(failedListener);
        }
    }
}
