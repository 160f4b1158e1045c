/*
 * Uploads in-memory image bytes as a JSON POST, in the same way as the audio upload task.
 * generatePostBody Base64-encodes the bytes and serializes them, with a name and a source tag,
 * through Gson. The other overrides supply JSON headers, the image host URL, the POST method and
 * the result type. onTaskSucceed and onTaskFailed pass the outcome to a listener set by
 * setListener, and nothing is reported while it is null.
 */
package com.galrania.wetouch.webservice.task.media.image;

import android.util.Base64;

import com.google.gson.Gson;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;

import java.lang.reflect.Type;
import java.util.Map;

public class UploadImageTask extends WebServiceTask<UploadImageResponseEntity> {

    /**
     * Source tags sent as imageType. create takes one of these, and the raw string is what goes
     * into the request.
     */
    public static final String FROM_CHAT = "chat";

    public static final String FROM_FEED = "feed";

    public static final String FROM_PROFILE = "profile";

    private UploadImageResponseListener listener;

    private final byte imageData[];

    private final String imageName;

    private final String fromType;

    public UploadImageTask(byte[] imageData, String imageName, String fromType) {
        this.imageData = imageData;
        this.imageName = imageName;
        this.fromType = fromType;
    }

    /**
     * The name is the decimal digits of System.currentTimeMillis(), so two images created in the
     * same millisecond share a name.
     */
    public static UploadImageTask create(byte[] imageData, String fromType) {
        return new UploadImageTask(imageData, String.valueOf(System.currentTimeMillis()), fromType);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {

        String imageDataBase64 = Base64.encodeToString(imageData, Base64.DEFAULT);

        UploadImageRequestEntity uploadImageRequestEntity = new UploadImageRequestEntity(imageDataBase64, imageName, fromType);

        return new Gson().toJson(uploadImageRequestEntity);
    }

    @Override
    public Type generateResultType() {
        return UploadImageResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getUploadImageServiceHost();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null) {
            // Unlike the audio task, the ErrorType is not passed on, so the listener only learns
            // that a network error occurred.
            listener.onUploadImageResponseNetworkError();
        }
    }

    @Override
    public void onTaskSucceed(UploadImageResponseEntity uploadImageResponseEntity) {
        // A return code of 1 means success and hands the returned URL on. Any other code goes to
        // the failure callback with the server's description.
        if (uploadImageResponseEntity.getReturnCode() == 1) {
            if (listener != null) {
                listener.onUploadImageResponseSuccess(uploadImageResponseEntity.getUrl());
            }
        } else {
            if (listener != null) {
                listener.onUploadImageResponseFailed(uploadImageResponseEntity.getReturnCode(), uploadImageResponseEntity.getSysDesc());
            }
        }

    }

    public void setListener(UploadImageResponseListener listener) {
        this.listener = listener;
    }

    public interface UploadImageResponseListener {
        public void onUploadImageResponseSuccess(String imageMobileUrl);

        public void onUploadImageResponseFailed(int errorCode, String sysDesc);

        public void onUploadImageResponseNetworkError();
    }

}
