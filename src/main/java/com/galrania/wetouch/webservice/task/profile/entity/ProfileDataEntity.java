/*
 * The data of a profile reply, own or another member's, as Gson fills it: identity, pictures,
 * texts and their show_* switches (the same keys EditProfileTask sends), interest groups, the
 * voice introduction, rank and Facebook figures, boost details and the relation flags between the
 * viewer and the member (1 = yes). ProfileManager keeps the own profile as its JSON, and the
 * profile screens pass it along as a Serializable extra.
 */
package com.galrania.wetouch.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.other.entity.TagEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills each field from the key named in its annotation, so a field can be renamed freely but
 * changing an annotation string changes which JSON key feeds it. A key missing from the reply
 * leaves its field at the Java default: 0, false or null. Every List getter can therefore return
 * null, and callers should check before iterating.
 */
public class ProfileDataEntity implements Serializable {

    @SerializedName("age")
    private int age;
    /**
     * The reply key is "applySuperlike", so a search for the field name will not find the key. Its
     * value arrives as a whole number.
     */
    @SerializedName("applySuperlike")
    private int applyDatingSuperLikeCount;
    @SerializedName("audio")
    private String audio;
    /**
     * Filled from "audioLength" beside the "audio" string. setAudio and setAudioSec are separate
     * calls, so code that replaces the voice introduction has to set both to keep them matching.
     */
    @SerializedName("audioLength")
    private int audioSec;
    @SerializedName("block")
    private int block;
    /**
     * Filled from the bare key "apply". The class has a setter for this field and no getter, so
     * other code can only change it here, not read it.
     */
    @SerializedName("apply")
    private int boostApply;
    /**
     * Kept as a long so that a number above the int range (2147483647) still parses. With an int
     * field, Gson would reject such a value and fail the whole reply.
     */
    @SerializedName("boostExpireTs")
    private long boostExpireTs;
    @SerializedName("boostId")
    private String boostId;
    @SerializedName("boostRemark")
    private String boostRemark;
    @SerializedName("boostTags")
    private List<String> boostTags;
    @SerializedName("brief")
    private String brief;
    @SerializedName("distance")
    private String distance;
    /**
     * Unlike boostExpireTs, this timestamp is a String. Gson's string reading also accepts a JSON
     * number here and keeps its text, so its format is whatever the reply sends.
     */
    @SerializedName("distanceTs")
    private String distanceTimeStamp;
    /**
     * The friend count is read from its own key, "fbFriendCnt", and is not computed from
     * fbFriendList. Code that shows both takes each from the reply as it came.
     */
    @SerializedName("fbFriendCnt")
    private int fbFriendCount;
    @SerializedName("fbFriend")
    private List<FbEntity> fbFriendList;
    @SerializedName("fbLikeCnt")
    private int fbLikeCount;
    @SerializedName("fbLike")
    private List<FbEntity> fbLikeList;
    @SerializedName("gender")
    private String gender;
    @SerializedName("likes")
    private String likes;
    @SerializedName("location")
    private String location;
    @SerializedName("match")
    private int match;
    @SerializedName("memberId")
    private String memberId;
    /**
     * Three lists share InterestEntity and come from the keys "interests", "sameInterests" and
     * "targetInterests". Only this one has a setter, which lets the edit flow swap in groups whose
     * conditions carry the member's picks.
     */
    @SerializedName("interests")
    private List<InterestEntity> myInterestList;
    @SerializedName("nickName")
    private String nickname;
    /**
     * Filled from the "picType" key. HideAvatarTask sends a value under the same key name.
     */
    @SerializedName("picType")
    private int picType;
    @SerializedName("pic")
    private List<PictureEntity> pictureList;
    /**
     * This is the only boolean field. Every other flag here is an int, where 1 means yes.
     */
    @SerializedName("picUpload")
    private boolean picUpload;
    /**
     * Three different keys hold rank data: "ranking" here, "schoolRank" as a list of strings, and
     * the snake_case "school_ranking". Mixing up these keys fills the wrong field without any
     * error.
     */
    @SerializedName("ranking")
    private String ranking;
    @SerializedName("realConfirm")
    private int realConfirm;
    @SerializedName("realStatus")
    private int realStatus;
    @SerializedName("sameInterests")
    private List<InterestEntity> sameInterestList;
    @SerializedName("schoolId")
    private String schoolId;
    @SerializedName("school")
    private String schoolName;
    @SerializedName("schoolRank")
    private List<String> schoolRankList;
    @SerializedName("school_ranking")
    private String schoolRanking;
    @SerializedName("share")
    private int share;
    @SerializedName("shareUrl")
    private String shareLinkUrl;
    /**
     * The show_* switches are ints with setters, so the own profile can be changed on screen
     * before EditProfileTask sends the same keys.
     */
    @SerializedName("show_location")
    private int showLocation;
    @SerializedName("show_school")
    private int showSchool;
    @SerializedName("show_work")
    private int showWork;
    @SerializedName("slide")
    private int slide;
    @SerializedName("superlike")
    private int superLike;
    /**
     * This field is the one value whose type, TagEntity, comes from another package.
     */
    @SerializedName("tag")
    private TagEntity tagEntity;
    @SerializedName("targetInterests")
    private List<InterestEntity> targetInterestList;
    @SerializedName("videoCall")
    private int videoCall;
    @SerializedName("voiceCall")
    private int voiceCall;
    /**
     * Relation and call flags between the viewer and this member are read as ints, so a missing
     * key reads as 0.
     */
    @SerializedName("whisper")
    private int whisper;
    @SerializedName("work")
    private String work;
    @SerializedName("zodiac")
    private String zodiac;

    public int getAge() {
        return age;
    }

    public int getApplyDatingSuperLikeCount() {
        return applyDatingSuperLikeCount;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioSec() {
        return audioSec;
    }

    public int getBlock() {
        return block;
    }

    public long getBoostExpireTs() {
        return boostExpireTs;
    }

    public String getBoostId() {
        return boostId;
    }

    public String getBoostRemark() {
        return boostRemark;
    }

    public List<String> getBoostTags() {
        return boostTags;
    }

    public String getBrief() {
        return brief;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceTimeStamp() {
        return distanceTimeStamp;
    }

    public int getFbFriendCount() {
        return fbFriendCount;
    }

    public List<FbEntity> getFbFriendList() {
        return fbFriendList;
    }

    public int getFbLikeCount() {
        return fbLikeCount;
    }

    public List<FbEntity> getFbLikeList() {
        return fbLikeList;
    }

    public String getGender() {
        return gender;
    }

    public String getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public int getMatch() {
        return match;
    }

    public String getMemberId() {
        return memberId;
    }

    public List<InterestEntity> getMyInterestList() {
        return myInterestList;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPicType() {
        return picType;
    }

    public List<PictureEntity> getPictureList() {
        return pictureList;
    }

    public boolean isPicUpload() {
        return picUpload;
    }

    public String getRanking() {
        return ranking;
    }

    public int getRealConfirm() {
        return realConfirm;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public List<InterestEntity> getSameInterestList() {
        return sameInterestList;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<String> getSchoolRankList() {
        return schoolRankList;
    }

    public String getSchoolRanking() {
        return schoolRanking;
    }

    public int getShare() {
        return share;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public int getShowSchool() {
        return showSchool;
    }

    public int getShowWork() {
        return showWork;
    }

    public int getSlide() {
        return slide;
    }

    public int getSuperLike() {
        return superLike;
    }

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    public List<InterestEntity> getTargetInterestList() {
        return targetInterestList;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public int getWhisper() {
        return whisper;
    }

    public String getWork() {
        return work;
    }

    public String getZodiac() {
        return zodiac;
    }

    /**
     * Setters exist only for the fields that the code changes locally. Gson needs none of them,
     * because it writes the private fields directly.
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSec(int audioSec) {
        this.audioSec = audioSec;
    }

    public void setBoostApply(int boostApply) {
        this.boostApply = boostApply;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMyInterestList(List<InterestEntity> myInterestList) {
        this.myInterestList = myInterestList;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPictureList(List<PictureEntity> pictureList) {
        this.pictureList = pictureList;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowSchool(int showSchool) {
        this.showSchool = showSchool;
    }

    public void setShowWork(int showWork) {
        this.showWork = showWork;
    }

    public void setWork(String work) {
        this.work = work;
    }
}
