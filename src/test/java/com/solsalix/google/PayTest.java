/*
 * Checks the purchase path from the game's side: IGPPay calls made before sign-in wait for the
 * sign-in screen, and a successful answer starts billing. The store's answers then come back to
 * the game as PaySuccess or PayFail. Billing's init flag and the store's paid switch are static,
 * so each test resets them first.
 */
package com.solsalix.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.solsalix.GameCallback;
import com.solsalix.ads.ADController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity activity;
    private final GameCallback game = new GameCallback();

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ADController.CallInitForm(game);
        idle();
        game.calls.clear();
        // Clears the static init flag left set by an earlier test in the sandbox.
        GameCallback.field(IGPPay.class, "m_IsInit").setBoolean(null, false);
        BillingClient.setStorePaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player answers the sign-in screen: with an account (data) or by cancelling (null). */
    private void answerSignIn(Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // A null answer is sent as RESULT_CANCELED, anything else as RESULT_OK.
        shadow.receiveResult(signIn, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    private static boolean billingStarted() {
        // Billing counts as started once this line appears in the log.
        return GameCallback.logged("BillingClient: Start connection...");
    }

    @Test
    public void signInStartsBillingOnlyWhenItSucceeds() {
        GooglePlayAPI.getInstance().SignIn();
        answerSignIn(null);
        assertFalse(billingStarted());
        // After a cancelled sign-in, Connection asks again; only this successful answer starts
        // billing.
        GooglePlayAPI.getInstance().Connection();
        answerSignIn(new Intent());
        assertTrue(billingStarted());
    }

    @Test
    public void unpaidPurchaseFails() {
        IGPPay.Pruchase("gem_pack", "order-1", 0.99, 0);
        answerSignIn(new Intent());
        // With the store unpaid, the flow reports a cancel, which reaches the game as PayFail;
        // type 0 maps to inapp.
        assertEquals(List.of("PayFail inapp order-1"), game.calls);
    }

    @Test
    public void paidPurchasesAreSettledAndReported() {
        BillingClient.setStorePaid(true);
        IGPPay.Pruchase("gem_pack", "order-2", 0.99, 0);
        answerSignIn(new Intent());
        // Already signed in, so no screen opens and idle() is enough; type 1 maps to subs.
        IGPPay.Pruchase("vip_month", "order-3", 4.99, 1);
        idle();
        assertEquals(List.of("PaySuccess inapp order-2", "PaySuccess subs order-3"), game.calls);
        IGPPay.PurchaseUp();
        idle();
        // Both purchases are already settled, so the restore reports nothing new.
        assertEquals(2, game.calls.size());
    }

    @Test
    public void unknownProductShowsPurchaseFailure() {
        IGPPay.Pruchase("", "order-4", 0.99, 0);
        answerSignIn(new Intent());
        // An empty id gets no product details, so the player sees a toast and the game gets no
        // call.
        assertEquals("Purchase failure", ShadowToast.getTextOfLatestToast());
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void restoreSettlesAnOwnedPurchase() {
        BillingClient.setStorePaid(true);
        // A second client buys coins straight from the store with order-5 as the account id,
        // leaving an owned purchase the plug-in has not settled.
        final BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("coins").setProductType("inapp").build())).build(),
                (result, details) -> store.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.get(0)).build()))
                        .setObfuscatedAccountId("order-5").build()));
        idle();
        // A restore made before sign-in waits for it too.
        IGPPay.PurchaseUp();
        answerSignIn(new Intent());
        // The order id comes back from the account id set at purchase.
        assertEquals(List.of("PaySuccess inapp order-5"), game.calls);
        IGPPay.PurchaseUp();
        idle();
        // The first restore settled the purchase, so a second restore adds no call.
        assertEquals(1, game.calls.size());
    }
}
