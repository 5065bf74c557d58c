package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener (the SDK is not served).
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
