/*
 * Holds four relation flags, block, like, match and superlike, each as an int, shared by feed
 * posts and notification entries.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationEntity implements Serializable {

    /**
     * These are int fields, so the JSON must carry numbers; Gson fails on true or false for an int
     * field, and a missing key leaves the value at 0.
     */
    @SerializedName("block")
    private int block; // isBlock
    @SerializedName("like")
    private int like; // has like me
    @SerializedName("match")
    private int match; // have match
    @SerializedName("superlike")
    private int superLike; // super like me

    public int getBlock() {
        return block;
    }

    public int getLike() {
        return like;
    }

    public int getMatch() {
        return match;
    }

    public int getSuperLike() {
        return superLike;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setSuperLike(int superLike) {
        this.superLike = superLike;
    }

}
