/*
 * Sends a POST naming one user to the /chat/pin endpoint and maps the bare return code of the
 * reply onto four listener callbacks. The task is built with pin or the constructor and given a
 * listener through setListener. generatePostBody builds the JSON body, generateResultType tells
 * the parser to expect a ChatResponseEntity with no payload, and onTaskSucceed or onTaskFailed
 * picks the callback.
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

public class ChatPinTask extends WebServiceTask<ChatResponseEntity<Void>> {
    private final String uId;

    public static ChatPinTask pin(String uId) {
        return new ChatPinTask(uId);
    }

    public ChatPinTask(String uId) {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();

        // The uId property is left out when StringUtils.isEmpty rejects the id; for example "42"
        // gives {"uId":"42"}, otherwise the body is {}.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }

        // The body is wrapped as an OkHttp RequestBody labelled application/json, which matches
        // the Json content type chosen for the headers.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the generic argument Void, which a plain class
        // literal would lose.
        return new TypeToken<ChatResponseEntity<Void>>(){}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/pin";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onChatPinningResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response) {
        ChatResponseEntity resp = response;
        int pinned = resp.getReturnCode();
        // Return code 1 reports success with the id this task was built with, because the reply
        // carries no data of its own.
        if (pinned == 1) {
            if (null != listener) {
                listener.onChatPinningResponseSuccess(uId);
            }
        } else if(pinned == -2){
            if (null != listener) {
                listener.onChatPinningOverLimit();
            }
        } else {
            if (null != listener) {
                listener.onChatPinningResponseFailed(pinned, resp.getMsg());
            }
        }
    }

    /**
     * Stays null until setListener is called; each outcome is dropped while it is null.
     */
    private ChatPinningResponseListener listener;

    public void setListener(ChatPinningResponseListener listener) {
        this.listener = listener;
    }

    public interface ChatPinningResponseListener{
        void onChatPinningResponseSuccess(String uId);

        void onChatPinningResponseFailed(int returnCode, String msg);

        void onChatPinningOverLimit();

        void onChatPinningResponseNetworkError(ErrorType errorType);
    }
}
