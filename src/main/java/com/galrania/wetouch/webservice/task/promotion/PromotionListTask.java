/*
 * Requests the promotion list from the service host with a form-encoded POST whose only field is a
 * token, then routes the parsed response to a listener. The base task calls the generate methods
 * to build the URL, headers, body and result type. The TypeToken keeps the generic
 * ResponseEntity<PromotionEntity> type, so the parser can fill the data field. onTaskSucceed
 * splits server replies by return code, and onTaskFailed covers transport errors, so the listener
 * gets exactly one of three callbacks per run.
 */
package com.galrania.wetouch.webservice.task.promotion;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.promotion.entity.PromotionEntity;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

/**
 * Promotion List webservice task
 */

public class PromotionListTask extends WebServiceTask<ResponseEntity<PromotionEntity>> {
    /**
     * May be null; every callback checks it first, so a task built with null still runs the
     * request but reports nothing.
     */
    private PromotionListResponseListener listener;

    public PromotionListTask(PromotionListResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/promotionList.php";
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Type generateResultType() {
        // An anonymous TypeToken subclass is needed because a plain class literal would lose the
        // PromotionEntity type argument to erasure.
        return new TypeToken<ResponseEntity<PromotionEntity>>() {
        }.getType();
    }

    @Override
    public Object generatePostBody() {
        // The token is built only from login data and base values, since this request sends no
        // other parameters that need to be covered.
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
        return String.format(Locale.US,
                "token=%s",
                token
        );
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<PromotionEntity> result) {
        // return codes 0 and 1 are both treated as success
        switch (result.getReturnCode()) {
            // Return codes 1 and 0 both pass the data on; any other code, for example -1, goes to
            // the error callback with the server description.
            case 1:
            case 0:
                if (listener != null) {
                    listener.onPromotionListResponseSuccess(result.getData());
                }
                break;
            default:
                if (listener != null) {
                    listener.onPromotionListResponseError(result.getReturnCode(), result.getSysDesc());
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        if (listener != null) {
            listener.onPromotionListNetworkError(error);
        }
    }

    public interface PromotionListResponseListener {
        void onPromotionListResponseSuccess(PromotionEntity promotionEntity);

        void onPromotionListResponseError(int returnCode, String sysDesc);

        void onPromotionListNetworkError(ErrorType error);
    }
}
