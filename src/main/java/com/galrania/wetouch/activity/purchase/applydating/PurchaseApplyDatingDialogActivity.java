/*
 * Dialog-style screen that sells the apply-dating subscription through the Play Billing library,
 * loading in stages. The stages are the server item list from PurchaseItemsTask, then the billing
 * connection with its owned-purchase query, then product details for the items not yet owned. Each
 * stage's callback starts the next one. The fields applyDatingItems, productsLoaded and
 * productDetails record how far loading got, so onRetry can resume at the stage that failed. A
 * completed purchase is sent to the server, and on success the cached init result is flagged and a
 * broadcast sent before the screen closes.
 */
package com.galrania.wetouch.activity.purchase.applydating;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingHelper;
import com.android.billingclient.api.BillingClient;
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
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 购买申请约会
 */
public class PurchaseApplyDatingDialogActivity extends SessionActivity implements View.OnClickListener, BillingHelper.QueryListener, BillingHelper.ProductDetailsListener, BillingHelper.PurchaseUpdateListener,
		BillingHelper.PurchaseCallback, PurchaseItemsTask.PurchaseItemTaskResponseListener {
	/**
	 * Server-provided subscription items. Null until the item request succeeds, then trimmed by
	 * matchProductDetails to the items that have billing details.
	 */
	private List applyDatingItems;
	/**
	 * Details returned by the billing query. Null until that query answers; its first element is
	 * what the purchase button buys.
	 */
	private List productDetails;
	/**
	 * Product codes already owned, set by onQuerySuccess; buildQueryParams iterates it, so it must
	 * be set first.
	 */
	private List ownedProductCodes;
	/**
	 * Set when the owned-purchase query succeeds; onRetry uses it to skip re-initializing billing.
	 */
	private boolean productsLoaded; // 商品是否已加载

	/**
	 * 绑定礼物个数
	 */
	private void bindGiftCounts() {
		TextView giftCountView = (TextView) findViewById(R.id.gift_counts);
		InitResultEntity entity = LoginManager.getInstance().getInitResult();
		int boostCount = 0, superLikeCount = 0;
		// Both counts stay 0 when the cached init result or its gift entity is missing.
		if (entity != null && entity.getApplyDatingPrivilegeGiftEntity() != null) {
			boostCount = entity.getApplyDatingPrivilegeGiftEntity().getBoostCount();
			superLikeCount = entity.getApplyDatingPrivilegeGiftEntity().getSuperLikeCount();
		}
		// Replaces the #1# placeholder with the boost count and #2# with the super-like count.
		giftCountView.setText(getString(R.string.purchase_apply_dating_gift_1l).replace("#1#", String.valueOf(boostCount)).replace("#2#", String.valueOf(superLikeCount)));
	}

	/**
	 * 绑定按钮
	 */
	private void bindButtons() {
		View closeView = findViewById(R.id.close_button);
		closeView.setOnClickListener(this);
	}

	/**
	 * 绑定购买按钮
	 */
	private void bindPurchaseButton() {
		TextView purchaseView = (TextView) findViewById(R.id.purchase_button);
		// With no purchasable items left, the button is hidden and gets no click listener.
		if (applyDatingItems == null || applyDatingItems.isEmpty()) {
			purchaseView.setVisibility(View.GONE);
		} else {
			purchaseView.setVisibility(View.VISIBLE);
			PurchaseItemEntity item = (PurchaseItemEntity) applyDatingItems.get(0);
			// The price suffix is added only for items with a positive month count. For example,
			// symbol "$" and amount 9.99 become " $9.99/ " followed by the month text; otherwise
			// the label is the bare button text.
			String buttonText = item.getMonths() > 0 ? (" " + CurrencyUtils.getCurrencySymbol(item.getCurrency()) + item.getAmount() + "/ " + getString(R.string.billing_month_format)) : "";
			purchaseView.setText(getString(R.string.purchase_apply_dating_button) + buttonText);
			purchaseView.setOnClickListener(this);
		}
	}

	/**
	 * 构建商品查询参数
	 */
	private List buildQueryParams() {
		List params = new ArrayList();
		if (applyDatingItems != null) {
			for (PurchaseItemEntity item : (List<PurchaseItemEntity>) applyDatingItems) {
				boolean productOwned = false;
				// Owned codes are skipped, so already-subscribed products are never queried and
				// get no details from this query.
				for (String productCode : (List<String>) ownedProductCodes) {
					if (StringUtils.isEqual(productCode, item.getProductCode())) {
						productOwned = true;
						break;
					}
				}
				if (!productOwned) {
					// Each remaining item is requested as a subscription product by its product
					// code.
					params.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getProductCode()).setProductType(BillingClient.ProductType.SUBS).build());
				}
			}
		}
		return params;
	}

	/**
	 * 匹配商品详情
	 *
	 * @param productDetails 商品详情
	 */
	private void matchProductDetails(List productDetails) {
		List unmatchedList = new ArrayList();
		if (applyDatingItems != null) {
			for (PurchaseItemEntity item : (List<PurchaseItemEntity>) applyDatingItems) {
				boolean matched = false;
				// There is no break on a match, so if several details share an id, the last one
				// wins.
				for (ProductDetails productDetail : (List<ProductDetails>) productDetails) {
					if (StringUtils.isEqual(item.getProductCode(), productDetail.getProductId())) {
						item.setProductDetails(productDetail);
						matched = true;
					}
				}
				if (!matched) {
					unmatchedList.add(item);
				}
			}
			// Removing after the loop avoids changing the list while iterating it. Unmatched
			// items, including owned ones, no longer reach the purchase button.
			applyDatingItems.removeAll(unmatchedList);
		}
	}

	/**
	 * 重试按钮单击事件
	 */
	private void onRetryClicked(View view) {
		onRetry();
	}

	/**
	 * 购买按钮单击事件
	 */
	private void onPurchaseClicked() {
		// Ignores rapid repeat taps so the billing flow is not launched twice.
		if (isDoubleClick()) return;
		if (productDetails != null && !productDetails.isEmpty()) {
			// Buys the first returned product detail. Nothing happens while the details are null
			// or empty.
			BillingHelper.launchPurchaseFlow(this, (ProductDetails) productDetails.get(0));
		}
	}

	/**
	 * 请求购买项目
	 */
	private void requestPurchaseItems() {
		executeLegacyTask(new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.FIND_DATING));
	}

	/**
	 * 显示错误对话框
	 *
	 * @param message 错误信息
	 */
	private void showErrorDialog(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.ok, null);
		builder.show();
	}

	/**
	 * 显示错误并重试
	 *
	 * @param message 错误信息
	 */
	private void showErrorAndRetry(int message) {
		// The action click goes through onRetryClicked to onRetry, which resumes the loading stage
		// that failed.
		showErrorWithAction(getString(message), this::onRetryClicked);
	}

	private void bindContentView() {
		bindGiftCounts();
		bindPurchaseButton();
	}

	@Override
	public void onProductDetails(String productType, List productDetails) {
		this.productDetails = productDetails;
		matchProductDetails(productDetails);
		showStateView();
		bindContentView();
	}

	@Override
	public void onQueryError(int error) {
		int errorMessage = BillingHelper.getErrorMessageRes(error);
		// Codes -1, 3, 5 and 6 show the resource message with a retry action. Codes 2 and 12 show
		// the generic client error state. Code -2 shows the message with "#" and the code
		// appended. Any other code leaves the screen as it is.
		switch (error) {
			case -1:
			case 3:
			case 5:
			case 6: {
				showErrorAndRetry(errorMessage);
				break;
			}
			case 2:
			case 12: {
				showError(ErrorType.WEB_CLIENT_ERROR, false);
				break;
			}
			case -2: {
				showMessageState(getString(errorMessage) + "#" + error);
				break;
			}
		}
	}

	@Override
	public void onProductDetailsError(int error) {
		int errorMessage = BillingHelper.getErrorMessageRes(error);
		// Uses the same code grouping as onQueryError, applied here to the product-details
		// request.
		switch (error) {
			case -1:
			case 3:
			case 5:
			case 6: {
				showErrorAndRetry(errorMessage);
				break;
			}
			case 2:
			case 12: {
				showError(ErrorType.WEB_CLIENT_ERROR, false);
				break;
			}
			case -2: {
				showMessageState(getString(errorMessage) + "#" + error);
				break;
			}
		}
	}

	@Override
	public void onQuerySuccess(List list) {
		ownedProductCodes = list;
		// Marked loaded before the details query starts, so a failed details query makes onRetry
		// repeat only that query.
		productsLoaded = true;
		BillingHelper.queryProductDetails(this, BillingClient.ProductType.SUBS, buildQueryParams());
	}

	@Override
	public void onPurchaseSuccess() {
		dismissDialog();
		// Flags the cached init result's apply-dating privilege as 1, then broadcasts the success
		// before closing.
		LoginManager.getInstance().getInitResult().setApplyDatingPrivilege(1);
		BroadcastSender.sendPurchaseApplyDatingSuccess(this);
		finish();
	}

	@Override
	public void onPurchaseFailure() {
		dismissDialog();
	}

	@Override
	public void onUpdateError(int error) {
		int errorMessage = BillingHelper.getErrorMessageRes(error);
		// A user cancellation only shows a short toast; any other code opens a dialog with the
		// message followed by "#" and the code.
		if (error == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			showErrorDialog(getString(errorMessage) + "#" + error);
		}
	}

	@Override
	public void onConsumeSuccess() {
	}

	@Override
	public void onUpdateSuccess(List list) {
		// The progress dialog stays until onPurchaseSuccess or onPurchaseFailure dismisses it.
		showDialog("", "");
		for (Purchase purchase : (List<Purchase>) list) {
			// Each purchase is reported to the server separately, with this activity receiving the
			// result.
			BillingHelper.sendPurchaseToServer(this, BillingClient.ProductType.SUBS, this, purchase);
		}
	}

	@Override
	public void onConsumeFailure() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_button: {
				finish();
				break;
			}
			case R.id.purchase_button: {
				onPurchaseClicked();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_apply_dating_dialog);
		// The action area is the view swapped with the empty and error states while loading.
		setStateViewId(R.id.action_area);
		bindButtons();
		showEmptyState();
		requestPurchaseItems();
	}

	@Override
	protected void onDestroy() {
		// Closes the billing connection opened by BillingHelper.initialize.
		BillingHelper.disconnect();
		super.onDestroy();
	}

	@Override
	public void onPurchaseItemResponseError(int code, String message) {
		showErrorMessage(message);
	}

	@Override
	public void onPurchaseItemResponseNetworkError(ErrorType error) {
		showError(error, false);
	}

	@Override
	public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity entity) {
		applyDatingItems = entity.getApplyDatingPurchaseItemList();
		// Starts the billing connection with this activity passed as each listener; onQuerySuccess
		// then continues the loading chain.
		BillingHelper.initialize(this, this, this);
	}

	@Override
	protected void onRetry() {
		showEmptyState();
		// Resumes at the first unfinished stage. No item list means reloading from the server, no
		// owned-product result means reconnecting billing, and missing details means re-querying
		// them.
		if (applyDatingItems == null) {
			requestPurchaseItems();
		} else if (!productsLoaded) {
			BillingHelper.initialize(this, this, this);
		} else if (productDetails == null) {
			BillingHelper.queryProductDetails(this, BillingClient.ProductType.SUBS, buildQueryParams());
		}
	}
}
