/*
 * Marks a promotion as read by POSTing its pID with a token to the same endpoint used for the
 * promotion list, and reports the outcome to a listener. The response carries no data
 * (ResponseEntity<Void>), so on success the task hands back the PromotionItemEntity it was built
 * with instead of anything parsed. The pID is both sent as a form field and added to the token
 * builder, so body and token must stay in step if parameters change.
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
import com.galrania.wetouch.webservice.task.promotion.entity.PromotionItemEntity;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

/**
 * Read Promotion
 */

public class ReadPromotionTask extends WebServiceTask<ResponseEntity<Void>> {

    /**
     * Left null by the single-argument constructor; the null checks below then make the task
     * report nothing.
     */
    private ReadPromotionResponseListener listener;

    private String promotionId;

    /**
     * Kept only to pass back on success, and null when the task is built from a bare id.
     */
    private PromotionItemEntity item;

    /**
     * item must be non-null, because its pID is read here.
     */
    public ReadPromotionTask(PromotionItemEntity item, ReadPromotionResponseListener listener) {
        this.item = item;
        this.listener = listener;
        this.promotionId = item.getpID();
    }

    /**
     * Used when only the id is known; neither the listener nor the item is set.
     */
    public ReadPromotionTask(String promotionId) {
        this.promotionId = promotionId;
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
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public Object generatePostBody() {
        // pID is added as a custom key-value pair before sorting, so the token covers the same pID
        // that the body sends.
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("pID", promotionId)
                .sortValuesThenAdd()
                .buildMd5TokenString();
        // The id is inserted as given, without URL encoding.
        return String.format(Locale.US,
                "pID=%s&token=%s",
                promotionId, token
        );
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> result) {
        // return codes 0 and 1 are both treated as success
        switch (result.getReturnCode()) {
            case 1:
            case 0:
                if (listener != null) {
                    // The success callback echoes the stored item rather than any response data.
                    listener.onReadPromotionResponseSuccess(item);
                }
                break;
            default:
                if (listener != null) {
                    listener.onReadPromotionResponseError(result.getReturnCode(), result.getSysDesc());
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        if (listener != null) {
            listener.onReadPromotionNetworkError(error);
        }
    }

    public interface ReadPromotionResponseListener {
        void onReadPromotionResponseSuccess(PromotionItemEntity item);

        void onReadPromotionResponseError(int returnCode, String sysDesc);

        void onReadPromotionNetworkError(ErrorType error);
    }
}
