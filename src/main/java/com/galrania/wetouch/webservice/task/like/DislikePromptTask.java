/*
 * Builds a signed POST to like/findLike.php whose body holds only the computed token, and reads
 * the reply as a ResponseEntity with no data. Both outcome callbacks are empty, so whoever runs
 * this task receives no result from it.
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

import java.lang.reflect.Type;
import java.util.Map;

public class DislikePromptTask extends WebServiceTask<ResponseEntity<Void>> {

    public DislikePromptTask() {
        this.setDebug(false);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // Headers are chosen for a url-encoded form body, to match the string that
        // generatePostBody returns.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Object generatePostBody() {
        TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData();
        tokenBuilder.addSortedBaseValues();
        tokenBuilder.sortValuesThenAdd();
        // No request fields come first, so the body starts with the ampersand, as in
        // "&token=<md5>"; the token is built from the login and base values alone.
        return "&token=" + tokenBuilder.buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/findLike.php";
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> resultEntity) {
    }

}
