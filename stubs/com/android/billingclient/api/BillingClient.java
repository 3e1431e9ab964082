// Stand-in for Google Play Billing (a billing service, not here). The store's state is static, as
// the one store of the device: the purchases owned, none at start. Connection answers OK; each
// requested product with an id has details; the buyer does not pay (the flow reports
// USER_CANCELED) unless a test's own call to setStorePaid switches the store to paid, when the flow
// records a new unacknowledged purchase and reports it. Consume removes a purchase, acknowledge
// marks it. Answers arrive on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean storePaid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The switch for tests: whether the buyer pays in the billing flow. */
    public static void setStorePaid(boolean paid) {
        storePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; the library's build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds and never calls onBillingServiceDisconnected, unlike the library, whose
     * setup can fail or drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
        });
    }

    /**
     * Answers even before startConnection has finished, where the library reports
     * SERVICE_DISCONNECTED.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        handler.post(() -> responseListener.onConsumeResponse(ownedResult(purchase), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(ownedResult(purchase)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Any non-empty id gets details, while the library returns only products set up in the
            // Play Console.
            if (product.productId != null && !product.productId.isEmpty()) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        // No purchase screen appears, and only the first product of the params is ever bought.
        if (!storePaid) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null));
        } else if (owns(product.getProductId())) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, product.getProductId()), null));
        } else {
            final Purchase purchase = new Purchase(product.getProductId(), product.productType,
                    UUID.randomUUID().toString(), params.obfuscatedAccountId);
            owned.add(purchase);
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, "paid"), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "flow launched");
    }

    private static boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ownedResult(Purchase purchase) {
        return purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }
}
