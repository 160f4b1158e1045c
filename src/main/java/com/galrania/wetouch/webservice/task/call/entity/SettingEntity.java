/*
 * Gson-mapped single setting with an integer "no", a "word" string and a coin amount;
 * SettingCoinEntity holds one for each call or chat kind. All three are plain read/write fields
 * with no checks. The ints default to 0 and the word defaults to null when absent.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingEntity implements Serializable {
    @SerializedName("no")
    private int no;

    @SerializedName("word")
    private String word;

    @SerializedName("coins")
    private int coins;

    public int getCoins() {
        return coins;
    }

    public int getNo() {
        return no;
    }

    public String getWord() {
        return word;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
