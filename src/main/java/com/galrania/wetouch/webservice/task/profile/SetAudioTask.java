/*
 * Adds or deletes a profile audio clip by posting form fields to the audio service. The
 * constructor chosen fixes both the event field and the SetType reported on success. All fields
 * are added at construction. The listener may be null, in which case results are dropped.
 */
package com.galrania.wetouch.webservice.task.profile;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

public class SetAudioTask extends PostFormDataWebServiceTask<ResponseEntity<Void>> {

    private final SetAudioTaskListener listener;
    private final SetType type;

    /**
     * Add audio task constructor.
     */
    public SetAudioTask(String path, int length, SetAudioTaskListener listener) {
        this.listener = listener;
        this.type = SetType.ADD;

        add("event", type.getType());
        add("path", path);
        add("length", String.valueOf(length));
        setDebug(false);
    }

    /**
     * Delete audio task constructor.
     */
    public SetAudioTask(String path, SetAudioTaskListener listener) {
        this.listener = listener;
        this.type = SetType.DELETE;

        add("event", type.getType());
        add("path", path);
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/file/setAudio.php");
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null) {
            listener.onSetAudioTaskNetworkError(errorType);
        }
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> data) {
        if (listener != null) {
            // Unlike the other profile tasks, only code 1 counts as success here; a 0 goes to
            // onSetAudioTaskFailed.
            if (data.getReturnCode() == 1) {
                listener.onSetAudioTaskSuccess(this.type);
            } else {
                listener.onSetAudioTaskFailed(data.getReturnCode(), data.getSysDesc());
            }
        }
    }

    public enum SetType {
        /**
         * The string in parentheses is the exact value sent as the event field.
         */
        ADD("add"),
        DELETE("del");

        private String type;

        private SetType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public interface SetAudioTaskListener {
        void onSetAudioTaskFailed(int returnCode, String responseMessage);

        void onSetAudioTaskNetworkError(ErrorType errorType);

        void onSetAudioTaskSuccess(final SetType type);

    }

}
