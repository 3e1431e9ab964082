/*
 * Drives the ad layer through the static entry points a Unity game calls, on a MainActivity built
 * for each test. It checks the strings GameCallback records and the messages in Robolectric's log.
 * The ad classes keep settings, ids, listeners and retry tasks in static fields that survive
 * between tests, so each test resets or restores what it changes. Results reach the game only
 * after the main looper runs, so each step is followed by idle() before asserting.
 */
package com.solsalix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import com.solsalix.GameCallback;
import com.solsalix.google.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;
    /**
     * JUnit creates a new test object for each test, so every test starts with an empty recorder;
     * the init test replaces it midway.
     */
    private GameCallback game = new GameCallback();

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These statics survive from earlier tests in the sandbox, so every test starts from the
        // same values, whatever an earlier test set.
        ADController.SyncServerData(99, 99, false);
        InterstialAds.maxINTTimes = 99;
        RewardAds.maxRvTimes = 99;
    }

    private static void idle() {
        // Runs only the tasks already due; the clock does not move, so delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resetInit() throws Exception {
        // Clears the two flags that together gate OnInitSuccess, so the next OnAdInit and
        // CallInitForm count as first calls.
        GameCallback.field(ADController.class, "unityInitSuc").setBoolean(null, false);
        GameCallback.field(ADController.class, "andInitSucc").setBoolean(null, false);
    }

    @Test
    public void initSuccessFiresOnceBothSidesAreDoneInEitherOrder() throws Exception {
        resetInit();
        new ADController().OnAdInit(activity);
        idle();
        assertTrue(game.calls.isEmpty());
        ADController.CallInitForm(game);
        idle();
        assertEquals(List.of("OnInitSuccess"), game.calls);

        resetInit();
        game = new GameCallback();
        ADController.CallInitForm(game);
        idle();
        assertTrue(game.calls.isEmpty());
        new ADController().OnAdInit(activity);
        idle();
        assertEquals(List.of("OnInitSuccess"), game.calls);
    }

    /** OnAdInit and CallInitForm as the game makes them, with the game's calls so far forgotten. */
    private void startAds() {
        new ADController().OnAdInit(activity);
        ADController.CallInitForm(game);
        idle();
        // Drops OnInitSuccess and anything else from setup, so tests assert only on what follows.
        game.calls.clear();
    }

    private String showInterstitial() {
        InterstialAds.LoadAds("inter");
        idle();
        InterstialAds.ShowAds("inter");
        idle();
        return game.last();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void remoteConfigChoosesTheInterstitialNetwork() {
        startAds();
        // The close message carries the serving network's ad id, so these two strings tell TopOn
        // from MAX.
        String anyThinkClosed = "OnVedioClose AdsInterstitial " + InterstialAds.TopOnAdId + " false";
        String maxClosed = "OnVedioClose AdsInterstitial " + InterstialAds.MaxAdId + " false";
        assertEquals(anyThinkClosed, showInterstitial());
        assertEquals(maxClosed, showInterstitial());
        ADController.SyncServerData(99, 99, true);
        assertEquals(anyThinkClosed, showInterstitial());
        ADController.SyncServerData(99, 2, false);
        assertEquals(maxClosed, showInterstitial());
        assertEquals(anyThinkClosed, showInterstitial());
    }

    @Test
    public void nothingIsLoadedOrShownBeforeALoad() {
        startAds();
        assertFalse(InterstialAds.IsLoaded());
        assertFalse(RewardAds.IsLoaded());
        InterstialAds.ShowAds("inter");
        RewardAds.ShowAds("reward");
        idle();
        // A show with nothing loaded reports nothing to the game, not even an exception.
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void interstitialLoadsShowsAndReportsClicks() {
        startAds();
        InterstialAds.LoadAds("inter");
        idle();
        assertTrue(InterstialAds.IsLoaded());
        assertEquals(List.of("OnLoadFinish AdsInterstitial " + InterstialAds.MaxAdId), game.calls);
        // Zeroed before the show, so the assert below sees that this one show was counted.
        InterstialAds.maxINTTimes = 0;
        InterstialAds.ShowAds("inter");
        idle();
        // Simulates a click by calling the static MAX listener directly.
        InterstialAds.maxlistener.onAdClicked(null);
        // Index 0 is the OnLoadFinish, so entries 1 to 3 are display, close, then the click.
        assertEquals(List.of("OnDisplay AdsInterstitial", "OnVedioClose AdsInterstitial " + InterstialAds.MaxAdId + " false",
                "OnVedioClick AdsInterstitial"), game.calls.subList(1, 4));
        assertEquals(1, InterstialAds.maxINTTimes, 0);
    }

    @Test
    public void rewardedVideoReportsTheRewardFromEitherNetwork() {
        startAds();
        RewardAds.LoadAds("reward");
        idle();
        assertTrue(RewardAds.IsLoaded());
        assertEquals("OnLoadFinish AdsReward " + RewardAds.MaxAdId, game.last());
        RewardAds.ShowAds("reward");
        idle();
        // true in the close marks the reward as earned; IsReward is cleared again once the close
        // has been reported.
        assertEquals("OnVedioClose AdsReward " + RewardAds.TopOnAdId + " true", game.last());
        assertFalse(RewardAds.IsReward);
        // US is the country of Robolectric's default en-US locale, appended to the log message.
        assertTrue(GameCallback.logged("ShowAdsRVTopOnStart US"));
        RewardAds.ShowAds("reward");
        idle();
        assertEquals(List.of("OnDisplay AdsReward", "OnVedioClose AdsReward " + RewardAds.MaxAdId + " true"),
                game.calls.subList(game.calls.size() - 2, game.calls.size()));
        assertFalse(RewardAds.IsReward);
        assertTrue(GameCallback.logged("ShowAdsRVMAXStart US"));
    }

    @Test
    public void bannerShowsOnceAtTheBottomCentreUntilRemoved() {
        startAds();
        BannerAds.LoadAds("banner");
        idle();
        assertEquals(List.of("OnLoadFinish AdsBanner " + BannerAds.BannerId), game.calls);
        BannerAds.ShowAds("banner");
        BannerAds.ShowAds("banner");
        idle();
        assertEquals("OnDisplay AdsBanner", game.last());
        View banner = content().getChildAt(content().getChildCount() - 1);
        assertTrue(banner instanceof ATBannerView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // 320 dp converted with the plug-in's own dip2pix, so the check holds at any screen
        // density.
        assertEquals(BannerAds.dip2pix(320), params.width);
        BannerAds.RemoveAds();
        // No idle() first: RemoveAds detaches the banner from its parent at once.
        assertNull(banner.getParent());
    }

    @Test
    public void failedLoadsReportExceptions() {
        String bannerId = BannerAds.BannerId;
        String interId = InterstialAds.MaxAdId;
        String rewardId = RewardAds.MaxAdId;
        // Empty ids make all three loads fail; finally restores them so later tests in the sandbox
        // get real ids even if a step throws.
        BannerAds.BannerId = "";
        InterstialAds.MaxAdId = "";
        RewardAds.MaxAdId = "";
        try {
            startAds();
            BannerAds.LoadAds("banner");
            InterstialAds.LoadAds("inter");
            RewardAds.LoadAds("reward");
            idle();
        } finally {
            BannerAds.BannerId = bannerId;
            InterstialAds.MaxAdId = interId;
            RewardAds.MaxAdId = rewardId;
        }
        // Failures arrive in the order of the loads; the banner reports the AnyThink error text,
        // the other two report MAX's.
        assertEquals(List.of("OnException AdsBanner code: 4001, reason: placement id is empty",
                "OnException AdsInterstitial errorCode:No ad unit id",
                "OnException AdsReward errorCode:No ad unit id"), game.calls);
        assertTrue(GameCallback.logged("MAXRVLoadFailed US|errorCode:No ad unit id"));
    }

    @Test
    public void anyThinkLoadFailureSchedulesOneRetry() throws Exception {
        String interId = InterstialAds.TopOnAdId;
        String rewardId = RewardAds.TopOnAdId;
        // Emptied only around startAds: the TopOn ads set up there keep the empty id, as the
        // failure logged below shows, although the fields are restored.
        InterstialAds.TopOnAdId = "";
        RewardAds.TopOnAdId = "";
        try {
            startAds();
        } finally {
            InterstialAds.TopOnAdId = interId;
            RewardAds.TopOnAdId = rewardId;
        }
        InterstialAds.LoadAds("inter");
        RewardAds.LoadAds("reward");
        idle();
        assertTrue(GameCallback.logged("ToponRVLoadFailed US|errorCode:code: 4001, reason: placement id is empty"));
        for (Class<?> ads : new Class<?>[] {InterstialAds.class, RewardAds.class}) {
            // After a failed load, mLoad holds the scheduled reload; the real timer task is
            // cancelled so only the test runs it.
            TimerTask retry = (TimerTask) GameCallback.field(ads, "mLoad").get(null);
            assertNotNull(retry);
            retry.cancel();
            AdError again = new AdError("4001", "again");
            if (ads == InterstialAds.class) {
                InterstialAds.atInterListener.onInterstitialAdVideoError(again);
            } else {
                RewardAds.atListen.onRewardedVideoAdPlayFailed(again, null);
            }
            // A second failure while a retry is pending keeps the same task, so only one retry is
            // queued at a time.
            assertSame(retry, GameCallback.field(ads, "mLoad").get(null));
            // Running the retry by hand reloads, fails again and schedules a fresh task, which is
            // cancelled as well.
            retry.run();
            idle();
            TimerTask next = (TimerTask) GameCallback.field(ads, "mLoad").get(null);
            assertNotSame(retry, next);
            next.cancel();
        }
    }

    @Test
    public void anyThinkPlayFailureReportsAnException() throws Exception {
        startAds();
        InterstialAds.LoadAds("inter");
        RewardAds.LoadAds("reward");
        idle();
        game.calls.clear();
        // A finishing activity makes each TopOn show fail with 4002.
        activity.finish();
        InterstialAds.ShowAds("inter");
        RewardAds.ShowAds("reward");
        idle();
        assertEquals(List.of("OnException AdsInterstitial errorCode:code: 4002, reason: activity is finishing",
                "OnException AdsReward errorCode:code: 4002, reason: activity is finishing"), game.calls);
        // The play failures also left reload tasks; cancelling them keeps their timers from firing
        // during later tests.
        for (Class<?> ads : new Class<?>[] {InterstialAds.class, RewardAds.class}) {
            ((TimerTask) GameCallback.field(ads, "mLoad").get(null)).cancel();
        }
    }

    @Test
    public void splashShowsThenGoesOnDismissOrWithNoAd() {
        SplashAds.InitSplash(activity);
        idle();
        // InitSplash puts its container first in the content view; the ad view inside spans the
        // full screen width.
        FrameLayout splash = (FrameLayout) content().getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                splash.getChildAt(0).getLayoutParams().width);
        // Moving the clock five seconds lets the delayed steps run; by then the container has been
        // detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(splash.getParent());

        SplashAds.InitSplash(activity);
        // A no-fill answer removes the splash as well, leaving the content view empty.
        SplashAds.listener.onNoAdError(new AdError("3001", "no fill"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, content().getChildCount());

        new ATSplashAd(activity, "YOUR_TOPON_SPLASH_PLACEMENT_ID", new ATSplashAdListener() {
            public void onAdLoaded(boolean isTimeout) {}
            public void onNoAdError(AdError adError) {}
            public void onAdShow(ATAdInfo atAdInfo) {}
            public void onAdClick(ATAdInfo atAdInfo) {}
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) {}
            public void onAdLoadTimeout() {}
        }, 50000, "").loadAd();
        idle();
        SplashAds.InitSplash(activity);
        splash = (FrameLayout) content().getChildAt(0);
        assertEquals(1, splash.getChildCount());
    }

    /**
     * The fr-FR locale makes getCountryCode return FR; events are logged as the name and then a
     * map of each key to its value.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void analyticsEventsCarryEachKeyWithItsValue() {
        assertEquals("FR", ADController.getCountryCode());
        ADController.OnEvent("level_end", new String[] {"level"}, new String[] {"3"});
        assertTrue(GameCallback.logged("level_end {level=3}"));
    }
}
