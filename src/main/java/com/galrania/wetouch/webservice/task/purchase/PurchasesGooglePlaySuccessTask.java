/*
 * Sends a completed Google Play purchase to a checkout endpoint and reports the result to a
 * listener. The endpoint is chosen from the host type in AppSettings rather than from
 * WebServiceHostCenter. The body carries the purchase's original JSON and signature instead of a
 * login token. The server's return code splits the outcome three ways: success with a points
 * count, accepted with nothing to do, or error; transport failures go to a fourth callback. The
 * Purchase passed in is echoed back to every success-path callback.
 */
package com.galrania.wetouch.webservice.task.purchase;

import android.net.Uri;

import com.android.billingclient.api.Purchase;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchasesGooglePlaySuccessResponseDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class PurchasesGooglePlaySuccessTask extends WebServiceTask<PurchasesGooglePlaySuccessResponseDataEntity> {
    @Override
    public String generateServiceUrl() {
        // Only the DEVELOP host type uses the development endpoint; every other host type falls to
        // the default.
        switch (AppSettings.getInstance().getHostType()) {
            case DEVELOP:
                return "http://financedev.payments.example/api/apps/wetouch_gp_checkout.php";
            default:
                return "https://finance.payments.example/api/apps/wetouch_gp_checkout.php";
        }

    }


    public interface PurchasesGooglePlaySuccessResponseListener {
        void onPurchasesGooglePlaySuccessResponseSuccess(Purchase purchasesEntity, long points);

        void onPurchaseGooglePlaySuccessAndDoNothing(Purchase purchasesEntity);

        void onPurchasesGooglePlaySuccessResponseError(int returnCode, String sysDesc);

        void onPurchasesGooglePlaySuccessNetworkError(ErrorType error);
    }

    /**
     * Must be non-null, because every callback uses it without a check.
     */
    private PurchasesGooglePlaySuccessResponseListener listener;

    /**
     * Read when the body is built, and handed back in both the success and the do-nothing
     * callbacks.
     */
    private Purchase purchaseEntity;

    public PurchasesGooglePlaySuccessTask(PurchasesGooglePlaySuccessResponseListener listener
            , Purchase purchaseEntity) {
        this.listener = listener;
        this.purchaseEntity = purchaseEntity;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Type generateResultType() {
        return PurchasesGooglePlaySuccessResponseDataEntity.class;
    }

    @Override
    public Object generatePostBody() {
        StringBuilder sBuilder = new StringBuilder();
        // Uri.encode percent-encodes the JSON and signature, so characters such as &, = and +
        // inside them cannot split or corrupt the form fields.
        sBuilder.append("gD=").append(Uri.encode(purchaseEntity.getOriginalJson())).append("&gS=")
                .append(Uri.encode(purchaseEntity.getSignature()));
        return sBuilder.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(PurchasesGooglePlaySuccessResponseDataEntity result) {
        // 1: success, 0: purchase accepted but nothing to do
        switch (result.getReturnCode()) {
            // Only code 1 carries points; code 0 means nothing to add, and any other code, for
            // example 2, goes to the error callback.
            case 1:
                listener.onPurchasesGooglePlaySuccessResponseSuccess(purchaseEntity, result.getPoints());
                break;
            case 0:
                listener.onPurchaseGooglePlaySuccessAndDoNothing(purchaseEntity);
                break;
            default:
                listener.onPurchasesGooglePlaySuccessResponseError(result.getReturnCode(), result.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        listener.onPurchasesGooglePlaySuccessNetworkError(error);
    }
}
