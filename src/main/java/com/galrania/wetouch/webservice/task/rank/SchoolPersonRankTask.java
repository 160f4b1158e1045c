/*
 * Requests the personal ranking inside one school from the shared ranking endpoint, sending
 * type=school together with a school_id. The reply is parsed into the same PersonRankResultEntity
 * that PersonRankTask uses. The listener gets one of failure, empty or success for each parsed
 * reply, or a network error.
 */
package com.galrania.wetouch.webservice.task.rank;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankResultEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * <p>学校个人排行榜</p>
 */
public class SchoolPersonRankTask extends WebServiceTask<PersonRankResultEntity> {

    public SchoolPersonRankTaskListener listener;

    /**
     * Put into the body as given, with no URL encoding. A null value is concatenated as the text
     * null.
     */
    private String schoolId;

    public SchoolPersonRankTask(SchoolPersonRankTaskListener listener, String schoolId) {
        this.listener = listener;
        this.schoolId = schoolId;

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        // Fixed to school. SchoolRankTask sends the same value without school_id and parses a
        // different result type.
        String type = "school";

        // Both custom pairs must be added before sortValuesThenAdd and before the token string is
        // built.
        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("type", type)
                .addSortedCustomKeyValue("school_id", schoolId);
        tokenBuilder.sortValuesThenAdd();

        // For schoolId 12 the body reads type=school&school_id=12&token=, followed by the token
        // string.
        return "type=" + type + "&school_id=" + schoolId + "&token=" + tokenBuilder.buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        // Non-generic result class, so Gson needs no TypeToken.
        return PersonRankResultEntity.class;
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
        listener.onSchoolPersonRankResponseNetworkError(type);
    }

    @Override
    public void onTaskSucceed(PersonRankResultEntity result) {
        // 请求访问失败
        if (result.getReturnCode() != 0 && result.getReturnCode() != 1) {
            // Return codes other than 0 and 1 go to the failure callback with sysDesc, and the
            // data is not examined.
            listener.onSchoolPersonRankResponseFailed(result.getReturnCode(), result.getSysDesc());
            return;
        }

        if (result.getData() == null || result.getData().isEmpty()) {
            // A null or empty list is reported as empty. Success is only called with rows present.
            listener.onSchoolPersonRankResponseEmpty();
            return;
        }

        // The yesterday list is forwarded without any null check.
        listener.onSchoolPersonRankResponseSuccess(result.getData(), result.getYesterdayRankList());

    }

    /**
     * 回调的方法
     */
    public interface SchoolPersonRankTaskListener {
        void onSchoolPersonRankResponseSuccess(List<PersonRankItemEntity> rankList, List<String> yesterdayRankList);

        void onSchoolPersonRankResponseEmpty();

        void onSchoolPersonRankResponseFailed(int returnCode, String desc);

        void onSchoolPersonRankResponseNetworkError(ErrorType error);
    }
}
