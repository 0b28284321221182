// Stand-in for the Audience Network SDK, an ad service that is not rebuilt here: it serves no ads.
package com.facebook.ads;

public class AdError {
    /** The only answer a load gets here: no ad to serve. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
