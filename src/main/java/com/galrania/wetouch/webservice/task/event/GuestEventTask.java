/*
 * Reports an event for a guest to the guestEvent endpoint as a URL-encoded POST. Unlike the
 * logged-in event task, the body carries only the event string and no token, and the caller passes
 * a free string rather than an enum value. The reply is read as a payload-less ResponseEntity, and
 * both result callbacks are empty.
 */
package com.galrania.wetouch.webservice.task.event;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 游客事件回报Task
 *
 */
public class GuestEventTask extends WebServiceTask<ResponseEntity<Void>> {
    /**
     * Known value for eventString; passing it produces the body event=firstOpen.
     */
    public static final String EVENT_FIRST_OPEN_APP = "firstOpen";  //首次打开应用

    private String eventString;

    public GuestEventTask(String eventString) {
        this.eventString = eventString;
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/init/guestEvent.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Object generatePostBody() {
        // The string is appended unchanged and without encoding, so it must already be valid form
        // text.
        return "event=" + eventString;
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> returnObject) {

    }

    @Override
    public void onTaskFailed(ErrorType errorType) {

    }
}
