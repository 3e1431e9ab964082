/*
 * Plays the whole flow in the order a game would: start the activity, register for callbacks, load
 * and show each ad kind, remove the banner, send an event, then buy, sign in and restore. After
 * every call, run() moves the main looper five seconds on, so posted and delayed work has finished
 * before the next call.
 */
package com.solsalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solsalix.ads.ADController;
import com.solsalix.ads.BannerAds;
import com.solsalix.ads.InterstialAds;
import com.solsalix.ads.RewardAds;
import com.solsalix.google.IGPPay;
import com.solsalix.google.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: the Unity game's part, played against the plug-in under Robolectric, printing what
 * the game receives. The test command leaves it out; the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static void run() {
        // Unlike idle(), idleFor also advances the clock, so delayed tasks due within five seconds
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void play() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ADController().OnAdInit(activity);
        ADController.CallInitForm(new GameCallback());
        ADController.SyncServerData(3, 3, false);
        run();

        BannerAds.LoadAds("banner");
        run();
        BannerAds.ShowAds("banner");
        run();
        // Two rounds, because consecutive shows may come from different networks, as AdsTest's
        // interstitial test expects.
        for (int i = 0; i < 2; i++) {
            InterstialAds.LoadAds("interstitial");
            run();
            System.out.println("game: InterstialAds.IsLoaded() = " + InterstialAds.IsLoaded());
            InterstialAds.ShowAds("interstitial");
            run();
            RewardAds.LoadAds("reward");
            run();
            System.out.println("game: RewardAds.IsLoaded() = " + RewardAds.IsLoaded());
            RewardAds.ShowAds("reward");
            run();
        }
        BannerAds.RemoveAds();
        ADController.OnEvent("level_end", new String[] {"level", "country"},
                new String[] {"3", ADController.getCountryCode()});

        IGPPay.Pruchase("gem_pack", "order-1", 0.99, 0);
        run();
        // The sign-in screen opens; the player signs in.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        run();
        IGPPay.PurchaseUp();
        run();
    }
}
