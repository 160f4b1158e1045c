/*
 * Posts a reply to a feed item and reports the outcome through AddDynamicMessageTaskListener. The
 * constructor stores the feed id, feed owner, message text and the member being replied to.
 * generatePostBody signs these with a TokenBuilder chain and formats a URL-encoded form. The
 * parsed AddDynamicMessageResponseEntity is routed to the success or error callback by its return
 * code, and transport failures go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.AddDynamicMessageResponseEntity;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class AddDynamicMessageTask extends WebServiceTask<AddDynamicMessageResponseEntity> {
    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        // listener is called without a null check, so the constructor must receive a non-null one.
        listener.onAddDynamicMessageNetworkError(error);
    }

    private String dynamicId;
    private String dynamicMemberId;
    private String message;
    private String toReplyMemberId;

    public interface AddDynamicMessageTaskListener {
        /**
         * replyId comes from the response, while message is the text passed to the constructor,
         * not anything the server returned.
         */
        void onAddDynamicMessageResponseSuccess(String replyId, String message);
        void onAddDynamicMessageResponseError(int code, String title);
        void onAddDynamicMessageNetworkError(ErrorType errorType);
    }

    private AddDynamicMessageTaskListener listener;

    public AddDynamicMessageTask(AddDynamicMessageTaskListener taskListener,
                                 String dynamicId,
                                 String dynamicMemberId,
                                 String message,
                                 String toReplyMemberId) {

        this.listener = taskListener;
        this.dynamicId = dynamicId;
        this.dynamicMemberId = dynamicMemberId;
        this.message = message;
        this.toReplyMemberId = toReplyMemberId;
        this.setDebug(false);
    }

    @Override
    public Object generatePostBody() {
        // Only the message is encoded for the body; the token below is computed over the raw
        // message, and the ids are inserted into the body exactly as given.
        String encodeMessage = StringUtils.encode(message);

        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("feedId", dynamicId)
                .addSortedCustomKeyValue("memberId", dynamicMemberId)
                .addSortedCustomKeyValue("msg", message)
                .addSortedCustomKeyValue("toMemberId", toReplyMemberId)
                .sortValuesThenAdd()
                .buildMd5TokenString();

        // Locale.US keeps the format independent of the device locale; a null id would appear as
        // the text "null".
        return String.format(Locale.US, "feedId=%s&memberId=%s&msg=%s&toMemberId=%s&token=%s",
                dynamicId,
                dynamicMemberId,
                encodeMessage,
                toReplyMemberId,
                token);
    }

    @Override
    public void onTaskSucceed(AddDynamicMessageResponseEntity entity) {
        // Return codes 0 and 1 both count as success; any other code is forwarded together with
        // getSysDesc.
        switch (entity.getReturnCode()) {
            case 0:
            case 1:
                listener.onAddDynamicMessageResponseSuccess(entity.getReplyId(), message);
                break;
            default:
                listener.onAddDynamicMessageResponseError(entity.getReturnCode(), entity.getSysDesc());
                break;
        }
    }

    @Override
    public Type generateResultType() {
        // The entity class is not generic, so a plain Class is enough as the result type.
        return AddDynamicMessageResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/feed/feedReplyAdd.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

}
