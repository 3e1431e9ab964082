// Stand-in for AnyThink's rewarded video (an ad service, not here): a shown video plays to the end
// and rewards the user before it closes; see ATFullscreenAd.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullscreenAd;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd extends ATFullscreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void loadFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void playFailed(AdError error) {
        listener.onRewardedVideoAdPlayFailed(error, null);
    }

    @Override
    protected void played(ATAdInfo info) {
        // Start, end, reward and close fire at once; the SDK rewards only a video watched long
        // enough.
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
