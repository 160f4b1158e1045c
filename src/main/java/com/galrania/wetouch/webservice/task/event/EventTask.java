/*
 * Reports one in-app event to the server's appEvent endpoint as a POST with a URL-encoded form
 * body. The caller picks the event through the EventType passed to the constructor, and
 * generatePostBody uses its wire string both as the event field and as an input to the token. The
 * response is read as a ResponseEntity with no payload. Both result callbacks are empty, so the
 * caller never hears the outcome.
 */
package com.galrania.wetouch.webservice.task.event;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

/**
 * 事件回报Task
 *
 */
public class EventTask extends WebServiceTask<ResponseEntity<Void>> {

    /**
     * Set once in the constructor and read in generatePostBody, so it must be non-null by then or
     * getType() there throws.
     */
    private EventType eventType;

    public EventTask(EventType eventType) {
        this.eventType = eventType;
        setDebug(false);
    }

    /**
     * Each constant holds the exact string sent as the event value, so renaming a constant changes
     * nothing on the wire, but changing its string does.
     */
    public enum EventType {
        INVITE_LINK("inviteLink"),   //app内邀请连接
        SHARE_RANK_MALE("shareRank_male"),  //分享排行榜
        SHARE_RANK_FEMALE("shareRank_female"),  //分享排行榜
        SHARE_RANK_SCHOOL("shareRank_school"),  //分享排行榜
        KOOL_LINK("koolLink"),  //kool链接
        LIKE_GIFT("oneOutOfFour");  //四抽一

        private String type;

        EventType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }


    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/appEvent.php";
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
        // The event string is added to the token inputs alongside the login and base values, so
        // the resulting MD5 token depends on which event is reported.
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("event", eventType.getType())
                .sortValuesThenAdd()
                .buildMd5TokenString();
        // Locale.US keeps the formatting independent of the device locale; for INVITE_LINK the
        // body is event=inviteLink&token= followed by the MD5 string.
        return String.format(Locale.US, "event=%s&token=%s", eventType.getType(), token);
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
