/*
 * Reports a new app install to the app-event endpoint together with the current push token, as a
 * signed form POST. The fixed event name is both sent and included in the token signature. The
 * push token is sent but not signed. Both callbacks are empty, so nothing reacts to the result.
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

public class InstallFcmTask extends WebServiceTask<ResponseEntity<Void>> {

    public InstallFcmTask() {
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder sb = new StringBuilder();

        // Kept in one local so the body field and the signed pair always carry the same event
        // name.
        final String EVENT = "newInstall";

        sb.append("event=");
        sb.append(EVENT);
        sb.append("&pushToken=");
        // The token is read when the body is built, not when the task is created. It is appended
        // without URL encoding.
        sb.append(AppSettings.getInstance().getFcmToken());

        TokenBuilder tokenBuilder = new TokenBuilder();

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
        // This endpoint is shared with RefreshFcmTask, and only the event field tells the two
        // requests apart.
        return WebServiceHostCenter.getServiceHost() + "/file/appEvent.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseEntity) {
    }
}
