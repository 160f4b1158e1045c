/*
 * Keeps one shared Play Billing client and its listeners in static state, and runs purchases from
 * query to server check to finish. initialize stores the listeners, builds the client once and
 * connects. A successful connection, or a client that is already ready, queries existing in-app
 * and subscription purchases, and each one returned is sent to the server through
 * sendPurchaseToServer. PurchaseResultListener then calls back here to consume in-app items or
 * acknowledge subscriptions. Order ids of acknowledged subscriptions are stored so later queries
 * skip them. Every listener callback is posted to the main looper, and calls made before
 * initialize or after disconnect do nothing because billingClient is null.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.GooglePlayPurchasesManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.purchase.PurchasesGooglePlaySuccessTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 虽然名为 BillingHelper，但内部也进行了大量的业务逻辑判断
 * <p>
 * 一般流程：
 * initialize(activity, updateListener, queryListener) 初始化并连接
 * queryProductDetails 获取商品信息
 * launchPurchaseFlow 发起购买流程
 * disconnect 断开 billingClient 连接
 * 各监听的回调均切换至主线程执行
 */
public abstract class BillingHelper {

    /**
     * Created only by buildClient while null, and set back to null only by disconnect when the
     * client is ready; every entry point checks it and returns silently while it is null.
     */
    private static BillingClient billingClient;

    /**
     * Replaced on each initialize and read through getUpdateListener when the purchase callback
     * fires, so the most recently registered listener receives results.
     */
    private static PurchaseUpdateListener updateListener;

    /**
     * Receives connection failures and subscription query results; replaced on each initialize and
     * read at callback time like updateListener.
     */
    private static QueryListener      queryListener;

    /**
     * 购买成功之后，与服务器进行验证消费
     *
     * @param type           inapp 或 subs
     * @param purchase       购买结果
     * @param callback       回调
     * @param context        上下文
     */
    public static void sendPurchaseToServer(Context  context, String type,
                                            PurchaseCallback callback, Purchase purchase) {
        // The listener keeps context, type and callback so the server's answer can finish the
        // purchase by consuming or acknowledging it, or retry the same request.
        PurchasesGooglePlaySuccessTask task = new PurchasesGooglePlaySuccessTask(
                new PurchaseResultListener(context, type, callback, purchase), purchase);
        // disconnect cancels pending verification tasks by this same tag.
        WebServiceTaskManager.getInstance().startTask(task, "PURCHASES_SUCCESS_TASK");
    }

    /**
     * 保存已消耗的 OrderId，用于之后的去重
     */
    private static void saveOrderId(Purchase purchase) {
        // Read, append, write back; the same id added twice gives two entries, which
        // removeKnownPurchases still treats as one match.
        List<String> consumedIds = GooglePlayPurchasesManager.getInstance()
                .getConsumedOrderIds();
        consumedIds.add(purchase.getOrderId());
        GooglePlayPurchasesManager.getInstance().setConsumedOrderIds(consumedIds);
    }

    /**
     * 购买成功之后，延迟一秒发送刷新广播
     */
    static void refreshLater(Context context) {
        // A Handler built without a looper binds to the calling thread's looper, so this must run
        // on a thread that has one.
        new Handler().postDelayed(() -> BroadcastSender.sendRefreshInitTask(context), 1000L);
    }

    /**
     * 初始化
     */
    public static void initialize(Activity activity, PurchaseUpdateListener uListener, QueryListener qListener) {
        // The listeners are set before the client exists, so callbacks from a newly built client
        // already see them.
        updateListener = uListener;
        queryListener = qListener;
        // An existing client is reused, so the activity from the first build stays the one given
        // to the builder.
        buildClient(activity);
        // Either starts a connection or, when the client is already ready, queries purchases at
        // once.
        connect(activity);
    }

    /**
     * 提供 ProductDetails 发起购买，应该保证 ProductDetails type 的 SUBS 和 INAPP 是与订阅或者内购选择匹配的
     */
    public static void launchPurchaseFlow(Activity activity, ProductDetails productDetails) {
        // Before initialize or after disconnect nothing is launched and no listener is called.
        if (billingClient == null) {
            return;
        }

        // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // Only subscriptions need an offer token; in-app products skip this block.
        if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            if (isSubscriptionSupported()) {
                // Takes the first offer; with a null or empty offer list the token is an empty
                // string.
                String offerToken = productDetails.getSubscriptionOfferDetails() != null
                        && !productDetails.getSubscriptionOfferDetails().isEmpty()
                        ? productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()
                        : "";
                builder.setOfferToken(offerToken);
            } else {
                // When the device does not support subscriptions the flow is dropped without
                // calling any listener.
                return;
            }
        }
        // attach member id
        AuthPhoneDataEntity loginData = LoginManager.getInstance().getLoginData();
        // The logged-in member id goes into the flow as the account identifier, or an empty string
        // when there is no login data.
        String obfuscatedAccountId = loginData != null ? loginData.getMemberId() : "";
        // Exactly one product is bought per flow.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(builder.build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * 结束 BillingHelper，关闭连接
     */
    public static void disconnect() {
        // remove web service task
        WebServiceTaskManager.getInstance().cancelTasks("PURCHASES_SUCCESS_TASK");
        // disconnect billing
        if (billingClient != null && billingClient.isReady()) {
            // Only a ready client is ended and cleared; a client that is not ready stays in
            // billingClient, and the next connect retries it.
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * 返回结算错误码对应的提示文字资源 ID
     */
    public static int getErrorMessageRes(int resultCode) {
        // Default resource id, returned for any code not listed below, OK included.
        int msgId = 2132017988;
        // Several response codes share one message, for example SERVICE_DISCONNECTED and
        // BILLING_UNAVAILABLE both give the same resource id.
        switch (resultCode){
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                msgId = 2132018596;
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.BILLING_UNAVAILABLE:
                msgId = 2132018598;
                break;
            case BillingResponseCode.USER_CANCELED:
                msgId = 2132018454;
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case 12: // network error
                msgId = 2132018314;
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
            case BillingResponseCode.ITEM_NOT_OWNED:
                msgId = 2132018595;
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                msgId = 2132018597;
        }
        return msgId;
    }

    /**
     * Implemented by the caller of initialize; both methods are called on the main thread.
     */
    public interface PurchaseUpdateListener {
        /**
         * 购买成功之后的回调，订阅服务和内购均适用
         */
        void onUpdateSuccess(List<Purchase> purchases);
        /**
         * 商品更新（购买）失败的回调
         */
        void onUpdateError(int code);
    }

    /**
     * onQuerySuccess comes only from the subscription query and lists every owned subscription
     * product, including ones already acknowledged.
     */
    public interface QueryListener {
        /**
         * 查询订阅购买记录成功的回调，给出已购买商品的商品编号
         */
        void onQuerySuccess(List<String> productIds);
        /**
         * 连接或查询失败
         */
        void onQueryError(int code);
    }

    /**
     * productType repeats the type argument given to queryProductDetails, so one listener can tell
     * subscription results from in-app results.
     */
    public interface ProductDetailsListener {
        void onProductDetails(String productType, List<ProductDetails> productDetails);

        void onProductDetailsError(int code);
    }

    /**
     * onPurchase methods report acknowledgement of subscriptions or a cancelled server error
     * dialog; onConsume methods report consumption of in-app items.
     */
    public interface PurchaseCallback {
        void onPurchaseSuccess();

        void onPurchaseFailure();

        void onConsumeSuccess();

        void onConsumeFailure();
    }

    /**
     * Flattens the product ids of all purchases, so two purchases with [a] and [b, c] give [a, b,
     * c]; null input gives an empty list.
     */
    private static List<String> collectProductIds(List<Purchase> purchases) {
        List<String> result = new ArrayList<>();
        if (purchases == null) {
            return result;
        }
        for (Purchase purchase : purchases) {
            result.addAll(purchase.getProducts());
        }
        return result;
    }

    /**
     * 移除 OrderId 已储存在 GooglePlayPurchasesManager 中的购买，避免重复向服务器验证。
     * 只有确认成功的 OrderId 才会被储存
     */
    private static void removeKnownPurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        List<String> consumedOrderIds = GooglePlayPurchasesManager.getInstance()
                .getConsumedOrderIds();
        List<Purchase> consumedPurchases = new ArrayList<>();
        // Compares every stored id with every purchase, so the cost is ids times purchases; a
        // purchase matched twice is still removed once by removeAll.
        for (String id : consumedOrderIds) {
            for (Purchase purchase : purchases) {
                if (StringUtils.isEqual(id, purchase.getOrderId())) {
                    consumedPurchases.add(purchase);
                }
            }
        }
        // Changes the caller's list in place, so the list must be mutable; handlePurchaseResult's
        // later loop then sends only purchases not yet acknowledged.
        purchases.removeAll(consumedPurchases);
    }

    private static boolean isSubscriptionSupported() {
        // A null client counts as not supporting subscriptions.
        return billingClient != null && billingClient
                .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * 重新连接 Google，如果重连失败不会重试，需要重新调用
     */
    private static void connect(Activity activity) {
        // A null client falls to the else branch, where queryPurchases returns at once.
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int result = billingResult.getResponseCode();
                    if (result == BillingResponseCode.OK) {
                        // On success both product types are queried with the current query
                        // listener.
                        onBillingConnected(activity, getQueryListener());
                    } else if (getQueryListener() != null) {
                        // A setup failure is reported once, and nothing retries the connection.
                        new Handler(Looper.getMainLooper()).post(() -> getQueryListener().onQueryError(result));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (getQueryListener() != null) {
                        // A later disconnect is reported as SERVICE_DISCONNECTED without
                        // reconnecting; calling initialize again restarts the connection.
                        new Handler(Looper.getMainLooper()).post(() -> getQueryListener().onQueryError(BillingResponseCode.SERVICE_DISCONNECTED));
                    }
                }
            });
        } else {
            queryPurchases(activity, queryListener);
        }
    }

    /**
     * 创建 BillingClient 客户端
     */
    private static void buildClient(Activity activity) {
        // Built only once, so later initialize calls keep this client and its purchases listener,
        // which reads updateListener at callback time.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener((billingResult, purchases) -> {
                        int result = billingResult.getResponseCode();
                        if (result == BillingResponseCode.OK) {
                            if (getUpdateListener() != null) {
                                // The purchases list is passed on unchanged.
                                new Handler(Looper.getMainLooper()).post(() -> getUpdateListener().onUpdateSuccess(purchases));
                            }
                        } else if (getUpdateListener() != null) {
                            new Handler(Looper.getMainLooper()).post(() -> getUpdateListener().onUpdateError(result));
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
    }

    /**
     * 处理查询商品历史订阅情况（inapp 或 subs）的结果，同时将查询到的购买发送给服务器验证
     *
     * @param productType subs 或者 inapp
     * @param billingResult 查询结果
     * @param purchases 查询到的结果
     */
    private static void handlePurchaseResult(Context context, String productType,
                                             QueryListener queryListener,
                                             BillingResult billingResult, List<Purchase> purchases) {
        // A null result reports nothing to any listener.
        if (billingResult == null) {
            return;
        }
        // All handling, including starting server tasks, runs on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            int result = billingResult.getResponseCode();

            if (result == BillingResponseCode.OK) {
                // Only subscriptions have a case, so in-app results are neither reported nor
                // filtered, and every in-app purchase returned is sent to the server.
                switch (productType) {
                    case BillingClient.ProductType.SUBS:
                        if (queryListener != null) {
                            // Product ids are collected before known purchases are removed, so the
                            // listener sees every owned subscription.
                            queryListener.onQuerySuccess(collectProductIds(purchases));
                        }
                        removeKnownPurchases(purchases);
                        break;
                }
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // With a null callback the server result still consumes or acknowledges
                        // the purchase, but PurchaseResultListener shows no error dialog.
                        sendPurchaseToServer(context, productType, null, purchase);
                    }
                }
            } else if (queryListener != null) {
                // The in-app query passes a null listener, so only subscription errors reach here.
                queryListener.onQueryError(result);
            }
        });
    }

    /**
     * 确认购买订阅商品
     */
    private static void acknowledgePurchase(PurchaseCallback callback, Purchase purchase) {
        if (billingClient == null) {
            return;
        }
        // Only PURCHASED purchases are acknowledged; any other state reports failure.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The order id is saved only when the acknowledgement returns OK, so after a
                // failure the purchase is sent to the server again on the next query.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    int result = billingResult.getResponseCode();
                    if (result == BillingResponseCode.OK) {
                        saveOrderId(purchase);
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onPurchaseSuccess());
                        }
                    } else if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(callback::onPurchaseFailure);
                    }
                });
            } else {
                // An already acknowledged purchase is still recorded and reported as success, so
                // later queries skip it.
                saveOrderId(purchase);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onPurchaseSuccess());
                }
            }
        } else if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onPurchaseFailure());
        }
    }

    public static void queryProductDetails(ProductDetailsListener detailsListener, String type, List<QueryProductDetailsParams.Product> qps) {
        // No client or an empty or null product list returns without calling the listener.
        if (billingClient == null || qps == null || qps.isEmpty()) {
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(qps)
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, skuDetailsList) -> {
            int result = billingResult.getResponseCode();
            if (result == BillingResponseCode.OK) {
                if (detailsListener != null) {
                    // The type argument is passed back unchanged with the details list.
                    new Handler(Looper.getMainLooper()).post(() -> detailsListener.onProductDetails(type, skuDetailsList));
                }
            } else if (detailsListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> detailsListener.onProductDetailsError(result));
            }
        });
    }

    private static void queryPurchases(Context context, BillingHelper.QueryListener queryListener) {
        // The two queries below run concurrently, and the order of their callbacks is not fixed.
        if (billingClient == null) {
            return;
        }
        // 查询 InApp 的购买
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    // In-app results get no query listener, so their errors and product ids are
                    // not reported.
                    handlePurchaseResult(context, BillingClient.ProductType.INAPP, null, billingResult, purchases);
                });
        // 查询 subs 的购买
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    // Only the subscription result reaches the query listener.
                    handlePurchaseResult(context, BillingClient.ProductType.SUBS, queryListener, billingResult, purchases);
                });
    }

    /**
     * 消费掉 InApp 的商品，之后才能继续购买
     */
    static void consumePurchase(Context context, PurchaseCallback callback, String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                int result = billingResult.getResponseCode();
                if (result == BillingResponseCode.OK) {
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onConsumeSuccess());
                    }
                } else if (callback != null) {
                    // The toast appears only when a callback is present and shows the mapped
                    // message, then '#', then the code; code 6 gives the ERROR message followed by
                    // "#6".
                    int msgId = getErrorMessageRes(result);
                    Toast.makeText(context, context.getString(msgId) + '#' + result, Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).post(callback::onConsumeFailure);
                }
            }
        };
        // The result arrives later in the listener; a null client before this line means no
        // callback at all.
        billingClient.consumeAsync(consumeParams, listener);
    }

    private static PurchaseUpdateListener getUpdateListener() {
        return updateListener;
    }

    private static QueryListener getQueryListener() {
        return queryListener;
    }

    /**
     * 服务器验证之后，确认订阅商品的购买
     */
    static void onSubscriptionPurchased(PurchaseCallback callback, Purchase purchase) {
        // Called after the server accepts a subscription, or answers that it changed nothing.
        acknowledgePurchase(callback, purchase);
    }

    private static void onBillingConnected(Context context, QueryListener queryListener) {
        // Runs after a successful connection and queries both product types.
        queryPurchases(context, queryListener);
    }
}
