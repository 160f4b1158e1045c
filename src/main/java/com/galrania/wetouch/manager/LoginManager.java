/*
 * Stores the signed-in user's account details, the server's login and init results, and several
 * prompt flags in one private preferences file, with most values also cached in fields. Getters
 * return the cached field and read preferences only when that field is null or empty. Setters
 * update the field and commit at once. Every privilege check is based on the init result, so each
 * one reports false until that result is set or restored. clearSession wipes this user's data here
 * and resets the other per-user managers.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LoginManager {

    /**
     * Created on the first getInstance call, using the context from AppSettings, so
     * AppSettings.setContext must have run before that.
     */
    private static LoginManager instance;

    private SharedPreferences prefs;
    private Context context;

    private String countryCode;                             // 国码。
    private String phoneAccount;                            // 手机账号。
    private String rsaPassword;                             // 密码。
    private String email;

    private InitResultEntity initResult;                    // 初始化结果包。
    private AuthPhoneDataEntity loginData;                      // 登录返回。

    private String nickname;

    private int birthdayYear;
    private int birthdayMonth;
    private int birthdayDay;

    /**
     * Sticker ids, loaded on first use from stickerListKey, where they are stored as a JSON list
     * of strings.
     */
    private List stickerList;
    private String prefsFileName = "SHARED_PREFERENCES_FILE_LOGIN";
    private String countryCodeKey = "SHARED_PREFERENCES_STRING_LOGIN_PHONE_NUMBER_COUNTRY_CODE";
    private String phoneAccountKey = "SHARED_PREFERENCES_STRING_LOGIN_PHONE_NUMBER_ACCOUNT";

    private String rsaPasswordKey = "SHARED_PREFERENCES_STRING_LOGIN_PHONE_NUMBER_RSA_PASSWORD";
    private String loginDataKey = "SHARED_PREFERENCES_STRING_LOGIN_DATA_JSON_STRING";

    private String initResultKey = "SHARED_PREFERENCES_STRING_INIT_RESULT_JSON_STRING";

    private String emailKey = "SHARED_PREFERENCES_STRING_EMAIL";

    private String nicknameKey = "SHARED_PREFERENCES_STRING_NICKNAME";
    private String birthdayYearKey = "SHARED_PREFERENCES_INT_BIRTHDAY_YEAR";
    private String birthdayMonthKey = "SHARED_PREFERENCES_INT_BIRTHDAY_MONTH";

    private String birthdayDayKey = "SHARED_PREFERENCES_INT_BIRTHDAY_DAY";

    private String userAgeKey = "SHARED_PREFERENCES_INT_USER_AGE";
    private int userAge;

    private String localRecordTsKey = "SHARED_PREFERENCES_LONG_LOCAL_RECORD_TS";

    /**
     * Held in memory only and never saved, so it is lost when the process ends, and clearSession
     * does not touch it.
     */
    private List tempList;

    private String showLikePoolAdPromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_LIKE_POOL_AD_PROMPT";
    private String showScrollLikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_SCROLL_LIKE_PROMPT";
    private String showScrollDislikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_SCROLL_DISLIKE_PROMPT";
    private String showScrollSuperLikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_SCROLL_SUPER_LIKE_PROMPT_PLUS";
    private String showTouchLikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_TOUCH_LIKE_PROMPT";
    private String showTouchDislikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_TOUCH_DISLIKE_PROMPT";
    private String showTouchSuperLikePromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_TOUCH_SUPER_LIKE_PROMPT_PLUS";
    private String showSchoolRankKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_SCHOOL_RANK";

    private String firstOpenAppKey = "SHARED_PREFERENCES_BOOLEAN_IS_FIRST_OPEN_APP";

    private String showFirstRewardedAdPromptKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_FIRST_REWARDED_AD_PROMPT";
    private String stickerListKey = "SHARED_PREFERENCES_STRING_STICKER_LIST_JSON";

    private String showSendMessageDialogKey = "SHARED_PREFERENCES_BOOLEAN_IS_SHOW_SEND_MESSAGE_DIALOG";

    /**
     * The context is kept for clearSession, which uses it to reset the launcher badge and to reach
     * the application object.
     */
    private LoginManager(Context context) {
        this.context = context;
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    public boolean hasMemberId() {
        // True only when login data exists and has a non-empty member id.
        return getLoginData() != null && StringUtils.isNotEmpty(getLoginData().getMemberId());
    }

    public boolean isPrivateFeatureAllowed() {
        InitResultEntity init = getInitResult();
        // Needs the server flag isPrivateFeatureEnabled to equal 1, and the signed-in user's own
        // gender to pass StringUtils.isPrivilegedGender through isPrivateFeatureUnlocked.
        return init != null && init.getIsPrivateFeatureEnabled() == 1 && getInstance().isPrivateFeatureUnlocked();
    }


    public boolean isShowSchoolRank() {
        return prefs.getBoolean(showSchoolRankKey, false);
    }

    public boolean isShowSendMessageDialog() {
        return prefs.getBoolean(showSendMessageDialogKey, false);
    }

    public boolean isPrivateFeatureAllowedFor(int gender) {
        // Turns the int into its decimal text, so 2 becomes "2", and both overloads share one
        // gender check.
        return isPrivateFeatureAllowedFor(String.valueOf(gender));
    }

    public boolean isPrivateFeatureAllowedFor(String gender) {
        InitResultEntity init = getInitResult();
        // Unlike isPrivateFeatureAllowed, this checks the gender passed in, not the signed-in
        // user's gender.
        return init != null && init.getIsPrivateFeatureEnabled() == 1 && StringUtils.isPrivilegedGender(gender);
    }

    public void clearSession() {
        // The password and profile fields are blanked, but the phone account and country code are
        // kept.
        setRsaPassword("");
        setEmail("");
        setNickname("");
        setBirthdayYear(0);
        setBirthdayMonth(0);
        setBirthdayDay(0);
        setUserAge(0);
        // Gson writes null as the text "null", and getLoginData parses that back to null, so
        // afterwards no member counts as logged in.
        setLoginData(null);

        setInitResult(null);

        setShowSendMessageDialog(false);

        ProfileManager.getInstance().reset();
        GpsManager.getInstance().resetLocation();
        MessagePreferences.getInstance().reset();
        SuperLikeMessagePreferences.getInstance().reset();
        WhisperPreferences.getInstance().reset();
        MatchPreferences.getInstance().clear();
        DynamicManager.getInstance().clear();
        ShortcutBadger.applyCount(context, 0);
        // setLoginData(null) skips the DebugPreferences update, so the stored member id has to be
        // cleared here directly.
        DebugPreferences.getInstance().setMemberId("");

        GreetManager.getInstance().clearMessage();

        ((WeTouchApplication) context.getApplicationContext()).stopHeartBeat();
    }

    public boolean isDatingPrivilegeEnabled() {
        InitResultEntity init = getInitResult();
        return init != null && init.getApplyDatingPrivilegeEnabled() == 1;
    }

    public void setBirthdayDay(int d) {
        birthdayDay = d;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(birthdayDayKey, d);
        editor.commit();
    }

    public void setBirthdayMonth(int m) {
        birthdayMonth = m;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(birthdayMonthKey, m);
        editor.commit();
    }

    public void setBirthdayYear(int y) {
        birthdayYear = y;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(birthdayYearKey, y);
        editor.commit();
    }

    public void setTempList(List list) {
        tempList = list;
    }

    public void setEmail(String email) {
        this.email = email;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(emailKey, email);
        editor.commit();
    }

    public void setInitResult(InitResultEntity initResult) {
        this.initResult = initResult;
        // As with login data, a null result is saved as "null" and getInitResult reads it back as
        // null.
        String result = new Gson().toJson(initResult);
        prefs.edit().putString(initResultKey, result).commit();
        // the init result carries the member's nickname ("nickName"), which getNickname reads from here
        if (initResult != null && StringUtils.isNotEmpty(initResult.getNickname())) {
            setNickname(initResult.getNickname());
        }
    }

    public void setFirstOpenApp(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstOpenAppKey, b);
        editor.commit();
    }

    public void setShowSchoolRank(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(showSchoolRankKey, b);
        editor.commit();
    }

    public void setShowSendMessageDialog(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(showSendMessageDialogKey, b);
        editor.commit();
    }

    public void setLocalRecordTs(long ts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(localRecordTsKey, ts);
        editor.commit();
    }

    public void setLoginData(AuthPhoneDataEntity loginData) {
        this.loginData = loginData;
        String loginDataStr = new Gson().toJson(loginData);
        prefs.edit().putString(loginDataKey, loginDataStr).commit();
        // The member id is copied into DebugPreferences only when real login data is set.
        if (loginData != null) {
            DebugPreferences.getInstance().setMemberId(loginData.getMemberId());
        }
    }

    public void setPhoneAccount(String phoneAccount) {
        this.phoneAccount = phoneAccount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(phoneAccountKey, phoneAccount);
        editor.commit();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(countryCodeKey, countryCode);
        editor.commit();
    }

    public void setRsaPassword(String rsaPassword) {
        this.rsaPassword = rsaPassword;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(rsaPasswordKey, rsaPassword);
        editor.commit();
    }

    public void setNickname(String n) {
        this.nickname = n;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nicknameKey, n);
        editor.commit();
    }

    /**
     * Changes only the cached init result. The stored JSON keeps the old pic type until
     * setInitResult runs again. Nothing happens when there is no init result.
     */
    public void setPicType(int picType) {
        InitResultEntity init = getInitResult();
        if (init != null) {
            init.setPicType(picType);
        }
    }

    public void setStickerList(List list) {
        stickerList = list;
        String content = new Gson().toJson(list);
        prefs.edit().putString(stickerListKey, content).commit();
    }

    public void setUserAge(int age) {
        userAge = age;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(userAgeKey, age);
        editor.commit();
    }

    public void addSticker(String id) {
        // getStickerList returns the cached list itself, so add changes it in place, and
        // setStickerList then saves the whole list. An id that is already present is skipped, so
        // adding "7" twice stores it only once.
        List list = getStickerList();
        if (!list.contains(id)) {
            list.add(id);
            setStickerList(list);
        }
    }

    public List getTempList() {
        return tempList;
    }

    public String getEmail() {
        // An empty cached email counts as not loaded, so each call reads preferences again until a
        // non-empty value is stored.
        if (StringUtils.isNotEmpty(email)) {
            return email;
        }
        email = prefs.getString(emailKey, "");
        return email;
    }

    public String getGender2() {
        // Returns "0" when there is no login data.
        if (getLoginData() == null) {
            return "0";
        }
        return getLoginData().getGender();
    }

    public InitBoostEntity getInitBoost() {
        InitResultEntity initResult = getInitResult();
        if (initResult != null) {
            return initResult.getInitBoostEntity();
        }
        return null;
    }

    public InitResultEntity getInitResult() {
        // Only a non-null cached result skips the read. If nothing is stored, null is returned and
        // the read is tried again on the next call.
        if (initResult != null) {
            return initResult;
        }
        String initResultSave = prefs.getString(initResultKey, "");
        if (StringUtils.isNotEmpty(initResultSave)) {
            initResult = new Gson().fromJson(initResultSave, InitResultEntity.class);
        }
        return initResult;
    }

    public long getLocalRecordTs() {
        return prefs.getLong(localRecordTsKey, 0);
    }

    public AuthPhoneDataEntity getLoginData() {
        if (loginData != null) {
            return loginData;
        }
        String loginDataStr = prefs.getString(loginDataKey, "");
        if (StringUtils.isNotEmpty(loginDataStr)) {
            loginData = new Gson().fromJson(loginDataStr, AuthPhoneDataEntity.class);
        }
        return loginData;
    }

    public String getPhoneAccount() {
        if (StringUtils.isNotEmpty(phoneAccount)) {
            return phoneAccount;
        }
        phoneAccount = prefs.getString(phoneAccountKey, "");
        return phoneAccount;
    }

    public String getCountryCode() {
        if (StringUtils.isNotEmpty(countryCode)) {
            return countryCode;
        }
        countryCode = prefs.getString(countryCodeKey, "");
        return countryCode;
    }

    public String getRsaPassword() {
        if (StringUtils.isNotEmpty(rsaPassword)) {
            return rsaPassword;
        }
        rsaPassword = prefs.getString(rsaPasswordKey, "");
        return rsaPassword;
    }

    public String getNickname() {
        if (StringUtils.isNotEmpty(nickname)) {
            return nickname;
        }
        nickname = prefs.getString(nicknameKey, "");
        return nickname;
    }

    public int getPicType() {
        InitResultEntity init = getInitResult();
        if (init != null) {
            return init.getPicType();
        }
        // -1 means no init result is available.
        return -1;
    }

    public List getStickerList() {
        if (stickerList == null) {
            String stickerJson = prefs.getString(stickerListKey, "");
            // An empty stored string makes Gson return null, which is replaced by an empty list.
            // From then on that list is cached.
            stickerList = new Gson().fromJson(stickerJson, new TypeToken<List<String>>(){}.getType());
            if (stickerList == null) {
                stickerList = new ArrayList();
            }
        }
        return stickerList;
    }

    public long getWePoint() {
        InitResultEntity init = getInitResult();
        if (init != null) {
            return init.getWePoint();
        }
        // Zero when there is no init result.
        return 0l;
    }

    public boolean isApplyDatingPrivilege() {
        InitResultEntity init = getInitResult();
        return init != null && init.getApplyDatingPrivilege() == 1;
    }

    public boolean isTopVip() {
        InitResultEntity init = getInitResult();
        // A vip value of 2 counts as top VIP, while isVip accepts any positive value, so 1 is VIP
        // but not top VIP.
        return init != null && init.getVip() == 2;
    }

    public boolean hasEnoughCoins(int coins) {
        InitResultEntity init = getInitResult();
        // Uses >=, so holding exactly the needed amount is enough: 50 coins against a cost of 50
        // gives true.
        return init != null && init.getCoins() >= coins;
    }

    public boolean isReadPrivilege() {
        InitResultEntity init = getInitResult();
        return init != null && init.getReadPrivilege() == 1;
    }

    public boolean isSuperLikePrivilege() {
        InitResultEntity init = getInitResult();
        return init != null && init.getSuperLikePrivilege() == 1;
    }

    public boolean isVip() {
        InitResultEntity init = getInitResult();
        return init != null && init.getVip() > 0;
    }

    /** The VIP level of the init result (1 VIP, 2 top VIP) as text, or "" for none. */
    public String getVipLevel() {
        InitResultEntity init = getInitResult();
        return init != null && init.getVip() > 0 ? String.valueOf(init.getVip()) : "";
    }

    public boolean isWhisperPrivilege() {
        InitResultEntity init = getInitResult();
        return init != null && init.getWhisperPrivilege() == 1;
    }

    public boolean isPrivateFeatureUnlocked() {
        return getInitResult() != null && StringUtils.isPrivilegedGender(getGender2());
    }

    public boolean isFirstOpenApp() {
        // Defaults to true, so it reports a first open until setFirstOpenApp(false) has been
        // stored.
        return prefs.getBoolean(firstOpenAppKey, true);
    }

    public boolean canChatFree() {
        // Any one of three things allows free chat: a privileged gender for the signed-in user,
        // freeChat equal to 1 in the init result, or top VIP.
        return StringUtils.isPrivilegedGender(getGender2()) || getInitResult().getFreeChat() == 1 || isTopVip();
    }
}
