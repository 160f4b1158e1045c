/*
 * Sends a like, super like or whisper message to another member through the sendMsg endpoint. The
 * chosen LikeMessageType sets the event field and the message is URL-encoded into the body. The
 * message and counterpart id are both signed into the token, but the event is not. The reply
 * chooses between the success callback, which echoes the task's own type, message and id, and the
 * failure callback. A null listener turns both result handlers into no-ops.
 */
package com.galrania.wetouch.webservice.task.like;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.SuperLikeMessageEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class SendLikeMessageTask extends WebServiceTask<SuperLikeMessageEntity> {
    private LikeMessageType likeMessageType;
    private String memberId, message;

    private SendLikeMessageTaskListener listener;

    public SendLikeMessageTask(SendLikeMessageTaskListener listener, LikeMessageType likeMessageType, String message, String memberId) {
        this.listener = listener;
        this.likeMessageType = likeMessageType;
        this.message = message;
        this.memberId = memberId;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // Fields are appended in the fixed order event, message, counterpart_id, token, with each
        // pair joined by '&'.
        StringBuilder body = new StringBuilder();
        TokenBuilder tb = new TokenBuilder();
        // The token is built from the unencoded message text, while the body carries its
        // URL-encoded form.
        tb.addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("message", message)
                .addSortedCustomKeyValue("counterpart_id", memberId)
                .sortValuesThenAdd();
        body.append("event=");
        // For SUPER_LIKE this writes "superLike", giving "event=superLike".
        body.append(likeMessageType.getLikeMessageType());
        body.append("&");
        body.append("message=");
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run; if it did, the message value would be left empty.
            body.append(URLEncoder.encode(message, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.append("&");
        body.append("counterpart_id=");
        body.append(memberId);
        body.append("&");
        body.append("token=");
        body.append(tb.buildMd5TokenString());
        return body.toString();
    }

    @Override
    public Type generateResultType() {
        return SuperLikeMessageEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/sendMsg.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(SuperLikeMessageEntity superLikeMessageEntity) {
        // With a null listener this handler returns without reporting anything.
        if (listener == null) {
            return;
        }
        // Success needs both a return code of 0 or 1 and a send-message type of 1. For example,
        // code 1 with type 0 goes to onSendLikeMessageResponseFailed(1, sysDesc).
        if ((superLikeMessageEntity.getReturnCode() == 0 || superLikeMessageEntity.getReturnCode() == 1)
                && superLikeMessageEntity.getSendMessageType() == 1) {
            listener.onSendLikeMessageResponseSuccess(likeMessageType, message, memberId);
        } else {
            listener.onSendLikeMessageResponseFailed(superLikeMessageEntity.getReturnCode(), superLikeMessageEntity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType networkErrorCode) {
        if (listener == null) {
            return;
        }
        listener.onSendLikeMessageResponseNetworkError(networkErrorCode);
    }


    /**
     * Each constant carries the string posted as the event field.
     */
    public enum LikeMessageType {
        LIKE("like"),
        SUPER_LIKE("superLike"),
        WHISPER("whisper");

        private String likeMessageType;

        LikeMessageType(String likeMessageType) {
            this.likeMessageType = likeMessageType;
        }

        public String getLikeMessageType() {
            return likeMessageType;
        }
    }

    public interface SendLikeMessageTaskListener {
        void onSendLikeMessageResponseSuccess(LikeMessageType likeMessageType, String message, String memberId);

        void onSendLikeMessageResponseFailed(int Code, String message);//服务器请求失败

        void onSendLikeMessageResponseNetworkError(ErrorType errorType);//网络错误
    }
}
