/*
 * Gathers every field a chat event payload may carry into one Gson-bound object, so a single class
 * can be deserialized whatever kind of event arrives; keys absent from a payload leave object
 * fields null and numeric fields 0. Callers read the fields that match the event kind, and
 * toChatEventEntity copies the chat-list subset into an HBChatEventEntity. Keys are matched
 * exactly as written, so keys that differ only in case fill different fields.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBCallEventDataEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;

import java.io.Serializable;

public class EventItemEntity implements Serializable {
    /**
     * The JSON key is "task" while the field is event; toChatEventEntity passes this value on
     * through setTask, so the different name exists only inside this class.
     */
    @SerializedName("task")
    private String event;

    /**
     * Kept as an int, not a boolean, like isGroup and unread; a payload without this key leaves 0,
     * which cannot be told apart from an explicit 0.
     */
    @SerializedName("self")
    private int self;

    /**
     * The message body and its extra data arrive as plain strings; any structure inside them is
     * left for callers to parse.
     */
    @SerializedName("msg_data")
    private String message;

    @SerializedName("msg_extradata")
    private String messageExtraData;

    @SerializedName("msg_extradata_id")
    private String messageExtraId;

    @SerializedName("msg_id")
    private String messageId;

    @SerializedName("msg_state")
    private int messageState;

    @SerializedName("msg_type")
    private int messageType;

    @SerializedName("owner")
    private String owner;

    @SerializedName("sender")
    private String sender;

    @SerializedName("temp_key")
    private String tempKey;

    /**
     * Bound to lowercase "ts"; the capitalized "Ts" key fills timeStamp instead, so a payload
     * carrying only one of them leaves the other at 0. Only this one is copied by
     * toChatEventEntity.
     */
    @SerializedName("ts")
    private long ts;

    @SerializedName("type")
    private int type;

    /**
     * uId and otherUId come from separate keys, and both are copied by toChatEventEntity.
     */
    @SerializedName("uId")
    private String uId;

    @SerializedName("unread")
    private int unread;

    /**
     * Lowercase "groupId" is a different key from "GroupId", which fills communityId; neither is
     * copied by toChatEventEntity.
     */
    @SerializedName("groupId")
    private String groupId;

    @SerializedName("friend_id")
    private String friendId;

    @SerializedName("roomMsg")
    private String roomMsg;

    @SerializedName("detailMsg")
    private String detailMsg;

    /**
     * Nested object from "extra_info", null when absent; it holds link data and an orientation
     * string.
     */
    @SerializedName("extra_info")
    private ExtraInfoEntity extraInfo;

    /**
     * Capitalized "State" is read as a string, separate from the int fields messageState and
     * status.
     */
    @SerializedName("State")
    private String state;

    @SerializedName("u")
    private String user;

    @SerializedName("GroupId")
    private String communityId;

    @SerializedName("Ts")
    private long timeStamp;

    @SerializedName("WebViewData")
    private WebViewDataEntity webViewData;

    /**
     * Nested feed item read with the DynamicItemEntity mapping; null when the payload has no
     * "FeedData".
     */
    @SerializedName("FeedData")
    private DynamicItemEntity dynamicItem;

    @SerializedName("isGroup")
    private int isGroup;

    /**
     * The generic "data" key is always read with the HBCallEventDataEntity mapping, whatever the
     * event kind; JSON members that mapping lacks are skipped by Gson.
     */
    @SerializedName("data")
    private HBCallEventDataEntity data;

    @SerializedName("otherUId")
    private String otherUId;

    @SerializedName("status")
    private int status;

    public String getCommunityId() {
        return communityId;
    }

    public HBCallEventDataEntity getData() {
        return data;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public DynamicItemEntity getDynamicItem() {
        return dynamicItem;
    }

    public String getEvent() {
        return event;
    }

    public ExtraInfoEntity getExtraInfo() {
        return extraInfo;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageExtraData() {
        return messageExtraData;
    }

    public String getMessageExtraId() {
        return messageExtraId;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageState() {
        return messageState;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getOtherUId() {
        return otherUId;
    }

    public String getOwner() {
        return owner;
    }

    public String getRoomMsg() {
        return roomMsg;
    }

    public int getSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getTempKey() {
        return tempKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTs() {
        return ts;
    }

    public int getType() {
        return type;
    }

    public int getUnread() {
        return unread;
    }

    public String getUser() {
        return user;
    }

    public WebViewDataEntity getWebViewData() {
        return webViewData;
    }

    public String getuId() {
        return uId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setData(HBCallEventDataEntity data) {
        this.data = data;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    public void setDynamicItem(DynamicItemEntity dynamicItem) {
        this.dynamicItem = dynamicItem;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExtraInfo(ExtraInfoEntity extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageExtraData(String messageExtraData) {
        this.messageExtraData = messageExtraData;
    }

    public void setMessageExtraId(String messageExtraId) {
        this.messageExtraId = messageExtraId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setOtherUId(String otherUId) {
        this.otherUId = otherUId;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRoomMsg(String roomMsg) {
        this.roomMsg = roomMsg;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setWebViewData(WebViewDataEntity webViewData) {
        this.webViewData = webViewData;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    /**
     * Builds a fresh HBChatEventEntity from nine fields: uId, unread, ts, roomMsg, detailMsg,
     * self, type, otherUId and the event name. Message, sender, timeStamp and the nested objects
     * are not carried over. The result receives values, not this object, so reassigning a field
     * here afterwards leaves it unchanged.
     */
    public HBChatEventEntity toChatEventEntity() {
        HBChatEventEntity chatEventEntity = new HBChatEventEntity();
        chatEventEntity.setuId(uId);
        chatEventEntity.setUnread(unread);
        chatEventEntity.setTs(ts);
        chatEventEntity.setRoomMsg(roomMsg);
        chatEventEntity.setDetailMsg(detailMsg);
        chatEventEntity.setSelf(self);
        chatEventEntity.setType(type);
        chatEventEntity.setOtherUId(otherUId);
        chatEventEntity.setTask(event);
        return chatEventEntity;
    }
}
