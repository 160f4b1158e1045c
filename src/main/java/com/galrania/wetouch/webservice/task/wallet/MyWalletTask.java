/*
 * Requests the wallet summary from myWallet.php with a URL-encoded POST whose only field is a
 * token. When the return code is 1, the whole response entity goes to the listener. Any other code
 * reports the code and the server description, and transport failures report the ErrorType.
 */
package com.galrania.wetouch.webservice.task.wallet;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class MyWalletTask extends WebServiceTask<MyWalletResponseEntity> {
    public interface MyWalletTaskListener {
        void onMyWalletTaskResponseSuccess(MyWalletResponseEntity response);
        void onMyWalletTaskResponseFailed(int code, String desc);
        void onMyWalletTaskNetworkError(ErrorType errorType);
    }

    /**
     * Used without a null check in every callback, so a listener must be supplied.
     */
    private MyWalletTaskListener listener;

    @Override
    public void onTaskSucceed(MyWalletResponseEntity response) {
        // Unlike the list tasks, return code 0 is treated as a failure here.
        if (response.getReturnCode() == 1) {
            listener.onMyWalletTaskResponseSuccess(response);
        } else {
            listener.onMyWalletTaskResponseFailed(response.getReturnCode(), response.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onMyWalletTaskNetworkError(errorType);
    }

    public MyWalletTask(MyWalletTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The token is rebuilt on every call from the current login data and base values.
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();

        // Produces a single token field body, which matches the UrlEncoded content type set in
        // generateHttpHeaders.
        UrlEncodedBodyBuilder builder = new UrlEncodedBodyBuilder();
        builder.put("token", token);

        return builder.buildUrlEncodedBody();
    }

    @Override
    public Type generateResultType() {
        return MyWalletResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        StringBuilder url = new StringBuilder();
        url.append(WebServiceHostCenter.getServiceHost());
        url.append("/ishow/user/myWallet.php");
        return url.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}
