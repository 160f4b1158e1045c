/*
 * Deletes a whole feed item and reports the outcome through DeleteDynamicResponseListener. The
 * constructor keeps the listener and the DynamicItemEntity. generatePostBody reads only the item's
 * id, signs it with a TokenBuilder chain and builds the form with UrlEncodedBodyBuilder. The
 * response is routed by return code, and transport failures go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class DeleteDynamicTask extends WebServiceTask<ResponseEntity<Void>> {

    public interface DeleteDynamicResponseListener {
        void onDeleteDynamicResponseSuccess(DynamicItemEntity dynamicItemEntity);
        void onDeleteDynamicResponseError(int code, String title);
        void onDeleteDynamicNetworkError(ErrorType errorType);
    }

    private DeleteDynamicResponseListener listener;

    /**
     * Handed back unchanged to the success callback; only its dynamic id is sent.
     */
    private DynamicItemEntity item;

    public DeleteDynamicTask(DeleteDynamicResponseListener listener, DynamicItemEntity item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    @Override
    public Object generatePostBody() {
        // item must be non-null here; the same dynamicId is used for both the token and the feedId
        // field.
        String dynamicId = item.getDynamicId();

        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("feedId", dynamicId)
                .sortValuesThenAdd()
                .buildMd5TokenString();

        // The form has only feedId and token, so nothing else is sent about the item.
        return new UrlEncodedBodyBuilder()
                .put("feedId", dynamicId)
                .put("token", token)
                .buildUrlEncodedBody();
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
        // Codes 0 and 1 mean success and pass the original item back; other codes forward the code
        // and getSysDesc.
        switch (entity.getReturnCode()) {
            case 0:
            case 1:
                listener.onDeleteDynamicResponseSuccess(item);
                break;
            default:
                listener.onDeleteDynamicResponseError(entity.getReturnCode(), entity.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        listener.onDeleteDynamicNetworkError(error);
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/feed/feedDel.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

}
