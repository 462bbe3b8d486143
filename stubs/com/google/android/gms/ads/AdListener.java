package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which is not served here: only the close event.
 */
public class AdListener {
    public void onAdClosed() {
    }
}
