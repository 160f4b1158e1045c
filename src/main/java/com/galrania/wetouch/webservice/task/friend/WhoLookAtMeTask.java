/*
 * Fetches one page of the visitor list and reports the outcome to a WhoLookAtMeListener. Paging
 * works as in the fan list: a null NextEntity requests the first page with lts=0, otherwise its
 * timestamp is sent. The NextEntity returned on success is what a caller passes to a new task for
 * the following page. Unlike the fan list, every listener method takes the first-fetch flag
 * instead of having separate first-page methods, and no fan count is passed on.
 */
package com.galrania.wetouch.webservice.task.friend;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;
import com.galrania.wetouch.webservice.task.friend.entity.WhoLookAtMeEntity;
import com.galrania.wetouch.webservice.task.friend.entity.WhoLookAtMeResponseEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 谁来看过我
 * <p/>
 * Project Name :WeTouch
 * <p/>
 * Description :谁来看过我
 * <p/>
 */
public class WhoLookAtMeTask extends WebServiceTask<WhoLookAtMeResponseEntity> {
    /**
     * Both fields are final and fixed at construction, so one task instance always requests the
     * same page, and each further page needs a new task.
     */
    private final WhoLookAtMeListener listener;
    private final NextEntity nextEntity;

    public WhoLookAtMeTask(WhoLookAtMeListener listener, NextEntity nextEntity) {
        this.listener = listener;
        this.nextEntity = nextEntity;
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/visitMe.php";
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
        // Only lts and the token are sent; with a cursor whose timestamp is "1500", the body is
        // lts=1500&token= followed by the MD5 string.
        String timeStamp = nextEntity == null ? "0" : nextEntity.getTimeStamp();

        return new StringBuilder()
                .append("lts=").append(timeStamp)
                .append("&token=")
                .append(new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString())
                .toString();
    }

    @Override
    public Type generateResultType() {
        return WhoLookAtMeResponseEntity.class;
    }

    @Override
    public void onTaskSucceed(WhoLookAtMeResponseEntity returnObject) {
        boolean isFirstFetch = (nextEntity == null);
        // hasNextPage is true only when the response carries a NextEntity, and it reaches the
        // listener only on the success path.
        boolean hasNextPage = returnObject.getNextEntity() != null;
        // A null data list and an empty one both lead to onWhoLookAtMeResponseNoResults.
        boolean noResults = (returnObject.getData() == null) || returnObject.getData().isEmpty();

        // Return codes 1 and 0 are both accepted; any other code is passed with sysDesc to
        // onWhoLookAtMeResponseError.
        if ((returnObject.getReturnCode() == 1) || (returnObject.getReturnCode() == 0)) {
            if (noResults) {
                listener.onWhoLookAtMeResponseNoResults(isFirstFetch);
            } else {
                listener.onWhoLookAtMeResponseSuccess(isFirstFetch, returnObject.getData(), returnObject.getNextEntity(), hasNextPage);
            }
        } else {
            listener.onWhoLookAtMeResponseError(isFirstFetch, returnObject.getReturnCode(), returnObject.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        boolean isFirstFetch = (nextEntity == null);
        listener.onWhoLookAtMeResponseNetworkError(isFirstFetch, errorType);
    }

    public interface WhoLookAtMeListener {
        void onWhoLookAtMeResponseSuccess(boolean isFirstFetch, List<WhoLookAtMeEntity> dataList, NextEntity next, boolean hasNextPage);

        void onWhoLookAtMeResponseNoResults(boolean isFirstFetch);

        void onWhoLookAtMeResponseError(boolean isFirstFetch, int returnCode, String sysDesc);

        void onWhoLookAtMeResponseNetworkError(boolean isFirstFetch, ErrorType errorType);
    }
}
