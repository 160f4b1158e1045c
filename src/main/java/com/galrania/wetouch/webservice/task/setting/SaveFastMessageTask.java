/*
 * Stores a quick greeting message and its auto-send flag on the server with a form POST to the
 * greet endpoint, using event "set". The message is sent through StringUtils.encode. The unencoded
 * text is kept in a field, and the success callback receives it exactly as the caller supplied it.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

public class SaveFastMessageTask extends PostFormDataWebServiceTask<ResponseEntity<Void>> {

    private final SaveFastMessageResponseListener listener;
    /**
     * Raw message as passed in, held only so that onTaskSucceed can hand it back to the listener.
     */
    private final String fastMessage;

    public SaveFastMessageTask(SaveFastMessageResponseListener listener, String fastMessage, boolean autoSend) {
        this.listener = listener;
        this.fastMessage = fastMessage;
        add("event", "set");
        add("msg", StringUtils.encode(fastMessage));
        add("autoSend", autoSend ? "1" : "0");
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseBean) {
        // Return codes 0 and 1 are both treated as success, and any other code goes to the error
        // callback.
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onSaveFastMessageResponseError(responseBean.getReturnCode(), responseBean.getSysDesc());
            return;
        }
        listener.onSaveFastMessageResponseSuccess(fastMessage);
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSaveFastMessageNetworkError(errorType);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/call/sendGreet.php";
    }


    public interface SaveFastMessageResponseListener {

        void onSaveFastMessageResponseSuccess(String message);

        void onSaveFastMessageResponseError(int returnCode, String sysDesc);

        void onSaveFastMessageNetworkError(ErrorType errorType);
    }
}
