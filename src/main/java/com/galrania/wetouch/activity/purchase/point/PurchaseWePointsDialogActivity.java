/*
 * Sells WePoint packs through in-app billing, with the same callback chain as the coin store.
 * Billing setup leads to a server request for point packs, then a billing details query, then the
 * list is filled. A row tap starts the billing flow, and successful purchases are sent to the
 * server behind a progress dialog. On top of that, a four-page auto-playing pager with a page
 * indicator sits above the list. Firebase events record finished purchases, failed or cancelled
 * ones, and screens closed without a purchase. selectedProduct and purchased carry state between
 * the flow launch, the billing result and onDestroy.
 */
package com.galrania.wetouch.activity.purchase.point;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.ui.PageStateProgressView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import app.billing.BillingHelper;
import adapter.CardListAdapter;
import discount.DiscountAdapter;
import purchaseitem.PurchaseItemAdapter;
import description.DescriptionFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchaseWePointsDialogActivity extends SessionActivity implements BillingHelper.QueryListener
		, BillingHelper.ProductDetailsListener
		, BillingHelper.PurchaseUpdateListener, BillingHelper.PurchaseCallback, PurchaseItemsTask.PurchaseItemTaskResponseListener
		, PurchaseItemAdapter.SuperLikeItemListener, ViewPager.OnPageChangeListener, View.OnClickListener, DiscountAdapter.DiscountClickListener {
	private List<PurchaseItemEntity> purchaseItems;
	/**
	 * Null until details arrive. onRetry reads this to choose the details query as the step to
	 * repeat, and revenue tracking looks up prices in it.
	 */
	private List<ProductDetails> productDetails;
	private List<DiscountWebEntity> discounts;
	private CardListAdapter adapter;
	/**
	 * True once billing setup reported onQuerySuccess. Until then, a retry reinitializes billing.
	 */
	private boolean itemsLoaded;
	/**
	 * Details of the last pack whose purchase flow was launched. logPurchaseFailure reports its ID
	 * and does nothing while it is null.
	 */
	private ProductDetails selectedProduct;
	/**
	 * Becomes true on the first successful purchase update. onDestroy logs its add-to-cart event
	 * only while this is still false.
	 */
	private boolean purchased;

	/**
	 * Creates the adapter once, around the current pack and discount list objects. Later calls
	 * only refresh it.
	 */
	private void bindAdapter() {
		RecyclerView recyclerView = findViewById(R.id.purchase_points_recycler_view);
		if (adapter == null) {
			List sections = new ArrayList<>();
			sections.add(new PurchaseItemAdapter(this, purchaseItems));
			sections.add(new DiscountAdapter(this, discounts));

			recyclerView.setAdapter(adapter = new CardListAdapter(this, sections));
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds four pages that share one title, each with its own image and step text. The offscreen
	 * limit of size minus one, here 3, keeps every page attached. Auto-play every 3000 ms starts
	 * only when there is more than one page. The indicator gets the same page count that
	 * onPageSelected later indexes into.
	 */
	private void setupPager() {
		CustomViewPager viewPager = findViewById(R.id.view_pager);
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(createPageFragment(R.drawable.ic_purchase_point_1, getString(R.string.wepoint_store_wepoints), getString(R.string.wepoint_store_step_1)));
		fragments.add(createPageFragment(R.drawable.ic_purchase_point_2, getString(R.string.wepoint_store_wepoints), getString(R.string.wepoint_store_step_2)));
		fragments.add(createPageFragment(R.drawable.ic_purchase_point_3, getString(R.string.wepoint_store_wepoints), getString(R.string.wepoint_store_step_3)));
		fragments.add(createPageFragment(R.drawable.ic_purchase_point_4, getString(R.string.wepoint_store_wepoints), getString(R.string.wepoint_store_step_4)));

		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		if (fragments.size() > 1)
			viewPager.startAutoPlay(3000);

		PageStateProgressView progressView = findViewById(R.id.page_state);
		progressView.setPageCount(fragments.size());
	}

	private void bindCloseButton() {
		findViewById(R.id.purchase_points_close_button).setOnClickListener(this);
	}


	private void setupRecyclerView() {
		RecyclerView recyclerView = findViewById(R.id.purchase_points_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(false);
	}

	/**
	 * One in-app product query per pack code, in list order. The list is empty when no packs are
	 * loaded.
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
	 * Links each pack to the details whose product ID equals its code, then removes packs that got
	 * none. For packs P1, P2 and details only for P2, P1 disappears from the list the rows show.
	 * When IDs repeat, the last match is kept.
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

			// Removal is deferred until after iteration, since the for-each over the same list
			// would otherwise throw.
			purchaseItems.removeAll(invalidItems);
		}
	}

	/**
	 * Hands the image, title and hint to the fragment in its arguments bundle, under the
	 * fragment's own keys.
	 */
	private DescriptionFragment createPageFragment(@DrawableRes int image, String title, String hint) {
		DescriptionFragment fragment = new DescriptionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(DescriptionFragment.KEY_IMAGE_RES, image);
		bundle.putString(DescriptionFragment.KEY_TITLE, title);
		bundle.putString(DescriptionFragment.KEY_MESSAGE, hint);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Matching before binding keeps packs that have no billing details off the list.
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
		// Retryable billing codes show a retry action. FEATURE_NOT_SUPPORTED shows the message
		// plus "#" and the code. Service or network outages show the web-client error. Other codes
		// change nothing.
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
	 * Same code mapping as onQueryError, used for the details query.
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
	 * Marks setup as done for onRetry, then fetches the point packs from the server. The product ids
	 * passed in are not used.
	 */
	@Override
	public void onQuerySuccess(@NonNull List<String> productIds) {
		itemsLoaded = true;
		requestPurchaseItems();
	}


	@Override
	public void onPurchaseSuccess() {
		//Do nothing
	}

	/**
	 * Closes the progress dialog opened by onUpdateSuccess.
	 */
	@Override
	public void onPurchaseFailure() {
		dismissDialog();
	}


	@Override
	public void onDiscountClick(int discountIndex) {
		if (isDoubleClick())
			return;

		// A browser opens only for a non-null entry with a non-empty URL, and repeat taps are
		// ignored.
		if (discounts != null && !discounts.isEmpty()) {
			DiscountWebEntity entity = discounts.get(discountIndex);
			if (entity != null) {
				if (!StringUtils.isEmpty(entity.getUrl()))
					IntentLauncher.openUrlInBrowser(this, entity.getUrl());
			}
		}
	}

	@Override
	public void onConsumeSuccess() {
		dismissDialog();
	}

	/**
	 * The failure is logged for selectedProduct before any feedback, so user cancels are logged as
	 * failures too.
	 */
	@Override
	public void onUpdateError(int errorType) {
		logPurchaseFailure();
		@StringRes int errorMessageRes = BillingHelper.getErrorMessageRes(errorType);
		if (errorType == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(this, errorMessageRes, Toast.LENGTH_SHORT).show();
		} else {
			showAlertDialog("", getString(errorMessageRes) + "#" + errorType, true);
		}
	}

	@Override
	public void onUpdateSuccess(@Nullable List<Purchase> purchases) {
		// Set first, so onDestroy skips its add-to-cart event from here on.
		purchased = true;
		trackPurchaseRevenue(purchases);

		// The progress dialog stays up until a consume or purchase callback dismisses it.
		showDialog("", "");
		for (Purchase purchase : purchases)
			BillingHelper.sendPurchaseToServer(this, BillingClient.ProductType.INAPP, this, purchase);
	}

	@Override
	public void onConsumeFailure() {
		dismissDialog();
	}

	@Override
	public void onItemClick(int index) {
		// Ignores indexes outside the current pack list and repeat taps.
		if (index < 0 || purchaseItems == null || purchaseItems.isEmpty() || index >= purchaseItems.size() || isDoubleClick())
			return;

		launchPurchaseFlow(purchaseItems.get(index).getProductDetails());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.purchase_points_close_button) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_purchase_wepoints);
		setStateViewId(R.id.purchase_points_recycler_view);
		bindContentView();
		showEmptyState();
		BillingHelper.initialize(this, this, this);
	}

	@Override
	protected void onDestroy() {
		// Logs "WT_Add_To_Cart" with product type "point" whenever the screen closes without a
		// successful purchase, including after a failed or cancelled one.
		if (!purchased) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("product_type", "point");
			FirebaseAnalytics.getInstance(this).logEvent("WT_Add_To_Cart", bundle);
		}

		// Disconnects billing before the superclass teardown.
		BillingHelper.disconnect();
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//Do nothing
	}

	/**
	 * Moves the indicator to the selected page. The position runs from 0 to 3 for the four pages.
	 */
	@Override
	public void onPageSelected(int position) {
		PageStateProgressView stateProgressView = findViewById(R.id.page_state);
		stateProgressView.setCurrentPageIndex(position);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		//Do nothing
	}

	@Override
	public void onPurchaseItemResponseError(int errorCode, String errorMessage) {
		showErrorMessage(errorMessage);
	}

	@Override
	public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity entity) {
		purchaseItems = entity.getPointPurchaseItemList();
		discounts = entity.getDiscountWebEntityList();

		// An empty or missing pack list closes the screen, since nothing could be bought.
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
	 * Resumes loading at the first step that has not finished: billing setup, then the pack list,
	 * then the details. If everything has loaded, only the empty state is shown.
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
		executeLegacyTask(new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.POINTS));
	}

	/**
	 * Sends "WT_Purchases_Fail" with the ID of the last launched product. Nothing is sent if no
	 * flow was launched.
	 */
	private void logPurchaseFailure() {
		if (selectedProduct == null)
			return;
		//firebase analytics
		Bundle bundle = new Bundle();
		bundle.putString("product_id", selectedProduct.getProductId());
		FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Fail", bundle);
	}

	/**
	 * Sends an Adjust revenue event and a Firebase "WT_Purchases_Done" event for every purchased
	 * product ID found among the known details. The price comes from micros, so 2500000 becomes
	 * 2.5. A matched product that has no one-time offer details returns from the whole method, so
	 * later matches send nothing.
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

							//firebase analytics
							Bundle bundle = new Bundle();
							bundle.putString("product_id", productDetail.getProductId());
							// The price is built from micros as a decimal and written as plain
							// text without trailing zeros. 2.5 gives "2.5".
							bundle.putString("price", BigDecimal.valueOf(details.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString());
							FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Done", bundle);
						}
					}
	}


	/**
	 * Error view with a retry action that calls onRetry.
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
		// Recorded before launching, so a failure reported later can name the product.
		selectedProduct = details;
		BillingHelper.launchPurchaseFlow(this, details);
	}

	/**
	 * Sets up the close button, the pager, then the list layout. The list itself fills later, in
	 * onProductDetails.
	 */
	private void bindContentView() {
		bindCloseButton();
		setupPager();
		setupRecyclerView();
	}


}
