/*
 * Loads the user's account and notification settings with a URL-encoded POST whose body is only a
 * token built from the login data and base values. Return codes 0 and 1 deliver the parsed
 * SettingShowDataEntity to the success callback. Any other code goes to the error callback with
 * the server description, and transport failures go to the network callback. SettingSetTask
 * serialises this same entity type when it saves settings.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.setting.entity.SettingShowDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 顯示個人通知設定
 *
 */
public class SettingShowTask extends WebServiceTask<ResponseEntity<SettingShowDataEntity>> {

    /**
     * This field is not final but is assigned only in the constructor.
     */
    private SettingShowResponseListener listener;

    public SettingShowTask(SettingShowResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<SettingShowDataEntity> responseBean) {
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onSettingShowResponseError(responseBean.getReturnCode(), responseBean.getSysDesc());
            return;
        }
        listener.onSettingShowResponseSuccess(responseBean.getData());
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSettingShowNetworkError(errorType);
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the data part
        // into SettingShowDataEntity.
        return new TypeToken<ResponseEntity<SettingShowDataEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/fileSetShow.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // No custom key/value pairs are added, and the body has no other fields. The payload is
        // therefore "token=" followed by the string from buildMd5TokenString.
        final TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        return "token=" + tokenBuilder.buildMd5TokenString();
    }

    public interface SettingShowResponseListener {

        /**
         * 回應成功.
         *
         * @param settingShowDataEntity 設定資料
         */
        void onSettingShowResponseSuccess(SettingShowDataEntity settingShowDataEntity);

        /**
         * 回應錯誤.
         *
         * @param returnCode 回應代號
         * @param sysDesc    錯誤內容
         */
        void onSettingShowResponseError(int returnCode, String sysDesc);

        /**
         * 網路錯誤.
         *
         * @param errorType 網路錯誤類型
         */
        void onSettingShowNetworkError(ErrorType errorType);
    }
}
