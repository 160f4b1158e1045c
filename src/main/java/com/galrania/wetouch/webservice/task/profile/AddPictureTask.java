/*
 * Sends a picture path to the picture service as a signed URL-encoded POST and reports the outcome
 * to an optional listener. The base task calls the generate methods to build headers, body, URL
 * and result type. It then routes a parsed response to onTaskSucceed or a transport failure to
 * onTaskFailed, and each picks one of the three listener callbacks. A null listener is allowed and
 * simply receives nothing.
 */
package com.galrania.wetouch.webservice.task.profile;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class AddPictureTask extends WebServiceTask<ResponseEntity<Void>> {

    private AddPictureResponseListener listener;
    private String path;
    private int picType;

    /**
     * Defaults picType to 0, so the body sends realPic=0.
     */
    public AddPictureTask(AddPictureResponseListener listener, String path) {
        this(listener, path, 0);
    }

    public AddPictureTask(AddPictureResponseListener listener, String path, int picType) {
        this.listener = listener;
        this.path = path;
        this.picType = picType;
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> data) {
        // Return codes 0 and 1 both count as success. Any other code, for example 5, goes to the
        // error callback with the code and the server's description.
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            if (listener != null) {
                listener.onAddPictureResponseSuccess();
            }
        } else {
            if (listener != null) {
                listener.onAddPictureResponseError(data.getReturnCode(), data.getSysDesc());
            }
        }
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The path is URL-encoded in the body but added raw to the token, so the signature is
        // built over the plain value that the encoded field decodes to. The token must carry the
        // same keys and values as the body, or the signatures will not agree.
        return "realPic=" + picType
                + "&path=" + StringUtils.encode(path)
                + "&token=" + new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("realPic", picType + "")
                .addSortedCustomKeyValue("path", path)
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
        return WebServiceHostCenter.getServiceHost() + "/file/picAdd.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (listener != null) {
            listener.onAddPictureNetworkError(errorType);
        }
    }

    public interface AddPictureResponseListener {

        void onAddPictureNetworkError(ErrorType errorType);

        void onAddPictureResponseError(int returnCode, String responseMessage);

        void onAddPictureResponseSuccess();

    }

}
