/*
 * Runs the VIP subscription purchase screen as a chain of asynchronous steps. VIP settings are
 * fetched first, then the VIP and diamond VIP purchase items, then the billing client reports
 * which products are already owned, then product details are queried for the rest, and only after
 * that is the two-page pager built. Each step's success callback starts the next one, and onRetry
 * resumes at the first step whose result is still missing. The two page fragments read their lists
 * and description pages from this activity through public getters and buildPageItems. They hand a
 * chosen product back through onProductSelected, which starts the billing flow; its result updates
 * the login state, analytics and the server.
 */
package com.galrania.wetouch.activity.purchase.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.VipPurchaseDescriptionEntity;
import com.galrania.wetouch.webservice.task.vip.VipSettingInfoTask;
import com.galrania.wetouch.webservice.task.vip.entity.VipSettingEntity;

import app.billing.BillingHelper;
import description.DescriptionFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchaseVipDialogActivity extends SessionActivity implements View.OnClickListener, BillingHelper.QueryListener, BillingHelper.PurchaseUpdateListener, BillingHelper.ProductDetailsListener,
        BillingHelper.PurchaseCallback, VipSettingInfoTask.VipSettingInfoResponseListener, PurchaseItemsTask.PurchaseItemTaskResponseListener {
    /**
     * Pager page to show and buy from: 0 is the VIP page and 1 the diamond VIP page.
     * onPurchaseSuccess turns it into the new vip value, 1 or 2.
     */
    private int pageIndex;
    /**
     * Type of the fixed description page that buildPageItems moves to the front. Inside
     * buildPageItems it is replaced by 100 once server-supplied description pages exist.
     */
    private int descriptionIndex;
    private VipSettingEntity vipSettingEntity;
    private List<PurchaseItemEntity> vipPurchaseItems;
    private List<PurchaseItemEntity> diamondVipPurchaseItems;
    private List<VipPurchaseDescriptionEntity> vipDescriptionItems;
    private List<VipPurchaseDescriptionEntity> diamondVipDescriptionItems;
    private List<DiscountWebEntity> discountItems;
    /**
     * Product ids the billing client reports as already owned. It stays null until onQuerySuccess,
     * and buildQueryProductParams needs it to be set.
     */
    private List<String> ownedProductIds;
    /**
     * Null until onProductDetails runs. onRetry uses that to tell whether the details query still
     * has to be repeated, and trackPurchaseRevenue needs it to find prices.
     */
    private List<ProductDetails> productDetailsList;
    /**
     * Set when a product is tapped, so that a failed purchase can be logged against it.
     */
    private ProductDetails selectedProductDetails;
    /**
     * Set on the first successful purchase update, so onDestroy no longer logs an abandoned cart.
     */
    private boolean purchaseCompleted;
    /**
     * True once owned purchases were loaded, which lets onRetry skip straight to the product
     * details query.
     */
    private boolean purchasedLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_purchase_dialog);
        readIntentExtras();
        setupCloseButton();

        // The loading view stays up until onProductDetails switches to the state view or an error
        // callback replaces it.
        showEmptyState();
        // This is the first link of the chain; its success callback requests the purchase items.
        requestVipSettings();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close_vip_purchase) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the screen without a completed purchase counts as an abandoned cart, also when
        // loading never finished.
        if (!this.purchaseCompleted) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product_type", "vip");
            FirebaseAnalytics.getInstance(this).logEvent("WT_Add_To_Cart", bundle);
        }
        // BillingHelper is used through static calls, so the connection ends with this screen and
        // a new screen has to initialize it again.
        BillingHelper.disconnect();
        super.onDestroy();
    }

    private void readIntentExtras() {
        if (getIntent() == null) return;
        // The page defaults to 0 when the extra is absent.
        this.pageIndex = getIntent().getIntExtra("INPUT_INT_PAGE_INDEX", 0);
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null) {
            // A user whose vip value is already 1 always opens on the diamond page, whatever the
            // extra asked for.
            if (initResultEntity.getVip() == 1) {
                this.pageIndex = 1;
            }
        }
        this.descriptionIndex = getIntent().getIntExtra("INPUT_INT_DESCRIPTION_INDEX", 0);
    }

    private void setupCloseButton() {
        findViewById(R.id.img_close_vip_purchase).setOnClickListener(this);
    }

    @Override
    protected void onRetry() {
        showEmptyState();
        // Resumes the chain at the first missing result. For example, with settings and both item
        // lists loaded but owned purchases not, it reconnects billing; with everything loaded
        // except product details, it repeats only the details query. If either item list is
        // missing, the items are requested again.
        if (this.vipSettingEntity == null) {
            requestVipSettings();
        } else if (this.vipPurchaseItems != null && this.diamondVipPurchaseItems != null) {
            if (!this.purchasedLoaded) {
                BillingHelper.initialize(this, this, this);
            } else if (this.productDetailsList == null) {
                BillingHelper.queryProductDetails(this, BillingClient.ProductType.SUBS, buildQueryProductParams());
            }
        } else {
            requestPurchaseItems();
        }
    }

    private void requestVipSettings() {
        executeLegacyTask(new VipSettingInfoTask(this));
    }

    private void requestPurchaseItems() {
        executeLegacyTask(new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.VIP));
    }

    private List<QueryProductDetailsParams.Product> buildQueryProductParams() {
        // Collects every VIP and diamond VIP product code not found in ownedProductIds as a
        // subscription query entry. For example, with codes A, B and C where B is owned, only A
        // and C are queried. Owned products therefore get no ProductDetails, and
        // attachProductDetails later drops them from the lists.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        if (this.vipPurchaseItems != null) {
            for (PurchaseItemEntity entity : this.vipPurchaseItems) {
                boolean owned = false;
                // ownedProductIds must be set here; onQuerySuccess sets it before calling this
                // method, and onRetry only calls it after purchasedLoaded is true.
                for (String productCode : this.ownedProductIds) {
                    if (StringUtils.isEqual(productCode, entity.getProductCode())) {
                        owned = true;
                        break;
                    }
                }
                if (!owned) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(entity.getProductCode()).setProductType(BillingClient.ProductType.SUBS).build());
                }
            }
        }
        if (this.diamondVipPurchaseItems != null) {
            for (PurchaseItemEntity entity : this.diamondVipPurchaseItems) {
                boolean owned = false;
                for (String productCode : this.ownedProductIds) {
                    if (StringUtils.isEqual(productCode, entity.getProductCode())) {
                        owned = true;
                        break;
                    }
                }
                if (!owned) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(entity.getProductCode()).setProductType(BillingClient.ProductType.SUBS).build());
                }
            }
        }
        return productList;
    }

    private void showAlertDialog(String title, String message, boolean cancelable) {
        // A plain message dialog whose only button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(cancelable);
        builder.setNegativeButton(R.string.close, null);
        builder.show();
    }

    private void showBillingError(int resId) {
        // The error view's action button reruns onRetry, so the chain resumes from the missing
        // step.
        showErrorWithAction(getString(resId), v -> onRetryClicked(v));
    }

    private void onRetryClicked(View v) {
        onRetry();
    }

    private void attachProductDetails(List<ProductDetails> productDetails) {
        // Gives each purchase item the ProductDetails whose product id equals its code and removes
        // items with no match. Every item left in either list then carries details that
        // onProductSelected can launch. For example, items A, B and C with details only for A and
        // C leave A and C.
        List<PurchaseItemEntity> deletedList = new ArrayList<>();
        if (this.vipPurchaseItems != null) {
            for (PurchaseItemEntity entity : this.vipPurchaseItems) {
                boolean matched = false;
                for (ProductDetails details : productDetails) {
                    if (StringUtils.isEqual(entity.getProductCode(), details.getProductId())) {
                        entity.setProductDetails(details);
                        matched = true;
                    }
                }
                if (!matched) {
                    deletedList.add(entity);
                }
            }
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            this.vipPurchaseItems.removeAll(deletedList);
        }
        if (this.diamondVipPurchaseItems != null) {
            for (PurchaseItemEntity entity : this.diamondVipPurchaseItems) {
                boolean matched = false;
                for (ProductDetails details : productDetails) {
                    if (StringUtils.isEqual(entity.getProductCode(), details.getProductId())) {
                        entity.setProductDetails(details);
                        matched = true;
                    }
                }
                if (!matched) {
                    deletedList.add(entity);
                }
            }
            this.diamondVipPurchaseItems.removeAll(deletedList);
        }
    }

    private DescriptionFragment createDescriptionFragment(int type, int imageRes, String imageUrl, String title, String message) {
        // Packs all page data into the fragment's arguments. The type is the number buildPageItems
        // compares with descIndex, and 100 marks server-supplied pages.
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DescriptionFragment.KEY_TYPE, type);
        bundle.putInt(DescriptionFragment.KEY_IMAGE_RES, imageRes);
        bundle.putString(DescriptionFragment.KEY_IMAGE_URL, imageUrl);
        bundle.putString(DescriptionFragment.KEY_TITLE, title);
        bundle.putString(DescriptionFragment.KEY_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void trackPurchaseRevenue(List<Purchase> purchases) {
        // Reports each bought product for every matching details entry, priced from the first
        // pricing phase of its first subscription offer.
        if (purchases == null || this.productDetailsList == null) return;
        for (Purchase purchase : purchases) {
            for (ProductDetails details : this.productDetailsList) {
                for (String productId : purchase.getProducts()) {
                    if (StringUtils.isEqual(productId, details.getProductId())) {
                        List<ProductDetails.SubscriptionOfferDetails> offerList = details.getSubscriptionOfferDetails();
                        if (offerList == null || offerList.isEmpty()) return;
                        List<ProductDetails.PricingPhase> pricingPhases = offerList.get(0).getPricingPhases().getPricingPhaseList();
                        if (pricingPhases.isEmpty()) return;
                        ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                        // Billing prices are in micros, so 4990000 becomes 4.99 in the currency
                        // reported with it.
                        long priceMicros = pricingPhase.getPriceAmountMicros();
                        String currency = pricingPhase.getPriceCurrencyCode();
                        double amount = ((double) priceMicros) / 1000000;
                        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                        adjustEvent.setRevenue(amount, currency);
                        // The product id doubles as the Adjust order id.
                        adjustEvent.setOrderId(details.getProductId());
                        Adjust.trackEvent(adjustEvent);
                        Bundle bundle = new Bundle();
                        bundle.putString("product_id", details.getProductId());
                        // toPlainString keeps the price out of exponent notation in the analytics
                        // parameter.
                        bundle.putString("price", BigDecimal.valueOf(amount).toPlainString());
                        FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Done", bundle);
                    }
                }
            }
        }
    }

    private void logPurchaseFailure() {
        // Nothing is logged when no product was chosen on this screen.
        if (this.selectedProductDetails == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("product_id", this.selectedProductDetails.getProductId());
        FirebaseAnalytics.getInstance(this).logEvent("WT_Purchases_Fail", bundle);
    }

    /**
     * Called by both page fragments. It remembers the choice for failure logging and starts the
     * billing flow, whose outcome arrives in onUpdateSuccess or onUpdateError.
     */
    protected void onProductSelected(ProductDetails productDetails) {
        this.selectedProductDetails = productDetails;
        BillingHelper.launchPurchaseFlow(this, productDetails);
    }

    /**
     * Used by the fragments' upgrade cards. Storing the index matters because onPurchaseSuccess
     * derives the new vip value from it.
     */
    public void setCurrentPage(int pageIndex) {
        this.pageIndex = pageIndex;
        ((CustomViewPager) findViewById(R.id.vp_content)).setCurrentItem(pageIndex);
    }

    public List<DiscountWebEntity> getDiscountItems() {
        return this.discountItems;
    }

    /**
     * The fragments read these lists in their onCreate and share the same list objects. The lists
     * are already pruned by attachProductDetails, because the pager is only built after that
     * method has run.
     */
    public List<PurchaseItemEntity> getVipPurchaseItems() {
        return this.vipPurchaseItems;
    }

    public List<PurchaseItemEntity> getDiamondVipPurchaseItems() {
        return this.diamondVipPurchaseItems;
    }

    /**
     * Builds the description pages for one pager page, where type 0 is VIP and type 1 is diamond
     * VIP. Server-supplied descriptions come first as type 100 pages; diamond then adds four fixed
     * pages, and both types add seven shared ones. A fixed page whose type equals descIndex is
     * inserted at position 0 and the others are appended. For example, diamond with no server
     * pages and descriptionIndex 4 yields 4, 12, 1, 11, 2, 3, 5, 6, 7, 8, 9.
     */
    public List buildPageItems(int pageType) {
        List fragList = new ArrayList();

        int descIndex = this.descriptionIndex;

        int superLikeCount = 0;


        switch (pageType) {
            case 0:

                // The defaults of 5 for VIP and 15 for diamond apply only when VIP settings are
                // missing.
                superLikeCount = 5;

                if (this.vipSettingEntity != null) {
                    superLikeCount = vipSettingEntity.getSuperLikeCount();
                }


                //add vip web entitiy
                if (this.vipDescriptionItems != null) {
                    // An empty list only ends the switch; the shared pages below are still added.
                    if (vipDescriptionItems.isEmpty()) break;
                    for (VipPurchaseDescriptionEntity webEntity : vipDescriptionItems) {
                        String title = webEntity.getDescriptionTitle();
                        String message = webEntity.getDescriptionMessage();
                        int resId = webEntity.getImageResource();
                        fragList.add(createDescriptionFragment(100, resId, webEntity.getImageUrl(), title, message));
                        // Once any server page exists, descIndex is 100, and no fixed page has
                        // that type, so the server pages stay in front.
                        descIndex = 100;
                    }
                }

                break;

            case 1:
                superLikeCount = 15;
                if (this.vipSettingEntity != null) {
                    superLikeCount = vipSettingEntity.getSuperLikeCntDVIP();
                }


                //add DV web entitiy
                if (this.diamondVipDescriptionItems != null && !diamondVipDescriptionItems.isEmpty()) {
                    for (VipPurchaseDescriptionEntity webEntity : diamondVipDescriptionItems) {
                        String title = webEntity.getDescriptionTitle();
                        String message = webEntity.getDescriptionMessage();
                        int resId = webEntity.getImageResource();
                        fragList.add(createDescriptionFragment(100, resId, webEntity.getImageUrl(), title, message));
                        descIndex = 100;
                    }
                }
                // the page whose type equals descIndex is put first
                fragList.add((descIndex == 12 ? 0 : fragList.size()),
                        createDescriptionFragment(12, R.drawable.icon_unlimited_outlined, "", getString(R.string.prompt_vip_purchase_description_title_16),
                                getString(R.string.prompt_vip_purchase_description_title_17)
                        )
                );
                fragList.add((descIndex == 1 ? 0 : fragList.size()),
                        createDescriptionFragment(1, R.drawable.icon_ad_outlined, "", getString(R.string.prompt_vip_purchase_description_title_1),
                                getString(R.string.prompt_vip_purchase_description_msg_1)
                        )
                );
                fragList.add((descIndex == 4 ? 0 : fragList.size()),
                        createDescriptionFragment(4, R.drawable.icon_rocket_outlined, "", getString(R.string.prompt_vip_purchase_description_title_6),
                                getString(R.string.prompt_vip_purchase_description_msg_6)
                        )
                );

                fragList.add((descIndex == 11 ? 0 : fragList.size()),
                        createDescriptionFragment(11, R.drawable.icon_chart_arrow_outlined, "", getString(R.string.prompt_vip_purchase_description_title_12),
                                getString(R.string.prompt_vip_purchase_description_msg_12)
                        )
                );


                break;
        }


        // The message's ## placeholder takes the super like count, for example 15 for diamond when
        // settings are missing.
        fragList.add((descIndex == 2 ? 0 : fragList.size()),
                createDescriptionFragment(2, R.drawable.icon_super_like_outlined, "", getString(R.string.prompt_vip_purchase_description_title_2),
                        getString(R.string.prompt_vip_purchase_description_msg_2).replace("##", String.valueOf(superLikeCount))
                )
        );

        fragList.add((descIndex == 3 ? 0 : fragList.size()),
                createDescriptionFragment(3, R.drawable.icon_five_star_outlined, "", getString(R.string.prompt_vip_purchase_description_title_13),
                        getString(R.string.prompt_vip_purchase_description_msg_13)
                )
        );
        fragList.add((descIndex == 5 ? 0 : fragList.size()),
                createDescriptionFragment(5, R.drawable.icon_diamond_outlined, "", getString(R.string.prompt_vip_purchase_description_title_3),
                        getString(R.string.prompt_vip_purchase_description_msg_3)
                )
        );

        fragList.add((descIndex == 6 ? 0 : fragList.size()),
                createDescriptionFragment(6, R.drawable.icon_heart_outlined, "", getString(R.string.prompt_vip_purchase_description_title_4),
                        getString(R.string.prompt_vip_purchase_description_msg_4)
                )
        );

        fragList.add((descIndex == 7 ? 0 : fragList.size()),
                createDescriptionFragment(7, R.drawable.icon_lightning_outlined, "", getString(R.string.prompt_vip_purchase_description_title_11),
                        getString(R.string.prompt_vip_purchase_description_msg_11)
                )
        );

        fragList.add((descIndex == 8 ? 0 : fragList.size()),
                createDescriptionFragment(8, R.drawable.icon_history_outlined, "", getString(R.string.prompt_vip_purchase_description_title_7),
                        getString(R.string.prompt_vip_purchase_description_msg_7)
                )
        );

        fragList.add((descIndex == 9 ? 0 : fragList.size()),
                createDescriptionFragment(9, R.drawable.icon_change_outlined, "", getString(R.string.prompt_vip_purchase_description_title_8),
                        getString(R.string.prompt_vip_purchase_description_msg_8)
                )
        );
        return fragList;
    }

    @Override
    public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity responseEntity) {
        // Stores every list from the response, then connects billing; onQuerySuccess continues the
        // chain with the owned products.
        this.vipPurchaseItems = responseEntity.getVipPurchaseItemList();
        this.diamondVipPurchaseItems = responseEntity.getDiamondVipPurchaseItemList();
        this.vipDescriptionItems = responseEntity.getVipDescriptionItemList();
        this.diamondVipDescriptionItems = responseEntity.getDiamondVipDescriptionItemList();
        this.discountItems = responseEntity.getDiscountWebEntityList();

        BillingHelper.initialize(this, this, this);
    }

    @Override
    public void onPurchaseItemResponseError(int errorCode, String message) {
        showErrorMessage(message);
    }

    @Override
    public void onPurchaseItemResponseNetworkError(ErrorType error) {
        showError(error, false);
    }

    @Override
    public void onVipSettingInfoResponseSuccess(VipSettingEntity vipSettingEntity) {
        this.vipSettingEntity = vipSettingEntity;
        // Only a successful settings response moves on to the items request, so vipSettingEntity
        // is set whenever the pager is built through this chain.
        requestPurchaseItems();
    }

    @Override
    public void onVipSettingInfoResponseError(int errorCode, String message) {
        showErrorMessage(message);
    }

    @Override
    public void onVipSettingInfoNetworkError(ErrorType error) {
        showError(error, false);
    }

    @Override
    public void onQuerySuccess(List<String> ownedProductIds) {
        // Marking owned purchases as loaded before the details query lets onRetry repeat only that
        // query if it fails.
        this.ownedProductIds = ownedProductIds;
        this.purchasedLoaded = true;
        BillingHelper.queryProductDetails(this, BillingClient.ProductType.SUBS, buildQueryProductParams());
    }

    @Override
    public void onQueryError(int error) {
        // An unsupported feature shows a message state with the response code appended after a
        // "#". Disconnection, unavailable billing and developer or general errors offer a retry.
        // Service and network failures show the generic web client error.
        int message = BillingHelper.getErrorMessageRes(error);
        switch (error) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                showMessageState(getString(message) + "#" + error);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                showBillingError(message);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
        }
    }

    @Override
    public void onProductDetails(String productType, List<ProductDetails> productDetails) {
        // Keeps the raw list for revenue tracking, prunes the items, and only then builds the
        // pager, so the fragments see the final lists.
        this.productDetailsList = productDetails;
        attachProductDetails(productDetails);
        showStateView();
        setupViewPager();
    }

    @Override
    public void onPurchaseSuccess() {
        // Closes the progress dialog that onUpdateSuccess opened.
        dismissDialog();
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        // The new vip value follows the page the purchase came from: 1 for page 0, otherwise 2.
        initResultEntity.setVip(pageIndex == 0 ? 1 : 2);
        BroadcastSender.sendPurchaseVipSuccess(this);
        finish();
    }

    @Override
    public void onPurchaseFailure() {
        // Only the progress dialog closes; the screen stays open, so another product can still be
        // chosen.
        dismissDialog();
    }

    @Override
    public void onProductDetailsError(int error) {
        // Uses the same code-to-view mapping as onQueryError, here for the product details query.
        int message = BillingHelper.getErrorMessageRes(error);
        switch (error) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                showMessageState(getString(message) + "#" + error);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                showBillingError(message);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
        }
    }

    private void setupViewPager() {
        CustomViewPager viewPager = findViewById(R.id.vp_content);
        // The adapter is created only once; later calls just move the pager to pageIndex.
        if (viewPager.getAdapter() == null) {
            List fragList = new ArrayList<>();
            fragList.add(new VipPurchaseFragment());
            fragList.add(new DiamondVipPurchaseFragment());
            viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragList));
            // An offscreen limit of one less than the page count keeps both pages alive, here 2 -
            // 1 = 1.
            viewPager.setOffscreenPageLimit(fragList.size() - 1);
            viewPager.setCanTouch(false);
            viewPager.setIsMeasureLayout(true);
        }

        viewPager.setCurrentItem(this.pageIndex);
    }

    @Override
    public void onUpdateSuccess(List<Purchase> purchases) {
        // Set first, so a purchase that the server later rejects is still not logged as an
        // abandoned cart.
        this.purchaseCompleted = true;
        trackPurchaseRevenue(purchases);
        // The progress dialog stays up until onPurchaseSuccess or onPurchaseFailure dismisses it.
        showDialog("", "");
        for (Purchase purchase : purchases) {
            // Each purchase is sent to the server separately, and the result comes back through
            // this activity's PurchaseCallback methods.
            BillingHelper.sendPurchaseToServer(this, BillingClient.ProductType.SUBS, this, purchase);
        }
    }

    @Override
    public void onUpdateError(int error) {
        // Every error is logged against the selected product, cancellation included. A
        // cancellation only shows a short toast; other codes show a dismissable dialog with the
        // code appended.
        logPurchaseFailure();
        int message = BillingHelper.getErrorMessageRes(error);
        if (error == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            showAlertDialog("", getString(message) + "#" + error, true);
        }
    }

    @Override
    public void onConsumeSuccess() {
    }

    @Override
    public void onConsumeFailure() {
    }

}
