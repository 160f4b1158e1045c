/*
 * Uploads one audio file through a PUT task and turns the parsed reply into listener callbacks.
 * The file comes from getFile and the target path from generateServiceUrl, both overrides of the
 * base task. Outcomes arrive in onTaskFailed for network errors or in onTaskSucceed with a reply
 * whose data is an AudioInfoResponse.
 */
package com.galrania.wetouch.webservice.task.media.audio;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.PutStatusResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PutWebServiceTask;
import com.galrania.wetouch.webservice.task.media.audio.entity.AudioInfoResponse;

import java.io.File;

public class PutAudioTask extends PutWebServiceTask<PutStatusResponseEntity<AudioInfoResponse>> {

    private final File audioFile;

    /**
     * May be null. Every callback checks it first, so an upload with no listener still runs but
     * reports nothing.
     */
    private final PutAudioTaskListener listener;

    public PutAudioTask(File audioFile, PutAudioTaskListener listener) {
        this.audioFile = audioFile;
        this.listener = listener;

        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getUploadAudioPath();
    }

    @Override
    protected File getFile() {
        return audioFile;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null) {
            listener.onPutAudioTaskNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(PutStatusResponseEntity<AudioInfoResponse> responseEntity) {
        if (listener != null) {
            // The reply counts as success only when the return code is 1 and the status is exactly
            // "success". Calling equals on the literal keeps a null status from throwing and sends
            // that reply to the failure branch. On success, the listener gets the desktop URL and
            // audioSec from the data part.
            if (responseEntity.getReturnCode() == 1 && "success".equals(responseEntity.getStatus())) {
                if (responseEntity.getData() != null) {
                    listener.onPutAudioTaskSuccess(responseEntity.getData().getAudioDesktopUrl(), responseEntity.getData().getAudioSec());
                }
            } else {
                listener.onPutAudioTaskFailed(responseEntity.getReturnCode(), responseEntity.getSysDesc());
            }
        }
    }

    public interface PutAudioTaskListener {

        public void onPutAudioTaskSuccess(String audioDesktopUrl,int audioSec);

        public void onPutAudioTaskFailed(int errorCode, String errorMessage);

        public void onPutAudioTaskNetworkError(ErrorType errorType);

    }

}
