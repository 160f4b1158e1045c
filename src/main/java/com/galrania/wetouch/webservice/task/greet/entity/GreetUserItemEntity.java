/*
 * One user of the greet list: id, nickname and picture from the reply, plus the local select
 * flag that GreetActivity toggles (not sent by the server).
 */
package com.galrania.wetouch.webservice.task.greet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GreetUserItemEntity implements Serializable {

    @SerializedName("counterpartId")
    private String counterpartId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("pic")
    private String pic;

    private transient boolean select;

    public String getCounterpartId() {
        return counterpartId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
