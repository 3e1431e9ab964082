/*
 * Keeps interstitials from two networks, MAX and AnyThink, and picks which one to show. InitInter
 * creates both ad objects, and LoadAds asks each to load when it is not ready. ShowAds goes to
 * AnyThink first when maxINTTimes, the count of MAX displays, has reached
 * ADController.MaxINTTimesRemoteConfig or when ADController.IsTopOnFrist is set. Otherwise it goes
 * to MAX, with AnyThink as the last fallback. isTopLoading marks an AnyThink load in flight, and a
 * failed AnyThink load schedules one retry after 60 seconds through ErrorLoad. Both listeners
 * forward events to ADController's callback on the UI thread.
 */
package com.solsalix.ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class InterstialAds {
    /**
     * MaxAdId is passed to Unity as instanceId in the MAX load and close callbacks, and TopOnAdId
     * in the AnyThink close callback.
     */
    static String TopOnAdId = "b637f2a129270e";
    static String MaxAdId = "3ef6991b0a94e07f";
    private static Activity curMainActivity;
    public static void InitInter(Context mainActivity)
    {
        // Stored for the ad constructors, AnyThink's show call and the UI-thread posting in
        // ShowAds, so InitInter must run before the other methods.
        curMainActivity = (Activity)mainActivity;
        InitMaxAds();
        InitAnyThink();
    }

    private static MaxInterstitialAd mMaxInterAd;
    static void InitMaxAds()
    {
        mMaxInterAd = new MaxInterstitialAd(MaxAdId, curMainActivity);
        mMaxInterAd.setListener(maxlistener);
    }
    private static ATInterstitial mIntAd;
    static void InitAnyThink()
    {
        // Reset because the new ATInterstitial has no load in flight.
        isTopLoading = false;
        mIntAd = new ATInterstitial(curMainActivity, TopOnAdId);
        mIntAd.setAdListener(atInterListener);
    }

    private static boolean isTopLoading;
    public static void LoadAds(final String adId)
    {
        // isTopLoading is set before load() and cleared by the load, load-fail and video-error
        // callbacks, so repeated LoadAds calls start no overlapping AnyThink load; MAX is guarded
        // only by isReady.
        if (!isTopLoading && mIntAd != null && !mIntAd.isAdReady()) {
            isTopLoading = true;
            mIntAd.load();
        }
        if(mMaxInterAd!= null && !mMaxInterAd.isReady())
            mMaxInterAd.loadAd();
    }

    /**
     * Starts at 99, equal to the default cap, so 99 >= 99 holds and the first ShowAds resets it to
     * 0 and tries AnyThink first.
     */
    static float maxINTTimes = 99;
    public static boolean IsLoaded()
    {
        // Follows the same order as ShowAds, but the last two checks make the result true whenever
        // either ad is ready.
        boolean show = false;
        //IF(Max插屏间隔次数配置超过了配置的插屏展示次数 甲且AnyThink的插屏已经加载好  直接播Any
        if(maxINTTimes >= ADController.MaxINTTimesRemoteConfig)
            show = mIntAd!= null && mIntAd.isAdReady();
        if (ADController.IsTopOnFrist)//优先播anythink
            show = mIntAd!= null && mIntAd.isAdReady();

        if(!show)
            show = mMaxInterAd!= null && mMaxInterAd.isReady();

        if(!show)
            show = mIntAd!= null && mIntAd.isAdReady();

        return show;
    }

    public static void ShowAds(final String adid)
    {
        curMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With a cap of 3, the counter is 3 after three MAX displays, so this call resets
                // it to 0 and shows AnyThink if it is ready; otherwise the checks below run with
                // the counter already reset.
                if( maxINTTimes >= ADController.MaxINTTimesRemoteConfig)  // Max 插屏广告播放次数超过了配置次数
                {
                    maxINTTimes =   0;
                    if(mIntAd != null && mIntAd.isAdReady())// 优先播AnyThink广告
                    {
                        mIntAd.show(curMainActivity);
                        return;
                    }
                }
                if(ADController.IsTopOnFrist)//是否配置优先播放AnyThink
                {
                    if(mIntAd != null && mIntAd.isAdReady())// 优先播AnyThink广告
                    {
                        mIntAd.show(curMainActivity);
                        return;
                    }
                }

                // A MAX show increments maxINTTimes later, in onAdDisplayed.
                if(mMaxInterAd != null && mMaxInterAd.isReady())//播放Max插屏广告
                {
                    mMaxInterAd.showAd();
                    return;
                }
                // If neither ad is ready, nothing is shown and Unity gets no callback.
                if(mIntAd != null && mIntAd.isAdReady())// 播AnyThink广告
                {
                    mIntAd.show(curMainActivity);
                    return;
                }
            }
        });
    }

    /**
     * Non-null while a retry is pending, so ErrorLoad schedules at most one at a time.
     */
    private static TimerTask mLoad = null;
    static MaxAdListener maxlistener = new MaxAdListener(){
        @Override
        public void onAdLoaded(final MaxAd ad) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnLoadFinish(AnroidProxyCallback.AdsInterstitial,MaxAdId);
                }
            });
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnDisplay(AnroidProxyCallback.AdsInterstitial);
                    // The counter changes on the main thread, where the ShowAds runnable also
                    // reads it.
                    maxINTTimes ++;
                }
            });
        }

        @Override
        public void onAdHidden(MaxAd ad) {                        //直接关闭的时候了
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnVedioClose(AnroidProxyCallback.AdsInterstitial, MaxAdId, false);
                }
            });
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnVedioClick(AnroidProxyCallback.AdsInterstitial);
                }
            });
        }

        // A failed MAX load is only reported; another load waits for the next LoadAds.
        @Override
        public void onAdLoadFailed(String adUnitId, final MaxError error){
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsInterstitial,"errorCode:" + error.getMessage());
                }
            });
        }


        @Override
        public void onAdDisplayFailed(MaxAd ad, final MaxError error){
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsInterstitial,"errorCode:" + error.getMessage());
                }
            });
        }
    };

    static ATInterstitialListener atInterListener = new ATInterstitialListener() {
        /**
         * 广告位广告缓存成功，是否准备好，该广告位已经返回
         */
        @Override
        public void onInterstitialAdLoaded() {
            // Clearing the flag lets LoadAds or a pending retry start the next load.
            isTopLoading = false;
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            isTopLoading =false;
            // A failed AnyThink load is not reported to Unity; it only schedules a retry.
            ErrorLoad();
        }

        /**
         * 视频广告打开播放页面成功
         */
        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        }

        /**
         * 点击广告的回调接口
         */
        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnVedioClose(AnroidProxyCallback.AdsInterstitial, TopOnAdId, false);
                }
            });
        }

        @Override
        public void onInterstitialAdVideoError(final AdError adError) {
            // A playback error both schedules a reload and is reported to Unity.
            isTopLoading = false;
            ErrorLoad();
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsInterstitial, "errorCode:" + adError.getFullErrorInfo());
                }
            });
        }
    };

    // 加载失败后延迟60秒重新加载AnyThink插屏
    static void ErrorLoad()
    {
        if(mLoad == null)
        {
            final Timer timer = new Timer();
            mLoad = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the Timer ends its background thread after this single run, and
                    // clearing mLoad lets a later failure schedule a new retry.
                    timer.cancel();
                    mLoad = null;
                    // Checked again because a LoadAds during the wait may have started a load or
                    // made an ad ready.
                    if( !isTopLoading &&  mIntAd != null && !mIntAd.isAdReady() )
                    {
                        isTopLoading  = true;
                        // The TimerTask runs on the Timer's own thread, so load() is posted to the
                        // UI thread.
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIntAd.load();
                            }
                        });
                    }
                }
            };
            // One-shot delay of 60000 ms, which is 60 seconds.
            timer.schedule(mLoad, 60000);
        }
    }
}
