/*
 * Shows one banner view at the bottom centre of the Unity activity and reports its events to
 * Unity. InitBanner must run first: it stores the Activity used by dip2pix and builds the single
 * ATBannerView, sized 320 by 50 dp. LoadAds only fetches an ad, ShowAds attaches the view to the
 * content, and RemoveAds or a close event detaches it, with hasShow tracking whether it is
 * attached. The listener forwards load, failure, show and close events to ADController's callback
 * on the UI thread.
 */
package com.solsalix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.unity3d.player.UnityPlayer;

public class BannerAds {

    public static  String BannerId = "b637f2a13b6104";

    private static Activity curMainActivity;
    public static void InitBanner(Context mainActivity)
    {
        curMainActivity = (Activity)mainActivity;

        // With density 2.0 the banner is 640 px wide and, from dip2pix(50), 100 px high.
        bannerWidth = dip2pix(320);
        bannerV = new ATBannerView(mainActivity);
        bannerV.setPlacementId(BannerId);
        bannerV.setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, dip2pix(50)));
        bannerV.setBannerAdListener(atBannerListener);
    }
    static int dip2pix(float dipValue)
    {
        final float scale = curMainActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 50 dp at density 2.75 gives 137.5 +
        // 0.5 = 138 px instead of 137.
        return (int) (dipValue * scale + 0.5f);
    }
    private static ATBannerView bannerV;
    static int bannerWidth;
    private static boolean hasShow;
    public static void ShowAds(final String bannerAdCode)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hasShow stops a second addContentView of a view that already has a parent, which
                // Android rejects with IllegalStateException.
                if (!hasShow)
                {
                    FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(bannerWidth, dip2pix(50));
                    // Fresh params carry the gravity that places the banner bottom-centre; the
                    // params set in InitBanner have none.
                    params.gravity  = Gravity.BOTTOM | Gravity.CENTER;
                    UnityPlayer.currentActivity.addContentView(bannerV,  params);
                    hasShow = true;
                }
            }
        });
    }

    //加载广告，并不让其显示
    public static void LoadAds(final String bannerAdCode)
    {
        // Before InitBanner there is no view, and the call does nothing.
        if (bannerV != null)
        {
            bannerV.loadAd();
        }
    }

    public static void RemoveAds()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread like ShowAds, so hasShow is read and written on one
                // thread.
                if (bannerV != null && hasShow) {
                    ViewGroup parent = (ViewGroup) bannerV.getParent();
                    if (parent != null)
                        parent.removeView(bannerV);
                    // Cleared so a later ShowAds attaches the view again.
                    hasShow = false;
                }
            }
        });
    }

    static ATBannerListener atBannerListener =  new ATBannerListener() {
        @Override
        public void onBannerLoaded() {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnLoadFinish(AnroidProxyCallback.AdsBanner, BannerId);
                }
            });
        }

        @Override
        public void onBannerFailed(final AdError adError) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsBanner, adError.getFullErrorInfo());
                }
            });
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {

        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnDisplay(AnroidProxyCallback.AdsBanner);
                }
            });
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a banner that is still attached is removed and reported, as
                    // OnVedioClose with isComplete false.
                    if (bannerV != null && bannerV.getParent() != null) {  //判断是否为空，防止空指针，必要步骤
                        ((ViewGroup) bannerV.getParent()).removeView(bannerV);
                        hasShow = false;
                        ADController.anroidProxyCallback.OnVedioClose(AnroidProxyCallback.AdsBanner, BannerId, false);
                    }
                }
            });
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

        }

        @Override
        public void onBannerAutoRefreshFail(final AdError adError) {
            // A failed auto refresh is reported the same way as a failed load.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADController.anroidProxyCallback.OnException(AnroidProxyCallback.AdsBanner,adError.getFullErrorInfo());
                }
            });
        }
    };

}
