/*
 * Asks the server to send the quick greeting with a form POST to the same greet endpoint that
 * SaveFastMessageTask writes to, using event "send". The request carries no message text of its
 * own. Return codes 0 and 1 report success, other codes go to the error callback, and transport
 * failures go to the network callback.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

public class SendFastMessageTask extends PostFormDataWebServiceTask<ResponseEntity<Void>> {

    private final SendFastMessageResponseListener listener;

    public SendFastMessageTask(SendFastMessageResponseListener listener) {
        this.listener = listener;
        // This event value is the only field, and it is what distinguishes this request from a
        // save on the same URL.
        add("event", "send");
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseBean) {
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onSendFastMessageResponseError(responseBean.getReturnCode(), responseBean.getSysDesc());
            return;
        }
        listener.onSendFastMessageResponseSuccess();
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSendFastMessageNetworkError(errorType);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/call/sendGreet.php";
    }

    public interface SendFastMessageResponseListener {
        void onSendFastMessageResponseSuccess();

        void onSendFastMessageResponseError(int returnCode, String sysDesc);

        void onSendFastMessageNetworkError(ErrorType errorType);
    }
}
