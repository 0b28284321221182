// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here), which the home
// screen loads its native ad from: an ad service that is not rebuilt here, and it serves no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
