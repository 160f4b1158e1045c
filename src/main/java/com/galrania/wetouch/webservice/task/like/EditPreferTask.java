/*
 * Posts the user's preference settings (age range, distance and distance unit from a
 * PreferDataEntity) to like/preferEdit.php as a signed form body, and reports the outcome to an
 * EditPreferResponseListener. The entity's getters are called only when the body is built, not
 * when the task is created. All four fields go into both the body and the token. The reply carries
 * no data, so success only reports that the server accepted the edit.
 */
package com.galrania.wetouch.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.PreferDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class EditPreferTask extends WebServiceTask<ResponseEntity<Void>> {

    private final EditPreferResponseListener listener;

    /**
     * Both fields are final. preferDataEntity must be non-null by the time generatePostBody runs,
     * because each getter is called on it directly.
     */
    private final PreferDataEntity preferDataEntity;

    public EditPreferTask(EditPreferResponseListener listener, PreferDataEntity preferDataEntity) {
        this.listener = listener;
        this.preferDataEntity = preferDataEntity;
        this.setDebug(false);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder bodyBuilder = new StringBuilder();

        // The keys are agefrom, ageto, distance and distance_unit. For example, min 18, max 30,
        // distance 50 and unit km give "agefrom=18&ageto=30&distance=50&distance_unit=km" before
        // the token is appended.
        bodyBuilder.append("agefrom=");
        bodyBuilder.append(preferDataEntity.getMinAge());

        bodyBuilder.append("&ageto=");
        bodyBuilder.append(preferDataEntity.getMaxAge());

        bodyBuilder.append("&distance=");
        bodyBuilder.append(preferDataEntity.getDistance());

        bodyBuilder.append("&distance_unit=");
        bodyBuilder.append(preferDataEntity.getDistanceUnit());

        TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData();
        tokenBuilder.addSortedBaseValues();
        // The numbers are turned into text with String.valueOf, so the token sees the same
        // characters that StringBuilder.append wrote into the body; distance_unit is passed as it
        // is.
        tokenBuilder.addSortedCustomKeyValue("agefrom",
                String.valueOf(preferDataEntity.getMinAge()));
        tokenBuilder.addSortedCustomKeyValue("ageto",
                String.valueOf(preferDataEntity.getMaxAge()));
        tokenBuilder.addSortedCustomKeyValue("distance",
                String.valueOf(preferDataEntity.getDistance()));
        tokenBuilder.addSortedCustomKeyValue("distance_unit", preferDataEntity.getDistanceUnit());
        tokenBuilder.sortValuesThenAdd();

        bodyBuilder.append("&token=");
        bodyBuilder.append(tokenBuilder.buildMd5TokenString());

        return bodyBuilder.toString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/preferEdit.php";
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onEditPreferResponseNetworkError(errorType);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> resultEntity) {
        // Codes 0 and 1 both mean the edit was accepted. Any other code goes to the error callback
        // with sysDesc, and a network failure goes to onEditPreferResponseNetworkError.
        switch (resultEntity.getReturnCode()) {
            case 0:
            case 1:
                listener.onEditPreferResponseSuccess();
                break;
            default:
                listener.onEditPreferResponseError(resultEntity.getReturnCode(),
                        resultEntity.getSysDesc());
                break;
        }
    }

    /**
     * @描述：编辑偏好设置请求拓展类
     */
    public static interface EditPreferResponseListener {

        public void onEditPreferResponseNetworkError(ErrorType errorType);

        public void onEditPreferResponseError(int returnCode, String sysDesc);

        public void onEditPreferResponseSuccess();
    }

}
