/*
 * Loads the list of schools from the schoolList endpoint and returns the parsed list to a
 * SchoolListResponseListener. The request is a URL-encoded POST whose only field is the signed
 * token. The reply is a ResponseEntity wrapping a List<SchoolRankItemEntity>, read through a
 * TypeToken.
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
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankItemEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SchoolListTask extends WebServiceTask<ResponseEntity<List<SchoolRankItemEntity>>> {
    private SchoolListResponseListener listener;

    public SchoolListTask(SchoolListResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The body starts as the bare key and gets the digest appended, giving "token=<digest>".
        String token = "token=";
        TokenBuilder tb = new TokenBuilder();
        tb.addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        token += tb.buildMd5TokenString();
        return token;
    }

    @Override
    public Type generateResultType() {
        // The nested generic type is captured in an anonymous TypeToken so Gson knows the List
        // element type is SchoolRankItemEntity.
        return new TypeToken<ResponseEntity<List<SchoolRankItemEntity>>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/schoolList.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<List<SchoolRankItemEntity>> entity) {
        // Only code 1 succeeds here. A code 0 reply goes to onSchoolListResponseError, and a code
        // 1 reply with null data is forwarded as null.
        if (entity.getReturnCode() == 1) {
            listener.onSchoolListResponseSuccess(entity.getData());
        } else {
            listener.onSchoolListResponseError(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSchoolListResponseNetworkError(errorType);
    }

    public interface SchoolListResponseListener {
        void onSchoolListResponseSuccess(List<SchoolRankItemEntity> schoolItemEntityList);

        void onSchoolListResponseError(int Code, String message);

        void onSchoolListResponseNetworkError(ErrorType networkErrorCode);
    }
}
