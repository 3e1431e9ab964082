/*
 * Starts the ad and analytics side of the app for a Unity game and tells Unity when it is ready.
 * OnAdInit configures and starts the MAX SDK, then sets up the banner, interstitial, reward and
 * splash helpers with the same Activity. Readiness needs two events, in either order: the SDK init
 * callback sets andInitSucc, and Unity's CallInitForm sets unityInitSuc and stores the callback.
 * Whichever comes second reaches AllSDKInitSucc with both flags set. The static remote-config
 * fields are written by SyncServerData and read by InterstialAds.
 */
package com.solsalix.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class ADController {
    private Activity curUnityPlayerActivity;

    public void  OnAdInit(Context unityPlayerActivity)
    {
        // The Context must be an Activity, or the cast throws ClassCastException.
        curUnityPlayerActivity = (Activity) unityPlayerActivity;

        InitMax();
        BannerAds.InitBanner(curUnityPlayerActivity);
        InterstialAds.InitInter(curUnityPlayerActivity);
        RewardAds.InitReward(curUnityPlayerActivity);
        SplashAds.InitSplash(curUnityPlayerActivity);
    }

    void InitMax()
    {
        AppLovinSdk.getInstance(curUnityPlayerActivity)
                .setMediationProvider("max");

        AppLovinSdk.getInstance(curUnityPlayerActivity)
                .getSettings()
                .setCreativeDebuggerEnabled(false); //调试模式--false关闭--true打开

        AppLovinSdk.initializeSdk(curUnityPlayerActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Uses the same class monitor as the static synchronized CallInitForm, so setting
                // one flag and checking the other can't interleave and the ready signal is not
                // lost.
                synchronized (ADController.class) {
                    andInitSucc = true;
                    AllSDKInitSucc();
                }
            }
        });
    }
    private static boolean unityInitSuc;
    private static boolean andInitSucc;
    public static AnroidProxyCallback anroidProxyCallback;
    public static synchronized void CallInitForm( AnroidProxyCallback callbackListener)
    {
        unityInitSuc = true;
        anroidProxyCallback = callbackListener;
        if (andInitSucc)
            AllSDKInitSucc();
    }
    public static String getCountryCode()
    {
        return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry();
    }

    public static  float MaxINTTimesRemoteConfig = 99;
    public static  float MaxRvTimesRemoteConfig = 99;
    public static boolean IsTopOnFrist = false;
    public static  void SyncServerData(float maxRvTimesRemoteConfig,float maxINTTimesRemoteConfig, boolean isTopOnFrist)
    {
        MaxINTTimesRemoteConfig = maxINTTimesRemoteConfig;
        MaxRvTimesRemoteConfig = maxRvTimesRemoteConfig;
        IsTopOnFrist = isTopOnFrist;
    }

    public static void AllSDKInitSucc()
    {
        // Returns without signalling until Unity has registered its callback; OnInitSuccess is
        // posted to the UI thread.
        if (unityInitSuc)
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    anroidProxyCallback.OnInitSuccess();
                }
            });
        }
    }
    //友盟采集方法打包
    public static void OnEvent(String eventName, String[] key, String[] value)
    {

        Map<String, Object> valueMap = new HashMap<>();
        // Pairs key[i] with value[i], so value needs at least key.length entries; a repeated key
        // keeps its last value.
        for (int i = 0; i < key.length; i++) {
            valueMap.put(key[i], value[i]);
        }
        MobclickAgent.onEventObject(UnityPlayer.currentActivity, eventName, valueMap);

    }

}
