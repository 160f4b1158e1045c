/*
 * Stand-in for Play Billing's BillingResult (the billing library is not served to this build):
 * the response code of one call of the stand-in BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
