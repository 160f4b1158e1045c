/*
 * Requests share data for a single feed post by POSTing a URL-encoded form to /file/shareSet.php
 * on the service host, then reports the parsed ShareDataEntity to a listener. The overrides supply
 * WebServiceTask with the headers, body, URL, method and Gson result type. The two outcome
 * callbacks each forward to one listener method.
 */
package com.galrania.wetouch.webservice.task.share;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class ShareDynamicTask extends
        WebServiceTask<ResponseEntity<ShareDataEntity>> {

    private String memberId;

    private String dynamicId;

    /**
     * The action is never sent to the server; it is only handed back on success so the listener
     * can tell a share request from a copy request.
     */
    private Action action;

    private ShareDynamicResponseListener listener;

    public ShareDynamicTask(
            ShareDynamicResponseListener listener, Action action, String memberId,
            String dynamicId) {
        this.listener = listener;
        this.action = action;
        this.memberId = memberId;
        this.dynamicId = dynamicId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Object generatePostBody() {
        // The body is built by hand, with type fixed to feed_single. The token is an MD5 string
        // that TokenBuilder computes over the login token, the base values, and the type and
        // share_id pairs. feedId is sent in the body but is not folded into the token, and both
        // ids are appended exactly as given.
        return "type=feed_single&share_id=" + memberId + "&feedId=" + dynamicId + "&token=" + new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue("type", "feed_single").addSortedCustomKeyValue("share_id", memberId).sortValuesThenAdd().buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the
        // nested ShareDataEntity.
        return new TypeToken<ResponseEntity<ShareDataEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/shareSet.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType type) {
        listener.onShareDynamicNetworkError(type);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<ShareDataEntity> result) {
        // return codes 0 and 1 both count as success
        if (result.getReturnCode() == 0 ||
                result.getReturnCode() == 1) {
            listener.onShareDynamicResponseSuccess(action, result.getData());
        } else {
            // Any other code goes to the error callback with the server's description, and the
            // data is never read on this path.
            listener.onShareDynamicResponseError(result.getReturnCode(),
                    result.getSysDesc());
        }
    }

    public interface ShareDynamicResponseListener {
        void onShareDynamicResponseSuccess(Action action,
                ShareDataEntity shareEntity);

        void onShareDynamicResponseError(int returnCode, String desc);

        void onShareDynamicNetworkError(ErrorType errorType);
    }

    public enum Action {
        Share, Copy
    }
}
