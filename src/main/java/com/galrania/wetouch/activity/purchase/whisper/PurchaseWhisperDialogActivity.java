/*
 * Runs the whisper subscription purchase screen as a chain of async callbacks. The item list is
 * fetched from the server, then the billing connection is opened, then the already purchased
 * product codes arrive, then product details are queried only for codes not yet bought, and only
 * then is the content bound. The fields whisperItems, subsLoaded and productDetailsList record how
 * far the chain got, and onRetry uses them to restart from the first step that has not finished.
 * The price button starts the billing flow; each resulting purchase is sent to the server, and
 * server success grants the privilege, broadcasts it and closes the screen.
 */
package com.galrania.wetouch.activity.purchase.whisper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingHelper;

import com.android.billingclient.api.BillingClient.ProductType;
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

public class PurchaseWhisperDialogActivity extends SessionActivity
                                           implements View.OnClickListener,
                                                      BillingHelper.QueryListener,
                                                      BillingHelper.ProductDetailsListener,
                                                      BillingHelper.PurchaseUpdateListener,
                                                      BillingHelper.PurchaseCallback,
                                           			  PurchaseItemsTask.PurchaseItemTaskResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_purchase_whisper);
		
		setStateViewId(R.id.purchase_whisper_data_layout);
		
		initCloseButton();
		
		// The empty state stays up through every async step until onProductDetails switches to the
		// state view.
		showEmptyState();
		
		requestWhisperItems();
	}
	
	@Override
	protected void onRetry() {
		// The checks follow the chain's order, so only the earliest step that has not finished is
		// repeated; the later steps follow from its callbacks. When all three are set, nothing is
		// requested again.
		showEmptyState();
		
		//failure in getting items, retry
		if (whisperItems == null) {
			requestWhisperItems();
			
		//failure in billing service connection, retry
		}
		else if (!subsLoaded) {
			BillingHelper.initialize(this, this, this);
			
		//failure in querying product details, retry
		}
		else if (productDetailsList == null) {
			BillingHelper.queryProductDetails(this, ProductType.SUBS, buildSubscriptionParams());
		}
	}
	
	@Override
	protected void onDestroy() {
		// BillingHelper is reached through static calls, so the connection opened by initialize
		// has to be closed here when the screen goes away.
		BillingHelper.disconnect();
		
		super.onDestroy();
	}

	private void initCloseButton() {
		View closeButton = findViewById(R.id.purchase_whisper_close_imageView);
		
		closeButton.setOnClickListener(this);
	}
	
	private void showDescriptionText() {
		TextView descriptionView = (TextView)findViewById(R.id.purchase_whisper_description_textView);
		
		descriptionView.setText(getString(R.string.purchase_whisper_advantage) + "\n"
				                +getString(R.string.purchase_whisper_access));
	}
	
	/**
	 * Shows the price of the first whisper item on the purchase button.
	 */
	private void bindPriceView() {
		TextView toPriceView = (TextView)findViewById(R.id.purchase_whisper_toPrice_button);
		
		// By this point attachProductDetails has already removed items without product details, so
		// an empty list means nothing can be bought and the button is hidden.
		if (whisperItems == null || whisperItems.isEmpty()) {
			toPriceView.setVisibility(View.GONE);
			
			return;
		}
		
		toPriceView.setVisibility(View.VISIBLE);
		
		PurchaseItemEntity whisperItem = whisperItems.get(0);

		String clause = "";
		
		// The monthly clause is added only when months is positive. For example, symbol "$" and
		// amount 4.99 give the clause " $4.99/ " followed by the month string, which is appended
		// to the purchase label.
		if (whisperItem.getMonths() > 0) {
			clause = " " + CurrencyUtils.getCurrencySymbol(whisperItem.getCurrency()) + whisperItem.getAmount() + "/ " + getString(R.string.common_month);
		}
		
		toPriceView.setText(getString(R.string.purchase_purchase) + clause);

		// The click listener is attached only when the button is visible.
		toPriceView.setOnClickListener(this);
	}
	
	/**
	 * Returns a raw list of Product entries for a SUBS query. For example, with items A and B and
	 * purchasedCodes [A], only B is queried.
	 */
	private List buildSubscriptionParams() {
		List params = new ArrayList();
		
		if (whisperItems != null) {
			
		    //only query products that have not been purchased previously
		    boolean alreadyPurchased;

		    for (PurchaseItemEntity whisperItem : whisperItems) {

		        alreadyPurchased = false;

		        // purchasedCodes is read without a null check. Both callers run only after
		        // onQuerySuccess has stored it and set subsLoaded.
		        for (String purchasedCode : purchasedCodes) {
		            if (StringUtils.isEqual(purchasedCode, whisperItem.getProductCode())) {
		                alreadyPurchased = true;
		                
		                break;
		            }
		        }

		        if (alreadyPurchased) {
		            continue;
		        }
		        
		        params.add(QueryProductDetailsParams.Product.newBuilder()
									.setProductId(whisperItem.getProductCode())
									.setProductType(ProductType.SUBS)
									.build());
		    }
		}
		
		return params;
	}
	
	/**
	 * Matches details to items by product code and prunes whisperItems in place, so later binding
	 * sees only items that have details. The inner loop does not break, so if a code appears twice
	 * the last match wins.
	 */
	private void attachProductDetails(List<ProductDetails> productDetails) {
		List invalidList = new ArrayList(); //here invalid items mean not able to input product details
		
		if (whisperItems != null) {
			boolean matched;
			
			for (PurchaseItemEntity whisperItem : whisperItems) {
				
				matched = false;
				
				for (ProductDetails product : productDetails) {
				    if (StringUtils.isEqual(whisperItem.getProductCode(), product.getProductId())) {
				        whisperItem.setProductDetails(product);
				        
				        matched = true;
				    }
				}
				
				// Unmatched items are collected and removed after the loop, because removing them
				// inside the for-each would throw ConcurrentModificationException.
				if (!matched) {
					invalidList.add(whisperItem);
				}
			}
			
			//remove the invalid items
			whisperItems.removeAll(invalidList);
		}
	}
	
	private void onRetryClicked(View v) {
		onRetry();
	}
	
	private void launchPurchase() {

	    // The double-click guard stops two purchase flows from being launched by quick repeated
	    // taps.
	    if (isDoubleClick()) {
	        return;
	    }
	    
		if (productDetailsList == null || productDetailsList.isEmpty()) {
			return;
		}
				
		// Buys the first entry of the details list exactly as the billing query returned it.
		ProductDetails productDetails = (ProductDetails)productDetailsList.get(0);
		
		BillingHelper.launchPurchaseFlow(this, productDetails);
	}
	
	private void requestWhisperItems() {
		// The result arrives through the onPurchaseItemResponse callbacks below.
		PurchaseItemsTask purchaseCoinItemsTask = new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.WHISPER);
		
		this.executeLegacyTask(purchaseCoinItemsTask);
		
		return;
	}
	
	private void showAlert(String title, String message, boolean cancelable) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		
		alertBuilder.setCancelable(cancelable);
		
		// The close button has a null listener, so it only dismisses the dialog.
		alertBuilder.setNegativeButton(R.string.common_close, null);
		
		alertBuilder.show();
	}
	
	//shows the error message with a retry action
	private void showErrorSnackbar(int errorMsgResId) {
		
		final String errorMessage = getString(errorMsgResId);
		
		// The snackbar's action goes through onRetryClicked to onRetry, which resumes the chain at
		// the step that failed.
		showErrorWithAction(errorMessage, this::onRetryClicked);
	}
	
	private void bindContentView() {
		//描述
		showDescriptionText();
		
		//价格
		bindPriceView();
	}
	
	//------------------| Billing Callback Methods |-------------------------------//
	
	private List<ProductDetails> productDetailsList;
	
	//================================= PurchaseItemsTask Callback =================================//

	private List<PurchaseItemEntity> whisperItems;           //商品列表
	
	/**
	 * Set to true once the purchased-codes query succeeds, and never reset in this class. onRetry
	 * reads it to decide whether to reconnect billing.
	 */
	private boolean subsLoaded;          //查询结果
	
	private List<String> purchasedCodes;

	@Override
	public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity responseEntity) {
		
		// Stored before billing starts, because buildSubscriptionParams and attachProductDetails
		// both read this list later in the chain.
		whisperItems = responseEntity.getWhisperPurchaseItemList();
		
		BillingHelper.initialize(this, this, this);
		
		return;
	}
	
	@Override
	public void onPurchaseItemResponseNetworkError(ErrorType errorType) {
		showError(errorType, false);
	}
	
	@Override
	public void onPurchaseItemResponseError(int errorCode, String errorMessage) {
		showErrorMessage(errorMessage);
	}
	
	//================================= Billing Connector Callback =================================//
	
	@Override
	public void onQuerySuccess(List purchasedCodes) {
	    // Stored before buildSubscriptionParams runs, because that method filters against it.
	    this.purchasedCodes = purchasedCodes;
	    
	    this.subsLoaded = true;
	    
	    BillingHelper.queryProductDetails(this, ProductType.SUBS, buildSubscriptionParams());
	}

	@Override
	public void onQueryError(int responseCode) {
		// Response codes fall into three displays: a retry snackbar, a message state with the code
		// appended (for example "text#-2"), or a generic client error. Codes not listed change
		// nothing on screen, so the empty state stays.
		int msgResId = BillingHelper.getErrorMessageRes(responseCode);
		
		//billing response codes
		switch (responseCode) {
			case -1:
			case 3:
			case 5:
			case 6:
				showErrorSnackbar(msgResId);
				
				break;
				
			case -2:
				showMessageState(getString(msgResId) + "#" + responseCode);
				
				break;
				
			case 2:
			case 12:
				showError(ErrorType.WEB_CLIENT_ERROR, false);
		
				break;
		}
	}
	
	@Override
	public void onProductDetails(String productType, List prouctDetailsList) {
		// Keeps the list as returned, unfiltered; only whisperItems is pruned by the attach step.
		productDetailsList = prouctDetailsList;
		
		//attach the product details to related items
		attachProductDetails(prouctDetailsList);
		
		//bind the view
		showStateView();
		
		bindContentView();
	}
	
	@Override
	public void onProductDetailsError(int responseCode) {
		// Uses the same code-to-display grouping as onQueryError.
		int msgResId = BillingHelper.getErrorMessageRes(responseCode);
		
		//billing response codes
		switch (responseCode) {
			case -1:
			case 3:
			case 5:
			case 6:
				showErrorSnackbar(msgResId);
				
				break;
				
			case -2:
				showMessageState(getString(msgResId) + "#" + responseCode);
				
				break;
				
			case 2:
			case 12:
				showError(ErrorType.WEB_CLIENT_ERROR, false);
		
				break;
		}
	}
	
	@Override
	public void onUpdateSuccess(List purchaseList) {
		// The blocking dialog stays up until onPurchaseSuccess or onPurchaseFailure dismisses it.
		showDialog("", "");
		
		for (Purchase purchase : (List<Purchase>) purchaseList) {
			// Each purchase is reported separately, and the server result comes back through the
			// PurchaseCallback methods on this activity.
			BillingHelper.sendPurchaseToServer(this, ProductType.SUBS, this, purchase);
		}
	}
	
	@Override
	public void onUpdateError(int responseCode) {
		int msgResId = BillingHelper.getErrorMessageRes(responseCode);
		
		switch (responseCode) {
		
			//user canceled
			case 1:
				// Only this code gets a brief toast. Every other code gets a cancelable alert with
				// the code appended after "#".
				Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
				
				break;
				
			default:
				showAlert("", getString(msgResId) + "#" + responseCode, true);
		
				break;
		}
		
		return;
	}
	
	@Override
	public void onPurchaseSuccess() {
		dismissDialog();
		
		// Updates the cached login init result first, then broadcasts the change, then closes the
		// screen.
		LoginManager.getInstance().getInitResult().setWhisperPrivilege(1);
		
		BroadcastSender.sendPurchaseWhisperSuccess(this);
		
		finish();
	}
	
	@Override
	public void onPurchaseFailure() {
		dismissDialog();
	}
    
    /**
     * Left empty, because this screen only handles subscription purchases.
     */
    @Override
    public void onConsumeSuccess() {
    }

    @Override
    public void onConsumeFailure() {
    }
    
	//------------------| View Callback Methods |------------------------//

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.purchase_whisper_close_imageView:
				finish();
				
				break;
				
			case R.id.purchase_whisper_toPrice_button:
				launchPurchase();
				
				break;
		}
	}
}
