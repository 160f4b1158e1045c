/*
 * Fetches one page of the public dating list, filtered by the city list held in BoostManager, from
 * the same boost list endpoint the apply list uses. The caller supplies the previous reply's
 * timestamp as the cursor. generatePostBody sends that cursor with the area filter and a token.
 * onTaskSucceed returns the next cursor along with either the data or an empty notice. Every
 * callback here, network errors included, tells the listener whether the request was for the first
 * page.
 */
package com.galrania.wetouch.webservice.task.boost;

import android.net.Uri;

import com.google.gson.Gson;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingEntity;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingListResponseDataEntity;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingSearchDataEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 公开约会列表获取Task(含分页回调)
 */
public class PublicBoostDatingListTask extends WebServiceTask<PublicBoostDatingEntity> {

    /**
     * Event code 1 selects the public list on boostList.php; the apply list uses 2.
     */
    private static final int PUBLIC_DATING_LIST = 1;

    private PublicBoostDatingListTaskListener listener;
    /**
     * Null or empty means the first page; both result handlers read it again to derive that flag.
     */
    private String nextPage;

    @Override
    public void onTaskSucceed(PublicBoostDatingEntity result) {
        // Computed from the field, so it matches the cursor this request was sent with.
        boolean isFirstPage = StringUtils.isEmpty(nextPage);
        if (result.getReturnCode() == 1) {
            // Shadows the field and becomes "" when the reply has no next entity.
            String nextPage = result.getBoostDatingNextEntity() != null ? result.getBoostDatingNextEntity().getLastTimeStamp() : "";
            // Unlike the apply list, an empty first page also goes to the empty callback, with
            // isFirstPage true.
            if (result.getData() == null || result.getData().isEmpty()) {
                listener.onPublicBoostDatingListResponseEmpty(isFirstPage, nextPage);
            } else {
                // The reply's search entity is passed along with the list.
                listener.onPublicBoostDatingListResponseSuccess(isFirstPage, nextPage, result.getData(), result.getPublicBoostDatingSearchDataEntity());
            }
        } else {
            listener.onPublicBoostDatingListResponseFailed(result.getReturnCode(), result.getSysDesc(), isFirstPage);
        }
    }

    public PublicBoostDatingListTask(PublicBoostDatingListTaskListener listener, String nextPage) {
        this.listener = listener;
        this.nextPage = nextPage;
        this.setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder stringBuilder = new StringBuilder();
        TokenBuilder tokenBuilder = new TokenBuilder();
        stringBuilder.append("event=");
        stringBuilder.append(PUBLIC_DATING_LIST);
        tokenBuilder.addSortedCustomKeyValue("event", String.valueOf(PUBLIC_DATING_LIST));

        if (!StringUtils.isEmpty(nextPage)) {
            stringBuilder.append("&lts=");
            stringBuilder.append(nextPage);
            tokenBuilder.addSortedCustomKeyValue("lts", nextPage);
        }

        // The filter is read from BoostManager when the body is built, not when the task is
        // constructed, so a change made in between is the one sent.
        List<?> areaList = BoostManager.getInstance().getPublicDatingCitySearchList();
        // A null or empty list leaves out the area parameter entirely.
        if (areaList != null && !areaList.isEmpty()) {
            Gson gson = new Gson();
            // Gson serializes the whole list into one JSON array string; the body carries it
            // url-encoded and the token the string itself.
            String area = gson.toJson(areaList);
            stringBuilder.append("&area=");
            stringBuilder.append(Uri.encode(area));
            tokenBuilder.addSortedCustomKeyValue("area", area);
        }

        // The token comes last, after every pair it covers has been added to the builder.
        stringBuilder.append("&token=");

        tokenBuilder.addTokenFromLoginData().addSortedBaseValues();
        tokenBuilder.sortValuesThenAdd();
        String token = tokenBuilder.buildMd5TokenString();

        stringBuilder.append(token);
        return stringBuilder.toString();
    }

    @Override
    public Type generateResultType() {
        // The plain class serves as the Type the reply is parsed into.
        return PublicBoostDatingEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/boostList.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        // The first-page flag is derived from the cursor, the same way onTaskSucceed derives it.
        listener.onPublicBoostDatingListResponseNetworkError(errorType, StringUtils.isEmpty(nextPage));
    }

    public interface PublicBoostDatingListTaskListener {

        /**
         * 公开约会列表获取成功
         * @param isFirstPage 是否是第一页
         * @param nextPage 下一页标记(时间戳)
         * @param boostList 约会数据列表
         * @param publicBoostDatingSearchDataEntity 约会搜索Entity
         */
        void onPublicBoostDatingListResponseSuccess(boolean isFirstPage, String nextPage, List<PublicBoostDatingListResponseDataEntity> boostList, PublicBoostDatingSearchDataEntity publicBoostDatingSearchDataEntity);

        /**
         * 公开约会列表获取数据为空
         * @param isFirstPage 是否是第一页
         * @param nextPage 下一页标记(时间戳)
         */
        void onPublicBoostDatingListResponseEmpty(boolean isFirstPage, String nextPage);

        /**
         * 公开约会列表获取失败
         * @param errorCode 错误代码
         * @param errorText 异常原因
         * @param isFirstPage 是否是第一页
         */
        void onPublicBoostDatingListResponseFailed(int errorCode, String errorText, boolean isFirstPage);

        /**
         * 公开约会列表获取网络失败
         * @param errorType 错误类型
         * @param isFirstPage 是否是第一页
         */
        void onPublicBoostDatingListResponseNetworkError(ErrorType errorType, boolean isFirstPage);
    }

}
