/*
 * Fetches the logged-in user's reminder list from "/like/remind.php" and passes it to a listener.
 * The POST body holds only an MD5 token built from login data and base values, so no other
 * parameters are sent. generateResultType supplies the full generic type, so the parsed
 * ResponseEntity carries a typed list of SendMessageItemEntity. The listener has only a success
 * callback. On other return codes or on network failure it is never called.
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
import com.galrania.wetouch.webservice.task.chat.entity.SendMessageItemEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 获取消息提醒列表
 */

public class SendMessageListTask extends WebServiceTask<ResponseEntity<List<SendMessageItemEntity>>> {

    public interface SendMessageListResponseListener {
        void onSendMessageListResponseSuccess(List<SendMessageItemEntity> sendMessageItemEntityList);
    }

    private SendMessageListResponseListener listener;

    public SendMessageListTask(SendMessageListResponseListener responseListener) {
        listener = responseListener;
        // Turns debug off. The debug flag is passed to FactoryHeader when the headers are built.
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        TokenBuilder tokenBuilder = new TokenBuilder();
        // Follows the same token steps as SendMessageEventTask but adds no custom keys, because
        // the request has no parameters.
        tokenBuilder.addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        // The whole body is "token=" followed by the MD5 string.
        final String post = "token=" + tokenBuilder.buildMd5TokenString();

        return post;
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the nested generic arguments available at
        // runtime, which Gson needs to build the list elements.
        return new TypeToken<ResponseEntity<List<SendMessageItemEntity>>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost()+"/like/remind.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<List<SendMessageItemEntity>> result) {
        // Codes 0 and 1 both pass getData() straight to the listener, with no further checks.
        switch (result.getReturnCode()) {
            case 0: //成功
            case 1:
                  listener.onSendMessageListResponseSuccess(result.getData());
                break;

            // Other codes end here without calling the listener, so a caller waiting on it gets no
            // callback.
            default:

                break;
        }
    }

    /**
     * Network failures are ignored here, and the listener is never told of them.
     */
    @Override
    public void onTaskFailed(ErrorType errorType) {

    }
}
