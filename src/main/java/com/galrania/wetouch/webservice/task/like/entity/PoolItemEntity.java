/*
 * Describes one card in the swipe pool: the person's profile (nickname, age, photos, voice clip,
 * school, work, interests, tags), boost banner data, like state and call abilities, all filled by
 * Gson from the annotated keys. The last seven fields have no @SerializedName and, per their
 * comments, are state the client keeps with the card, such as which photo is showing, where the
 * card was opened from and an attached ad. Setters store the given references, lists included,
 * without copying, so a caller that later changes a list changes the card. A key the server omits
 * leaves its field at 0, false or null.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.other.entity.TagEntity;

import java.io.Serializable;
import java.util.List;

public class PoolItemEntity implements Serializable {

    /**
     * Age and distance arrive as strings, not numbers, so the caller must parse them before any
     * arithmetic or sorting.
     */
    @SerializedName("age")
    private String                  age;                // 年齡
    /**
     * The length is in whole seconds under the key "audioLength". A value of 0 also results from a
     * missing key.
     */
    @SerializedName("audioLength")
    private int                     audioSec;           // 語音長度(單位:秒)
    @SerializedName("audio")
    private String                  audioUrl;           // 語音路徑
    /**
     * boostId, boostRemark and boostTags together feed the scrolling banner. Any of them is null
     * when the server omits it.
     */
    @SerializedName("boostId")
    private String                  boostId;            // 顯示跑馬燈用的
    @SerializedName("boostRemark")
    private String                  boostDescription;   // 顯示跑馬燈用的
    @SerializedName("boostTags")
    private List<String>            boostTagsList;      // 顯示跑馬燈用的(標籤)
    /**
     * This is the key of the person on the card, and all the other server fields here describe
     * that person.
     */
    @SerializedName("counterpart_id")
    private String                  counterPartId;      // 被喜歡對象的 key
    @SerializedName("distance")
    private String                  distance;           // 距離
    @SerializedName("information")
    private String                  information;        // 目前就讀or畢業的學校
    @SerializedName("interestsTag")
    private List<String>            interestsList;      // 興趣列表List
    /**
     * This field is mapped from the key "brief". Because the Java name differs from the key,
     * renaming the key in only one place breaks deserialization.
     */
    @SerializedName("brief")
    private String                  introduction;       // 自介
    /**
     * The value is read from "superliked" although the field and getter are called liked, so
     * getLiked reports what the server sent under superliked.
     */
    @SerializedName("superliked")
    private int                     liked;              // 是否已經對他喜歡過了
    @SerializedName("nickname")
    private String                  nickName;           // 暱稱
    /**
     * pic is the main photo and picList is the full set. photoIndex, further down, records which
     * photo is showing.
     */
    @SerializedName("pic")
    private String                  pictureUrl;         // 主圖路徑
    @SerializedName("picList")
    private List<String>            pictureUrlList;     // 全部照片路徑List
    @SerializedName("work")
    private String                  profession;         // 目前工作 or 科系
    /**
     * realConfirm, videoCall and voiceCall are flags kept as int rather than boolean, so callers
     * compare the raw value the server sends. A missing key reads as 0.
     */
    @SerializedName("realConfirm")
    private int                     realConfirm;        // 此人是否通過真人認證
    @SerializedName("school_name")
    private String                  schoolName;         // 學校名稱
    @SerializedName("superlikeMsg")
    private String                  superLikeMessage;   // 超級喜欢後填寫的內容
    /**
     * The card kind comes from the key "likeType". poolType further down is a separate cell type,
     * so the two are not interchangeable.
     */
    @SerializedName("likeType")
    private int                     swipeCardType;      // 此卡片的種類
    /**
     * TagEntity comes from another package. tagTitle below is a separate list of profile labels.
     */
    @SerializedName("tag")
    private TagEntity               tag;                // LIKELIST資料
    @SerializedName("tagTitle")
    private List<String>            tagTitle;           // 個人資料List
    @SerializedName("videoCall")
    private int                     videoCall;          // 是否可使用視訊聊天
    @SerializedName("voiceCall")
    private int                     voiceCall;          // 是否可使用語音通話
    @SerializedName("whisperMsg")
    private String                  whisperMessage;     // 悄悄話內容
    /**
     * These are two distinct counts: applySuperlike is for dating applications and superlike is
     * the general count, each under its own key.
     */
    @SerializedName("applySuperlike")
    private int                     applyDatingSuperLikeCount;     // 申請約會用的超級喜歡次數
    @SerializedName("superlike")
    private int                     superLike;     // 超級喜歡次數
    @SerializedName("poolType")
    private int                     poolType;           // 自己規劃的cell type
    private boolean                 isFromLikePage;     // 記憶是否來自 喜歡我
    private boolean                 isPayWePoint;       // 記憶是否為花學分進入
    /**
     * Nothing here bounds this index against the size of pictureUrlList, so a reader must check 0
     * <= index < size before using it. For example, index 3 with four pictures is the last one.
     */
    private int                     photoIndex;         // 記憶目前要顯示哪張照片
    /**
     * The value is in seconds and is unannotated here, unlike the waitTime in LikeResponseEntity,
     * which is read from "WaitTime". For example, 90 means 1 minute 30 seconds.
     */
    private long                    waitTime;           // 剩幾分幾秒(單位:秒)
    /**
     * This field has the same type as the entries of PoolResponseEntity's AD list, so an ad from
     * that list can be attached to a card.
     */
    private GalraNiaAdItemEntity      galraniaAdItemEntity;
    /**
     * This is a raw int with no constants in this class, and it reads 0 until it is set.
     */
    private int                     fromWherePage;
    private int                     myLikeType;         // MyFriendPage項目狀態

    public String getAge() {
        return age;
    }

    public int getApplyDatingSuperLikeCount() {
        return applyDatingSuperLikeCount;
    }

    public int getAudioSec() {
        return audioSec;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBoostDescription() {
        return boostDescription;
    }

    public String getBoostId() {
        return boostId;
    }

    public List<String> getBoostTagsList() {
        return boostTagsList;
    }

    public String getCounterPartId() {
        return counterPartId;
    }

    public String getDistance() {
        return distance;
    }

    public int getFromWherePage() {
        return fromWherePage;
    }

    public String getInformation() {
        return information;
    }

    public List<String> getInterestsList() {
        return interestsList;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getLiked() {
        return liked;
    }

    public int getMyLikeType() {
        return myLikeType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public List<String> getPictureUrlList() {
        return pictureUrlList;
    }

    public int getPoolType() {
        return poolType;
    }

    public String getProfession() {
        return profession;
    }

    public int getRealConfirm() {
        return realConfirm;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public GalraNiaAdItemEntity getGalraniaAdItemEntity() {
        return galraniaAdItemEntity;
    }

    public int getSuperLike() {
        return superLike;
    }

    public String getSuperLikeMessage() {
        return superLikeMessage;
    }

    public int getSwipeCardType() {
        return swipeCardType;
    }

    public TagEntity getTag() {
        return tag;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public String getWhisperMessage() {
        return whisperMessage;
    }

    public boolean isFromLikePage() {
        return isFromLikePage;
    }

    public boolean isPayWePoint() {
        return isPayWePoint;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setApplyDatingSuperLikeCount(int applyDatingSuperLikeCount) {
        this.applyDatingSuperLikeCount = applyDatingSuperLikeCount;
    }

    public void setAudioSec(int audioSec) {
        this.audioSec = audioSec;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBoostDescription(String boostDescription) {
        this.boostDescription = boostDescription;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setBoostTagsList(List<String> boostTagsList) {
        this.boostTagsList = boostTagsList;
    }

    public void setCounterPartId(String counterPartId) {
        this.counterPartId = counterPartId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The boolean setters drop the "is" prefix: setFromLikePage and setPayWePoint pair with
     * isFromLikePage and isPayWePoint.
     */
    public void setFromLikePage(boolean isFromLikePage) {
        this.isFromLikePage = isFromLikePage;
    }

    public void setFromWherePage(int fromWherePage) {
        this.fromWherePage = fromWherePage;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setInterestsList(List<String> interestsList) {
        this.interestsList = interestsList;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setMyLikeType(int myLikeType) {
        this.myLikeType = myLikeType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPayWePoint(boolean isPayWePoint) {
        this.isPayWePoint = isPayWePoint;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * This keeps the caller's list itself, so later edits to that list show through
     * getPictureUrlList.
     */
    public void setPictureUrlList(List<String> pictureUrlList) {
        this.pictureUrlList = pictureUrlList;
    }

    public void setPoolType(int poolType) {
        this.poolType = poolType;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRealConfirm(int realConfirm) {
        this.realConfirm = realConfirm;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setGalraniaAdItemEntity(GalraNiaAdItemEntity galraniaAdItemEntity) {
        this.galraniaAdItemEntity = galraniaAdItemEntity;
    }

    public void setSuperLike(int superLike) {
        this.superLike = superLike;
    }

    public void setSuperLikeMessage(String superLikeMessage) {
        this.superLikeMessage = superLikeMessage;
    }

    public void setSwipeCardType(int swipeCardType) {
        this.swipeCardType = swipeCardType;
    }

    public void setTag(TagEntity tag) {
        this.tag = tag;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setWhisperMessage(String whisperMessage) {
        this.whisperMessage = whisperMessage;
    }

}
