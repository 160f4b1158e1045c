/*
 * Gson-mapped response payload holding one int read from the JSON key SuperQuota. The int stays 0
 * when the key is absent, and Serializable lets the object be passed between components.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 刺激约会留言点赞
 */
public class BoostApplyDatingMessageResponseDataEntity implements Serializable {

    //剩余超级点赞数
    @SerializedName("SuperQuota")
    private int superLikeCount;

    public int getSuperLikeCount() {
        return superLikeCount;
    }

    public void setSuperLikeCount(int superLikeCount) {
        this.superLikeCount = superLikeCount;
    }
}
