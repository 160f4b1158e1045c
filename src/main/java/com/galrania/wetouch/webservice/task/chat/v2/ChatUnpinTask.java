/*
 * Sends a POST naming one user to /chat/unpin and reports the result to an optional listener. The
 * task is built with unpin or the constructor, and a listener is added with setListener. The JSON
 * body carries only the id. The reply is parsed as a ChatResponseEntity with no payload, and its
 * return code decides between the success and failure callbacks.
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

public class ChatUnpinTask extends WebServiceTask<ChatResponseEntity<Void>> {
    private final String uId;

    /**
     * This only wraps the constructor; the id is stored unchanged.
     */
    public static ChatUnpinTask unpin(String uId) {
        return new ChatUnpinTask(uId);
    }

    public ChatUnpinTask(String uId) {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();

        // The id goes into the body only when StringUtils.isEmpty accepts it; for example "42"
        // gives {"uId":"42"}, and otherwise the body is {}.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }

        // The body is labelled application/json, matching the Json headers.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        // A TypeToken is used because a class literal cannot express the Void type argument of
        // ChatResponseEntity.
        return new TypeToken<ChatResponseEntity<Void>>(){}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/unpin";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onChatUnpinResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response) {
        ChatResponseEntity resp = response;
        int ret = resp.getReturnCode();
        // Only code 1 is success, and it reports the id this task holds, because the reply has no
        // payload.
        if (ret == 1) {
            if (null != listener) {
                listener.onChatUnpinResponseSuccess(uId);
            }
        } else {
            // Every other code, with no special cases, is forwarded with the server's msg.
            if (null != listener) {
                listener.onChatUnpinResponseFailed(ret, resp.getMsg());
            }
        }
    }

    /**
     * This is null until setListener is called, and every callback checks it first.
     */
    private ChatUnpinResponseListener listener;

    public void setListener(ChatUnpinResponseListener listener) {
        this.listener = listener;
    }

    public interface ChatUnpinResponseListener{
        void onChatUnpinResponseSuccess(String uId);

        void onChatUnpinResponseFailed(int returnCode, String msg);

        void onChatUnpinResponseNetworkError(ErrorType errorType);
    }
}
