package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's interstitial: it never loads an ad, so there is never one to
 * show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
