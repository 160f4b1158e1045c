/*
 * Sends one reminder event for a target member to "/like/setRemind.php" and reports the outcome
 * through a listener. The overridden hooks supply URL-encoded headers, the POST body, the generic
 * response type and the URL, and receive either the parsed ResponseEntity or a network ErrorType.
 * The body carries the target id, the event code from SendMessageEventType, and an MD5 token built
 * over login data, base values and those same two values. On success the event type and member id
 * are handed back, so one listener can tell which member and event finished.
 */
package com.galrania.wetouch.webservice.task.chat;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 发送消息提醒
 */

public class SendMessageEventTask extends WebServiceTask<ResponseEntity<Void>> {
    private SendMessageEventType sendMessageEventType;
    private String memberId;

    public interface SendMessageEventResponseListener {
        void onSendMessageEventResponseSuccess(SendMessageEventType sendMessageEventType,String memberId);

        void onSendMessageEventResponseError(int responseCode, String errorDescription);

        void onSendMessageEventNetworkError(ErrorType errorType);
    }

    /**
     * Each constant carries the code sent as "sendRemind": SEND sends "1" and PASS sends "2".
     */
    public enum SendMessageEventType {
        SEND("1"),
        PASS("2");

        private String eventType;
        SendMessageEventType(String eventType){
            this.eventType = eventType;
        }

        public String getSendMessageEventType() {
            return eventType;
        }
    }

    private SendMessageEventResponseListener listener;

    public SendMessageEventTask(SendMessageEventResponseListener responseListener,SendMessageEventType sendMessageEventType,String memberId) {
        listener = responseListener;
        this.sendMessageEventType = sendMessageEventType;
        this.memberId=memberId;
        // Turns debug off. The debug flag is passed to FactoryHeader when the headers are built.
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        // These two strings appear in the body as plain values and are also added to the token.
        // The token is therefore computed over exactly the key/value pairs that are sent.
        String targetId = this.memberId;
        String sendRemind=sendMessageEventType.getSendMessageEventType();
        TokenBuilder tokenBuilder = new TokenBuilder();
        // Adds the login token, the two request pairs and the base values, and sorts them before
        // hashing. The token placed in the body comes from the later buildMd5TokenString call on
        // this same builder.
        tokenBuilder.addTokenFromLoginData()
                .addSortedCustomKeyValue("targetId", this.memberId)
                .addSortedCustomKeyValue("sendRemind", this.sendMessageEventType.getSendMessageEventType())
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
        // Example: memberId "123" with SEND gives the body "targetId=123&sendRemind=1&token="
        // followed by the MD5 string. A null memberId would be written as "null".
        final String post = "targetId=" + targetId + "&" + "sendRemind=" + sendRemind + "&" + "token=" + tokenBuilder.buildMd5TokenString();

        return post;
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost()+"/like/setRemind.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> result) {
        // Return codes 0 and 1 both count as success. Any other code goes to the error callback
        // together with the server's sysDesc text.
        switch (result.getReturnCode()) {
            case 0: //成功
            case 1:
                  listener.onSendMessageEventResponseSuccess(sendMessageEventType,memberId);
                break;

            default:
                listener.onSendMessageEventResponseError(result.getReturnCode(), result.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // Transport failures reach the listener only through this callback, which is kept apart
        // from the server's own error codes.
        listener.onSendMessageEventNetworkError(errorType);
    }
}
