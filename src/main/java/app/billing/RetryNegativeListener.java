/*
 * Retry button of the network-error dialog, which sends the owner's purchase to the server again
 * with the same context, type and callback.
 */
package app.billing;

import android.content.DialogInterface;

class RetryNegativeListener implements DialogInterface.OnClickListener {
    final                               PurchaseResultListener owner;

    RetryNegativeListener(PurchaseResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingHelper.sendPurchaseToServer(owner.context, owner.type, owner.callback, owner.purchase);
    }
}
