/*
 * Handles the server's answer for one purchase sent by BillingHelper. On a success or a "do
 * nothing" answer it hands the purchase back to BillingHelper, which consumes in-app items and
 * acknowledges subscriptions. On a network or response error it shows a dialog whose retry button
 * sends the same purchase again through sendPurchaseToServer, which creates a new listener.
 * Dialogs appear only when both a callback and a context are present, so purchases found by
 * background queries are left unfinished when the server fails.
 */
package app.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.PurchasesGooglePlaySuccessTask;

class PurchaseResultListener implements PurchasesGooglePlaySuccessTask.PurchasesGooglePlaySuccessResponseListener {
    /**
     * These fields are package-visible so the retry listeners can rebuild the same request.
     */
    final Context                                context;
    final String                                 type;
    final BillingHelper.PurchaseCallback         callback;
    final Purchase                               purchase;

    PurchaseResultListener(Context context, String type, BillingHelper.PurchaseCallback callback, Purchase purchase) {
        this.context = context;
        this.type = type;
        this.callback = callback;
        this.purchase = purchase;
    }

    /**
     * A type matching neither case leaves the purchase unfinished.
     */
    @Override
    public void onPurchaseGooglePlaySuccessAndDoNothing(Purchase purchase) {
        // 虽然服务器已经验证，并没有加入这些积点，但是客户端仍然需要消耗掉内购商品
        switch (type) {
            case BillingClient.ProductType.SUBS:
                BillingHelper.onSubscriptionPurchased(callback, purchase);
                break;
            case BillingClient.ProductType.INAPP:
                BillingHelper.consumePurchase(context, callback, purchase.getPurchaseToken());
                break;
        }
    }

    @Override
    public void onPurchasesGooglePlaySuccessNetworkError(ErrorType errorType) {
        if (callback != null && context != null) {
            // The dialog cannot be cancelled, so its retry button is the only way to close it.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.play_error_network)
                    .setCancelable(false)
                    .setNegativeButton(R.string.alert_dialog_retry, new RetryNegativeListener(this))
                    .setOnCancelListener(dialog1 -> new Handler(Looper.getMainLooper()).post(callback::onPurchaseFailure))
                    .show();
        }
    }

    @Override
    public void onPurchasesGooglePlaySuccessResponseError(int responseCode, String message) {
        if (callback != null && context != null) {
            // The message is the server text with the code appended, so "failed" and 500 show as
            // "failed500"; cancelling reports onPurchaseFailure on the main thread.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(message + responseCode)
                    .setNegativeButton(R.string.alert_dialog_retry, new RetryClickListener(this))
                    .setOnCancelListener(dialog -> new Handler(Looper.getMainLooper()).post(callback::onPurchaseFailure))
                    .show();
        }
    }

    @Override
    public void onPurchasesGooglePlaySuccessResponseSuccess(Purchase purchase, long wePoint) {
        // The toast and the delayed refresh happen for both types before the purchase is finished.
        Toast.makeText(context, R.string.play_dialog_purchased, Toast.LENGTH_LONG).show();
        // refresh status
        BillingHelper.refreshLater(context);

        switch (type) {
            case BillingClient.ProductType.INAPP:
                // update wePoint, need to consume purchase
                LoginManager.getInstance().getInitResult().setWePoint(wePoint);
                BillingHelper.consumePurchase(context, callback, purchase.getPurchaseToken());
                break;
            case BillingClient.ProductType.SUBS:
                BillingHelper.onSubscriptionPurchased(callback, purchase);
                break;
        }
    }
}
