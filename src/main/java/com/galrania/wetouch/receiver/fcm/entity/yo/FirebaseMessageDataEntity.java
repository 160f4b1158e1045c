/*
 * Gson-mapped data payload of a push message, Serializable so it can travel as an intent extra.
 * Most fields are read-only after parsing. The title, the message and the three notification
 * channel fields also have setters, so code can change or fill them in after the payload has been
 * parsed.
 */
package com.galrania.wetouch.receiver.fcm.entity.yo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirebaseMessageDataEntity implements Serializable {

    private static final long serialVersionUID = -6099101702194623731L;

    /**
     * The JSON "callback" value is read by NotificationActionActivity, which broadcasts it when it
     * is non-empty.
     */
    @SerializedName("callback")
    private String feedbackUrl;

    /**
     * These channel fields can come from the payload or be set later through their setters.
     */
    @SerializedName("channelId")       private String channelId;
    @SerializedName("channelName")     private String channelName;
    @SerializedName("channelDescription") private String channelDescription;

    /**
     * Kept as a raw string, so any comparison against action types happens in the code that reads
     * it.
     */
    @SerializedName("PType")
    private String actionType;

    /**
     * The "Rid" key fills memberId, and the "Sid" key below fills fromMemberId.
     */
    @SerializedName("Rid")
    private String memberId;

    @SerializedName("Sid")
    private String fromMemberId;

    @SerializedName("Title")
    private String title;

    @SerializedName("nickname") private String nickname;

    @SerializedName("Msg")
    private String message;

    /**
     * Kept as an unparsed string, so any structure inside "Extra" is decoded by its readers.
     */
    @SerializedName("Extra")
    private String extraInfoString;

    @SerializedName("BigPic")
    private String photoUrl;

    /**
     * Gson leaves primitive ints at 0 when a key is absent, so a missing count reads as zero
     * unread.
     */
    @SerializedName("Unread")
    private int unreadCount;

    /**
     * Also 0 when "NKey" is absent, so every payload without the key gets the same id.
     */
    @SerializedName("NKey")
    private int notificationId;

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getFromMemberId() {
        return fromMemberId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getExtraInfo() {
        return extraInfoString;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Setters exist only for the fields that can be changed after parsing: the title, the message
     * and the channel fields.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
            return channelDescription;
        }
}
