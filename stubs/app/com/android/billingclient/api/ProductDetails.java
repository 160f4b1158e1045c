/*
 * Stand-in for Play Billing's ProductDetails (the billing library is not served to this build).
 * Files in the build only hold it, so it has no members yet.
 */
package com.android.billingclient.api;

public final class ProductDetails {
}
