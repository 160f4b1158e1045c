/*
 * Asks the server for app version information with a GET and hands the parsed VersionControlEntity
 * to an optional listener. This task builds no request body. The reply is deserialized straight
 * into VersionControlEntity rather than a ResponseEntity wrapper, so the return code and
 * description are read from the entity itself. Codes 0 and 1 are success, and other codes go to
 * the error callback with the server description.
 */
package com.galrania.wetouch.webservice.task.login;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.login.entity.VersionControlEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class VersionControlTask extends WebServiceTask<VersionControlEntity> {

    public interface VersionControlResponseListener {
        /**
         * Call when RequestVersionInfo failed.
         */
        public void onVersionControlNetworkError(ErrorType errorType);

        /**
         * Call when got a desc from the server.
         */
        public void onVersionControlResponseError(int returnCode, String message);

        /**
         * Called when we get a good result from the server.
         */
        public void onVersionControlResponseSuccess(VersionControlEntity versionInfo);
    }

    //callback
    private VersionControlResponseListener listener;

    /**
     * Null is allowed, since both result handlers check the listener before calling it.
     */
    public VersionControlTask(VersionControlResponseListener loginResponseListener) {
        this.listener = loginResponseListener;

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Type generateResultType() {
        // A plain class is enough as the result Type because the entity is not generic, unlike the
        // TypeToken used for wrapped responses.
        return VersionControlEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/init/appInfo.php";
    }

    @Override
    public HttpMethod getMethod() {
        // GET, so the request is only the URL and headers, with no signed token.
        return HttpMethod.GET;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null)
            listener.onVersionControlNetworkError(errorType);
    }

    @Override
    public void onTaskSucceed(VersionControlEntity loginDataEntityResponseEntity) {
        // On success the whole entity is forwarded, so the listener reads the version fields from
        // it directly.
        if (loginDataEntityResponseEntity.getReturnCode() == 0 || loginDataEntityResponseEntity.getReturnCode() == 1) {
            if (listener != null)
                listener.onVersionControlResponseSuccess(loginDataEntityResponseEntity);
        } else {
            if (listener != null)
                listener.onVersionControlResponseError(loginDataEntityResponseEntity.getReturnCode(),
                        loginDataEntityResponseEntity.getSysDesc());
        }
    }
}
