/*
 * Fetches one page of the user's cash list from myCashList.php. The NextEntity passed to the
 * constructor is the paging cursor. When it is null, the request sends lts=0 and every callback is
 * flagged as the first page; otherwise its timestamp is sent and results count as a later page. To
 * load the next page, the caller builds a new task with the NextEntity from the previous response.
 * Success is split into data and no-data callbacks, so an empty first page can be told apart from
 * running out of later pages.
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
import com.galrania.wetouch.webservice.task.wallet.entity.MyCashDetailItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyCashListResponseEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyCashListTask extends WebServiceTask<MyCashListResponseEntity> {
    public interface MyCashListTaskListener {
        void onMyCashListTaskResponseFirstPageSuccess(
                List<MyCashDetailItemEntity> data, NextEntity nextEntity, boolean hasNext);
        void onMyCashListTaskResponseSuccess(
                List<MyCashDetailItemEntity> data, NextEntity nextEntity, boolean hasNext);
        void onMyCashListTaskResponseFirstPageNoResults();
        void onMyCashListTaskResponseNoResults();
        void onMyCashListTaskResponseFailed(boolean isFirstPage, int code, String desc);
        void onMyCashListTaskNetworkError(boolean isFirstPage, ErrorType errorType);
    }

    private MyCashListTaskListener listener;
    /**
     * Set only in the constructor, so the first-page decision is the same for the request and for
     * every callback.
     */
    private NextEntity nextEntity;

    @Override
    public void onTaskSucceed(MyCashListResponseEntity e) {
        boolean first = nextEntity == null;
        // hasNext depends only on whether the server sent a cursor, not on how many items came
        // back.
        boolean hasNext = e.getNextEntity() != null;
        boolean noData = e.getMyCashDetailItemEntityList() == null ||
                e.getMyCashDetailItemEntityList().isEmpty();

        // Both 0 and 1 are accepted as success; any other code goes to the failure callback with
        // the first-page flag.
        if (e.getReturnCode() == 1 || e.getReturnCode() == 0) {
            if (first) {
                if (noData) {
                    listener.onMyCashListTaskResponseFirstPageNoResults();
                } else {
                    listener.onMyCashListTaskResponseFirstPageSuccess(
                            e.getMyCashDetailItemEntityList(), e.getNextEntity(), hasNext);
                }
            } else {
                // A later page with a null or empty list reports NoResults instead of an empty
                // success.
                if (noData) {
                    listener.onMyCashListTaskResponseNoResults();
                } else {
                    listener.onMyCashListTaskResponseSuccess(
                            e.getMyCashDetailItemEntityList(), e.getNextEntity(), hasNext);
                }
            }
        } else {
            listener.onMyCashListTaskResponseFailed(first, e.getReturnCode(), e.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // Network errors also carry the first-page flag, so the listener can react differently for
        // the initial load and for paging.
        boolean first = nextEntity == null;
        listener.onMyCashListTaskNetworkError(first, errorType);
    }

    public MyCashListTask(MyCashListTaskListener listener, NextEntity nextEntity) {
        this.listener = listener;
        this.nextEntity = nextEntity;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // For example, a cursor timestamp of "12345" produces "lts=12345&token=..."; with no
        // cursor the body starts with "lts=0".
        String lastTimeStamp = null;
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
        // Only the timestamp is URL-encoded; the token is inserted as returned by TokenBuilder.
        String body = String.format(
                Locale.US, bodyFormat,
                StringUtils.encode(lastTimeStamp), token);
        return body;
    }

    @Override
    public Type generateResultType() {
        // A plain Class is enough because this response entity has no type parameter.
        return MyCashListResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        StringBuilder url = new StringBuilder();
        url.append(WebServiceHostCenter.getServiceHost());
        url.append("/ishow/user/myCashList.php");
        return url.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}
