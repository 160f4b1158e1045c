/*
 * Asks the picture service to delete one picture by id through a signed URL-encoded POST, then
 * passes the result to a listener. The base task builds the request from the generate methods and
 * calls onTaskSucceed with the parsed response, or onTaskFailed on a transport error.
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

public class DeletePictureTask extends WebServiceTask<ResponseEntity<Void>> {

    private DeletePictureResponseListener listener;
    private String pictureId;

    /**
     * Both result paths call the listener without a null check, so callers must pass a non-null
     * listener.
     */
    public DeletePictureTask(DeletePictureResponseListener listener, String pictureId) {
        this.listener = listener;
        this.pictureId = pictureId;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> data) {
        // Codes 0 and 1 mean success; every other code is handed on together with the server
        // description.
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            listener.onDeletePictureResponseSuccess();
        } else {
            listener.onDeletePictureResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The id is written to the body unencoded and signed as the same string, so the body and
        // the token carry identical values.
        return "id=" + pictureId
                + "&token=" + new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("id", pictureId)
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
        return WebServiceHostCenter.getServiceHost() + "/file/picDel.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // A transport failure carries only the ErrorType; no return code or server message exists
        // on this path.
        listener.onDeletePictureNetworkError(errorType);
    }

    public interface DeletePictureResponseListener {

        void onDeletePictureNetworkError(ErrorType errorType);

        void onDeletePictureResponseError(int returnCode, String responseMessage);

        void onDeletePictureResponseSuccess();

    }

}
