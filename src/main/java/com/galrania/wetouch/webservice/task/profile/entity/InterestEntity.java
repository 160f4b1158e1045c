/*
 * One interest group of a profile: its key (such as "travel"), title, icon and colours, the tags
 * shown for it and the conditions the member can pick. A picked condition has selected == 1, and
 * the sum of the picked condition keys is what EditProfileTask sends for the group's key.
 */
package com.galrania.wetouch.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InterestEntity implements Serializable {

    @SerializedName("bgColor")
    private String bgColor;
    @SerializedName("color")
    private String color;
    @SerializedName("condition")
    private List<InterestConditionEntity> condition;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("key")
    private String key;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("title")
    private String title;

    public String getBgColor() {
        return bgColor;
    }

    public String getColor() {
        return color;
    }

    public List<InterestConditionEntity> getCondition() {
        return condition;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getKey() {
        return key;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCondition(List<InterestConditionEntity> condition) {
        this.condition = condition;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One choice of an interest group; its key is a bit value, so the keys of several picked
     * choices add up to one number. The title is the choice's label (EditMyProfileActivity's
     * interest card), and setSelected records the member's pick there.
     */
    public static class InterestConditionEntity implements Serializable {

        @SerializedName("key")
        private long conditionKey;
        @SerializedName("selected")
        private int selected;
        @SerializedName("title")
        private String title;

        public long getConditionKey() {
            return conditionKey;
        }

        public int getSelected() {
            return selected;
        }

        public String getTitle() {
            return title;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
