/*
 * Sends the current push token to the app-event endpoint under the event "setPushToken" as a
 * signed form POST. The event name is both sent and signed, while the push token is only sent.
 * Both callbacks do nothing, so the caller is not told the outcome.
 */
package com.galrania.wetouch.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class RefreshFcmTask extends WebServiceTask<ResponseEntity<Void>> {

    public RefreshFcmTask() {
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // Passes false directly rather than the debug field, so a later setDebug call does not
        // change these headers.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder sb = new StringBuilder();
        final String EVENT = "setPushToken";
        sb.append("event=");
        sb.append(EVENT);
        sb.append("&pushToken=");
        // The token is read when the body is built and is not URL-encoded. A null token would be
        // appended by StringBuilder as the text "null".
        sb.append(AppSettings.getInstance().getFcmToken());

        TokenBuilder tokenBuilder = new TokenBuilder();
        // Only the event pair is added as a custom key, matching the pattern of InstallFcmTask.
        String token = tokenBuilder.addTokenFromLoginData().addSortedBaseValues()
                .addSortedCustomKeyValue("event", EVENT)
                .sortValuesThenAdd().buildMd5TokenString();

        sb.append("&token=");
        sb.append(token);

        return sb.toString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        // Same endpoint as InstallFcmTask, and only the event value differs.
        return WebServiceHostCenter.getServiceHost() + "/file/appEvent.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // doing nothing.
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseEntity) {
        // doing nothing.
    }
}
