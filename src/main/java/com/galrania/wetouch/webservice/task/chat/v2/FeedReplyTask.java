/*
 * Sends a private reply to a feed post as a chat message to the post's author: a JSON POST to the
 * node host's /chat/send with the author's id, message type FEED_REPLY_MSG and, as the message, a
 * small JSON string {feedId, feedMsg, feedImage, replyMsg} that the chat room's feed item reads
 * back. The bare return code of the reply picks one of three listener callbacks.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import com.google.gson.JsonObject;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.chat.v2.entity.MessageType;
import com.galrania.wetouch.webservice.task.chat.v2.entity.SendMessageResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The constructor takes the listener, the author's id and the four feed fields and keeps them
 * final; nothing is built until generatePostBody runs. The body nests one JSON object inside
 * another as a string. The remaining overrides fix JSON headers, POST, /chat/send and
 * SendMessageResponseEntity as the reply type. Each outcome reaches the listener once, if one was
 * given: success, a server failure carrying the return code and msg, or a network error.
 */
public class FeedReplyTask extends WebServiceTask<SendMessageResponseEntity> {
    private final FeedReplyResponseListener listener;
    private final String uId;
    private final String feedId;
    private final String feedMsg;
    private final String feedImage;
    private final String replyMsg;

    public FeedReplyTask(FeedReplyResponseListener listener, String uId, String feedId, String feedMsg, String feedImage, String replyMsg) {
        this.listener = listener;
        this.uId = uId;
        this.feedId = feedId;
        this.feedMsg = feedMsg;
        this.feedImage = feedImage;
        this.replyMsg = replyMsg;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {
        // The inner object is serialized to text and then added as a string property, so it is
        // escaped inside the outer body; for feedId "42" and replyMsg "hi" the body holds
        // "msg":"{\"feedId\":\"42\",...,\"replyMsg\":\"hi\"}".
        JsonObject msg = new JsonObject();
        msg.addProperty("feedId", feedId);
        msg.addProperty("feedMsg", feedMsg);
        msg.addProperty("feedImage", feedImage);
        msg.addProperty("replyMsg", replyMsg);

        JsonObject object = new JsonObject();
        // An empty id leaves the uId key out of the body entirely rather than sending an empty
        // value.
        if (!StringUtils.isEmpty(uId)) {
            object.addProperty("uId", uId);
        }
        object.addProperty("msg", msg.toString());
        object.addProperty("type", MessageType.FEED_REPLY_MSG);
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
            listener.onFeedReplyResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(SendMessageResponseEntity response) {
        // A null listener is allowed; the reply is then dropped, since nothing but the listener
        // uses it.
        if (null == listener) {
            return;
        }
        // Return code 1 is the only success; any other code, 0 included, goes to the failed
        // callback.
        if (response.getReturnCode() == 1) {
            listener.onFeedReplyResponseSuccess();
        } else {
            listener.onFeedReplyResponseFailed(response.getReturnCode(), response.getMsg());
        }
    }

    public interface FeedReplyResponseListener {
        void onFeedReplyResponseSuccess();

        void onFeedReplyResponseFailed(int returnCode, String msg);

        void onFeedReplyResponseNetworkError(ErrorType errorType);
    }
}
