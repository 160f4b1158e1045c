/*
 * Uploads in-memory audio bytes as a JSON POST and reports the outcome to an optional listener.
 * generatePostBody Base64-encodes the bytes and wraps them, with a name and a source tag, in an
 * UploadAudioRequestEntity that Gson serializes. The other overrides supply the headers, URL,
 * method and result type. Replies arrive in onTaskSucceed, which branches on the return code, or
 * in onTaskFailed for network errors. Attach the listener with setListener before the task runs,
 * because results are dropped while it is null.
 */
package com.galrania.wetouch.webservice.task.media.audio;

import android.util.Base64;

import com.google.gson.Gson;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.media.audio.entity.UploadAudioRequestEntity;
import com.galrania.wetouch.webservice.task.media.audio.entity.UploadAudioResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class UploadAudioTask extends WebServiceTask<UploadAudioResponseEntity> {

    public static final String FROM_CHAT = "chat";

    private UploadAudioResponseListener listener;

    private final byte audioData[];

    private final String audioName;

    private final String fromType;

    public UploadAudioTask(byte[] audioData, String audioName, String fromType) {
        this.audioData = audioData;
        this.audioName = audioName;
        this.fromType = fromType;
    }

    /**
     * The name is the decimal digits of System.currentTimeMillis(), so two uploads created in the
     * same millisecond share a name. The source tag is always FROM_CHAT.
     */
    public static UploadAudioTask create(byte[] audioData) {
        return new UploadAudioTask(audioData, String.valueOf(System.currentTimeMillis()), FROM_CHAT);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody() {

        // Base64.DEFAULT wraps its output with line breaks. Every 3 input bytes become 4
        // characters, so 300 bytes give 400 characters before the breaks are added.
        String audioDataBase64 = Base64.encodeToString(audioData, Base64.DEFAULT);

        // fromType is sent under the JSON key audioType.
        UploadAudioRequestEntity uploadAudioRequestEntity = new UploadAudioRequestEntity(audioDataBase64, audioName, fromType);

        return new Gson().toJson(uploadAudioRequestEntity);
    }

    @Override
    public Type generateResultType() {
        return UploadAudioResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getUploadAudioServiceHost();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null) {
            listener.onUploadAudioResponseNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(UploadAudioResponseEntity uploadAudioResponseEntity) {
        // Only the return code is checked here, not a status string. Any code other than 1 goes to
        // the failure callback with the server's description.
        if (uploadAudioResponseEntity.getReturnCode() == 1) {
            if (listener != null) {
                listener.onUploadAudioResponseSuccess(uploadAudioResponseEntity.getUrl());
            }
        } else {
            if (listener != null) {
                listener.onUploadAudioResponseFailed(uploadAudioResponseEntity.getReturnCode(), uploadAudioResponseEntity.getSysDesc());
            }
        }

    }

    public void setListener(UploadAudioResponseListener listener) {
        this.listener = listener;
    }

    public interface UploadAudioResponseListener {
        public void onUploadAudioResponseSuccess(String audioUrl);

        public void onUploadAudioResponseFailed(int errorCode, String sysDesc);

        public void onUploadAudioResponseNetworkError(ErrorType errorType);
    }

}
