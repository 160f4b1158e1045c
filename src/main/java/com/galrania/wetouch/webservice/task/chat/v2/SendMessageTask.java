/*
 * Sends one chat message to one user as a JSON POST to the node host's /chat/send: the other
 * user's id, the message text (for stickers, photos and voice a small JSON string) and the message
 * type. The factories build the body for each type. When the caller hands in the local
 * ChatMessageItemEntity, it is marked as sending; on success its old ts is kept in oldTs and the
 * server's ts and uId replace the local ones, so the chat room can move it to its stored place.
 * Every outcome passes the same entity back to the listener.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import com.google.gson.JsonObject;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.MessageType;
import com.galrania.wetouch.webservice.task.chat.v2.entity.SendMessageResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SendMessageTask extends WebServiceTask<SendMessageResponseEntity> {
    private final String uId;
    private final String msg;
    private final int type;
    private boolean isChatBomb;
    private ChatMessageItemEntity chatMessageItemEntity;
    private SendMessageResponseListener listener;

    public static SendMessageTask text(String uId, String text) {
        return new SendMessageTask(uId, text, MessageType.SEND_TEXT);
    }

    // The sticker body is {"id":stickerId,"size":"l"}, the same as the chat room stores locally.
    public static SendMessageTask sticker(String uId, String stickerId) {
        JsonObject object = new JsonObject();
        object.addProperty("id", stickerId);
        object.addProperty("size", "l");
        return new SendMessageTask(uId, object.toString(), MessageType.SEND_STICKER);
    }

    public static SendMessageTask photo(String uId, String url, String orientation) {
        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        object.addProperty("orientation", orientation);
        return new SendMessageTask(uId, object.toString(), MessageType.SEND_PHOTO);
    }

    public static SendMessageTask audio(String uId, String url, String sec) {
        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        object.addProperty("sec", sec);
        return new SendMessageTask(uId, object.toString(), MessageType.SEND_AUDIO);
    }

    public SendMessageTask(String uId, String msg, int type) {
        this.uId = uId;
        this.msg = msg;
        this.type = type;
    }

    public void setListener(SendMessageResponseListener listener) {
        this.listener = listener;
    }

    public void setChatMessageItemEntity(ChatMessageItemEntity chatMessageItemEntity) {
        this.chatMessageItemEntity = chatMessageItemEntity;
        if (chatMessageItemEntity != null) {
            chatMessageItemEntity.setSending(true);
        }
    }

    // A greeting sent to several users at once ("chat bomb") is flagged in the body.
    public void setIsChatBomb(boolean isChatBomb) {
        this.isChatBomb = isChatBomb;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        JsonObject object = new JsonObject();
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }
        object.addProperty("msg", msg);
        object.addProperty("type", type);
        if (isChatBomb) {
            object.addProperty("bomb", 1);
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType() {
        return SendMessageResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/send";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            listener.onSendMessageResponseNetworkError(errorType, chatMessageItemEntity);
        }
    }

    @Override
    public void onTaskSucceed(SendMessageResponseEntity response) {
        if (response.getReturnCode() == 1) {
            if (chatMessageItemEntity != null) {
                chatMessageItemEntity.setOldTs(chatMessageItemEntity.getTs());
                if (response.getTs() != 0) {
                    chatMessageItemEntity.setTs(response.getTs());
                }
                if (!StringUtils.isEmpty(response.getuId())) {
                    chatMessageItemEntity.setuId(response.getuId());
                }
            }
            if (null != listener) {
                listener.onSendMessageResponseSuccess(uId, chatMessageItemEntity);
            }
        } else {
            if (null != listener) {
                listener.onSendMessageResponseFailed(response.getReturnCode(), response.getMsg(), chatMessageItemEntity);
            }
        }
    }

    public interface SendMessageResponseListener {
        void onSendMessageResponseSuccess(String uId, ChatMessageItemEntity chatMessageItemEntity);

        void onSendMessageResponseFailed(int returnCode, String msg, ChatMessageItemEntity chatMessageItemEntity);

        void onSendMessageResponseNetworkError(ErrorType errorType, ChatMessageItemEntity chatMessageItemEntity);
    }
}
