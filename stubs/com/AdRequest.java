// Stand-in for the native-ad SDK that the home screen loads from, an ad service that is not rebuilt
// here: it serves no ads.
package com;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
