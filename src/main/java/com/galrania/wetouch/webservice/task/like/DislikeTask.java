/*
 * Sends a signed POST to like/no.php that marks one member, whose id is given at construction, as
 * disliked. The overrides supply the headers, the form body, the URL and the Gson result type.
 * onTaskFailed and onTaskSucceed pass the outcome to a DislikeResponseListener, and the
 * network-error and success paths include the member id so the caller can tell which request
 * finished.
 */
package com.galrania.wetouch.webservice.task.like;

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

public class DislikeTask extends WebServiceTask<ResponseEntity<Void>> {

    /**
     * Must be non-null, because every outcome callback calls it with no null check.
     */
    private DislikeResponseListener listener;
    private String memberId;

    public DislikeTask(DislikeResponseListener listener, String memberId) {
        this.listener = listener;
        this.memberId = memberId;
        this.setDebug(false);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Object generatePostBody() {
        // counterpart_id is written to the body here and added to the token below. Both use the
        // same memberId local, so the signed value and the sent value are always the same.
        StringBuilder bodyBuilder = new StringBuilder();
        String memberId = this.memberId;
        bodyBuilder.append("counterpart_id=");
        bodyBuilder.append(memberId);

        TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData();
        tokenBuilder.addSortedBaseValues();
        tokenBuilder.addSortedCustomKeyValue("counterpart_id", memberId);
        // Custom key values are added after the login and base values and before
        // sortValuesThenAdd, the same order every task in this package uses.
        tokenBuilder.sortValuesThenAdd();

        bodyBuilder.append("&token=");
        bodyBuilder.append(tokenBuilder.buildMd5TokenString());

        return bodyBuilder.toString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/no.php";
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onDislikeResponseNetworkError(errorType, memberId);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> resultEntity) {
        // Return codes 0 and 1 both count as success. Any other code, such as 2, goes to
        // onDislikeResponseError with the server's sysDesc. That path does not carry the member
        // id, unlike the network-error path.
        switch (resultEntity.getReturnCode()) {
            case 0:
            case 1:
                listener.onDislikeResponseSuccess(memberId);
                break;
            default:
                listener.onDislikeResponseError(resultEntity.getReturnCode(),
                        resultEntity.getSysDesc());
                break;
        }
    }

    /**
     * @描述：不喜欢请求拓展类
     */
    public static interface DislikeResponseListener {
        public void onDislikeResponseNetworkError(ErrorType errorType, String memberId);

        public void onDislikeResponseError(int returnCode, String sysDesc);

        public void onDislikeResponseSuccess(String memberId);

    }
}
