/*
 * Tells the node host that the user has seen something, so its unread count drops to zero: one
 * chat, one match, the fan list or the feed likes. It is a JSON POST to /chat/clearUnread with the
 * kind and, for a chat or a match, the other user's id. Callers fire it and forget it; the reply
 * is not read.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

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

public class ClearUnreadTask extends WebServiceTask<ChatResponseEntity> {
    private final String type;
    private final String uId;

    public static ClearUnreadTask clearChat(String uId) {
        return new ClearUnreadTask("chat", uId);
    }

    public static ClearUnreadTask clearMatch(String uId) {
        return new ClearUnreadTask("match", uId);
    }

    public static ClearUnreadTask clearFan() {
        return new ClearUnreadTask("fan", null);
    }

    public static ClearUnreadTask clearFeedLike() {
        return new ClearUnreadTask("feedLike", null);
    }

    private ClearUnreadTask(String type, String uId) {
        this.type = type;
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        return ChatResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/clearUnread";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity response) {
    }
}
