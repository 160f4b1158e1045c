/*
 * Holds a large server reply that Gson parses field by field: profile basics, balances, quotas
 * with wait times, many int flags that switch screens, prompts and features on or off, and nested
 * objects for ads, boost, recommendation, point prices, promotions and gifts. It extends
 * ResponseEntity with Void as the type argument. Callers read it through getters after parsing,
 * and the setters only overwrite single fields. Every field absent from the reply keeps its Java
 * default, 0 or null; only agoraAppID starts with a value.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class InitResultEntity extends ResponseEntity<Void> {
    /**
     * Profile strings such as nickname, picture, age and country are null when their keys are
     * missing, so display code must handle null rather than expect an empty value.
     */
    @SerializedName("nickName")
    private String nickname;
    @SerializedName("pic")
    private String picture;
    /**
     * A missing picType leaves 0, which the comment below lists as public, so a reply without the
     * key marks the photo as public.
     */
    @SerializedName("picType")
    private int picType;//照片类型，0公开，1私密
    @SerializedName("status")
    private int status;
    /**
     * age is kept as a String, not a number, so comparisons or sums need parsing that tolerates
     * null and non-numeric text.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("country")
    private String country;
    @SerializedName("schoolName")
    private String schoolName;
    /**
     * This key is snake_case, unlike most keys here; renaming the Java field is harmless, but the
     * annotation must match the server's key exactly.
     */
    @SerializedName("school_ranking")
    private int schoolRanking;
    /**
     * coins is an int but wePoint a long, so code that combines the two balances should widen to
     * long to avoid overflow.
     */
    @SerializedName("coins")
    private int coins;
    @SerializedName("wePoint")
    private long wePoint;
    @SerializedName("coinsUrl")
    private String coinsUrl;
    @SerializedName("goFileEdit")
    private int showEditProfilePromptType;
    /**
     * With the -1 and 1 values listed below, a missing key gives 0, which is neither; a check for
     * == 1 then hides the text, while a check for != -1 shows it.
     */
    @SerializedName("showSayHi")
    private int showSayHi;//是否显示引导语（-1不显示，1显示）
    /**
     * stickers and stickerShowList come from separate keys and are kept as separate lists; either
     * may be null when its key is missing.
     */
    @SerializedName("stickers")
    private List<String> stickers;
    @SerializedName("stickers_show")
    private List<String> stickerShowList;
    /**
     * Worked case for the listed states: 0 means not applied, 1 applied but unclaimed, and any
     * other value such as 2 applied and claimed, so a test for the claimed state cannot compare
     * against one number. A missing key reads as not applied.
     */
    @SerializedName("datePrivilege")
    private int applyDatingPrivilege;//申请约会特权（0申请，1已申请，未领取，其他已申请，已领取）
    /**
     * The like and super-like pairs each join a remaining quota with a wait in seconds; for
     * example likeWait12H of 3600 means likes are allowed again in one hour.
     */
    @SerializedName("LikeQuota")
    private int likeQuota;//喜欢配额
    @SerializedName("LikeWait12H")
    private long likeWait12H;//剩下多少秒才能赞
    @SerializedName("SuperQuota")
    private int superQuota;//超级喜欢配额
    @SerializedName("SuperWait12H")
    private long superWait12H;//剩下多少秒才能用超级喜欢
    /**
     * Only 1 means snow under the listed mapping, so 0 from a missing key and any other value mean
     * no snow.
     */
    @SerializedName("snowShow")
    private int showSnowType;//是否显示下雪   1：显示下雪
    /**
     * Values 1 and 2 switch off different comment actions; a missing key gives 0, which the
     * comment lists under neither.
     */
    @SerializedName("likeSwitch")
    private int likeSwitch;// 1：关闭评论点赞 2：关闭评论点踩

    /**
     * These nested objects are null when their keys are absent, so read through their getters only
     * after a null test.
     */
    @SerializedName("wePointPay")
    private InitWePointPayEntity initWePointPayEntity;
    @SerializedName("promPanel")
    private PromotionPanelEntity promotionPanelEntity;

    /**
     * The sense is inverted here: 1 hides the gift box and 0 shows it, so a reply missing the key
     * shows the box.
     */
    @SerializedName("promotionGift")
    private int showPromotionGiftType;//1：不显示礼物盒子    0：显示
    @SerializedName("promotionUrl")
    private String showPromotionGiftUrl;//专属礼物H5Url
    /**
     * promotionUnread and showDatingListType are 0 or 1 per their comments, and 0 from a missing
     * key means no unread message and no list.
     */
    @SerializedName("promotionUnread")
    private int promotionUnread;//是否有未读的推广消息  0:没有   1：有

    @SerializedName("dateListUnable")
    private int showDatingListType;//真人搜索管理 1：显示  0：不显示

    /**
     * Groups the dislike count and the best switch; it is null if the recommend object is missing.
     */
    @SerializedName("recommend")
    private InitRecommendEntity initRecommendEntity;

    /**
     * recordTs is a long timestamp whose unit this class does not fix.
     */
    @SerializedName("re_ts")
    private long recordTs;
    /**
     * Like showPromotionGiftType, greet uses 1 to hide and 0 to show, so a missing key leaves the
     * guide shown.
     */
    @SerializedName("greet")
    private int greet;//1：不显示约会列表相关的引导  0：显示引导
    @SerializedName("topIndex")
    private int topIndex;//根据该参数确定是否显示教程置顶

    /**
     * Carries boost timing, quotas and prices; callers must null-check it before reading any boost
     * value.
     */
    @SerializedName("boost")
    private InitBoostEntity initBoostEntity;

    @SerializedName("privateGreetMsg")
    private String fastMessage;//快捷语消息
    /** 1 when the fast message goes to new fans by itself (the autoSend saved with it). */
    @SerializedName("privateGreetAutoSend")
    private int fastMessageAutoSend;

    @SerializedName("fansCnt")
    private int fansLikeCnt;//喜欢我列表的新数字
    /**
     * Ad settings sit two levels deep, for example getInitAdEntity().getFeedBanner().getImgList(),
     * and any level can be null.
     */
    @SerializedName("AD")
    private InitAdEntity initAdEntity;//广告
    /**
     * Only 1 asks for the token to be sent again; a missing key gives 0, the listed do-nothing
     * value.
     */
    @SerializedName("setPushToken")
    private int refreshFcmTokenType;//1:重新发送token给服务端  0:什么都不处理
    @SerializedName("fivestar")
    private int fiveStar;//1：服务端不做任何处理
    /**
     * This switch is stored apart from applyDatingPrivilege, which holds the application state;
     * neither field changes the other.
     */
    @SerializedName("datePrivilegeEnabled")
    private int applyDatingPrivilegeEnabled;//约会特权开关
    @SerializedName("oneOutOfFour")
    private OneOutOfFourEntity oneOutOfFourEntity;//四选一
    /**
     * vip, freeChat, readPrivilege and the remind flag are raw ints whose values this class does
     * not interpret; a missing key gives 0.
     */
    @SerializedName("VIP")
    private int vip;

    @SerializedName("freeChat")
    private int freeChat;
    @SerializedName("privilege")
    private int readPrivilege;
    @SerializedName("remind")
    private int showSendMessageDialogType;

    /**
     * The festival fields form a group: a type code plus an icon url and a web url, each 0 or null
     * when absent.
     */
    @SerializedName("actFestival")
    private int festivalActivityType;

    @SerializedName("actIconUrl")
    private String festivalActivityIconUrl;

    @SerializedName("actDescUrl")
    private String festivalActivityWebUrl;
    /**
     * visitCount, fansLikeCnt and superFansCnt are counts with no bounds check, so negative or
     * very large values reach callers as sent.
     */
    @SerializedName("visitMeCnt")
    private int visitCount;
    /**
     * A missing key reads as 0, the listed unclaimed state; the count beside it is stored
     * independently.
     */
    @SerializedName("superLikePrivilege")
    private int superLikePrivilege;//超级喜欢特权(0:未领取，1已领取)
    @SerializedName("superLikePrivilegeCnt")
    private int superLikePrivilegeCount;//超级喜欢数量
    @SerializedName("fbLikePage")
    private String fbFansPageUrl;//FB粉丝页链接
    /**
     * Unlike the other String fields this one is initialised, so when the reply has no agoraAppID
     * key the getter returns an empty string instead of null; an explicit JSON null still stores
     * null.
     */
    @SerializedName("agoraAppID")
    private String agoraAppID="";//声网 AppID
    /**
     * The boost and super-like counts for this gift sit in a nested object that is null when
     * absent.
     */
    @SerializedName("datePrivilegeGift")
    private ApplyDatingPrivilegeGiftEntity applyDatingPrivilegeGiftEntity;// 约会特权赠送的提升、超级喜欢数量
    @SerializedName("superFansCnt")
    private int superFansCnt;//超级喜欢 喜欢数量
    @SerializedName("realConfirmUrl")
    private String realConfirmUrl;

    /**
     * The statistics object maps to ShowQuestionTypeEntity; a missing key leaves it null.
     */
    @SerializedName("statistics")
    private ShowQuestionTypeEntity showQuestionTypeEntity;

    /**
     * whisperPrivilege and isPrivateFeatureEnabled are ints, so the server must send numbers; a
     * JSON true or false here makes Gson fail the whole parse.
     */
    @SerializedName("whisperPrivilege")
    private int whisperPrivilege;
    @SerializedName("isPrivateFeatureEnabled")
    private int isPrivateFeatureEnabled;

    /**
     * Setters only assign their field: no range checks, no copies and no change to related fields,
     * so setting likeQuota leaves likeWait12H as it was.
     */
    public void setPromotionPanelEntity(PromotionPanelEntity promotionPanelEntity) {
        this.promotionPanelEntity = promotionPanelEntity;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolRanking(int schoolRanking) {
        this.schoolRanking = schoolRanking;
    }

    public void setShowEditProfilePromptType(int showEditProfilePromptType) {
        this.showEditProfilePromptType = showEditProfilePromptType;
    }

    public void setShowSayHi(int showSayHi) {
        this.showSayHi = showSayHi;
    }

    public void setStickers(List<String> stickers) {
        this.stickers = stickers;
    }

    public void setStickerShowList(List<String> stickerShowList) {
        this.stickerShowList = stickerShowList;
    }

    public void setApplyDatingPrivilege(int applyDatingPrivilege) {
        this.applyDatingPrivilege = applyDatingPrivilege;
    }

    public void setLikeQuota(int likeQuota) {
        this.likeQuota = likeQuota;
    }

    public void setLikeWait12H(long likeWait12H) {
        this.likeWait12H = likeWait12H;
    }

    public void setSuperQuota(int superQuota) {
        this.superQuota = superQuota;
    }

    public void setSuperWait12H(long superWait12H) {
        this.superWait12H = superWait12H;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoinsUrl(String coinsUrl) {
        this.coinsUrl = coinsUrl;
    }

    public void setWePoint(long wePoint) {
        this.wePoint = wePoint;
    }

    public void setShowPromotionGiftType(int showPromotionGiftType) {
        this.showPromotionGiftType = showPromotionGiftType;
    }

    public void setShowPromotionGiftUrl(String showPromotionGiftUrl) {
        this.showPromotionGiftUrl = showPromotionGiftUrl;
    }

    public void setShowDatingListType(int showDatingListType) {
        this.showDatingListType = showDatingListType;
    }

    public void setPromotionUnread(int promotionUnread) {
        this.promotionUnread = promotionUnread;
    }

    public void setInitRecommendEntity(InitRecommendEntity initRecommendEntity) {
        this.initRecommendEntity = initRecommendEntity;
    }

    public void setRecordTs(long recordTs) {
        this.recordTs = recordTs;
    }

    public void setGreet(int greet) {
        this.greet = greet;
    }

    public void setShowSnowType(int showSnowType) {
        this.showSnowType = showSnowType;
    }

    public void setInitBoostEntity(InitBoostEntity initBoostEntity) {
        this.initBoostEntity = initBoostEntity;
    }

    public void setFastMessage(String fastMessage) {
        this.fastMessage = fastMessage;
    }

    public void setFastMessageAutoSend(int fastMessageAutoSend) {
        this.fastMessageAutoSend = fastMessageAutoSend;
    }

    public void setFansLikeCnt(int fansLikeCnt) {
        this.fansLikeCnt = fansLikeCnt;
    }

    public void setInitAdEntity(InitAdEntity initAdEntity) {
        this.initAdEntity = initAdEntity;
    }

    public void setRefreshFcmTokenType(int refreshFcmTokenType) {
        this.refreshFcmTokenType = refreshFcmTokenType;
    }

    public void setFiveStar(int fiveStar) {
        this.fiveStar = fiveStar;
    }

    public void setApplyDatingPrivilegeEnabled(int applyDatingPrivilegeEnabled) {
        this.applyDatingPrivilegeEnabled = applyDatingPrivilegeEnabled;
    }

    public void setInitWePointPayEntity(InitWePointPayEntity initWePointPayEntity) {
        this.initWePointPayEntity = initWePointPayEntity;
    }

    public void setOneOutOfFourEntity(OneOutOfFourEntity oneOutOfFourEntity) {
        this.oneOutOfFourEntity = oneOutOfFourEntity;
    }

    public void setLikeSwitch(int likeSwitch) {
        this.likeSwitch = likeSwitch;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public void setFreeChat(int freeChat) {
        this.freeChat = freeChat;
    }

    public void setReadPrivilege(int readPrivilege) {
        this.readPrivilege = readPrivilege;
    }

    public void setShowSendMessageDialogType(int showSendMessageDialogType) {
        this.showSendMessageDialogType = showSendMessageDialogType;
    }

    public void setFestivalActivityType(int festivalActivityType) {
        this.festivalActivityType = festivalActivityType;
    }

    public void setFestivalActivityIconUrl(String festivalActivityIconUrl) {
        this.festivalActivityIconUrl = festivalActivityIconUrl;
    }

    public void setFestivalActivityWebUrl(String festivalActivityWebUrl) {
        this.festivalActivityWebUrl = festivalActivityWebUrl;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setSuperLikePrivilege(int superLikePrivilege) {
        this.superLikePrivilege = superLikePrivilege;
    }

    public void setSuperLikePrivilegeCount(int superLikePrivilegeCount) {
        this.superLikePrivilegeCount = superLikePrivilegeCount;
    }

    public void setFbFansPageUrl(String fbFansPageUrl) {
        this.fbFansPageUrl = fbFansPageUrl;
    }

    /**
     * Passing null here replaces the empty-string default, so later getAgoraAppID calls can return
     * null.
     */
    public void setAgoraAppID(String agoraAppID) {
        this.agoraAppID = agoraAppID;
    }

    public void setApplyDatingPrivilegeGiftEntity(ApplyDatingPrivilegeGiftEntity applyDatingPrivilegeGiftEntity) {
        this.applyDatingPrivilegeGiftEntity = applyDatingPrivilegeGiftEntity;
    }

    public void setSuperFansCnt(int superFansCnt) {
        this.superFansCnt = superFansCnt;
    }

    public void setRealConfirmUrl(String realConfirmUrl) {
        this.realConfirmUrl = realConfirmUrl;
    }

    public void setShowQuestionTypeEntity(ShowQuestionTypeEntity showQuestionTypeEntity) {
        this.showQuestionTypeEntity = showQuestionTypeEntity;
    }

    public void setWhisperPrivilege(int whisperPrivilege) {
        this.whisperPrivilege = whisperPrivilege;
    }

    public void setIsPrivateFeatureEnabled(int isPrivateFeatureEnabled) {
        this.isPrivateFeatureEnabled = isPrivateFeatureEnabled;
    }

    /**
     * Getters return field values or references directly; list and nested-object getters hand out
     * the objects Gson built, so changes made through them persist in this entity.
     */
    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public int getStatus() {
        return status;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSchoolRanking() {
        return schoolRanking;
    }

    public int getShowEditProfilePromptType() {
        return showEditProfilePromptType;
    }

    public int getShowSayHi() {
        return showSayHi;
    }

    public List<String> getStickers() {
        return stickers;
    }

    public int getApplyDatingPrivilege() {
        return applyDatingPrivilege;
    }

    public int getLikeQuota() {
        return likeQuota;
    }

    public long getLikeWait12H() {
        return likeWait12H;
    }

    public int getSuperQuota() {
        return superQuota;
    }

    public long getSuperWait12H() {
        return superWait12H;
    }

    public int getCoins() {
        return coins;
    }

    public String getCoinsUrl() {
        return coinsUrl;
    }

    public long getWePoint() {
        return wePoint;
    }

    public int getShowPromotionGiftType() {
        return showPromotionGiftType;
    }

    public String getShowPromotionGiftUrl() {
        return showPromotionGiftUrl;
    }

    public int getPromotionUnread() {
        return promotionUnread;
    }

    public InitRecommendEntity getInitRecommendEntity() {
        return initRecommendEntity;
    }

    public int getShowDatingListType() {
        return showDatingListType;
    }

    public PromotionPanelEntity getPromotionPanelEntity() {
        return promotionPanelEntity;
    }

    public long getRecordTs() {
        return recordTs;
    }

    public int getGreet() {
        return greet;
    }

    public int getShowSnowType() {
        return showSnowType;
    }

    public InitBoostEntity getInitBoostEntity() {
        return initBoostEntity;
    }

    public String getFastMessage() {
        return fastMessage;
    }

    public int getFastMessageAutoSend() {
        return fastMessageAutoSend;
    }

    public int getFansLikeCnt() {
        return fansLikeCnt;
    }

    /**
     * Returns null when the reply lacked the AD object, so chained calls need a check first.
     */
    public InitAdEntity getInitAdEntity() {
        return initAdEntity;
    }

    public int getRefreshFcmTokenType() {
        return refreshFcmTokenType;
    }

    public int getFiveStar() {
        return fiveStar;
    }

    public List<String> getStickerShowList() {
        return stickerShowList;
    }

    public int getApplyDatingPrivilegeEnabled() {
        return applyDatingPrivilegeEnabled;
    }

    public InitWePointPayEntity getInitWePointPayEntity() {
        return initWePointPayEntity;
    }

    public OneOutOfFourEntity getOneOutOfFourEntity() {
        return oneOutOfFourEntity;
    }

    public int getLikeSwitch() {
        return likeSwitch;
    }

    public int getVip() {
        return vip;
    }

    public int getPicType() {
        return picType;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public int getFreeChat() {
        return freeChat;
    }

    public int getReadPrivilege() {
        return readPrivilege;
    }

    public int getShowSendMessageDialogType() {
        return showSendMessageDialogType;
    }

    public int getFestivalActivityType() {
        return festivalActivityType;
    }

    public String getFestivalActivityIconUrl() {
        return festivalActivityIconUrl;
    }

    public String getFestivalActivityWebUrl() {
        return festivalActivityWebUrl;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getSuperLikePrivilege() {
        return superLikePrivilege;
    }

    public int getSuperLikePrivilegeCount() {
        return superLikePrivilegeCount;
    }

    public String getFbFansPageUrl() {
        return fbFansPageUrl;
    }

    public String getAgoraAppID() {
        return agoraAppID;
    }

    public ApplyDatingPrivilegeGiftEntity getApplyDatingPrivilegeGiftEntity() {
        return applyDatingPrivilegeGiftEntity;
    }

    public int getSuperFansCnt() {
        return superFansCnt;
    }

    public String getRealConfirmUrl() {
        return realConfirmUrl;
    }

    public ShowQuestionTypeEntity getShowQuestionTypeEntity() {
        return showQuestionTypeEntity;
    }

    public int getWhisperPrivilege() {
        return whisperPrivilege;
    }

    public int getIsPrivateFeatureEnabled() {
        return isPrivateFeatureEnabled;
    }
}
