/*
 * Adds the questionnaire id (m_id) and a reward to the common response fields, with R as the
 * payload type. QuestionListTask uses it with a list of questions.
 */
package com.galrania.wetouch.webservice.task.question.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

/**
 * <p>问卷(回答问题)实体类</p>
 */
public class QuestionResponseDataEntity<R> extends ResponseEntity<R> {

    /**
     * 问卷id
     */
    @SerializedName("m_id")
    private int questionGroupNumber;

    /**
     * 奖励
     */
    @SerializedName("reward")
    private RewardEntity reward;

    /**
     * Returns 0 when the reply had no m_id key, because Gson leaves int fields at their default.
     */
    public int getQuestionGroupNumber() {
        return questionGroupNumber;
    }

    public RewardEntity getReward() {
        return reward;
    }

    public void setQuestionGroupNumber(int questionGroupNumber) {
        this.questionGroupNumber = questionGroupNumber;
    }

    public void setReward(RewardEntity reward) {
        this.reward = reward;
    }
}
