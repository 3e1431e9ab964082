// Stand-in for the MAX full-screen ads (an ad service, not here): an ad loads unless its ad unit id
// is empty; showing a ready ad uses it up. Callbacks arrive on the main thread, as the SDK's do.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No ad unit id"));
            } else {
                // Any non-empty ad unit id loads; MAX can still fail a load, for example with no
                // fill.
                ready = true;
                listener.onAdLoaded(new MaxAd());
            }
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final MaxAd ad = new MaxAd();
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            played(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What happens between display and close: nothing, unless the ad rewards. */
    void played(MaxAd ad) {
    }
}
