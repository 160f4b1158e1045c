/*
 * Saves the call pricing choices to the server's call settings endpoint as a form POST with event
 * "set". The constructor reads a CoinsSettingShowDataEntity once and turns its call switches and
 * chosen levels into form fields. Each response goes to exactly one
 * CoinsSettingSetResponseListener callback: success, a server error with the return code and
 * description, or a network failure.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsLevelEntity;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsSettingShowDataEntity;

/**
 * 通話設定儲存
 *
 */
public class CoinsSettingSetTask extends PostFormDataWebServiceTask<ResponseEntity<Void>> {

    private final CoinsSettingSetResponseListener listener;

    public CoinsSettingSetTask(CoinsSettingSetResponseListener listener, CoinsSettingShowDataEntity entity) {
        this.listener = listener;
        add("event", "set");
        add("voiceCall", String.valueOf(entity.getVoiceCall()));
        add("videoCall", String.valueOf(entity.getVideoCall()));
        // For each level list, only the first entry whose check is 1 is sent. A null list sends
        // level "1", but a non-null list with no checked entry sends no field for that level at
        // all.
        if (entity.getChatCoinsLevelEntityList() != null) {
            for (CoinsLevelEntity coinsLevelEntity : entity.getChatCoinsLevelEntityList()) {
                if (coinsLevelEntity.getCheck() == 1) {
                    add("chatLevel", coinsLevelEntity.getId());
                    break;
                }
            }
        } else {
            add("chatLevel", "1");
        }
        if (entity.getVoiceCoinsLevelEntityList() != null) {
            for (CoinsLevelEntity coinsLevelEntity : entity.getVoiceCoinsLevelEntityList()) {
                if (coinsLevelEntity.getCheck() == 1) {
                    add("voiceLevel", coinsLevelEntity.getId());
                    break;
                }
            }
        } else {
            add("voiceLevel", "1");
        }
        if (entity.getVideoCoinsLevelEntityList() != null) {
            for (CoinsLevelEntity coinsLevelEntity : entity.getVideoCoinsLevelEntityList()) {
                if (coinsLevelEntity.getCheck() == 1) {
                    add("videoLevel", coinsLevelEntity.getId());
                    break;
                }
            }
        } else {
            add("videoLevel", "1");
        }
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseBean) {
        // Return codes 0 and 1 both count as success. Any other code, for example 2, goes to the
        // error callback with the server's description.
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onCoinsSettingSetResponseError(responseBean.getReturnCode(), responseBean.getSysDesc());
            return;
        }
        listener.onCoinsSettingSetResponseSuccess();
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onCoinsSettingSetNetworkError(errorType);
    }

    @Override
    public String generateServiceUrl() {
        // The show task uses this same URL, and the event field is the only thing that tells the
        // two requests apart.
        return WebServiceHostCenter.getServiceHost() + "/call/callSet.php";
    }

    public interface CoinsSettingSetResponseListener {

        void onCoinsSettingSetResponseSuccess();

        void onCoinsSettingSetResponseError(int returnCode, String sysDesc);

        void onCoinsSettingSetNetworkError(ErrorType errorType);
    }
}
