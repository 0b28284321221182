/*
 * Shows one full-screen interstitial at a time and fills banner slots with native ads.
 * loadInterstitial replaces the held interstitial and wires its dismissal to the callback that
 * showInterstitial parks in pendingCallback. showInterstitial either shows a loaded ad and waits
 * for that dismissal, or runs the callback at once through goOn. loadAd is static and needs no
 * instance: it checks the network, then reports each outcome to the caller's listener, and adds a
 * banner to the container only on success.
 */
package com;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.mivevia.independencephotoframe.R;

/** The interstitial between screens and the native banners of the ad slots. */
public class AdsHelper {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AdsHelper instance;
    private InterstitialAd interstitialAd;
    /**
     * The callback of the interstitial now on screen; only one is held, so a later
     * showInterstitial replaces it.
     */
    private AdShowCallback pendingCallback;

    /** What runs once the interstitial has closed, or at once when none could be shown. */
    public abstract static class AdShowCallback {
        public void onAdShown() {
        }

        public void onAdClosed() {
        }
    }

    /** How a native banner's load ended; each caller overrides what it needs. */
    public abstract static class OnAdErrorListener {
        public void onAdLoaded() {
        }

        public void onAdError() {
        }

        public void onAdFailed() {
        }

        public void onAdUnavailable() {
        }
    }

    public static AdsHelper getInstance() {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void loadInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Read and cleared before it runs, so a second dismissal finds null and cannot run
                // the same callback twice.
                AdShowCallback callback = pendingCallback;
                pendingCallback = null;
                if (callback != null) {
                    goOn(callback);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    public void showInterstitial(Activity activity, AdShowCallback callback) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            pendingCallback = callback;
            // When show() returns false nothing is on screen, so the parked callback is dropped
            // and the caller goes on at once below.
            if (interstitialAd.show()) {
                return;
            }
            pendingCallback = null;
        }
        // Reached when no ad was ever loaded, when it has not finished loading, or when show
        // failed; the callback then runs before showInterstitial returns.
        goOn(callback);
    }

    /**
     * Runs onAdShown and then onAdClosed back to back, so callers get the same pair whether or not
     * an ad appeared.
     */
    private static void goOn(AdShowCallback callback) {
        callback.onAdShown();
        callback.onAdClosed();
    }

    /**
     * Loads a native banner into container. No banner is an error: onAdFailed follows when the load
     * failed, onAdUnavailable when there is no network to load it.
     */
    public static void loadAd(final Activity activity, final LinearLayout container, final OnAdErrorListener listener) {
        // Offline, no request is made: onAdError and then onAdUnavailable run synchronously, and
        // the container stays untouched.
        if (!AppUtils.isAdEnabled(activity)) {
            listener.onAdError();
            listener.onAdUnavailable();
            return;
        }
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.native_banner));
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Each failure reports onAdError first and then the specific cause.
                listener.onAdError();
                listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Each success appends one more 50-high banner view to the container.
                container.addView(NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50));
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
