/*
 * Offers super like purchases: server items and discount links, Play one-time and subscription
 * products, and optionally a points payment. Intent extras set pageType and itemType, which choose
 * the texts and icon, whether the discount card and points button appear, and which Play product
 * types are queried. Each details query sets a pending flag that its answer clears, and the list
 * and points button are bound only when no query is still pending. The same flags, with
 * purchaseItems and productsLoaded, tell onRetry where to restart. Completed purchases are sent to
 * the server and logged with FirebaseAnalytics, and a visit with no completed purchase logs an
 * add-to-cart event when destroyed.
 */
package com.galrania.wetouch.activity.purchase.superlike;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingHelper;
import adapter.CardListAdapter;
import discount.DiscountAdapter;
import purchaseitem.PurchaseItemAdapter;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.SuperLikeMessagePreferences;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseSuperLikeDialogActivity extends SessionActivity implements View.OnClickListener, PurchaseItemsTask.PurchaseItemTaskResponseListener, PurchaseItemAdapter.SuperLikeItemListener, BillingHelper.QueryListener, BillingHelper.PurchaseUpdateListener, BillingHelper.ProductDetailsListener, BillingHelper.PurchaseCallback, BroadcastReceiverHelper.UpdateInitSuccessListener, DiscountAdapter.DiscountClickListener {

    /**
     * The server list that PurchaseItemAdapter shows and that onItemClick indexes into;
     * applyProductDetails prunes it in place so both stay in step.
     */
    private List<PurchaseItemEntity> purchaseItems;

    /**
     * The latest answer for each product type, kept separately because the two queries answer
     * independently; applyProductDetails merges them.
     */
    private List<ProductDetails> inAppProductDetails;
    private List<ProductDetails> subsProductDetails;
    private List<String> ownedProductCodes;

    /**
     * Read from the intent, default 0. Values 1 and 2 switch the title, subtitle and icon, values
     * 0 and 2 hide the points button, and 1 also parses a pool item and closes the screen after a
     * consume succeeds.
     */
    private int pageType;
    /**
     * Read from the intent, default 0. Value 2 queries only "subs", drops the discount card and
     * hides the quota, value 1 queries only "inapp", and 0 queries both.
     */
    private int itemType;

    private List<DiscountWebEntity> discountEntities;
    /**
     * Set only for pageType 1 when the JSON extra is present; purchaseWithPoints does nothing
     * without it.
     */
    private PoolItemEntity poolItem;
    /**
     * Remembered when a purchase starts so the analytics events can report which product it was.
     */
    private ProductDetails selectedProductDetails;
    /**
     * Set once a purchase update succeeds; onDestroy logs the add-to-cart event only while this is
     * still false.
     */
    private boolean purchaseDone;

    /**
     * True once the owned-purchase query has succeeded, so onRetry can skip billing
     * initialization.
     */
    private boolean productsLoaded;
    /**
     * Each flag is true from sending its details query until that query answers successfully; a
     * failed query leaves it true so onRetry sends it again.
     */
    private boolean inAppPending;
    private boolean subsPending;

    /**
     * Created on the first bind only; later binds just notify it.
     */
    private CardListAdapter itemAdapter;

    private void bindProductList() {
        CustomRecyclerView recyclerView = findViewById(R.id.purchase_super_like_items);

        // The adapters keep the purchaseItems reference, so the in-place pruning in
        // applyProductDetails shows up through notifyDataSetChanged without a rebuild.
        if (itemAdapter == null) {

            List list = new ArrayList<>();
            list.add(new PurchaseItemAdapter(this, purchaseItems, itemType));

            // The discount card is added for every itemType except 2.
            if (itemType != 2) {
                list.add(new DiscountAdapter(this, discountEntities));
            }

            itemAdapter = new CardListAdapter(this, list);
            recyclerView.setAdapter(itemAdapter);
        }
        itemAdapter.notifyDataSetChanged();
    }

    private void bindTitleText() {
        TextView titleText = findViewById(R.id.purchase_super_like_title);
        String title;

        if (pageType == 1 || pageType == 2) {

            if (itemType == 2) {
                // The "##" placeholder is replaced with the privilege count held in the login
                // manager's init result.
                title = getString(R.string.you_have_super_like_card).replace("##", "" + LoginManager.getInstance().getInitResult().getSuperLikePrivilegeCount());
            } else {
                title = getString(R.string.you_have_super_like);
            }
        }
        else {
            title = getString(R.string.buy_super_like_tilte);
        }
        titleText.setText(title);
    }

    private void bindIcon() {
        ImageView superLikeIcon = findViewById(R.id.purchase_super_like_icon);
        superLikeIcon.setImageResource((pageType == 1 || pageType == 2) ?
                R.drawable.wt_popup_superlike_2 :
                R.drawable.wt_popup_superlike_1
        );
    }

    private void bindBuyListener() {
        findViewById(R.id.purchase_super_like_close).setOnClickListener(this);
    }

    /**
     * Hidden for page types 0 and 2, or when the points balance is below the price. The price
     * defaults to 50 when the init result or its pay entity is missing, and then no balance check
     * is made. Example: price 50 and balance 30 hide the button.
     */
    private void bindPointsButton() {

        View buttonLayout = findViewById(R.id.purchase_super_like_point_buy_layout);
        if (pageType == 0 || pageType == 2) {
            buttonLayout.setVisibility(View.GONE);
            return;
        }

        int payPointNum = 50;
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        if (initResult != null && initResult.getInitWePointPayEntity() != null) {
            payPointNum = initResult.getInitWePointPayEntity().getPaySuperLikeWePoint();

            if (initResult.getWePoint() < payPointNum) {
                buttonLayout.setVisibility(View.GONE);
                return;
            }
        }

        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setOnClickListener(this);

        // Fills the "#1#" placeholder with the price and "#2#" with the item name.
        String buttonText = getString(R.string.x_wepoint_y_x2).replace("#1#", String.valueOf(payPointNum)).replace("#2#", "SuperLike");
        TextView buttonTextView = findViewById(R.id.purchase_super_like_point_buy_title);
        buttonTextView.setText(buttonText);

        TextView pointCountTextView = findViewById(R.id.purchase_super_like_point_count);
        // Without an init result the count text keeps whatever the layout holds.
        if (initResult != null) {
            pointCountTextView.setText(getString(R.string.get_wepoint).replace("##", String.valueOf(initResult.getWePoint())));
        }
    }

    private void bindQuotaText() {

        TextView remindQuotaTextView = findViewById(R.id.purchase_super_like_remaining);
        // Hidden for pageType 1 or itemType 2; otherwise the remaining quota is shown, as 0 when
        // no init result exists.
        if (pageType == 1 || itemType == 2) {
            remindQuotaTextView.setVisibility(View.GONE);
            return;
        }

        remindQuotaTextView.setVisibility(View.VISIBLE);

        int superQuo = LoginManager.getInstance().getInitResult() != null ? LoginManager.getInstance().getInitResult().getSuperQuota() : 0;

        remindQuotaTextView.setText(getString(R.string.remaining_superlike).replace("##", String.valueOf(superQuo)));
    }

    /**
     * Called from bindContentView in onCreate, so the layout manager is set before bindProductList
     * attaches an adapter.
     */
    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = findViewById(R.id.purchase_super_like_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void bindSubtitle() {
        TextView subtitleText = findViewById(R.id.purchase_super_like_subtitle);

        String subTitle;
        if (pageType == 1 || pageType == 2) {

            if (itemType == 2) {
                subTitle = getString(R.string.bonus_items_reset_monthly);
            } else {
                subTitle = "SuperLike";
            }
        } else {
            subTitle = getString(R.string.select_service_apply);
        }

        subtitleText.setText(subTitle);
    }

    // serverType 1 queries subscription items, 0 one-time items
    private List<QueryProductDetailsParams.Product> buildQueryParams(int serverType) {

        // Returns null when there are no items. Otherwise it keeps only unowned items whose kind
        // matches serverType, where months greater than 0 marks a subscription.
        if (purchaseItems == null || purchaseItems.isEmpty()) {
            return null;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        boolean owned;
        boolean isSubsType;
        for (PurchaseItemEntity priceItem : purchaseItems) {

            //check owned
            owned = false;
            for (String ownedCode : ownedProductCodes) {
                if (StringUtils.isEqual(ownedCode, priceItem.getProductCode())) {
                    owned = true;
                    break;
                }
            }
            if (owned) {
                continue;
            }

            isSubsType = (priceItem.getMonths() > 0);

            // Example: an item with months 1 is skipped when serverType is 0 and included when it
            // is 1.
            if ((serverType == 1) != isSubsType) {
                continue;
            }

            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(priceItem.getProductCode()).setProductType(serverType == 1 ? "subs" : "inapp").build());

        }
        return productList;
    }

    /**
     * Merges whatever answers exist and drops items with no matching details. A list stays null
     * when its query was never sent for this itemType, so those items are removed too.
     */
    private void applyProductDetails() {

        if (purchaseItems == null || purchaseItems.isEmpty()) {
            return;
        }

        List<PurchaseItemEntity> removeItems = new ArrayList<>();
        boolean isFound;
        List<ProductDetails> totalProductDetails = new ArrayList<>();
        if (inAppProductDetails != null) {
            totalProductDetails.addAll(inAppProductDetails);
        }
        if (subsProductDetails != null) {
            totalProductDetails.addAll(subsProductDetails);
        }

        for (PurchaseItemEntity priceItem : purchaseItems) {
            isFound = false;
            for (ProductDetails details : totalProductDetails) {
                if (StringUtils.isEqual(priceItem.getProductCode(), details.getProductId())) {
                    priceItem.setProductDetails(details);
                    isFound = true;
                    // Here the first match wins and the search stops.
                    break;
                }
            }
            if (!isFound) {
                removeItems.add(priceItem);
            }
        }

        purchaseItems.removeAll(removeItems);
    }

    private void setupBundle() {

        // Without an intent both types stay 0 and no pool item is read.
        if (getIntent() == null) {
            return;
        }

        pageType = getIntent().getIntExtra("INPUT_INT_SUPER_LIKE_PAGE_TYPE", 0);
        itemType = getIntent().getIntExtra("INPUT_INT_SUPER_LIKE_ITEM_TYPE", 0);

        if (pageType == 1) {
            // The JSON is parsed into a PoolItemEntity only for pageType 1; an empty extra leaves
            // poolItem null.
            String likeItemEntityJson = getIntent().getStringExtra("INPUT_STRING_JSON_LIKE_ITEM_ENTITY");
            if (!StringUtils.isEmpty(likeItemEntityJson)) {
                poolItem = new Gson().fromJson(likeItemEntityJson, PoolItemEntity.class);
            }
        }
    }

    private void onRetryClick(View view) {
        onRetry();
    }

    /**
     * Needs the pool item, the init result and its pay entity; without any of them nothing
     * happens. If the balance covers the price, it flags today's point-paid super like, stores the
     * day of the month and dispatches the like. The screen closes whenever those three exist, even
     * if the balance is short.
     */
    private void purchaseWithPoints() {

        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        if (poolItem != null && initResult != null && initResult.getInitWePointPayEntity() != null) {
            if (initResult.getWePoint() >= initResult.getInitWePointPayEntity().getPaySuperLikeWePoint()) {
                SuperLikeMessagePreferences.getInstance().setTodayDefaultPointSendSuperLike(true);
                SuperLikeMessagePreferences.getInstance().setPointSendSuperLikeDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                startSuperLikeMatch(poolItem);
            }
            finish();
        }
    }

    private void requestPurchaseItems() {
        PurchaseItemsTask task = new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.SUPER_LIKE);
        executeLegacyTask(task);
    }

    /**
     * Logs nothing if no product was chosen before the failure.
     */
    private void logPurchaseFailure() {
        if (selectedProductDetails == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("product_id", selectedProductDetails.getProductId());
        FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Fail", bundle);
    }

    /**
     * Subscriptions take the price of the first pricing phase of the first offer, and one-time
     * products take their one-time offer price. Missing offers or phases skip the event. Example:
     * 4990000 micros become 4.99.
     */
    private void logPurchaseDone() {

        if (selectedProductDetails == null) {
            return;
        }

        long priceAmountMicros;
        if (StringUtils.isEqual(selectedProductDetails.getProductType(), "subs")) {

            List<ProductDetails.SubscriptionOfferDetails> offerDetails = selectedProductDetails.getSubscriptionOfferDetails();

            if (offerDetails == null || offerDetails.isEmpty()) {
                return;
            }

            List<ProductDetails.PricingPhase> phaseList = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
            if (phaseList.isEmpty()) {
                return;
            }

            priceAmountMicros = phaseList.get(0).getPriceAmountMicros();

        } else {
            ProductDetails.OneTimePurchaseOfferDetails details = selectedProductDetails.getOneTimePurchaseOfferDetails();
            if (details == null) {
                return;
            }
            priceAmountMicros = details.getPriceAmountMicros();
        }

        double price = (priceAmountMicros / 1000000.0);

        Bundle bundle = new Bundle();
        bundle.putString("product_id", selectedProductDetails.getProductId());
        bundle.putString("price", BigDecimal.valueOf(price).toPlainString());

        FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Done", bundle);
    }

    private void startSuperLikeMatch(PoolItemEntity item) {
        // Passes the pool item's fields through a broadcast together with the constant 20.
        BroadcastSender.sendLikeDislikeTaskWithDetails(
                this,
                20,
                item.getCounterPartId(),
                item.getBoostId(),
                item.getPictureUrl(),
                item.getNickName(),
                item.getPoolType(),
                item.isFromLikePage(),
                item.getSwipeCardType(),
                item.getApplyDatingSuperLikeCount(),
                item.getMyLikeType()
        );
    }

    private void showAlert(String title, String message, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setNegativeButton(R.string.button_ok, null);
        builder.show();
    }

    private void showRetryError(int resId) {
        // The action is a method reference to onRetryClick, which only calls onRetry.
        showErrorWithAction(getString(resId), this::onRetryClick);
    }

    /**
     * Binds only what depends on intent extras and cached init data; the product list and points
     * button wait for the details answers.
     */
    private void bindContentView() {
        bindBuyListener();
        bindIcon();
        bindSubtitle();
        bindTitleText();
        bindQuotaText();
        setupRecyclerView();
    }

    private void selectProduct(ProductDetails productDetails) {

        // Stored before launching because the analytics in onUpdateSuccess and onUpdateError read
        // it.
        selectedProductDetails = productDetails;
        BillingHelper.launchPurchaseFlow(this, productDetails);
    }

    @Override public void onClick(View v) {
        // One double-click guard covers both the close button and the points button.
        if (isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.purchase_super_like_close:
                finish();
                break;
            case R.id.purchase_super_like_point_buy_layout:
                purchaseWithPoints();
                break;
        }
    }

    @Override public void onDiscountClick(int itemIndex) {
        // Opens the chosen discount's URL in a browser; a null entry or an empty URL is ignored.
        if (isDoubleClick() || discountEntities == null || discountEntities.isEmpty()) {
            return;
        }

        DiscountWebEntity item = discountEntities.get(itemIndex);
        if ((item == null) || StringUtils.isEmpty(item.getUrl())) {
            return;
        }

        IntentLauncher.openUrlInBrowser(this, item.getUrl());
    }

    @Override public void onItemClick(int productIndex) {

        // Rejects indexes outside the pruned purchaseItems list and repeated taps.
        if (productIndex < 0 || purchaseItems == null || purchaseItems.isEmpty() || productIndex >= purchaseItems.size() || isDoubleClick()) {
            return;
        }

        // applyProductDetails has removed every item without details, so any remaining item
        // carries one.
        ProductDetails productDetails = purchaseItems.get(productIndex).getProductDetails();
        selectProduct(productDetails);
    }

    @Override public void onProductDetails(String productType, List<ProductDetails> productDetailsList) {

        // Any other product type changes neither list nor flag.
        switch (productType) {
            case "subs":
                subsPending = false;
                subsProductDetails = productDetailsList;
                break;
            case "inapp":
                inAppPending = false;
                inAppProductDetails = productDetailsList;
                break;
        }

        // Example: with itemType 0 both flags are set, so an "inapp" answer alone binds nothing
        // until "subs" also arrives.
        if (!inAppPending && !subsPending) {
            applyProductDetails();

            showStateView();
            bindProductList();
            bindPointsButton();
        }
    }

    @Override public void onQueryError(int responseCode) {

        // Unlisted codes change nothing; the pending flags and stored lists stay as they were.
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

    @Override public void onProductDetailsError(int responseCode) {
        // A failed details query leaves its pending flag set, so onRetry resends only that query.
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

        // Stored before the queries below, since buildQueryParams reads it.
        this.ownedProductCodes = ownedProductCodes;
        productsLoaded = true;

        // Each flag is set before its query is sent, so a quick answer cannot be missed. An
        // itemType other than 0, 1 or 2 sends no query and nothing is ever bound.
        if (itemType == 0 || itemType == 1) {
            inAppPending = true;
            BillingHelper.queryProductDetails(this, "inapp", buildQueryParams(0));
        }

        if (itemType == 0 || itemType == 2) {
            subsPending = true;
            BillingHelper.queryProductDetails(this, "subs", buildQueryParams(1));
        }

    }

    @Override public void onPurchaseSuccess() {
        dismissDialog();
        // The cached init result is updated before the broadcast so receivers see the new
        // privilege.
        LoginManager.getInstance().getInitResult().setSuperLikePrivilege(1);
        BroadcastSender.sendPurchaseSubsSuperLikeSuccess(this);
        finish();
    }

    @Override public void onPurchaseFailure() {
        dismissDialog();
    }

    @Override public void onConsumeFailure() {
        dismissDialog();
    }

    /**
     * A consumed one-time purchase closes the screen only for pageType 1; other pages stay open.
     */
    @Override public void onConsumeSuccess() {
        dismissDialog();
        if (pageType == 1) {
            finish();
        }
    }

    /**
     * Called when the init data is refreshed, so the remaining quota text is redrawn.
     */
    @Override public void onUpdateInitSuccess() {
        bindQuotaText();
    }

    @Override public void onUpdateError(int responseCode) {
        logPurchaseFailure();
        // The failure is logged before the message is chosen. A code of 1 gets only a toast; any
        // other code opens an alert with the code appended.
        int resId = BillingHelper.getErrorMessageRes(responseCode);

        // 1: user canceled
        if (responseCode == 1) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        } else {
            showAlert("", getString(resId) + "#" + responseCode, true);
        }
    }

    @Override public void onUpdateSuccess(List<Purchase> purchases) {

        // Set first so onDestroy will not log the add-to-cart event once any purchase update
        // succeeded.
        purchaseDone = true;
        logPurchaseDone();

        showDialogWithOptions("", "", true);

        for (Purchase purchase : purchases) {

            // Each purchase is reported as "subs" when auto-renewing and as "inapp" otherwise.
            BillingHelper.sendPurchaseToServer(this, purchase.isAutoRenewing() ? "subs" : "inapp", this, purchase);
        }
    }

    @Override public void onPurchaseItemResponseError(int statusCode, String message) {
        showErrorMessage(message);
    }

    @Override public void onPurchaseItemResponseNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity entity) {

        purchaseItems = entity.getSuperLikePurchaseItemList();
        discountEntities = entity.getDiscountWebEntityList();

        // A null or empty item list shows a service error and never starts billing.
        if (purchaseItems != null && !purchaseItems.isEmpty()) {
            showEmptyState();
            BillingHelper.initialize(this, this, this);
        } else {
            showErrorMessage(getString(R.string.service_exception));
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras before the views are bound, because the binders depend on pageType and
        // itemType.
        setupBundle();

        setContentView(R.layout.purchase_super_like_dialog_activity);
        setStateViewId(R.id.purchase_super_like_layout);

        // Registered here and removed in onDestroy so init updates reach bindQuotaText only while
        // the screen exists.
        BroadcastReceiverHelper.addListener(this);

        bindContentView();

        showEmptyState();
        requestPurchaseItems();
    }

    @Override protected void onDestroy() {
        // Logged on every close unless a purchase update succeeded, including after errors and
        // plain closes.
        if (!purchaseDone) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product_type", "SuperLike");
            FirebaseAnalytics.getInstance(this).logEvent("WT_Add_To_Cart", bundle);
        }

        BillingHelper.disconnect();
        BroadcastReceiverHelper.removeListener(this);

        super.onDestroy();
    }

    /**
     * Restarts at the first unfinished step. Example: items and owned codes loaded but the "subs"
     * query failed, so only that query is sent again.
     */
    @Override protected void onRetry() {

        if (isDoubleClick()) {
            return;
        }

        showEmptyState();

        if (purchaseItems == null) {
            requestPurchaseItems();
        } else if (!productsLoaded) {
            BillingHelper.initialize(this, this, this);
        } else {
            if (inAppPending)
                BillingHelper.queryProductDetails(this, "inapp", buildQueryParams(0));
            if (subsPending)
                BillingHelper.queryProductDetails(this, "subs", buildQueryParams(1));
        }
    }
}
