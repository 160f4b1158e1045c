/*
 * Submits a new nickname as form data to the nickname service and reports the outcome to a
 * listener. The form field is added in the constructor, so the request content is fixed when the
 * task is created. The base form task turns the added fields into the request.
 */
package com.galrania.wetouch.webservice.task.profile;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsSettingShowDataEntity;

public class EditNicknameTask extends PostFormDataWebServiceTask<ResponseEntity<CoinsSettingShowDataEntity>> {

    private final EditNicknameResponseListener listener;
    private final String newNickname;

    public EditNicknameTask(EditNicknameResponseListener listener, String newNickname) {
        this.listener = listener;
        this.newNickname = newNickname;
        add("nickname", newNickname);
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CoinsSettingShowDataEntity> data) {
        // On codes 0 or 1 the listener gets the nickname this task sent, not a value read from the
        // response. The decoded response data is not passed on.
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            listener.onEditNicknameResponseSuccess(newNickname);
        } else {
            listener.onEditNicknameResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/nicknameEdit.php";
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onEditNicknameNetworkError(errorType);
    }

    public interface EditNicknameResponseListener {

        void onEditNicknameNetworkError(ErrorType errorType);

        void onEditNicknameResponseError(int returnCode, String responseMessage);

        void onEditNicknameResponseSuccess(String newNickname);

    }

}
