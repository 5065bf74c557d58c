package com.fennolor.art.studio.shop;

import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps a screen's interstitial beside its panels, so that the shop can show it and back can
 * close it.
 */
public class InterstitialHandler extends Fragment {
    private InterstitialAd interstitial;
    private boolean open;

    public InterstitialHandler setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
        return this;
    }

    public boolean isLoaded() {
        return interstitial != null && interstitial.isLoaded();
    }

    public void show() {
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                open = false;
            }
        });
        open = true;
        interstitial.show();
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }
}
