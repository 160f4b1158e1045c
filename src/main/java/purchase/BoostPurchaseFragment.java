/*
 * Shows the boost purchase page and drives a purchase through a fixed chain of callbacks. The
 * server item list loads first, then BillingHelper is initialized with this fragment as listener,
 * and a query success triggers the product-detail lookup. Those details are matched onto the items
 * and the list is drawn. A tap launches the store flow, and each returned purchase is sent to the
 * server before the parent pager is told to move on. The fields purchaseItems, productsQueried and
 * productDetails record how far that chain got, so onRetry can restart from the first missing
 * step.
 */
package purchase;

import app.billing.BillingHelper;
import app.boost.ui.BoostStartPagerFragment;
import adapter.CardListAdapter;
import discount.DiscountAdapter;
import purchaseitem.PurchaseItemAdapter;
import androidx.appcompat.app.AlertDialog;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.PurchaseItemsTask;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BoostPurchaseFragment extends MessageFragment implements View.OnClickListener,
        PurchaseItemsTask.PurchaseItemTaskResponseListener, PurchaseItemAdapter.SuperLikeItemListener,
        BillingHelper.QueryListener, BillingHelper.PurchaseUpdateListener, BillingHelper.ProductDetailsListener,
        BillingHelper.PurchaseCallback, DiscountAdapter.DiscountClickListener {
    /**
     * Created once in setupAdapter and kept for the life of the fragment, so later calls only
     * refresh it.
     */
    private CardListAdapter adapter;
    private List purchaseItems;
    private List discounts;
    private List productDetails;
    /**
     * Set when the billing query succeeds; onRetry uses it to choose between initializing billing
     * again and re-querying product details.
     */
    private boolean productsQueried;
    /**
     * Remembered at launch so that logPurchaseFailed can name the product when the store reports
     * an error later.
     */
    private ProductDetails selectedProduct;
    /**
     * Read from the arguments in onCreate; when true, the later button is hidden and
     * notifyParentPage does nothing.
     */
    private boolean showPurchaseBoostPage;
    /**
     * Set on the first successful update; onDestroyView logs the add-to-cart event only while this
     * is still false.
     */
    private boolean purchaseDone;

    public BoostPurchaseFragment() {
    }

    private void setupAdapter() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.recycler_view);

        // The purchase-item section is added before the discount section, which fixes their order
        // on screen.
        if (adapter == null) {
            // purchase item
            List adapterList = new ArrayList();
            adapterList.add(new PurchaseItemAdapter(this, purchaseItems));

            // discount adapter
            adapterList.add(new DiscountAdapter(this, discounts));

            adapter = new CardListAdapter(getActivity(), adapterList);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void initView() {
        if (getContentView() == null) return;

        setupRecyclerView();
        setupButton();
    }

    private void setupButton() {
        View button = getContentView().findViewById(R.id.btn_purchase_later);
        button.setOnClickListener(this);
        // Hidden on the standalone boost page, where there is no pager page to fall back to.
        button.setVisibility(showPurchaseBoostPage ? View.GONE : View.VISIBLE);
    }

    /**
     * Gives an empty list when the item list has not arrived yet; every item is queried as a
     * one-time (INAPP) product.
     */
    private List buildProductParams() {
        List productParams = new ArrayList();
        if (purchaseItems != null) {
            for (Object purchaseItem : purchaseItems) {
                PurchaseItemEntity purchaseItemEntity = (PurchaseItemEntity) purchaseItem;

                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchaseItemEntity.getProductCode())
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                productParams.add(product);
            }
        }

        return productParams;
    }

    // Items without matching store product details are dropped from the list
    private void attachProductDetails(List productDetails) {
        List removeList = new ArrayList();
        if (purchaseItems != null) {
            for (Object purchaseItem : purchaseItems) {
                PurchaseItemEntity purchaseItemEntity = (PurchaseItemEntity) purchaseItem;

                boolean found = false;
                for (Object details : productDetails) {
                    ProductDetails productDetails1 = (ProductDetails) details;

                    if (StringUtils.isEqual(purchaseItemEntity.getProductCode(), productDetails1
                            .getProductId())) {
                        purchaseItemEntity.setProductDetails(productDetails1);
                        found = true;
                    }
                }

                if (!found) {
                    removeList.add(purchaseItemEntity);
                }
            }

            purchaseItems.removeAll(removeList);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            showPurchaseBoostPage = getArguments().getBoolean("INPUT_BOOLEAN_SHOW_PURCHASE_BOOST_PAGE");
        }
    }

    private void onRetryClick(View v) {
        onRetry();
    }

    /**
     * The parent is cast to BoostStartPagerFragment, so this page must be hosted inside that
     * pager; page 0 is selected to leave the purchase page.
     */
    private void notifyParentPage() {
        if (!showPurchaseBoostPage && getParentFragment() != null) {
            ((BoostStartPagerFragment) getParentFragment()).selectPage(0);
        }
    }

    private void fetchPurchaseItems() {
        PurchaseItemsTask itemsTask = new PurchaseItemsTask(this, PurchaseItemsTask.PurchaseType.BOOST);
        startTask2(itemsTask);
    }

    private void logPurchaseFailed() {
        // Does nothing if no product was ever launched, since the event needs its id.
        if (getActivity() == null || getActivity().isFinishing() || selectedProduct == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("product_id", selectedProduct.getProductId());
        FirebaseAnalytics.getInstance(getActivity())
                .logEvent("WT_Purchases_Fail", bundle);
    }

    /**
     * Matches each purchased product id against the stored details to find a price, so nothing is
     * logged before onProductDetails has filled productDetails.
     */
    private void logPurchaseDone(List purchases) {
        if (getActivity() == null || getActivity().isFinishing() || purchases == null || productDetails == null) return;
        for (Object purchase : purchases) {
            Purchase iPurchase = (Purchase) purchase;
            // getProducts 回傳的是 ProductId List
            for (Object details : productDetails) {
                ProductDetails productDetail = (ProductDetails) details;
                for (String productId : iPurchase.getProducts()) {
                    if (StringUtils.isEqual(productId, productDetail.getProductId())) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetail.getOneTimePurchaseOfferDetails();
                        if (offerDetails == null) return;
                        // micros to currency units
                        double priceAmountMicros = offerDetails.getPriceAmountMicros() / 1000000.0;
                        Bundle bundle = new Bundle();
                        bundle.putString("product_id", productDetail.getProductId());
                        bundle.putString("price", BigDecimal.valueOf(priceAmountMicros).toPlainString());
                        FirebaseAnalytics.getInstance(getActivity())
                                .logEvent("WT_Purchases_Done", bundle);
                    }
                }
            }
        }
    }

    private void showErrorDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.post_message_ok, null);
        alertDialogBuilder.show();
    }

    private void showRetrySnackbar(int messageId) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        showMessageWithAction(getString(messageId), v -> BoostPurchaseFragment.this.onRetryClick(v));
    }

    /**
     * The product must be stored before launching, because the failure callback reads it
     * afterwards.
     */
    private void startPurchase(ProductDetails productDetails) {
        selectedProduct = productDetails;
        BillingHelper.launchPurchaseFlow(getActivity(), productDetails);
    }

    @Override
    public void onProductDetails(String billingResultMessage, List productDetailsList) {
        // Both the field and the item list are updated before the adapter is built, so items shown
        // always carry details.
        productDetails = productDetailsList;
        attachProductDetails(productDetailsList);
        showStatusView();
        setupAdapter();
        // The parent is told a purchase response arrived only when there are discounts to show.
        if (discounts != null && !discounts.isEmpty()) {
            BoostStartPagerFragment parentFragment = (BoostStartPagerFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.setPurchaseReturned(true);
            }
        }
    }

    @Override
    public void onQueryError(int errorCode) {
        int errorMessageRes = BillingHelper.getErrorMessageRes(errorCode);
        // Codes -1, 3, 5 and 6 offer a retry action, 2 and 12 show the web client error, and -2
        // puts the message with its code, such as "...#-2", in the loading view; any other code is
        // ignored.
        switch (errorCode) {
            case -1:
            case 3:
            case 5:
            case 6:
                showRetrySnackbar(errorMessageRes);
                break;
            case 2:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
            case 12:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
            case -2:
                showLoading(this.getString(errorMessageRes) + "#" + errorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProductDetailsError(int errorCode) {
        int errorMessageRes = BillingHelper.getErrorMessageRes(errorCode);
        // Uses the same code grouping as onQueryError, so a product-detail failure is shown the
        // same way as a query failure.
        switch (errorCode) {
            case -1:
            case 3:
            case 5:
            case 6:
                showRetrySnackbar(errorMessageRes);
                break;
            case 2:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
            case 12:
                showError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
            case -2:
                showLoading(this.getString(errorMessageRes) + "#" + errorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onQuerySuccess(List purchases) {
        // Marking the query done before fetching details lets onRetry skip re-initialization if
        // only the detail lookup fails.
        productsQueried = true;
        BillingHelper.queryProductDetails(this, BillingClient.ProductType.INAPP, buildProductParams());
    }

    @Override
    public void onPurchaseSuccess() {
    }

    @Override
    public void onPurchaseFailure() {
        this.dismissDialog();
    }

    @Override
    public void onDiscountClick(int position) {
        // The position indexes the discount list directly and is not range-checked; the entry is
        // opened only when it has a non-empty URL.
        if (!isRapidClick() && getActivity() != null) {
            if (discounts != null && !discounts.isEmpty()) {
                DiscountWebEntity entity = (DiscountWebEntity) discounts.get(position);
                if (entity != null && !StringUtils.isEmpty(entity.getUrl())) {
                    IntentLauncher.openUrlInBrowser(getActivity(), entity.getUrl());
                }
            }
        }
    }

    @Override
    public void onUpdateError(int errorCode) {
        // The failure is logged before any message, whatever the error code.
        logPurchaseFailed();

        int errorMessageRes = BillingHelper.getErrorMessageRes(errorCode);
        // Code 1 gets only a short toast; every other code opens a dialog ending in "#" and the
        // code.
        if (errorCode == 1) {
            Toast.makeText(getActivity(), errorMessageRes, Toast.LENGTH_SHORT)
                    .show();
        } else {
            showErrorDialog(this.getString(errorMessageRes) + "#" + errorCode);
        }
    }

    @Override
    protected void onRetry() {
        // The checks run in chain order: no items means fetch again, no billing query means
        // initialize again, and no details means query them again. If all three are present, retry
        // only shows the status view.
        if (!isRapidClick()) {
            showStatusView();
            if (purchaseItems == null) {
                fetchPurchaseItems();
            } else if (!productsQueried) {
                BillingHelper.initialize(getActivity(), this, this);
            } else if (productDetails == null) {
                BillingHelper.queryProductDetails(this, BillingClient.ProductType.INAPP, buildProductParams());
            }
        }
    }

    @Override
    public void onConsumeSuccess() {
        // Runs after the server step; the progress dialog opened in onUpdateSuccess is closed and
        // the parent pager moves back to page 0.
        this.dismissDialog();
        notifyParentPage();
    }

    @Override
    public void onUpdateSuccess(List purchases) {
        // A progress dialog is opened before the server calls, and each purchase is sent
        // separately; the consume callbacks later close that dialog.
        purchaseDone = true;
        logPurchaseDone(purchases);
        showDialog("", "", true);
        for (Object purchase : purchases) {
            BillingHelper.sendPurchaseToServer(getActivity(), BillingClient.ProductType.INAPP, this, (Purchase) purchase);
        }
    }

    @Override
    public void onConsumeFailure() {
        this.dismissDialog();
    }

    @Override
    public void onItemClick(int position) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Taps outside the list bounds are ignored; the rapid-click check runs last, so it is only
        // consulted for a valid tap.
        if (position < 0 || purchaseItems == null || purchaseItems.isEmpty()
                || position >= purchaseItems.size() || isRapidClick()) return;

        startPurchase(((PurchaseItemEntity) purchaseItems.get(position)).getProductDetails());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_purchase_later) {
            notifyParentPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view survives view recreation, so the layout is inflated and set up only
        // once, while loading restarts on every call.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_purchase, container, false));
            setStatusViewId(R.id.recycler_view);

            initView();
        }

        showStatusView();
        fetchPurchaseItems();
        return this.getContentView();
    }

    @Override
    public void onDestroyView() {
        // A page left without a completed purchase is logged as an add-to-cart event.
        if (!purchaseDone) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product_type", "boost");
            FirebaseAnalytics.getInstance(getActivity())
                    .logEvent("WT_Add_To_Cart", bundle);
        }

        // Billing stays connected while the parent pager is still waiting on a payment, so a
        // pending purchase can still report back.
        if (getParentFragment() != null && !((BoostStartPagerFragment) getParentFragment()).isAwaitingPaymentState()) {
            BillingHelper.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onPurchaseItemResponseError(int code, String errorMessage) {
        showMessage(errorMessage);
    }

    @Override
    public void onPurchaseItemResponseNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override
    public void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity purchaseItemResponseEntity) {
        // Only the boost list is used from the response; a null or empty list stops the chain with
        // a server error message instead of starting billing.
        purchaseItems = purchaseItemResponseEntity.getBoostPurchaseItemList();
        discounts = purchaseItemResponseEntity.getDiscountWebEntityList();

        if (purchaseItems != null && !purchaseItems.isEmpty()) {
            showStatusView();
            BillingHelper.initialize(getActivity(), this, this);
        } else {
            showMessage(getString(R.string.status_view_server_error));
        }
    }
}
