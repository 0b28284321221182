// Stand-in for the Audience Network SDK, an ad service that is not rebuilt here: it serves no ads.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
