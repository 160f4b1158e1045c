/*
 * Sells coin packs through an in-app billing screen and then hands each completed purchase to the
 * server. Loading runs as a chain of callbacks. Billing setup leads to onQuerySuccess, which
 * fetches the pack list from the server. onPurchaseItemResponseSuccess then queries billing for
 * those product codes, and onProductDetails fills the list. A row tap starts the billing flow.
 * onUpdateSuccess tracks revenue, shows a progress dialog and sends each purchase to the server,
 * and the consume or purchase callbacks close that dialog. The state fields record how far loading
 * got, so onRetry can repeat only the step that failed.
 */
package com.galrania.wetouch.activity.purchase.coins;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import app.billing.BillingHelper;
import adapter.CardListAdapter;
import purchaseitem.PurchaseItemAdapter;
import discount.DiscountAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCoinsDialogActivity extends SessionActivity implements BillingHelper.QueryListener
		, BillingHelper.ProductDetailsListener
		, BillingHelper.PurchaseUpdateListener, BillingHelper.PurchaseCallback, PurchaseItemsTask.PurchaseItemTaskResponseListener
		, PurchaseItemAdapter.SuperLikeItemListener, View.OnClickListener, DiscountAdapter.DiscountClickListener {
	/**
	 * Coin packs from the server response. matchProductDetails prunes this list in place to the
	 * packs billing returned details for, and the indexes passed to onItemClick are positions in
	 * it.
	 */
	private List<PurchaseItemEntity> purchaseItems;
	/**
	 * Last details list from billing. It stays null until onProductDetails runs, so onRetry uses
	 * it to tell that the details query is the step to repeat, and trackPurchaseRevenue needs it
	 * to find prices.
	 */
	private List<ProductDetails> productDetails;
	private List<DiscountWebEntity> discounts;
	private CardListAdapter adapter;
	/**
	 * Set when billing reports onQuerySuccess. While it is false, onRetry starts over with
	 * BillingHelper.initialize instead of a later step.
	 */
	private boolean itemsLoaded;

	/**
	 * Builds the card adapter only on the first call, with a coin section and a discount section
	 * wrapping the current list objects. Later calls only notify the existing adapter, so the
	 * sections keep the lists they were built with.
	 */
	private void bindAdapter() {
		RecyclerView recyclerView = findViewById(R.id.purchase_coins_recycler_view);
		if (adapter == null) {
			List sections = new ArrayList<>();
			sections.add(new PurchaseItemAdapter(this, purchaseItems));
			sections.add(new DiscountAdapter(this, discounts));

			recyclerView.setAdapter(adapter = new CardListAdapter(this, sections));
		}

		adapter.notifyDataSetChanged();
	}


	private void setupRecyclerView() {
		RecyclerView recyclerView = findViewById(R.id.purchase_coins_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(false);
	}

	private void bindCloseButton() {
		findViewById(R.id.purchase_coins_close_button).setOnClickListener(this);
	}


	/**
	 * Turns each pack's product code into an in-app product query, in list order. With no packs it
	 * returns an empty list.
	 */
	private List<QueryProductDetailsParams.Product> buildQueryParams() {
		List<QueryProductDetailsParams.Product> result = new ArrayList<>();
		if (purchaseItems != null) {
			for (PurchaseItemEntity purchaseItem : purchaseItems)
				result.add(QueryProductDetailsParams.Product.newBuilder().setProductId(purchaseItem.getProductCode()).setProductType(BillingClient.ProductType.INAPP).build());
		}
		return result;
	}

	/**
	 * Attaches billing details to each pack by comparing its product code with the product ID,
	 * then drops every pack that has no match, so each remaining row can launch a purchase. For
	 * packs A, B and C with details for A and C only, B is removed. If several details share one
	 * ID, the last one attached wins.
	 */
	private void matchProductDetails(List<ProductDetails> productDetails) {
		List<PurchaseItemEntity> invalidItems = new ArrayList<>();

		if (purchaseItems != null) {
			for (PurchaseItemEntity purchaseItem : purchaseItems) {
				boolean isMatched = false;
				for (ProductDetails productDetail : productDetails) {
					if (StringUtils.isEqual(purchaseItem.getProductCode(), productDetail.getProductId())) {
						purchaseItem.setProductDetails(productDetail);
						isMatched = true;
					}
				}

				if (!isMatched)
					invalidItems.add(purchaseItem);
			}

			// Unmatched packs are removed after the loop, because removing during the for-each
			// would throw ConcurrentModificationException.
			purchaseItems.removeAll(invalidItems);
		}
	}

	/**
	 * Last step of loading. Matching runs before bindAdapter so the rows show only packs that can
	 * be bought.
	 */
	@Override
	public void onProductDetails(String productType, List<ProductDetails> productDetails) {
		this.productDetails = productDetails;
		matchProductDetails(productDetails);
		showStateView();
		bindAdapter();
	}

	@Override
	public void onQueryError(int errorType) {
		@StringRes int errorMessageRes = BillingHelper.getErrorMessageRes(errorType);
		// Codes that a retry may cure get an error view with a retry action. An unsupported
		// feature gets a plain message with the code appended, as "text#code". Service or network
		// outages get the generic web-client error. Any other code leaves the screen unchanged.
		switch (errorType) {
			case BillingResponseCode.SERVICE_DISCONNECTED:
			case BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingResponseCode.DEVELOPER_ERROR:
			case BillingResponseCode.ERROR:
				showRetryError(errorMessageRes);
				break;
			case BillingResponseCode.FEATURE_NOT_SUPPORTED:
				showMessageState(getString(errorMessageRes) + "#" + errorType);
				break;
			case BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingResponseCode.NETWORK_ERROR:
				showError(ErrorType.WEB_CLIENT_ERROR, false);
				break;
		}
	}

	/**
	 * Maps failures of the details query exactly as onQueryError maps setup failures.
	 */
	@Override
	public void onProductDetailsError(int errorType) {
		@StringRes int errorMessageRes = BillingHelper.getErrorMessageRes(errorType);
		switch (errorType) {
			case BillingResponseCode.SERVICE_DISCONNECTED:
			case BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingResponseCode.DEVELOPER_ERROR:
			case BillingResponseCode.ERROR:
				showRetryError(errorMessageRes);
				break;
			case BillingResponseCode.FEATURE_NOT_SUPPORTED:
				showMessageState(getString(errorMessageRes) + "#" + errorType);
				break;
			case BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingResponseCode.NETWORK_ERROR:
				showError(ErrorType.WEB_CLIENT_ERROR, false);
				break;
		}
	}


	/**
	 * The product list passed in is not kept. The pack list comes from the server, and details are
	 * then queried for those codes.
	 */
	@Override
	public void onQuerySuccess(@NonNull List<String> productIds) {
		itemsLoaded = true;
		requestPurchaseItems();
	}

	@Override
	public void onItemClick(int index) {
		// Rejects indexes outside the pruned pack list, and repeat taps caught by isDoubleClick,
		// before any flow is launched.
		if (index < 0 || purchaseItems == null || purchaseItems.isEmpty() || index >= purchaseItems.size() || isDoubleClick())
			return;

		launchPurchaseFlow(purchaseItems.get(index).getProductDetails());
	}

	@Override
	public void onPurchaseSuccess() {
		//Do nothing
	}

	/**
	 * Closes the progress dialog that onUpdateSuccess shows. The two consume callbacks below close
	 * it in the same way, so it closes whichever way the server step ends.
	 */
	@Override
	public void onPurchaseFailure() {
		dismissDialog();
	}

	@Override
	public void onDiscountClick(int discountIndex) {
		if (isDoubleClick())
			return;

		// Opens a browser only when the entry exists and its URL is non-empty. The index is not
		// range-checked here.
		if (discounts != null && !discounts.isEmpty()) {
			DiscountWebEntity entity = discounts.get(discountIndex);
			if (entity != null) {
				if (!StringUtils.isEmpty(entity.getUrl()))
					IntentLauncher.openUrlInBrowser(this, entity.getUrl());
			}
		}
	}


	/**
	 * A user cancel gets a short toast. Every other failure gets a cancelable alert whose message
	 * ends with "#" and the code.
	 */
	@Override
	public void onUpdateError(int errorType) {
		@StringRes int errorMessageRes = BillingHelper.getErrorMessageRes(errorType);
		if (errorType == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(this, errorMessageRes, Toast.LENGTH_SHORT).show();
		} else {
			showAlertDialog("", getString(errorMessageRes) + "#" + errorType, true);
		}
	}

	@Override
	public void onConsumeSuccess() {
		dismissDialog();
	}

	/**
	 * Runs when the billing flow returns purchases. Revenue is tracked first, then a progress
	 * dialog covers the wait while each purchase is sent to the server with this activity as the
	 * callback.
	 */
	@Override
	public void onUpdateSuccess(@Nullable List<Purchase> purchases) {
		trackPurchaseRevenue(purchases);

		showDialog("", "");
		for (Purchase purchase : purchases)
			BillingHelper.sendPurchaseToServer(this, BillingClient.ProductType.INAPP, this, purchase);
	}

	@Override
	public void onConsumeFailure() {
		dismissDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.purchase_coins_close_button) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_purchase_coins);
		// The recycler view acts as the state view. The empty state shown next stays up until
		// details arrive or an error view replaces it.
		setStateViewId(R.id.purchase_coins_recycler_view);
		bindContentView();
		showEmptyState();
		BillingHelper.initialize(this, this, this);
	}

	@Override
	protected void onDestroy() {
		// Ends the billing connection opened in onCreate or onRetry, before the superclass
		// teardown.
		BillingHelper.disconnect();
		super.onDestroy();
	}


	@Override
	public void onPurchaseItemResponseError(int errorCode, String errorMessage) {
		showErrorMessage(errorMessage);
	}

	@Override
	public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity entity) {
		purchaseItems = entity.getCoinsPurchaseItemList();
		discounts = entity.getDiscountWebEntityList();

		// With no coin packs there is nothing to sell, so the screen closes instead of querying
		// billing.
		if (purchaseItems == null || purchaseItems.isEmpty())
			finish();
		else
			BillingHelper.queryProductDetails(this, BillingClient.ProductType.INAPP, buildQueryParams());
	}


	@Override
	public void onPurchaseItemResponseNetworkError(ErrorType errorType) {
		showError(errorType, false);
	}

	/**
	 * Repeats only the first unfinished step, judged by the state fields: billing setup, then the
	 * pack list, then the details query. If all three are done, it only shows the empty state.
	 */
	@Override
	protected void onRetry() {
		if (!isDoubleClick()) {
			showEmptyState();
			if (!itemsLoaded)
				BillingHelper.initialize(this, this, this);
			else if (purchaseItems == null)
				requestPurchaseItems();
			else if (productDetails == null)
				BillingHelper.queryProductDetails(this, BillingClient.ProductType.INAPP, buildQueryParams());
		}
	}

	private void onRetryClick(View v) {
		onRetry();
	}

	private void requestPurchaseItems() {
		executeLegacyTask(new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.COINS));
	}

	/**
	 * Sends a revenue event for each purchased product ID that matches a known product. The price
	 * is converted from micros, so 1990000 becomes 1.99, and the product ID is used as the order
	 * ID. A matched product without one-time offer details returns from the whole method, so later
	 * matches are not tracked.
	 */
	private void trackPurchaseRevenue(List<Purchase> purchases) { //track purchase for analytics
		if (purchases != null && productDetails != null)
			for (Purchase purchase : purchases)
				for (ProductDetails productDetail : productDetails)
					for (String purchaseProduct : purchase.getProducts()) {
						if (StringUtils.isEqual(purchaseProduct, productDetail.getProductId())) {
							ProductDetails.OneTimePurchaseOfferDetails details = productDetail.getOneTimePurchaseOfferDetails();
							if (details == null)
								return;

							double value = details.getPriceAmountMicros() / (double) 1000000;
							AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
							event.setRevenue(value, details.getPriceCurrencyCode());
							event.setOrderId(productDetail.getProductId());
							Adjust.trackEvent(event);
						}
					}
	}


	/**
	 * Error view whose action button reaches onRetry through onRetryClick.
	 */
	private void showRetryError(@StringRes int errorMessage) {
		showErrorWithAction(getString(errorMessage), this::onRetryClick);
	}

	private void showAlertDialog(String title, String message, boolean cancelable) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(cancelable);
		alertDialog.setNegativeButton(R.string.reg_button_ok, null);
		alertDialog.show();
	}

	private void launchPurchaseFlow(ProductDetails details) {
		BillingHelper.launchPurchaseFlow(this, details);
	}

	private void bindContentView() {
		bindCloseButton();
		setupRecyclerView();
	}


}
