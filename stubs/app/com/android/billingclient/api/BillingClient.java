/*
 * Stand-in for Play Billing's BillingClient (the billing library is not served to this build, and
 * the real one only talks to the Play Store app, which is not here). It connects at once, lists
 * the products it is asked for, and answers every purchase flow as cancelled: nothing is ever paid
 * through it, so no privilege is ever granted by it. Only a test (src/test) can make it answer the
 * next purchase flow as paid (payNext) or give the device an unfinished purchase (own); it then
 * keeps that purchase, as the store does, until the app consumes or acknowledges it. A
 * subscription's purchase is auto-renewing and cannot be consumed, as in the store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Set by tests only: the next purchase flow is paid. Nothing in src/main sets it. */
    static boolean payNext;
    /** Purchases the device owns that are not yet consumed, by token; with their product type. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static int nextOrder = 1;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Answers are posted to the main thread, as the real client answers asynchronously.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Gives one ProductDetails for each product asked for, with its id and type; the prices are
     * plain zero values without a currency.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            productDetailsList.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), productDetailsList));
    }

    /**
     * No store takes the payment, so the flow ends as cancelled by the user, without a purchase;
     * unless a test set payNext, which pays this one flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (payNext) {
            payNext = false;
            ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(own(product.getProductId(), product.getProductType(), params.obfuscatedAccountId));
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
            return new BillingResult(BillingResponseCode.OK);
        }
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    /** A paid purchase the device now owns, in the JSON Google Play gives (called from tests only). */
    static synchronized Purchase own(String productId, String productType, String accountId) {
        int n = nextOrder++;
        String token = "token-" + n + "-" + System.nanoTime();
        try {
            Purchase purchase = new Purchase(new org.json.JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", n))
                    .put("packageName", "com.galrania.wetouch").put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("obfuscatedAccountId", accountId)
                    .put("quantity", 1).put("acknowledged", false)
                    .put("autoRenewing", ProductType.SUBS.equals(productType)).toString(), "");
            owned.put(token, purchase);
            ownedTypes.put(token, productType);
            return purchase;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchases of that type the device owns and has not consumed. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> e : owned.entrySet()) {
                if (ownedTypes.get(e.getKey()).equals(params.productType)) {
                    purchases.add(e.getValue());
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    /** A subscription stays owned once acknowledged; an unknown token is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            Purchase purchase = owned.get(params.purchaseToken);
            if (purchase != null) {
                try {
                    owned.put(params.purchaseToken, new Purchase(new org.json.JSONObject(purchase.getOriginalJson())
                            .put("acknowledged", true).toString(), purchase.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (org.json.JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** A consumed in-app purchase is no longer owned; an unknown token is not owned; a subscription cannot be consumed. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code;
        synchronized (BillingClient.class) {
            if (ProductType.SUBS.equals(ownedTypes.get(params.purchaseToken))) {
                code = BillingResponseCode.DEVELOPER_ERROR;
            } else {
                code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                ownedTypes.remove(params.purchaseToken);
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
