/*
 * Requests the personal ranking for one gender from the shared ranking endpoint and passes the
 * rows and the yesterday list to a listener. SchoolPersonRankTask uses the same endpoint and the
 * same result entity, and differs only in the body parameters.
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
 * <p>个人排行榜</p>
 */
public class PersonRankTask extends WebServiceTask<PersonRankResultEntity> {

    /**
     * Public and mutable. gender is read each time the body is built, so changing it after
     * construction changes the request.
     */
    public PersonRankTaskListener listener;
    public Gender gender;

    public PersonRankTask(PersonRankTaskListener listener, Gender gender) {
        this.listener = listener;
        this.gender = gender;

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        StringBuilder sb = new StringBuilder();

        // Any value other than Male, null included, sends female. For example, Gender.Female and
        // null both give type=female.
        String type = "female";
        if (gender == Gender.Male) {
            type = "male";
        }


        // For Gender.Male the body reads type=male&token=, followed by the token string. The same
        // type value is given to the builder.
        sb.append("type=").append(type);
        sb.append("&token=");

        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("type", type);
        tokenBuilder.sortValuesThenAdd();

        sb.append(tokenBuilder.buildMd5TokenString());

        return sb.toString();
    }

    @Override
    public Type generateResultType() {
        // A plain class is enough here because PersonRankResultEntity is not generic.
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
        listener.onPersonRankResponseNetworkError(type);
    }

    @Override
    public void onTaskSucceed(PersonRankResultEntity result) {
        // 请求访问失败
        if (result.getReturnCode() != 0 && result.getReturnCode() != 1) {
            // Codes other than 0 and 1 are failures. The sysDesc text goes to the listener and the
            // data is not examined.
            listener.onPersonRankResponseFailed(result.getReturnCode(), result.getSysDesc());
            return;
        }

        if (result.getData() == null || result.getData().isEmpty()) {
            // A null or empty rank list ends here, so success always receives at least one row.
            listener.onPersonRankResponseEmpty();
            return;
        }

        // The yesterday list is passed as parsed and is not checked for null or empty.
        listener.onPersonRankResponseSuccess(result.getData(), result.getYesterdayRankList());

    }

    /**
     * Only Male changes the request. Female and a null gender produce the same body.
     */
    public enum Gender {
        Male, Female;
    }

    /**
     * 回调的方法
     */
    public interface PersonRankTaskListener {
        void onPersonRankResponseSuccess(List<PersonRankItemEntity> rankList, List<String> yesterdayRankList);

        void onPersonRankResponseEmpty();

        void onPersonRankResponseFailed(int returnCode, String desc);

        void onPersonRankResponseNetworkError(ErrorType error);
    }
}
