/*
 * Stand-in for Play Billing's Purchase (the billing library is not served to this build): a plain
 * holder of the purchase JSON and its signature, as Google Play returns them.
 */
package com.android.billingclient.api;

import org.json.JSONException;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
