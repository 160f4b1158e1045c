/*
 * Fetches one page of the user's fans or super fans and routes the outcome to a FansTaskListener.
 * The NextEntity given to the constructor is the paging cursor: null asks for the first page,
 * while a non-null one supplies the timestamp sent as lts. generatePostBody sends that timestamp
 * with the fan type and a login token. onTaskSucceed or onTaskFailed then calls exactly one
 * listener method, chosen by whether this is the first page, whether the list is empty, and the
 * return code. To load the following page, a caller builds a new task with the NextEntity the
 * listener received.
 */
package com.galrania.wetouch.webservice.task.friend;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.friend.entity.FriendItemEntity;
import com.galrania.wetouch.webservice.task.friend.entity.FriendResponseEntity;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 取得粉丝的列表
 */
public class FanListTask extends WebServiceTask<FriendResponseEntity> {
    /**
     * Receives every outcome; it must be non-null because both callbacks call it without a check.
     */
    private FansTaskListener listener;
    private NextEntity nextEntity;
    private FansType type;

    public FanListTask(FansTaskListener listener, NextEntity nextEntity, FansType type) {
        this.listener = listener;
        this.nextEntity = nextEntity;
        this.type = type;

        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/fansList.php";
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
        // The first page sends lts=0; with FANS and a cursor whose timestamp is "1500", the body
        // starts lts=1500&event=fans&token=.
        String timeStamp = nextEntity == null ? "0" : nextEntity.getTimeStamp();

        return new StringBuilder()
                .append("lts=").append(timeStamp)
                .append("&event=").append(type.getType())
                .append("&token=")
                .append(new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString())
                .toString();
    }

    @Override
    public Type generateResultType() {
        return FriendResponseEntity.class;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // Uses the same nextEntity test as onTaskSucceed, so both error paths report the page flag
        // consistently.
        boolean isFirstPage = (nextEntity == null);
        listener.onFansTaskResponseNetworkError(isFirstPage, errorType);
    }

    @Override
    public void onTaskSucceed(FriendResponseEntity returnObject) {
        boolean isFirstPage = nextEntity == null;
        boolean hasNext = returnObject.getNextEntity() != null;
        boolean isEmpty = returnObject.getData() == null || returnObject.getData().isEmpty();

        // Both 1 and 0 count as success; any other code goes to onFansTaskResponseError with the
        // server's sysDesc. A null data list is treated the same as an empty one.
        if (returnObject.getReturnCode() == 1 || returnObject.getReturnCode() == 0) {
            if (isFirstPage) {
                if (isEmpty) {
                    listener.onFansTaskResponseFirstPageNoResults();
                } else {
                    // Only the first-page callback receives the int getFans() value from the
                    // response.
                    listener.onFansTaskResponseFirstPageSuccess(returnObject.getFans(), returnObject.getData(), returnObject.getNextEntity(), hasNext);
                }
            } else {
                if (isEmpty) {
                    listener.onFansTaskResponseNoResults();
                } else {
                    listener.onFansTaskResponseSuccess(returnObject.getData(), returnObject.getNextEntity(), hasNext);
                }
            }
        } else {
            listener.onFansTaskResponseError(isFirstPage, returnObject.getReturnCode(), returnObject.getSysDesc());
        }
    }

    public interface FansTaskListener {
        void onFansTaskResponseFirstPageSuccess(int fans, List<FriendItemEntity> dataList, NextEntity next, boolean hasNext);

        void onFansTaskResponseSuccess(List<FriendItemEntity> dataList, NextEntity next, boolean hasNext);

        void onFansTaskResponseFirstPageNoResults();

        void onFansTaskResponseNoResults();

        void onFansTaskResponseError(boolean isFirstPage, int returnCode, String sysDesc);

        void onFansTaskResponseNetworkError(boolean isFirstPage, ErrorType errorType);
    }

    public enum FansType {
        FANS("fans"),
        SUPER_FANS("superFans");

        private String type;

        private FansType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

}
