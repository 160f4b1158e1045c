/*
 * Sends a POST naming one user to /chat/silence and passes the outcome to an optional listener.
 * The task is created with silence or the constructor, and setListener attaches the listener. The
 * JSON body holds only the id. The reply is parsed as a ChatResponseEntity with no payload, and
 * its return code alone selects success or failure.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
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

public class ChatSilenceTask extends WebServiceTask<ChatResponseEntity<Void>> {
    private final String uId;

    /**
     * This is a plain wrapper around the public constructor, and the id is stored unchanged.
     */
    public static ChatSilenceTask silence(String uId) {
        return new ChatSilenceTask(uId);
    }

    public ChatSilenceTask(String uId) {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();

        // The uId property is written only for an id StringUtils.isEmpty accepts; for example "42"
        // gives {"uId":"42"}.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }

        // The media type on the body agrees with the Json headers built by generateHttpHeaders.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        // The TypeToken captures ChatResponseEntity with a Void argument, so no data field is
        // expected in the reply.
        return new TypeToken<ChatResponseEntity<Void>>(){}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/silence";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onChatSilenceResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response) {
        ChatResponseEntity resp = response;
        int ret = resp.getReturnCode();
        // Return code 1 alone is success, and the callback receives the id the task was
        // constructed with.
        if (ret == 1) {
            if (null != listener) {
                listener.onChatSilenceResponseSuccess(uId);
            }
        } else {
            // Any code other than 1 is handed over as is, together with the server's msg.
            if (null != listener) {
                listener.onChatSilenceResponseFailed(ret, resp.getMsg());
            }
        }
    }

    /**
     * Set only by setListener; a null listener makes each result a no-op.
     */
    private ChatSilenceResponseListener listener;

    public void setListener(ChatSilenceResponseListener listener) {
        this.listener = listener;
    }

    public interface ChatSilenceResponseListener {
        void onChatSilenceResponseSuccess(String uId);

        void onChatSilenceResponseFailed(int returnCode, String msg);

        void onChatSilenceResponseNetworkError(ErrorType errorType);
    }
}
