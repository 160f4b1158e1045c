/*
 * Sends a POST naming one user to /chat/removeSilence and reports the outcome to an optional
 * listener. The task is made with removeSilence or the constructor, and the listener is attached
 * with setListener before the request is sent. The body is a JSON object holding the id. The reply
 * is read as a ChatResponseEntity with no payload, and only its code and msg decide the callback.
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

public class ChatRemoveSilenceTask extends WebServiceTask<ChatResponseEntity<Void>> {
    private final String uId;

    /**
     * Only wraps the constructor; the id is kept as given, with no check for null or empty.
     */
    public static ChatRemoveSilenceTask removeSilence(String uId) {
        return new ChatRemoveSilenceTask(uId);
    }

    public ChatRemoveSilenceTask(String uId) {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();

        // An id rejected by StringUtils.isEmpty is left out, so the body becomes {}; otherwise
        // "42" gives {"uId":"42"}.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }

        // The body is labelled application/json to match the Json content type in the headers.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken keeps the generic type ChatResponseEntity of Void for the
        // parser, which a class literal could not express.
        return new TypeToken<ChatResponseEntity<Void>>(){}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/removeSilence";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onChatRemoveSilenceResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response) {
        ChatResponseEntity resp = response;
        int ret = resp.getReturnCode();
        // Code 1 is the only success, and it reports the id this task was built with, since the
        // reply carries no data.
        if (ret == 1) {
            if (null != listener) {
                listener.onChatRemoveSilenceResponseSuccess(uId);
            }
        } else {
            // Every other return code reaches this branch unchanged, together with the server's
            // msg.
            if (null != listener) {
                listener.onChatRemoveSilenceResponseFailed(ret, resp.getMsg());
            }
        }
    }

    /**
     * Assigned only through setListener; while it is null, all three outcomes are ignored.
     */
    private ChatRemoveSilenceResponseListener listener;

    public void setListener(ChatRemoveSilenceResponseListener listener) {
        this.listener = listener;
    }

    public interface ChatRemoveSilenceResponseListener {
        void onChatRemoveSilenceResponseSuccess(String uId);

        void onChatRemoveSilenceResponseFailed(int returnCode, String msg);

        void onChatRemoveSilenceResponseNetworkError(ErrorType errorType);
    }
}
