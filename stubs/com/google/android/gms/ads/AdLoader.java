// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here), which the home
// screen loads its native ad from: an ad service that is not rebuilt here, and it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final AdListener failedListener;

    private AdLoader(AdListener failedListener) {
        this.failedListener = failedListener;
    }

    /** Ends every load as a device without ad fill would: with a failure through the listener. */
    public void loadAd(AdRequest request) {
        if (failedListener != null) {
            failedListener.onAdFailedToLoad(LoadAdError.NO_FILL);
        }
    }

    public static final class Builder {
        private AdListener failedListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No ad is ever loaded here, so the listener is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            failedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(failedListener);
        }
    }
}
