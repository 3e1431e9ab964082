// Shared by the AnyThink interstitial and rewarded-video stand-ins (an ad service, not here): an ad
// loads unless its placement id is empty; showing a ready ad uses it up and plays it through, but
// on an activity that is finishing it fails to play and stays ready.
// Callbacks arrive on the main thread, as the SDK's do.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class ATFullscreenAd {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected ATFullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                loadFailed(new AdError("4001", "placement id is empty"));
            } else {
                // Any non-empty placement id loads; real placements can still fail with no fill.
                ready = true;
                loaded();
            }
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        if (activity.isFinishing()) {
            handler.post(() -> playFailed(new AdError("4002", "activity is finishing")));
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo();
        handler.post(() -> played(info));
    }

    protected abstract void loaded();

    protected abstract void loadFailed(AdError error);

    protected abstract void playFailed(AdError error);

    /** Shows the ad, plays it to the end and closes it. */
    protected abstract void played(ATAdInfo info);
}
