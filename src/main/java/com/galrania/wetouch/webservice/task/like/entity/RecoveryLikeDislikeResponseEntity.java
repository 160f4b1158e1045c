/*
 * Reply to undoing a like or dislike: an int success flag under "action" and the super-like count
 * left under "SuperQuota". Gson reads both with case-sensitive keys, on a ResponseEntity whose
 * type argument is Void.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class RecoveryLikeDislikeResponseEntity extends ResponseEntity<Void> {

    @SerializedName("action")
    private int                     action;             // 是否成功
    @SerializedName("SuperQuota")
    private int                     superLikeQuota;     // 可超級喜歡次數

    public int getAction() {
        return action;
    }

    public int getSuperLikeQuota() {
        return superLikeQuota;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setSuperLikeQuota(int superLikeQuota) {
        this.superLikeQuota = superLikeQuota;
    }

}
