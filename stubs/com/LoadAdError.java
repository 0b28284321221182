// Stand-in for the native-ad SDK that the home screen loads from, an ad service that is not rebuilt
// here: it serves no ads.
package com;

public final class LoadAdError {
    /** The only answer a load gets here: no ad to serve. */
    static final LoadAdError NO_FILL = new LoadAdError();

    private LoadAdError() {
    }
}
