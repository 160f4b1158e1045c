/*
 * Posts one answer in a questionnaire to the service and reports the result through a listener.
 * The constructor stores the group number, question number, chosen option indices and message. The
 * base task then asks for headers, body, URL, method and result type, and calls back onTaskSucceed
 * or onTaskFailed. The body and the token builder are given the same fields, so a field added or
 * renamed in one must be changed in the other.
 */
package com.galrania.wetouch.webservice.task.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * <p>问卷(回答问题)</p>
 * <p>选择答案，通知服务器</p>
 */
public class QuestionAnswerTask extends WebServiceTask<ResponseEntity<Void>> {

    private QuestionAnswerTaskListener listener;

    private String message;
    private int questionGroupNumber;
    private int questionNumber;

    /**
     * Chosen option indices, which Gson writes as a JSON array: the list [1, 3] becomes [1,3], and
     * a null list becomes null.
     */
    private ArrayList<Integer> selectOptionsList;

    public QuestionAnswerTask(int questionGroupNumber, int questionNumber, ArrayList<Integer> selectOptions, String message,
                              QuestionAnswerTaskListener listener) {
        this.questionGroupNumber = questionGroupNumber;
        this.questionNumber = questionNumber;
        this.selectOptionsList = selectOptions;
        this.message = message;
        this.listener = listener;

        // When StringUtils.isEmpty reports the message empty, it is replaced by "". The body then
        // carries msg= with no value, and the token builder gets the same empty string.
        if (StringUtils.isEmpty(this.message)) {
            this.message = "";
        }

        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {

        StringBuilder sb = new StringBuilder();


        // UTF-8 is a standard charset on every Java platform, so this catch should not run. If it
        // did, msg= would be left out and the body would start at &m_id=.
        try {
            sb.append("msg=").append(URLEncoder.encode(message, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For group 5, question 2, options [1,3] and an empty message, this yields
        // msg=&m_id=5&q_id=2&answers=[1,3]&token=, with the token string added after it. The
        // answers JSON is appended without URL encoding.
        sb.append("&m_id=").append(String.valueOf(questionGroupNumber))
                .append("&q_id=").append(String.valueOf(questionNumber))
                .append("&answers=").append(new Gson().toJson(selectOptionsList))
                .append("&token=");


        // The builder gets the raw message, not the URL-encoded form used in the body. It also
        // gets a second Gson serialization of the same list, so both sides see identical JSON
        // text.
        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("m_id", String.valueOf(questionGroupNumber))
                .addSortedCustomKeyValue("q_id", String.valueOf(questionNumber))
                .addSortedCustomKeyValue("msg", message)
                .addSortedCustomKeyValue("answers", new Gson().toJson(selectOptionsList));
        // Runs after every key-value pair has been added and before the token string is built.
        tokenBuilder.sortValuesThenAdd();

        sb.append(tokenBuilder.buildMd5TokenString());

        return sb.toString();
    }

    @Override
    public Type generateResultType() {
        // An anonymous TypeToken keeps the generic argument Void, so Gson parses into
        // ResponseEntity<Void> and not a raw type.
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/act/questionSet.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType type) {
        listener.onQuestionAnswerResponseNetworkError(type);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> result) {
        // 请求访问失败
        if (result.getReturnCode() != 0 && result.getReturnCode() != 1) {
            // Return codes 0 and 1 both count as success. Any other code goes to the failure
            // callback with its sysDesc text and ends here.
            listener.onQuestionAnswerResponseFailed(result.getReturnCode(), result.getSysDesc());
            return;
        }

        // Reached only for code 0 or 1. The response carries no data to pass on, so success has no
        // arguments.
        listener.onQuestionAnswerResponseSuccess();
    }

    /**
     * 回调的方法
     */
    public interface QuestionAnswerTaskListener {
        void onQuestionAnswerResponseSuccess();

        void onQuestionAnswerResponseFailed(int returnCode, String desc);

        void onQuestionAnswerResponseNetworkError(ErrorType error);
    }
}
