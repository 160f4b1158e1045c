/*
 * Sells a read-message subscription by chaining asynchronous steps, each started from the previous
 * step's callback. The chain runs from the server item request, through billing initialization and
 * the owned-purchase query, to a "subs" product-details query that leaves a single price button.
 * The fields purchaseItems, ownedLoaded and productDetailsList record how far that chain got, and
 * onRetry reads them to restart at the first step that has not completed. A tap on the button
 * starts the Play purchase, every returned purchase is sent to the server, and a confirmed
 * purchase sets the read privilege, broadcasts it and closes the screen.
 */
package com.galrania.wetouch.activity.purchase.readmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingHelper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.CurrencyUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseReadMessageDialogActivity extends SessionActivity implements View.OnClickListener, BillingHelper.QueryListener, BillingHelper.ProductDetailsListener, BillingHelper.PurchaseUpdateListener, BillingHelper.PurchaseCallback, PurchaseItemsTask.PurchaseItemTaskResponseListener {

    /**
     * Items from the server response, or null until that request succeeds. applyProductDetails
     * later removes in place every entry Play returned no details for, so after binding only
     * priced items remain.
     */
    private List<PurchaseItemEntity> purchaseItems;
    /**
     * Details exactly as the "subs" query returned them, not pruned. Null means that query has not
     * answered yet, which onRetry checks.
     */
    private List<ProductDetails> productDetailsList;
    /**
     * Codes the owned-purchase query reported; buildQueryParams leaves these items out of the
     * details query.
     */
    private List<String> ownedProductCodes;
    /**
     * Set true once the owned-purchase query succeeds, letting onRetry skip re-initializing
     * billing.
     */
    private boolean ownedLoaded;

    private void setupCloseButton() {
        findViewById(R.id.purchase_read_message_close_button).setOnClickListener(this);
    }

    private void bindHeaderText() {
        TextView headerText = findViewById(R.id.purchase_read_message_header);
        headerText.setText(getString(R.string.purchase_read_message_title) + "\n" + getString(R.string.read_message_update_description));
    }

    private void bindReadPrice() {

        TextView priceText = findViewById(R.id.purchase_read_message_button);
        // No item left, for example because every product was already owned or Play did not know
        // it, so the button is hidden instead of showing a price.
        if (purchaseItems == null || purchaseItems.isEmpty()) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);

            // Only the first item is shown, and its price comes from the server fields, not from
            // Play. With months 1, amount 150 and a symbol S from CurrencyUtils, the suffix is "
            // S150/ " followed by the month label.
            PurchaseItemEntity priceItem = purchaseItems.get(0);
            String monthPrice = "";
            // Items with zero or negative months get no monthly suffix, so the button shows only
            // the base label.
            if (priceItem.getMonths() > 0) {
                monthPrice = " " + CurrencyUtils.getCurrencySymbol(priceItem.getCurrency()) + priceItem.getAmount() + "/ " + getString(R.string.voice_call_all_month);
            }
            priceText.setText(getString(R.string.read_message_4_days) + monthPrice);
            // The click listener is attached only on the visible branch, so a hidden button never
            // starts a purchase.
            priceText.setOnClickListener(this);
        }
    }

    /**
     * Returns an empty list when purchaseItems is null. Every unowned item is requested as type
     * "subs", whatever its months value.
     */
    private List<QueryProductDetailsParams.Product> buildQueryParams() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        if (purchaseItems != null) {
            boolean owned;
            for (PurchaseItemEntity priceItem : purchaseItems) {
                owned = false;
                // The first matching owned code is enough, so the inner loop stops there.
                for (String ownedCode : ownedProductCodes) {
                    if (StringUtils.isEqual(ownedCode, priceItem.getProductCode())) {
                        owned = true;
                        break;
                    }
                }
                if (owned) {
                    continue;
                }

                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(priceItem.getProductCode()).setProductType("subs").build());

            }
        }
        return productList;
    }

    /**
     * Links each item to the details whose product id matches and drops items with no match. Owned
     * items were never queried, so they are dropped here as well. The inner loop does not stop at
     * a match, so with duplicate ids the last match is kept.
     */
    private void applyProductDetails(List<ProductDetails> productDetails) {
        List<PurchaseItemEntity> removeItems = new ArrayList<>();
        if (purchaseItems != null) {
            boolean isFound;
            for (PurchaseItemEntity priceItem : purchaseItems) {
                isFound = false;
                for (ProductDetails details : productDetails) {
                    if (StringUtils.isEqual(priceItem.getProductCode(), details.getProductId())) {
                        priceItem.setProductDetails(details);
                        isFound = true;
                    }
                }
                if (!isFound) {
                    removeItems.add(priceItem);
                }
            }

            // Removal is done after the loop because removing while iterating the same list with
            // for-each would throw ConcurrentModificationException.
            purchaseItems.removeAll(removeItems);
        }
    }

    private void launchPurchaseFlow() {
        // Ignores rapid repeat taps and taps made before any product details exist.
        if (isDoubleClick() || productDetailsList == null || productDetailsList.isEmpty()) {
            return;
        }

        // The product bought is the first element of Play's result list rather than of
        // purchaseItems, so it follows the order Play returned.
        BillingHelper.launchPurchaseFlow(this, productDetailsList.get(0));
    }

    private void requestPurchaseItems() {
        // The result comes back to this activity through the onPurchaseItemResponse callbacks.
        PurchaseItemsTask task = new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.READ_MESSAGE);
        executeLegacyTask(task);
    }

    private void showAlert(String title, String message, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setNegativeButton(R.string.button_ok, null);
        builder.show();
    }

    /**
     * Shows the error with an action that calls onRetry, so the chain resumes from its first
     * unfinished step.
     */
    private void showRetryError(int resId) {
        showErrorWithAction(getString(resId), new View.OnClickListener() {
            @Override public void onClick(View v) {onRetry();}

        });
    }

    private void bindContentView() {
        bindHeaderText();
        bindReadPrice();
    }

    /**
     * Only the close button and the price button register this listener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_read_message_close_button: {
                finish();
                break;
            }
            case R.id.purchase_read_message_button: {
                launchPurchaseFlow();
                break;
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchase_read_message_dialog_activity);
        // The state view id is registered before showEmptyState so the empty, error and content
        // states switch within that layout.
        setStateViewId(R.id.purchase_read_message_layout);

        setupCloseButton();

        // Stays in the empty state until onProductDetails shows the content; only the close button
        // is wired before then.
        showEmptyState();

        requestPurchaseItems();
    }

    @Override protected void onDestroy() {
        // Ends the billing connection that initialize opened in onPurchaseItemResponseSuccess.
        BillingHelper.disconnect();
        super.onDestroy();
    }

    @Override public void onQueryError(int responseCode) {

        // Codes not listed below change nothing on screen and leave the current state view in
        // place.
        int resId = BillingHelper.getErrorMessageRes(responseCode);
        // Play Billing response codes
        switch (responseCode) {
            case -1: // service disconnected
            case 3: // billing unavailable
            case 5: // developer error
            case 6: // error
                showRetryError(resId);
                break;
            case -2: // feature not supported
                // The code is appended to the message, for example "...#-2", so the shown text
                // names the failure.
                showMessageState(getString(resId) + "#" + responseCode);
                break;
            case 2: // service unavailable
            case 12: // network error
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
        }
    }

    @Override public void onProductDetailsError(int responseCode) {
        // Uses the same code handling as onQueryError, so a failed details query either offers a
        // retry, shows a message or shows a network error.
        int resId = BillingHelper.getErrorMessageRes(responseCode);
        // Play Billing response codes
        switch (responseCode) {
            case -1: // service disconnected
            case 3: // billing unavailable
            case 5: // developer error
            case 6: // error
                showRetryError(resId);
                break;
            case -2: // feature not supported
                showMessageState(getString(resId) + "#" + responseCode);
                break;
            case 2: // service unavailable
            case 12: // network error
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
        }
    }

    @Override public void onQuerySuccess(List<String> ownedProductCodes) {

        // Stored before buildQueryParams runs, since that method reads this list to leave owned
        // items out.
        this.ownedProductCodes = ownedProductCodes;
        ownedLoaded = true;

        // The answer arrives in onProductDetails or onProductDetailsError.
        BillingHelper.queryProductDetails(this, "subs", buildQueryParams());
    }

    @Override public void onProductDetails(String productType, List<ProductDetails> productDetailsList) {

        this.productDetailsList = productDetailsList;
        applyProductDetails(productDetailsList);

        // Content is bound only here, after pruning, so the price button reflects the items Play
        // can actually sell.
        showStateView();
        bindContentView();
    }

    @Override public void onPurchaseFailure() {
        dismissDialog();
    }

    @Override public void onPurchaseSuccess() {
        dismissDialog();
        // The cached init result is updated before the broadcast, so receivers reading it see the
        // new privilege.
        LoginManager.getInstance().getInitResult().setReadPrivilege(1);
        BroadcastSender.sendPurchaseReadMessageSuccess(this);
        finish();
    }

    @Override public void onConsumeFailure() {

    }

    @Override public void onConsumeSuccess() {

    }

    @Override public void onUpdateError(int responseCode) {
        // A code of 1 gets only a short toast; any other code opens a cancellable alert with the
        // code appended.
        int resId = BillingHelper.getErrorMessageRes(responseCode);

        // 1: user canceled
        if (responseCode == 1) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        } else {
            showAlert("", getString(resId) + "#" + responseCode, true);
        }
    }

    @Override public void onUpdateSuccess(List<Purchase> purchases) {

        // This dialog stays up until onPurchaseSuccess or onPurchaseFailure dismisses it.
        showDialog("", "");

        for (Purchase purchase : purchases) {

            // Every purchase is reported as "subs", with this activity receiving the server result
            // through PurchaseCallback.
            BillingHelper.sendPurchaseToServer(this, "subs", this, purchase);
        }
    }

    @Override public void onPurchaseItemResponseError(int statusCode, String errorMessage) {
        showErrorMessage(errorMessage);
    }

    @Override public void onPurchaseItemResponseNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity response) {
        // May be null or empty; later steps then build an empty query and the price button ends up
        // hidden.
        purchaseItems = response.getReadPurchaseItemList();

        // This activity is passed for each of BillingHelper's listeners, so the owned-purchase
        // result arrives in onQuerySuccess or onQueryError.
        BillingHelper.initialize(this, this, this);
    }

    /**
     * Restarts at the first unfinished step. Example: items loaded and owned codes known but
     * details failed, so only the details query is sent again. When all three are present, only
     * the empty state is shown.
     */
    @Override protected void onRetry() {

        showEmptyState();
        if (purchaseItems == null) {
            requestPurchaseItems();
        } else if (!ownedLoaded) {
            BillingHelper.initialize(this, this, this);
        } else if (productDetailsList == null) {
            BillingHelper.queryProductDetails(this, "subs", buildQueryParams());
        }

    }
}
