/*
 * Holds one question as Gson parses it from the question list reply. Each field is bound to a JSON
 * key by @SerializedName, so the Java names can change without affecting parsing, but the key
 * strings cannot.
 */
package com.galrania.wetouch.webservice.task.question.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>问卷(回答问题)实体类</p>
 */
public class QuestionItemEntity implements Serializable {

    /**
     * Filled from q_id, the same key QuestionAnswerTask posts for the question number. It stays 0
     * if the key is absent.
     */
    @SerializedName("q_id")
    private int questionNumber;

    /**
     * 题目问题
     */
    @SerializedName("question")
    private String question;

    /**
     * 图片Url
     */
    @SerializedName("img_url")
    private String imageUrl;

    /**
     * 类型
     */
    @SerializedName("type")
    private int questionType;

    /**
     * 选项
     */
    @SerializedName("options")
    private List<String> options;

    /**
     * 答案
     */
    @SerializedName("answers")
    private List<Integer> answers;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public List<Integer> getAnswers() {
        return answers;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Replaces the list reference. Nothing is copied or checked, so null is accepted.
     */
    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /** The text a question's card shows: the question and its options, e.g. "Tea or coffee?\nTea / Coffee". */
    @Override
    public String toString() {
        return options == null ? question : question + "\n" + String.join(" / ", options);
    }
}
