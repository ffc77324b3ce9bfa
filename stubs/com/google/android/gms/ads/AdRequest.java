/*
 * Stand-in for the ad service's AdRequest, which is not served here and is not rebuilt: a request
 * that carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Gives an empty request; the real builder carries the settings added to it.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
