package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' hand on the Play Billing stand-in (stubs/app): pay the next purchase flow, give the
 * device a paid purchase that the app has not finished yet, see what the device still owns.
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
