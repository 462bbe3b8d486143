/*
 * Shows interstitial ads only on every period-th request. Each show call counts up and always ends
 * by calling the listener, either at once or after the ad closes, so callers continue in one
 * place.
 */
package com.teldetro.albaniatv;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {
    private InterstitialAd interstitialAd;
    private Listener listener;
    private int period;
    private int counter;

    public InterstitialAdHelper(Context context, String unitId, int period) {
        this.period = period;

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as one closes, so one can be ready for the
                // next turn.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                listener.InterstitialAdClosed();
                super.onAdClosed();
            }
        });
    }

    public void show(Listener listener) {
        this.listener = listener;

        counter ++;
        // With period 3, calls one and two skip the ad and call three shows it. If no ad is loaded
        // yet, the counter is not reset, so the next call tries again.
        if (counter >= period && interstitialAd.isLoaded()) {
            counter = 0;
            interstitialAd.show();
        } else {
            listener.InterstitialAdClosed();
        }
    }

    public interface Listener {
        void InterstitialAdClosed();
    }
}
