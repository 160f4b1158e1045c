/*
 * Requests share data for a person, a school or both by POSTing a type and share_id form to
 * /file/shareSet.php on the service host. This is the same endpoint that ShareDynamicTask uses
 * with type feed_single. The constructor turns the ShareType into its wire string once,
 * FormBodyBuilder assembles the body, and each result callback forwards to one
 * ShareResponseListener method.
 */
package com.galrania.wetouch.webservice.task.share;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.FormBodyBuilder;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class ShareTask extends WebServiceTask<ResponseEntity<ShareDataEntity>> {

    private String shareType;

    private String shareId;

    private ShareResponseListener listener;

    public ShareTask(ShareResponseListener listener, ShareType type,
            String shareId) {
        this.listener = listener;
        // The enum is converted here, so a null type fails in the constructor with a
        // NullPointerException rather than later when the body is built.
        this.shareType = type.getType();
        this.shareId = shareId;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Object generatePostBody() {
        // Unlike ShareDynamicTask, this body carries no token field; it holds only the two pairs.
        FormBodyBuilder builder = new FormBodyBuilder();
        builder.put("type", shareType);
        builder.put("share_id", shareId);
        return builder.build();
    }

    @Override
    public Type generateResultType() {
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
        listener.onShareNetworkError(type);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<ShareDataEntity> result) {
        // return codes 0 and 1 both count as success
        if (result.getReturnCode() == 0 ||
                result.getReturnCode() == 1) {
            listener.onShareResponseSuccess(result.getData());
        } else {
            // Any code other than 0 or 1 goes to the error callback with the server's description,
            // and getData is not read on this path.
            listener.onShareResponseError(result.getReturnCode(),
                    result.getSysDesc());
        }
    }

    /**
     * 可分享类型
     */
    public enum ShareType {
        //个人
        PERSON("person"),

        //学校
        SCHOOL("school"),

        //学校与个人
        SCHOOL_PERSON("school_person");

        /**
         * This is the exact string sent as the type form value; for example, SCHOOL_PERSON sends
         * school_person.
         */
        private String type;

        ShareType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public interface ShareResponseListener {
        void onShareResponseSuccess(ShareDataEntity shareEntity);

        void onShareResponseError(int returnCode, String desc);

        void onShareNetworkError(ErrorType errorType);
    }
}
