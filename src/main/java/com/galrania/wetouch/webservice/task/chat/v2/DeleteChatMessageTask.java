/*
 * Deletes whole conversations from the user's chat list: one, several or all of them. It is a
 * JSON POST to the node host's /chat/delete with the other user's id ("uId"), a list of ids
 * ("uIds") or "all":1, and the bare return code of the reply picks the listener callback.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatResponseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds one of three JSON bodies through the static factories and the private constructor, so a
 * request carries exactly one of uId, uIds or all. The body is kept as a JsonObject and turned
 * into text only when generatePostBody runs. The overrides give JSON headers, POST, the
 * /chat/delete URL and ChatResponseEntity as the reply type. The optional listener, set
 * afterwards, gets one of three callbacks: success, a server-side failure with code and message,
 * or a network error.
 */
public class DeleteChatMessageTask extends WebServiceTask<ChatResponseEntity> {
    private final JsonObject body;
    private DeleteChatMessageResponseListener listener;

    public static DeleteChatMessageTask deleteSingle(String uId) {
        JsonObject object = new JsonObject();
        object.addProperty("uId", uId);
        return new DeleteChatMessageTask(object);
    }

    /**
     * The list must not be null, since the loop iterates it directly; an empty list sends
     * "uIds":[].
     */
    public static DeleteChatMessageTask deleteMultiple(ArrayList<String> uIds) {
        JsonArray array = new JsonArray();
        for (String uId : uIds) {
            array.add(uId);
        }
        JsonObject object = new JsonObject();
        object.add("uIds", array);
        return new DeleteChatMessageTask(object);
    }

    public static DeleteChatMessageTask deleteAll() {
        JsonObject object = new JsonObject();
        object.addProperty("all", 1);
        return new DeleteChatMessageTask(object);
    }

    private DeleteChatMessageTask(JsonObject body) {
        this.body = body;
    }

    /**
     * May be left unset; each outcome callback below first checks for null, so the task then runs
     * without reporting anything.
     */
    public void setListener(DeleteChatMessageResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        // Serializes the stored body each time it is called, so the factory-built object is the
        // whole request body.
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    @Override
    public Type generateResultType() {
        return ChatResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/delete";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onDeleteChatMessageResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity response) {
        if (null == listener) {
            return;
        }
        // Only return code 1 counts as deleted; any other value, 0 included, is passed on with the
        // server's msg, e.g. a reply with code 0 calls onDeleteChatMessageResponseFailed(0, msg).
        if (response.getReturnCode() == 1) {
            listener.onDeleteChatMessageResponseSuccess();
        } else {
            listener.onDeleteChatMessageResponseFailed(response.getReturnCode(), response.getMsg());
        }
    }

    public interface DeleteChatMessageResponseListener {
        void onDeleteChatMessageResponseSuccess();

        void onDeleteChatMessageResponseFailed(int returnCode, String msg);

        void onDeleteChatMessageResponseNetworkError(ErrorType errorType);
    }
}
