/*
 * Wraps two rewarded-video networks, an AppLovin MAX rewarded ad and a TopOn rewarded ad, behind
 * static calls for Unity. InitReward must run first to create both ads and attach their listeners;
 * after that, LoadAds requests loads, IsLoaded reports readiness and ShowAds picks one network to
 * play. Both listeners pass load, display, click, error and close events to
 * ADController.anroidProxyCallback on the Unity activity's UI thread, and they log failures to
 * Umeng. The shared IsReward flag is cleared before each show, set by either network's completion
 * or reward callback, and handed out with the close event.
 */
package com.solsalix.ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class RewardAds {
    private static MaxRewardedAd mMAXRvAd;
    private static ATRewardVideoAd mATRVAd;
    /**
     * Activity passed to InitReward; it builds both ads, runs ShowAds on its UI thread and hosts
     * the TopOn ad when shown.
     */
    private static Activity curMainActivity;
    static String MaxAdId = "YOUR_MAX_AD_UNIT_ID";
    static String TopOnAdId = "YOUR_TOPON_PLACEMENT_ID";
    /**
     * Reset at the start of ShowAds so a previous ad's result never carries over, then read and
     * reset again when the playing ad closes.
     */
    public static boolean IsReward;

    public static void InitReward(Context context) {
        // The cast throws ClassCastException if the context is not an Activity, and both init
        // steps below depend on curMainActivity being set first.
        curMainActivity = (Activity) context;
        InitMAXRV();
        InitATRV();
    }

    static void InitMAXRV() {
        // The listener is attached once here; LoadAds later only calls loadAd on this same
        // instance.
        mMAXRvAd = MaxRewardedAd.getInstance(MaxAdId, curMainActivity);
        mMAXRvAd.setListener(new MaxRewardedAdListener() {
            public void onAdLoaded(final MaxAd ad) {
                // MAX callbacks are relayed to the Unity activity's UI thread, so the proxy
                // callback always runs there.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADController.anroidProxyCallback.OnLoadFinish(AnroidProxyCallback.AdsReward, MaxAdId);
                    }
                });

            }

            public void onAdLoadFailed(String adUnitId, final MaxError errorCode) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsReward, "errorCode:" + errorCode.getMessage());
                        MobclickAgent.onEvent(UnityPlayer.currentActivity, "MAXRVLoadFailed", ADController.getCountryCode() + "|errorCode:" + errorCode.getMessage());
                    }
                });
            }

            public void onAdDisplayed(MaxAd ad) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADController.anroidProxyCallback.OnDisplay(AnroidProxyCallback.AdsReward);
                        // Counted when a MAX ad actually displays, not when ShowAds picks it;
                        // ShowAds compares this count with ADController.MaxRvTimesRemoteConfig to
                        // give TopOn its turn.
                        maxRvTimes++;
                    }
                });
            }

            public void onAdHidden(MaxAd ad) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // IsReward is read before it is cleared, so the close event carries
                        // whether this ad granted a reward.
                        ADController.anroidProxyCallback.OnVedioClose(AnroidProxyCallback.AdsReward, MaxAdId, IsReward);
                        IsReward = false;
                    }
                });
            }

            public void onAdClicked(MaxAd ad) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADController.anroidProxyCallback.OnVedioClick(AnroidProxyCallback.AdsReward);
                    }
                });
            }

            public void onAdDisplayFailed(final MaxAd ad, final MaxError errorCode) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsReward, "errorCode:" + errorCode.getMessage());
                        MobclickAgent.onEvent(UnityPlayer.currentActivity, "MAXRVPlayFailed", ADController.getCountryCode() + "|errorCode:" + errorCode.getMessage());
                    }
                });
            }

            public void onRewardedVideoStarted(MaxAd ad) {

            }

            // Either completion or the reward callback marks the ad as rewarded; setting it true
            // twice has no further effect.
            public void onRewardedVideoCompleted(MaxAd ad) {
                IsReward = true;
            }

            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                IsReward = true;
            }

        });
    }

    static void InitATRV() {
        // Cleared so a newly created ad is never blocked by a load flag left over from an earlier
        // instance.
        isATLoading = false;
        mATRVAd = new ATRewardVideoAd(curMainActivity, TopOnAdId);
        mATRVAd.setAdListener(atListen);
    }

    static ATRewardVideoListener atListen = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // Clearing the flag lets LoadAds or the retry timer request the next load.
            isATLoading = false;
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            isATLoading = false;
            // Schedules the delayed retry; the flag reset just above is what allows that retry to
            // call load.
            ErrorLoad();
            MobclickAgent.onEvent(UnityPlayer.currentActivity, "ToponRVLoadFailed", ADController.getCountryCode() + "|errorCode:" + adError.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            IsReward = true;
        }

        @Override
        public void onRewardedVideoAdPlayFailed(final AdError adError, ATAdInfo atAdInfo) {
            // A play failure is handled like a load failure: it clears the flag, schedules a
            // reload and reports the error to the proxy on the UI thread.
            isATLoading = false;
            ErrorLoad();
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsReward, "errorCode:" + adError.getFullErrorInfo());
                }
            });
            MobclickAgent.onEvent(UnityPlayer.currentActivity, "ToponRVPlayFailed", ADController.getCountryCode() + "|errorCode:" + adError.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same read-then-clear order as the MAX close handler.
                    ADController.anroidProxyCallback.OnVedioClose(AnroidProxyCallback.AdsReward, TopOnAdId, IsReward);
                    IsReward = false;
                }
            });
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            IsReward = true;
        }
    };

    /**
     * True from the moment LoadAds or ErrorLoad calls load until the load success or failure
     * callback fires; it keeps TopOn to one request at a time.
     */
    private static boolean isATLoading;
    /**
     * A non-null value means a retry is already scheduled, so repeated failures do not stack
     * timers.
     */
    private static TimerTask mLoad;

    /**
     * Only loads networks that are not ready. MAX is asked every time it is not ready; TopOn is
     * also skipped while a load is in flight. Before InitReward the null checks make this do
     * nothing.
     */
    public static void LoadAds(final String adid) {
        if (mMAXRvAd != null && !mMAXRvAd.isReady()) {
            mMAXRvAd.loadAd();
        }
        if (!isATLoading && mATRVAd != null && !mATRVAd.isAdReady()) {
            isATLoading = true;
            mATRVAd.load();
        }
    }
    public static boolean IsLoaded() {
        // Both readiness values are logged to Umeng before the decision; these two calls assume
        // InitReward has already run.
        boolean maxRvAdIsAdReady = mMAXRvAd.isReady();
        boolean topOnRvAdIsAdReady = mATRVAd.isAdReady();
        MobclickAgent.onEvent(UnityPlayer.currentActivity, "RVClickAdsIsLoad", ADController.getCountryCode() + "|maxRvAdIsAdReady:" + maxRvAdIsAdReady + " topOnRvAdIsAdReady:" + topOnRvAdIsAdReady);
        // r ends up true exactly when at least one network has an ad ready; the turn counter and
        // TopOn-first flag decide which network ShowAds plays, not whether one is available.
        boolean r = false;
        if (maxRvTimes >= ADController.MaxRvTimesRemoteConfig) {
            r |= mATRVAd != null && mATRVAd.isAdReady();
        }
        if (ADController.IsTopOnFrist) {
            r |= mATRVAd != null && mATRVAd.isAdReady();
        }
        r |= mMAXRvAd != null && mMAXRvAd.isReady();
        r |= mATRVAd != null && mATRVAd.isAdReady();
        return r;
    }

    // Number of MAX ads shown since TopOn last got a turn
    static int maxRvTimes = 99;

    /**
     * Plays at most one ad on curMainActivity's UI thread. It tries TopOn on its turn, then TopOn
     * when ADController.IsTopOnFrist is set, then MAX, then TopOn as a fallback; if none is ready,
     * nothing shows and no callback fires.
     */
    public static void ShowAds(final String adid) {
        curMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                IsReward = false;
                // Example with MaxRvTimesRemoteConfig 3: the counter starts at 99, so the first
                // show resets it to 0 and tries TopOn, falling through to MAX if TopOn is not
                // ready. Three MAX displays raise it to 3, and the next show gives TopOn the turn
                // again. The reset happens even when TopOn is not ready.
                if (maxRvTimes >= ADController.MaxRvTimesRemoteConfig) {
                    maxRvTimes = 0;
                    if (mATRVAd != null && mATRVAd.isAdReady()) {
                        mATRVAd.show(curMainActivity);
                        MobclickAgent.onEvent(UnityPlayer.currentActivity, "ShowAdsRVTopOnStart", ADController.getCountryCode());
                        return;
                    }
                }
                if (ADController.IsTopOnFrist && mATRVAd != null && mATRVAd.isAdReady()) {
                        mATRVAd.show(curMainActivity);
                        MobclickAgent.onEvent(UnityPlayer.currentActivity, "ShowAdsRVTopOnStart", ADController.getCountryCode());
                        return;
                }
                if (mMAXRvAd != null && mMAXRvAd.isReady()) {
                    mMAXRvAd.showAd();
                    MobclickAgent.onEvent(UnityPlayer.currentActivity, "ShowAdsRVMAXStart", ADController.getCountryCode());
                    return;
                }
                if (mATRVAd != null && mATRVAd.isAdReady()) {
                    mATRVAd.show(curMainActivity);
                    MobclickAgent.onEvent(UnityPlayer.currentActivity, "ShowAdsRVTopOnStart", ADController.getCountryCode());
                    return;
                }
            }
        });
    }

    // Retries the TopOn load once after 10 seconds
    static void ErrorLoad() {
        if (mLoad == null) {
            // Each retry gets its own Timer, whose background thread runs the task.
            final Timer timer = new Timer();
            mLoad = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling ends the timer's thread after this single run, and clearing mLoad
                    // lets a later failure schedule a new retry.
                    timer.cancel();
                    mLoad = null;
                    // Skipped if another load started or an ad became ready during the wait; this
                    // runs on the timer thread, not the UI thread.
                    if (!isATLoading && mATRVAd != null && !mATRVAd.isAdReady()) {
                        isATLoading = true;
                        mATRVAd.load();
                    }
                }
            };
            timer.schedule(mLoad, 10000L);
        }
    }
}
