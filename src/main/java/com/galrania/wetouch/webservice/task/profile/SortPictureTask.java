/*
 * Sends the new order of profile picture URLs as a JSON array in a signed URL-encoded POST and
 * hands the server's SortPictureEntity to a listener. The base task builds headers, body, URL and
 * result type from the generate methods. It then calls onTaskSucceed or onTaskFailed.
 */
package com.galrania.wetouch.webservice.task.profile;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.profile.entity.SortPictureEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SortPictureTask extends WebServiceTask<ResponseEntity<SortPictureEntity>> {

    private SortPictureResponseListener listener;
    private List<String> pictureUrlList;

    /**
     * The listener is used without null checks, so callers must pass a non-null one. The list is
     * kept by reference, so changes made before generatePostBody runs are sent.
     */
    public SortPictureTask(SortPictureResponseListener listener, List<String> pictureUrlList) {
        this.listener = listener;
        this.pictureUrlList = pictureUrlList;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // Gson writes the list in its current order, for example ["a.jpg","b.jpg"], and a null
        // list becomes the text null. The token is built from the JSON string itself, and the body
        // carries the same string form-encoded.
        String json = new Gson().toJson(pictureUrlList);
        return "pic=" + Uri.encode(json) + "&token=" + new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("pic", json)
                .sortValuesThenAdd()
                .buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<SortPictureEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/picSort.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSortPictureNetworkError(errorType);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<SortPictureEntity> data) {
        // Codes 0 and 1 pass the decoded data to the success callback, which may receive null if
        // the reply carried no data.
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            listener.onSortPictureResponseSuccess(data.getData());
        } else {
            listener.onSortPictureResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    public interface SortPictureResponseListener {

        void onSortPictureNetworkError(ErrorType errorType);

        void onSortPictureResponseError(int returnCode, String responseMessage);

        void onSortPictureResponseSuccess(SortPictureEntity data);

    }

}
