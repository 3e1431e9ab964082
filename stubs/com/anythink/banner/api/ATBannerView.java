// Stand-in for AnyThink's banner view (an ad service, not here): it loads unless its placement id
// is empty, then shows a plain green block, and reports a show whenever it is loaded and attached
// to a window. Callbacks arrive on the main thread, as the SDK's do.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerListener listener;
    private boolean loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onBannerFailed(new AdError("4001", "placement id is empty"));
                return;
            }
            // Any non-empty placement id loads; the real SDK can still fail a load, for example
            // when no ad fills.
            loaded = true;
            setBackgroundColor(Color.rgb(46, 125, 50));
            listener.onBannerLoaded();
            reportShow();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    private void reportShow() {
        if (loaded && isAttachedToWindow()) {
            handler.post(() -> listener.onBannerShow(new ATAdInfo()));
        }
    }
}
