/*
 * Wraps the Play Billing client in static state so that one purchase at a time moves from the
 * caller to the store and back through ADController.anroidProxyCallback. A request stores its item
 * in m_CurPayItem and either waits for sign-in and billing setup or continues at once. It then
 * queries owned subscriptions, then owned in-app items, finishing each owned purchase. Only after
 * both queries does it run the pending continuation, which looks up product details and launches
 * the billing flow. The store's answer arrives in purchasesUpdatedListener, which finishes a
 * successful purchase or reports a failure with the stored order id.
 */
package com.solsalix.google;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.solsalix.ads.ADController;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;
import java.util.List;

public class IGPPay {

    private static IGPPay instance;

    public static IGPPay getInstance() {
        if (instance == null) {
            instance = new IGPPay();
        }
        return instance;
    }

    private static final String TAG = "===IGPPay";
    /**
     * Built in startUp and shared by every static method; each Init call replaces it.
     */
    private static BillingClient m_BillingClient;

    /**
     * Becomes true only when setup reports OK; the disconnect handler only logs, so the flag stays
     * true after the first success.
     */
    private static boolean m_IsInit = false;
    private static boolean  m_IsStartPay = false;
    public static Hashtable<String, Purchase> purchaseHashtable;
    private static Activity mainActivity;
    /**
     * One-shot continuation. The setup listener runs it after a successful connection, and the
     * in-app query callback runs it after both purchase queries and then clears it. Each new
     * request overwrites it, so only the latest continuation survives.
     */
    private static OnBillingSetupFinishedCallBack m_CallBack;
    /**
     * The purchase in progress. The update listener and querySkuDetails read its type and order
     * id, and only the OK branch of the update listener clears it.
     */
    private static GPPayItem m_CurPayItem;

    public interface OnBillingSetupFinishedCallBack {
        void onCallBack();
    }

    /**
     * Receives the results of the billing flow launched in querySkuDetails. On OK it finishes the
     * first returned purchase using the stored item's type. On cancel, developer error or
     * already-owned it reports PayFail with the stored type and order id. Any other response code
     * is only logged.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (billingResult == null) {
                Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            Log.i(TAG, "onPurchasesUpdated: $responseCode $debugMessage");
            m_IsStartPay = false;
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onPurchasesUpdated: BillingClient.BillingResponseCode.OK  ,clear m_CurPayItem size:"+ list.size());
                    // One billing flow is launched per request, so only the first purchase in the
                    // list is handled.
                    Purchase purchase = list.get(0);
                    Log.d(TAG, "buy success  purchase orderid : " +purchase.getAccountIdentifiers().getObfuscatedAccountId()+" "+ m_CurPayItem.orderId);
                    consumePurchase(m_CurPayItem.skuType,purchase);
                    // Once this is cleared, querySkuDetails returns early until Pruchase stores a
                    // new item.
                    m_CurPayItem = null;
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    if (ADController.anroidProxyCallback != null) {
                        ADController.anroidProxyCallback.PayFail(m_CurPayItem.skuType, m_CurPayItem.orderId);
                    }
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    if (ADController.anroidProxyCallback != null) {
                        ADController.anroidProxyCallback.PayFail(m_CurPayItem.skuType, m_CurPayItem.orderId);
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                    if (ADController.anroidProxyCallback != null) {
                        ADController.anroidProxyCallback.PayFail(m_CurPayItem.skuType, m_CurPayItem.orderId);
                    }
                    break;
            }
        }
    };

    /**
     * When setup reports OK, marks billing as ready and runs the pending continuation, which is
     * checkPurchase for Pruchase or a rerun of PurchaseUp. A failed setup leaves m_IsInit false,
     * so the next request starts sign-in again.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                m_IsInit = true;
                if(m_CallBack != null){
                    m_CallBack.onCallBack();
                }
            }
        }
        @Override
        public void onBillingServiceDisconnected() {
            Log.d(TAG, "onBillingServiceDisconnected");
        }
    };

    /**
     * Called after a successful sign-in. Each call makes a new table and a new billing client that
     * replaces the old one.
     */
    public void Init(Activity activity) {
        purchaseHashtable = new Hashtable<>();
        mainActivity = activity;
        startUp();
    }

    private void startUp() {
        // Pending purchases are allowed on the client; consumePurchase later skips any purchase
        // that is not yet in the PURCHASED state.
        m_BillingClient = BillingClient.newBuilder(mainActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // A newly built client is not connected yet, so this check starts the connection, and the
        // result reaches billingClientStateListener.
        if (!m_BillingClient.isReady()) {
            Log.i(TAG, "BillingClient: Start connection...");
            m_BillingClient.startConnection(billingClientStateListener);
        }
    }

    /**
     * Handles a purchase request. A purchaseType of 1 selects a subscription and any other value
     * an in-app product; for example, 0 gives INAPP. If billing is not set up, checkPurchase is
     * deferred until setup succeeds after sign-in; otherwise it runs at once. Exceptions are
     * logged and not passed on, so the caller gets no failure callback from this method.
     */
    public static void Pruchase(String sku, String orderid,double price, int purchaseType) {
        try {
            Log.d(TAG, "Pruchase ："+sku+"     orderid:"+orderid+" price:"+price);
            m_CurPayItem = new GPPayItem();
            m_CurPayItem.sku = sku;
            m_CurPayItem.orderId = orderid;
            m_CurPayItem.price = price;
            m_CurPayItem.skuType = purchaseType == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

            if(!m_IsInit){
                m_CallBack = new OnBillingSetupFinishedCallBack() {
                    @Override
                    public void onCallBack() {
                        checkPurchase();
                    }
                };
                // Sign-in leads to IGPPay.Init and then to the setup listener, which runs the
                // continuation set just above.
                GooglePlayAPI.getInstance().Connection();
            }else{
                checkPurchase();
            }
        } catch (Exception e) {
            Log.e(TAG, "Pruchase error:"+e);
        }
    }

    /**
     * Sets querySkuDetails as the continuation before querying. The new billing flow therefore
     * starts only after both owned-purchase queries have returned, so any owned purchases are
     * consumed or acknowledged before the new purchase begins.
     */
    private static void checkPurchase()
    {
        Log.d(TAG, "请求支付 ："+m_CurPayItem.orderId +"     "+m_CurPayItem.sku);
        m_CallBack = new OnBillingSetupFinishedCallBack() {
            @Override
            public void onCallBack() {
                querySkuDetails();
            }
        };
        queryPurchases();
    }

    /**
     * A client that is not ready is only logged; the query chain starts in either case. It starts
     * with subscriptions, and the subscription callback then queries in-app items.
     */
    public static void queryPurchases() {
        if (!m_BillingClient.isReady ()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: INAPP && SUBS");
        queryPurchasesSUBS();
    }

    private static void queryPurchasesSUBS() {
        try
        {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();

            // The query is asynchronous, so any exception caught below comes from building or
            // sending the request, not from the response.
            m_BillingClient.queryPurchasesAsync(params,new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    Log.d(TAG, "queryPurchases: SUBS  count :" + list.size());
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            consumePurchase(BillingClient.ProductType.SUBS, list.get(i));
                        }
                    }
                    // Chained inside the callback, so in-app purchases are queried only after the
                    // subscription results are in, and the continuation runs last.
                    queryPurchasesINAPP();
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
            if(m_IsStartPay)
            {
                m_IsStartPay =false;

            }
        }

    }

    private static void queryPurchasesINAPP() {
        try
        {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            m_BillingClient.queryPurchasesAsync(params,new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    Log.d(TAG, "queryPurchases: INAPP  count :" + list.size());
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            consumePurchase(BillingClient.ProductType.INAPP, list.get(i));
                        }
                    }
                    // Clearing the continuation makes it run once per request; a later query
                    // started by PurchaseUp finds it null and launches nothing.
                    if(m_CallBack != null){
                        m_CallBack.onCallBack();
                        m_CallBack = null;
                    }
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
            if(m_IsStartPay)
            {
                m_IsStartPay =false;

            }
        }
    }

    private static void toPlatformNotifyOrder(String type, Purchase data) {
        try {
            Log.d(TAG, "toPlatformNotifyOrder type:" + type + " orderId:" + data.getAccountIdentifiers().getObfuscatedAccountId());
            if (ADController.anroidProxyCallback != null) {
                ADController.anroidProxyCallback.PaySuccess(type, data.getAccountIdentifiers().getObfuscatedAccountId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes an owned purchase according to its type. In-app items are consumed so they can be
     * bought again, and success is reported only when consumption returns OK. Unacknowledged
     * subscriptions are acknowledged, and success is reported after any acknowledgement response.
     * Purchases not in the PURCHASED state, such as pending ones, report nothing.
     */
    private static void consumePurchase(final String skuType,final Purchase purchase) {
        Log.d(TAG, "comsumePurchase params : " + skuType);
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "comsumePurchase purchase not completed, state : " + purchase.getPurchaseState());
            return;
        }
        if (skuType == BillingClient.ProductType.INAPP) {
            Log.d(TAG, "comsumePurchase BillingClient.ProductType.INAPP ");
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // PaySuccess is sent from the consume callback, so the caller hears of an in-app
            // purchase only after the store has consumed it.
            m_BillingClient.consumeAsync(params,new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Log.d(TAG, "onConsumeResponse: " + billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
                        toPlatformNotifyOrder(skuType, purchase);
                    }
                }
            });
        }
        if (skuType == BillingClient.ProductType.SUBS) {
            Log.d(TAG, "comsumePurchase BillingClient.ProductType.SUBS ");
            // Only unacknowledged subscriptions are acknowledged and reported; already
            // acknowledged ones report nothing from here.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                m_BillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode() + " " +
                                        billingResult.getDebugMessage());
                        toPlatformNotifyOrder(skuType, purchase);
                    }
                });
            }
        }
    }

    // Query for sku details
    public static void querySkuDetails() {
        // Returns when no purchase is pending, for example after the OK branch of the update
        // listener has cleared m_CurPayItem.
        if (m_CurPayItem == null)
            return;
        Log.d(TAG, "querySkuDetails : " + m_CurPayItem.sku +"   " +m_CurPayItem.skuType);
        // Asks for details of exactly one product, using the sku and type stored by Pruchase.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(m_CurPayItem.sku)
                                                .setProductType(m_CurPayItem.skuType)
                                                .build()))
                        .build();

        m_BillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Only the first returned product is used, since the query named a single
                        // product id.
                        if (productDetailsList.size() > 0) {

                            ProductDetails productDetails = productDetailsList.get(0);
                            Log.i(TAG, "onSkuDetailsResponse:  productDetails :" + productDetails.getProductId());
                            Log.i(TAG, "onSkuDetailsResponse:  m_CurPayItem.sku :" + m_CurPayItem.sku);

                            ImmutableList productDetailsParamsList;
                            // A subscription is bought with the token of its first offer; an
                            // in-app product, or a subscription with no offer details, is bought
                            // without one.
                            if (m_CurPayItem.skuType == BillingClient.ProductType.SUBS && productDetails.getSubscriptionOfferDetails() != null) {
                                productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                                .build()
                                );
                            } else {
                                productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                            }

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(m_CurPayItem.orderId)
                                    .build();

                            // Launch the billing flow
                            BillingResult result = m_BillingClient.launchBillingFlow(mainActivity, billingFlowParams);
                            // The launch result is only logged; the outcome of the purchase
                            // arrives later in purchasesUpdatedListener.
                            Log.d(TAG, "queryProductDetailsAsync BillingResult : " + result.getResponseCode()+" "+"        "+result.getDebugMessage());

                        }else {
                            // An empty product list shows a toast on the Unity activity; no
                            // PayFail is sent in this case.
                            Toast.makeText(UnityPlayer.currentActivity, "Purchase failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Restores owned purchases without starting a new flow. If billing is not set up, it sets
     * itself as the continuation and starts sign-in; after setup succeeds it runs again and takes
     * the else branch. There it clears m_CallBack, so the query chain only finishes owned
     * purchases and launches nothing.
     */
    public static void PurchaseUp() {
        if(!m_IsInit)
        {
            m_CallBack = new OnBillingSetupFinishedCallBack() {
                @Override
                public void onCallBack() {
                    PurchaseUp();
                }
            };
            GooglePlayAPI.getInstance().Connection();
        }else
        {
            m_CallBack = null;
            queryPurchases();
        }
    }

    public void fromPlatformNotifyOrder(String type, String orderid) {

    }

    /**
     * Holds the data of one request; skuType holds the product type chosen in Pruchase from
     * purchaseType.
     */
    static class GPPayItem {
        public String sku;
        public String orderId;
        public double price;
        public String skuType;
    }

}
