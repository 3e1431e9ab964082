/*
 * Shows a TopOn splash ad at startup in a FrameLayout added over the activity's content, then
 * takes it down. InitSplash builds the ad with a country-dependent default source config and the
 * screen size as local extras. It then either shows an already ready ad at once or starts a load,
 * which the listener shows when it completes. A dismissal or a no-fill error calls RemoveAd, which
 * detaches the container and destroys the ad on the UI thread.
 */
package com.solsalix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.HashMap;
import java.util.Map;

public class SplashAds {
    private static Activity curMainActivity;
    private static FrameLayout splashFL;
    private static ATSplashAd atSpAd;

    public static void InitSplash(Context context) {
        // The cast throws ClassCastException if the context is not an Activity.
        curMainActivity = (Activity) context;
        splashFL = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        splashFL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The screen's pixel size is never applied to the container; it reaches the ad only
        // through the key_width and key_height local extras below.
        params.width = curMainActivity.getResources().getDisplayMetrics().widthPixels;
        params.height = curMainActivity.getResources().getDisplayMetrics().heightPixels;
        // Default ad source used for the first splash load: Bigo in Russia, AdMob elsewhere
        String extra;
        if (ADController.getCountryCode().equals("RU")) {
            extra = "{\"unit_id\":2640707,\"ad_type\":-1,\"nw_firm_id\":59,\"adapter_class\":\"com.anythink.network.bigo.BigoATSplashAdapter\",\"content\":\"{\\\"slot_id\\\":\\\"YOUR_BIGO_SLOT_ID\\\",\\\"app_id\\\":\\\"YOUR_BIGO_APP_ID\\\"}\"}";
        } else {
            extra = "{\"unit_id\":2548670,\"ad_type\":-1,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"YOUR_ADMOB_AD_UNIT_ID\\\",\\\"app_id\\\":\\\"YOUR_ADMOB_APP_ID\\\"}\"}";
        }
        // 50000 is the constructor's timeout argument, and extra is the JSON picked by the branch
        // above.
        atSpAd = new ATSplashAd(context, "YOUR_TOPON_SPLASH_PLACEMENT_ID", listener, 50000,extra);
        Map<String, Object> localMap =new HashMap<String, Object>();
        localMap.put("key_width",params.width);
        localMap.put("key_height",params.height);
        atSpAd.setLocalExtra(localMap);
        // The container is attached only when an ad is about to be shown, so a failed load leaves
        // the activity's layout unchanged.
        if (atSpAd.isAdReady()) {
            curMainActivity.addContentView(splashFL, splashFL.getLayoutParams());
            atSpAd.show(curMainActivity, splashFL);
        } else {
            atSpAd.loadAd();
        }
    }

    static ATSplashAdListener listener = new ATSplashAdListener() {
        public void onAdLoaded(boolean isTimeout) {
            // This callback also fires when isTimeout is true; the ad is shown whenever it is
            // actually ready, regardless of that flag.
            if (atSpAd.isAdReady()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                curMainActivity.addContentView(splashFL, params);
                atSpAd.show(curMainActivity, splashFL);
            }
        }

        public void onNoAdError(AdError adError) {
            RemoveAd();
        }

        public void onAdShow(ATAdInfo atAdInfo) {
        }

        public void onAdClick(ATAdInfo atAdInfo) {
        }

        public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
            RemoveAd();
        }

        public void onAdLoadTimeout() {
        }
    };

    public static void RemoveAd() {
        if (splashFL != null) {
            // Posted to curMainActivity's UI thread, because view changes must happen there.
            curMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup p = (ViewGroup) splashFL.getParent();
                    if (p != null) {
                        p.removeView(splashFL);
                        // Cleared only once detached, so a second call after removal does nothing;
                        // if the container was never attached, the field stays set while the ad
                        // below is still destroyed.
                        splashFL = null;
                    }
                    if (atSpAd != null) {
                        // After destruction atSpAd is null, so no splash can show again until
                        // InitSplash builds a new one.
                        atSpAd.onDestory();
                        atSpAd = null;
                    }
                }
            });
        }
    }

}
