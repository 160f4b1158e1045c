/*
 * Sends a POST naming one user to /chat/removeMatch and reports the outcome to an optional
 * listener. The task is built with removeMatchTarget or the constructor, and the listener is
 * attached with setListener. The JSON body carries only the id. The reply is parsed as a
 * ChatResponseEntity with no payload, so only its return code and msg are read.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatRemoveMatchTask extends WebServiceTask<ChatResponseEntity<Void>> {
    private final String uId;

    /**
     * Only wraps the constructor; both keep the id unchanged for the body and for the success
     * callback.
     */
    public static ChatRemoveMatchTask removeMatchTarget(String uId){
        return new ChatRemoveMatchTask(uId);
    }

    public ChatRemoveMatchTask(String uId) {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();

        // The id is added only if StringUtils.isEmpty accepts it; for example "42" gives
        // {"uId":"42"}, and an empty id sends {}.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }

        // The content type on the body matches the Json headers returned by generateHttpHeaders.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        // A TypeToken is needed because ChatResponseEntity is generic; the Void argument marks
        // that no payload is parsed.
        return new TypeToken<ChatResponseEntity<Void>>(){}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/removeMatch";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if(null != listener){
            listener.onChatRemoveMatchResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response) {
        ChatResponseEntity resp = response;
        int ret = resp.getReturnCode();
        // Only return code 1 is success, and it echoes back the id the task was built with.
        if (ret == 1) {
            if (null != listener) {
                listener.onChatRemoveMatchResponseSuccess(uId);
            }
        } else {
            // Any other code, with no special cases, reaches the failure callback along with the
            // server's msg.
            if (null != listener) {
                listener.onChatRemoveMatchResponseFailed(ret, resp.getMsg());
            }
        }
    }

    /**
     * This stays null until setListener is called, and each callback first checks it for null.
     */
    private ChatRemoveMatchResponseListener listener;

    public void setListener(ChatRemoveMatchResponseListener listener) {
        this.listener = listener;
    }

    public interface ChatRemoveMatchResponseListener{
        void onChatRemoveMatchResponseSuccess(String uId);

        void onChatRemoveMatchResponseFailed(int returnCode, String msg);

        void onChatRemoveMatchResponseNetworkError(ErrorType errorType);
    }
}
