// Stand-in for AnyThink's splash ad (an ad service, not here): it loads unless its placement id is
// empty, into a cache per placement that any splash object of that placement shows from; show
// puts a plain dark blue block of the size given in the local extra (key_width, key_height) into
// the container, reports the show, and dismisses itself after a short countdown.
// onDestory ends it: nothing more is reported. Callbacks arrive on the main thread.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATSplashAd {
    static final long COUNTDOWN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private Map<String, Object> localExtra = new HashMap<>();
    private static final Set<String> CACHED = new HashSet<>();

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener,
                      int fetchAdTimeout, String defaultAdSourceConfig) {
        // The fetch timeout and default source config are ignored, so onAdLoadTimeout never fires
        // and onAdLoaded always reports no timeout.
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return CACHED.contains(placementId);
    }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNoAdError(new AdError("4001", "placement id is empty"));
            } else {
                CACHED.add(placementId);
                listener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!CACHED.remove(placementId)) {
            return;
        }
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(13, 71, 161));
        container.addView(view, new ViewGroup.LayoutParams(size("key_width"), size("key_height")));
        final ATAdInfo info = new ATAdInfo();
        handler.post(() -> listener.onAdShow(info));
        handler.postDelayed(() -> listener.onAdDismiss(info, new ATSplashAdExtraInfo()), COUNTDOWN_MS);
    }

    private int size(String key) {
        Object value = localExtra.get(key);
        return value instanceof Integer ? (Integer) value : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}
