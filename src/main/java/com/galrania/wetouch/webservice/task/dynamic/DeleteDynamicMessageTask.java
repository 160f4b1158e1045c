/*
 * Deletes one reply on a feed item and reports the outcome through
 * DeleteDynamicMessageTaskListener. The constructor stores the reply id and a member id.
 * generatePostBody signs them with a TokenBuilder chain and formats a URL-encoded form.
 * onTaskSucceed routes by return code, and transport failures go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class DeleteDynamicMessageTask extends WebServiceTask<ResponseEntity<Void>> {
    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        listener.onDeleteDynamicMessageNetworkError(error);
    }

    public interface DeleteDynamicMessageTaskListener {
        void onDeleteDynamicMessageResponseSuccess(String replyId);
        void onDeleteDynamicMessageResponseError(int code, String title);
        void onDeleteDynamicMessageNetworkError(ErrorType errorType);
    }

    private String replyId;
    /**
     * Filled from the constructor's memberId argument and sent as the memberId form field.
     */
    private String dynamicOwnerMemberId;
    private DeleteDynamicMessageTaskListener listener;

    public DeleteDynamicMessageTask(DeleteDynamicMessageTaskListener taskListener,
                                    String replyId,
                                    String memberId) {

        this.listener = taskListener;
        this.replyId = replyId;
        this.dynamicOwnerMemberId = memberId;
        this.setDebug(false);
    }

    @Override
    public Object generatePostBody() {
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("replyId ", replyId)
                .addSortedCustomKeyValue("memberId ", dynamicOwnerMemberId)
                .sortValuesThenAdd()
                .buildMd5TokenString();

        // Both ids go into the body unencoded, so they must already be form-safe; null would
        // appear as "null".
        return String.format(Locale.US,"replyId=%s&memberId=%s&token=%s",
                replyId,
                dynamicOwnerMemberId,
                token);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
        // Codes 0 and 1 mean success. The callback gets the replyId given to the constructor,
        // because the response type carries no data.
        switch (entity.getReturnCode()) {
            case 0:
            case 1:
                listener.onDeleteDynamicMessageResponseSuccess(replyId);
                break;
            default:
                listener.onDeleteDynamicMessageResponseError(entity.getReturnCode(), entity.getSysDesc());
                break;
        }
    }

    @Override
    public Type generateResultType() {
        // ResponseEntity<Void> is generic, so a TypeToken subclass is needed to keep the type
        // argument for parsing.
        return new TypeToken<ResponseEntity<Void>>() {}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/feed/feedReplyDel.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

}
