/*
 * Fetches the current questionnaire and hands its group number, reward and question list to a
 * listener. The reply is parsed into a QuestionResponseDataEntity that wraps a list of
 * QuestionItemEntity. onTaskSucceed sorts each parsed reply into failure, empty or success, so
 * exactly one of those callbacks fires. Transport errors go to the network-error callback instead.
 */
package com.galrania.wetouch.webservice.task.question;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.question.entity.QuestionItemEntity;
import com.galrania.wetouch.webservice.task.question.entity.QuestionResponseDataEntity;
import com.galrania.wetouch.webservice.task.question.entity.RewardEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * <p>问卷(回答问题)</p>
 * <p>获取问卷</p>
 */
public class QuestionListTask extends WebServiceTask<QuestionResponseDataEntity<List<QuestionItemEntity>>> {

    private QuestionListTaskListener listener;

    public QuestionListTask(QuestionListTaskListener listener) {
        this.listener = listener;

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        StringBuilder sb = new StringBuilder();

        // No custom key-value pairs are added, so the token depends only on the login data and
        // base values.
        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues();
        tokenBuilder.sortValuesThenAdd();

        // The body holds a single token parameter and begins with the & separator.
        sb.append("&token=").append(tokenBuilder.buildMd5TokenString());

        return sb.toString();
    }

    @Override
    public Type generateResultType() {
        // TypeToken keeps both generic levels, so Gson can build the nested list of
        // QuestionItemEntity inside the response entity.
        return new TypeToken<QuestionResponseDataEntity<List<QuestionItemEntity>>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/act/question.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType type) {
        listener.onQuestionListResponseNetworkError(type);
    }

    @Override
    public void onTaskSucceed(QuestionResponseDataEntity<List<QuestionItemEntity>> result) {
        // 请求访问失败
        if (result.getReturnCode() != 0 && result.getReturnCode() != 1) {
            // Any return code other than 0 or 1 is reported as a failure with the sysDesc text,
            // and no data is read.
            listener.onQuestionListResponseFailed(result.getReturnCode(), result.getSysDesc());
            return;
        }

        // A missing or empty question list goes to the empty callback. Success is therefore only
        // called with at least one question.
        if (result.getData() == null || result.getData().isEmpty()) {
            listener.onQuestionListResponseEmpty();
            return;
        }

        // The group number comes from the m_id field, the same key QuestionAnswerTask posts. Gson
        // leaves reward null when the reply has no reward key.
        listener.onQuestionListResponseSuccess(result.getQuestionGroupNumber(), result.getReward(), result.getData());

    }

    /**
     * 回调的方法
     */
    public interface QuestionListTaskListener {
        void onQuestionListResponseSuccess(int questionGroupNumber, RewardEntity reward, List<QuestionItemEntity> questionList);

        void onQuestionListResponseEmpty();

        void onQuestionListResponseFailed(int returnCode, String desc);

        void onQuestionListResponseNetworkError(ErrorType error);
    }
}
