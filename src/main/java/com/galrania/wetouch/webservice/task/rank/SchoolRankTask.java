/*
 * Requests the ranking of schools from the shared ranking endpoint and hands the school rows and
 * the yesterday list to a listener. The body carries only type=school and a token. The reply is
 * parsed into SchoolRankResultEntity, and each parsed reply leads to exactly one of failure, empty
 * or success.
 */
package com.galrania.wetouch.webservice.task.rank;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankItemEntity;
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankResultEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * <p>学校排行榜</p>
 */
public class SchoolRankTask extends WebServiceTask<SchoolRankResultEntity> {

    public SchoolRankTaskListener listener;

    public SchoolRankTask(SchoolRankTaskListener listener) {
        this.listener = listener;

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        // Same type value as SchoolPersonRankTask, but with no school_id. That absence is the only
        // difference in the request body between the two tasks.
        String type = "school";

        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("type", type);
        tokenBuilder.sortValuesThenAdd();

        // The body reads type=school&token=, followed by the token string built from login data,
        // base values and the type pair.
        return "type=" + type + "&token=" + tokenBuilder.buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        // Parsed into SchoolRankResultEntity, whose rows are SchoolRankItemEntity, not personal
        // rank rows.
        return SchoolRankResultEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/ranking.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType type) {
        listener.onSchoolRankResponseNetworkError(type);
    }

    @Override
    public void onTaskSucceed(SchoolRankResultEntity result) {
        // 请求访问失败
        if (result.getReturnCode() != 0 && result.getReturnCode() != 1) {
            // Codes other than 0 and 1 are failures. The sysDesc text goes to the listener.
            listener.onSchoolRankResponseFailed(result.getReturnCode(), result.getSysDesc());
            return;
        }

        if (result.getData() == null || result.getData().isEmpty()) {
            // A missing or empty school list ends here with the empty callback.
            listener.onSchoolRankResponseEmpty();
            return;
        }

        // Reached only with at least one school row. The yesterday list is passed as parsed.
        listener.onSchoolRankResponseSuccess(result.getData(), result.getYesterdayRankList());

    }

    /**
     * 回调的方法
     */
    public interface SchoolRankTaskListener {
        void onSchoolRankResponseSuccess(List<SchoolRankItemEntity> rankList, List<String> yesterdayRankList);

        void onSchoolRankResponseEmpty();

        void onSchoolRankResponseFailed(int returnCode, String desc);

        void onSchoolRankResponseNetworkError(ErrorType error);
    }
}
