package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' hand on the Play Billing stand-in (stubs/app): pay the next purchase flow, give the
 * device a paid purchase that the app has not finished yet or a pending one and pay it later, see
 * what the device still owns.
 */
public final class TestPlayStore {
    private TestPlayStore() {
    }

    /** The next purchase flow is paid, as if the person paid in the Play Store's sheet. */
    public static void payNext() {
        BillingClient.payNext = true;
    }

    /** A purchase paid earlier (by this member id) that the app has not consumed or acknowledged. */
    public static Purchase ownUnfinished(String productId, String productType, String memberId) {
        return BillingClient.own(productId, productType, memberId);
    }

    /** A purchase started (by this member id) but not paid yet: Play's pending state, as for a payment in cash. */
    public static Purchase ownPending(String productId, String productType, String memberId) {
        return withState(BillingClient.own(productId, productType, memberId), 4);
    }

    /** Play has the payment of a pending purchase now: it is purchased. */
    public static Purchase completePayment(Purchase purchase) {
        return withState(purchase, 0);
    }

    private static Purchase withState(Purchase purchase, int purchaseState) {
        synchronized (BillingClient.class) {
            try {
                Purchase changed = new Purchase(new org.json.JSONObject(purchase.getOriginalJson())
                        .put("purchaseState", purchaseState).toString(), purchase.getSignature());
                BillingClient.owned.put(purchase.getPurchaseToken(), changed);
                return changed;
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Play holds this purchase again, unconsumed (as when the app's consume did not reach it). */
    public static void ownAgain(Purchase purchase, String productType) {
        synchronized (BillingClient.class) {
            BillingClient.owned.put(purchase.getPurchaseToken(), purchase);
            BillingClient.ownedTypes.put(purchase.getPurchaseToken(), productType);
        }
    }

    /** The purchases still owned (not consumed). */
    public static List<Purchase> owned() {
        synchronized (BillingClient.class) {
            return new ArrayList<>(BillingClient.owned.values());
        }
    }

    public static void reset() {
        synchronized (BillingClient.class) {
            BillingClient.payNext = false;
            BillingClient.owned.clear();
            BillingClient.ownedTypes.clear();
        }
    }
}
