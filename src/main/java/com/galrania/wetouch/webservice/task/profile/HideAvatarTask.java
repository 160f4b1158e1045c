/*
 * Hides the member's own photo behind one of the built-in avatar icons: sends the chosen icon
 * (picType 1 to 8, the one-based carousel index) as a signed URL-encoded POST to the picture
 * service and reports the outcome to the listener. Return codes 0 and 1 count as success, as for
 * the other picture tasks. The request goes to /file/picHide.php on the service host, beside
 * picAdd.php, picDel.php and picSort.php.
 */
package com.galrania.wetouch.webservice.task.profile;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class HideAvatarTask extends WebServiceTask<ResponseEntity<Void>> {

    private final HideAvatarResponseListener listener;
    private final int picType;

    public HideAvatarTask(HideAvatarResponseListener listener, int picType) {
        this.listener = listener;
        this.picType = picType;
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> data) {
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            listener.onHideAvatarResponseSuccess();
        } else {
            listener.onHideAvatarResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        return "picType=" + picType
                + "&token=" + new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("picType", picType + "")
                .sortValuesThenAdd()
                .buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/picHide.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onHideAvatarResponseNetworkError(errorType);
    }

    public interface HideAvatarResponseListener {

        void onHideAvatarResponseNetworkError(ErrorType errorType);

        void onHideAvatarResponseError(int returnCode, String responseMessage);

        void onHideAvatarResponseSuccess();

    }

}
