/*
 * Loads one page of monthly point records from myPointList_PerMonth.php. The optional NextEntity
 * works as the paging cursor: null means the first page, which sends lts=0, and a non-null cursor
 * sends its timestamp instead. The same null check labels every callback as first page or later
 * page. Successful responses are routed to separate data and empty callbacks, and the cursor
 * returned in each response is what the caller passes to the next task.
 */
package com.galrania.wetouch.webservice.task.wallet;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyMonthlyPointItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyMonthlyPointListResponseEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyMonthlyPointListTask extends WebServiceTask<MyMonthlyPointListResponseEntity> {
    public interface MyMonthlyPointListTaskListener {
        void onMyMonthlyPointListTaskResponseFirstPageSuccess(
                List<MyMonthlyPointItemEntity> data, NextEntity nextEntity, boolean hasNext);
        void onMyMonthlyPointListTaskResponseSuccess(
                List<MyMonthlyPointItemEntity> data, NextEntity nextEntnty, boolean hasNext);
        void onMyMonthlyPointListTaskResponseFirstPageNoResults();
        void onMyMonthlyPointListTaskResponseNoResults();
        void onMyMonthlyPointListTaskResponseFailed(boolean isFirstPage, int code, String desc);
        void onMyMonthlyPointListTaskNetworkError(boolean isFirstPage, ErrorType errorType);
    }

    private MyMonthlyPointListTaskListener listener;
    /**
     * Never reassigned, so the request body and the callbacks always agree on which page this is.
     */
    private NextEntity nextEntity;

    @Override
    public void onTaskSucceed(MyMonthlyPointListResponseEntity e) {
        boolean first = nextEntity == null;
        // A missing cursor in the response means no further page, even if this page is full.
        boolean hasNext = e.getNextEntity() != null;
        // A null list and an empty list are treated the same, as no data.
        boolean noData = e.getData() == null || e.getData().isEmpty();

        // Return code 0 is accepted as well as 1; only other codes are reported as failures.
        if (e.getReturnCode() == 1 || e.getReturnCode() == 0) {
            if (first) {
                if (noData) {
                    listener.onMyMonthlyPointListTaskResponseFirstPageNoResults();
                } else {
                    listener.onMyMonthlyPointListTaskResponseFirstPageSuccess(
                            e.getData(), e.getNextEntity(), hasNext);
                }
            } else {
                // An empty later page reports NoResults rather than a success with an empty list.
                if (noData) {
                    listener.onMyMonthlyPointListTaskResponseNoResults();
                } else {
                    listener.onMyMonthlyPointListTaskResponseSuccess(
                            e.getData(), e.getNextEntity(), hasNext);
                }
            }
        } else {
            listener.onMyMonthlyPointListTaskResponseFailed(first, e.getReturnCode(), e.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // Reuses the cursor check so network errors also say whether the first page failed.
        boolean first = nextEntity == null;
        listener.onMyMonthlyPointListTaskNetworkError(first, errorType);
    }

    public MyMonthlyPointListTask(MyMonthlyPointListTaskListener listener, NextEntity nextEntity) {
        this.listener = listener;
        this.nextEntity = nextEntity;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        String lastTimeStamp = null;
        // A null cursor sends "0" as the timestamp; otherwise the cursor's timestamp string is
        // used unchanged before encoding.
        if (nextEntity == null) {
            lastTimeStamp = "0";
        } else {
            lastTimeStamp = nextEntity.getTimeStamp();
        }

        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();

        String bodyFormat = "lts=%s&token=%s";
        // Gives, for example, "lts=0&token=..." for the first page; only the timestamp goes
        // through StringUtils.encode.
        String body = String.format(
                Locale.US, bodyFormat,
                StringUtils.encode(lastTimeStamp), token);
        return body;
    }

    @Override
    public Type generateResultType() {
        // The response class has no type parameter, so it is returned directly instead of through
        // a TypeToken.
        return MyMonthlyPointListResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        StringBuilder url = new StringBuilder();
        url.append(WebServiceHostCenter.getServiceHost());
        url.append("/ishow/user/myPointList_PerMonth.php");
        return url.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}
