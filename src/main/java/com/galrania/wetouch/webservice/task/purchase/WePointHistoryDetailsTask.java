/*
 * Fetches one page of point history and hands the totals, entries and a next-page cursor to a
 * listener. Paging uses a timestamp cursor: the caller passes "0" for the first page, and the task
 * sends it as lts. On success the task reads the last timestamp from the response and hands it
 * back as the cursor for the next request. isFirstPage lets the listener tell a fresh list from an
 * appended page.
 */
package com.galrania.wetouch.webservice.task.purchase;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.purchase.entity.WePointHistoryDetailsEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.WePointHistoryDetailsResponseDataEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class WePointHistoryDetailsTask extends WebServiceTask<WePointHistoryDetailsResponseDataEntity> {
    public interface WePointHistoryDetailsResponseListener
    {
        void onWePointHistoryDetailsResponseSuccess(int totalBoughtPoint, int totalPointGiven, List<WePointHistoryDetailsEntity> data, String nextPage, boolean isFirstPage);
        void onWePointHistoryDetailsResponseError(int returnCode,String sysDesc);
        void onWePointHistoryDetailsNetworkError(ErrorType error);
    }

    private WePointHistoryDetailsResponseListener listener;
    /**
     * Cursor sent as lts; the value "0" requests the first page.
     */
    private String nextPage;
    private boolean isFirstPage;

    /**
     * nextPage must be non-null, because equalsIgnoreCase is called on it directly.
     */
    public WePointHistoryDetailsTask(WePointHistoryDetailsResponseListener listener,String nextPage)
    {
        this.listener = listener;
        this.nextPage = nextPage;
        // Computed once at construction, so only a task created with "0" reports itself as the
        // first page.
        this.isFirstPage = nextPage.equalsIgnoreCase("0");
        setDebug(false);
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/wePointList.php";
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Type generateResultType() {
        return WePointHistoryDetailsResponseDataEntity.class;
    }

    @Override
    public Object generatePostBody() {
        StringBuilder sBuilder = new StringBuilder();
        // The lts cursor is sent in the body but is not added to the token builder, so the token
        // covers only login and base values.
        sBuilder.append("lts=")
                .append(nextPage)
                .append("&token=");
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
        sBuilder.append(token);
        return sBuilder.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(WePointHistoryDetailsResponseDataEntity result) {
        // return codes 0 and 1 are both treated as success
        switch (result.getReturnCode()) {
            case 1:
            case 0:
                // Falls back to "0" when the response has no next-page object, so the caller gets
                // "0" rather than null; "0" is also the value that requests the first page.
                String nextPage = "0";
                if (result.getNextPageEntity() != null) {
                    nextPage = result.getNextPageEntity().getLastTimeStamp();
                }
                // Paid points fill totalBoughtPoint and free points fill totalPointGiven,
                // following the listener's parameter order.
                listener.onWePointHistoryDetailsResponseSuccess(result.getWePointPaid()
                        , result.getWePointFree(), result.getData(), nextPage, isFirstPage);
                break;
            default:
                listener.onWePointHistoryDetailsResponseError(result.getReturnCode(), result.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        listener.onWePointHistoryDetailsNetworkError(error);
    }
}
