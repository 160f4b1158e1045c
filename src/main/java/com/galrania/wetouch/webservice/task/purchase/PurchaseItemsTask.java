/*
 * Posts a purchase request to the pay endpoint, optionally tagged with a purchase type, and passes
 * the parsed PurchaseItemResponseEntity to a listener. Both constructors read the member id from
 * LoginManager when the task is built and store it as the developerPayload. generatePostBody
 * writes each form field, adds the same key and value to a TokenBuilder, and then appends the
 * resulting token last. Only return code 1 counts as success, and the listener is called without a
 * null check.
 */
package com.galrania.wetouch.webservice.task.purchase;

import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class PurchaseItemsTask extends WebServiceTask<PurchaseItemResponseEntity>{

    /**
     * Each constant maps to the wire value sent as the event field; for example, SUPER_LIKE is
     * sent as event=superLike.
     */
    public enum PurchaseType {
        VIP("vip"),
        READ_MESSAGE("readReceipts"),
        WHISPER("whisper"),
        FIND_DATING("findDating"),
        POINTS("points"),
        BOOST("boost"),
        SUPER_LIKE("superLike"),
        COINS("coins");
        private final String type;
        PurchaseType(String s) {
            type = s;
        }
        public String getType() {
            return type;
        }
    }

    public interface PurchaseItemTaskResponseListener {
        void onPurchaseItemResponseSuccess(PurchaseItemResponseEntity purchaseItemResponseEntity);
        void onPurchaseItemResponseError(int returnCode, String sysDesc);
        void onPurchaseItemResponseNetworkError(ErrorType error);
    }

    /**
     * Must be non-null, because both callbacks call it directly.
     */
    private final PurchaseItemTaskResponseListener listener;
    /**
     * Captured once at construction, so later changes to the login data don't affect it.
     */
    private String payload;

    /**
     * Null when the one-argument constructor is used, which drops the event field from both the
     * body and the token.
     */
    private PurchaseType purchaseType;

    public PurchaseItemsTask(PurchaseItemTaskResponseListener listener) {
        this.listener = listener;
        AuthPhoneDataEntity loginDataEntity = LoginManager.getInstance().getLoginData();
        if(loginDataEntity != null) {
            this.payload = loginDataEntity.getMemberId();
        }
        setDebug(false);
    }
    public PurchaseItemsTask(PurchaseItemTaskResponseListener listener, PurchaseType purchaseType) {
        this.listener = listener;
        this.purchaseType = purchaseType;
        AuthPhoneDataEntity loginDataEntity = LoginManager.getInstance().getLoginData();
        if(loginDataEntity != null) {
            this.payload = loginDataEntity.getMemberId();
        }
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/pay/iap.php";
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // Headers follow the task's debug flag, which both constructors set to false.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Type generateResultType() {
        return PurchaseItemResponseEntity.class;
    }

    @Override
    public Object generatePostBody() {
        StringBuilder sBuilder = new StringBuilder();
        // Example: with BOOST the body becomes event=boost&developerPayload=<member
        // id>&token=<token>; with no type it starts at developerPayload.
        if(purchaseType != null) {
            sBuilder.append("event=").append(purchaseType.getType()).append("&");
        }
        sBuilder.append("developerPayload=").append(payload).append("&").append("token=");
        TokenBuilder tokenBuilder = new TokenBuilder();
        // The event pair must go into the token builder exactly when it is in the body, so the two
        // purchaseType checks mirror each other.
        if(purchaseType != null){
            tokenBuilder.addSortedCustomKeyValue("event",purchaseType.getType());
        }
        tokenBuilder.addSortedCustomKeyValue("developerPayload",payload)
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        // The token is appended last because the body already ends with token=.
        sBuilder.append(tokenBuilder.buildMd5TokenString());
        return sBuilder.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(PurchaseItemResponseEntity result) {
        // only return code 1 counts as success here
        if (result.getReturnCode() == 1) {
            listener.onPurchaseItemResponseSuccess(result);
        } else {
            listener.onPurchaseItemResponseError(result.getReturnCode(), result.getSysDesc());
        }

    }

    @Override
    public void onTaskFailed(ErrorType error) {
        listener.onPurchaseItemResponseNetworkError(error);
    }
}
