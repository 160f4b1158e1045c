/*
 * Fetches the current call pricing settings with a form POST to the same URL the set task uses,
 * with event "get" as its only field. A return code of 0 or 1 passes the response data to the
 * success callback. Any other code goes to the error callback with the server description, and
 * transport failures go to the network callback.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsSettingShowDataEntity;

/**
 * 通話設定顯示
 */
public class CoinsSettingShowTask extends PostFormDataWebServiceTask<ResponseEntity<CoinsSettingShowDataEntity>> {

    private final CoinsSettingShowResponseListener listener;

    public CoinsSettingShowTask(CoinsSettingShowResponseListener listener) {
        this.listener = listener;
        add("event", "get");
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CoinsSettingShowDataEntity> responseBean) {
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onCoinsSettingShowResponseError(responseBean.getReturnCode(), responseBean.getSysDesc());
            return;
        }
        // The data is passed on as received, with no null check here before it reaches the
        // listener.
        listener.onCoinsSettingShowResponseSuccess(responseBean.getData());
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onCoinsSettingShowNetworkError(errorType);
    }

    @Override
    public String generateServiceUrl() {
        // Only the event value "get" separates this request from CoinsSettingSetTask's request.
        return WebServiceHostCenter.getServiceHost() + "/call/callSet.php";
    }

    public interface CoinsSettingShowResponseListener {

        /**
         * 回應成功.
         *
         * @param coinsSettingShowDataEntity 設定資料
         */
        void onCoinsSettingShowResponseSuccess(CoinsSettingShowDataEntity coinsSettingShowDataEntity);

        /**
         * 回應錯誤.
         *
         * @param returnCode 回應代號
         * @param sysDesc    錯誤內容
         */
        void onCoinsSettingShowResponseError(int returnCode, String sysDesc);

        /**
         * 網路錯誤.
         *
         * @param errorType 網路錯誤類型
         */
        void onCoinsSettingShowNetworkError(ErrorType errorType);
    }

}
