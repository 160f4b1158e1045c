/*
 * Holds app-wide settings. One is the Android context passed to setContext, which the other
 * managers fetch to open their own preferences. The others, such as host type, push token, version
 * code and chatting member id, are kept in a private preferences file. Every method that touches
 * storage opens that file on demand from the context, so setContext must run before any of them.
 * Some values are cached in fields and others are read fresh on each call. All writes use commit.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceHostCenter.HostType;

import java.util.Locale;

/**
 * 包含本app实体运行需要的所有设置。
 * 如果需要任意路径获取，应当先执行setContext(context)
 *
 */
public class AppSettings {

    /**
     * Created on the first getInstance call without a context; the context arrives only through
     * setContext.
     */
    private static AppSettings instance;

    private SharedPreferences prefs;
    private Context context;
    private String chattingMemberId;
    private String fcmToken;
    private String versionCode;
    /**
     * Held in memory only, never saved, so it starts as false in every new process.
     */
    private boolean appReady;

    private String prefsFileName = "SHARED_PREFERENCES_APPLICATION_FILE_APPLICATION";
    private String hostTypeKey = "SHARED_PREFERENCES_APPLICATION_STRING_HOST_TYPE";
    private String lastHostTypeKey = "SHARED_PREFERENCES_APPLICATION_STRING_LAST_HOST_TYPE";
    private String versionCodeKey = "SHARED_PREFERENCES_APPLICATION_STRING_VERSION_CODE";
    private String fcmTokenKey = "SHARED_PREFERENCES_APPLICATION_STRING_FCM_TOKEN";
    private String chattingMemberIdKey = "SHARED_PREFERENCES_APPLICATION_STRING_CHATTING_MEMBER_ID";
    private String applicationStartKey = "SHARED_PREFERENCES_APPLICATION_BOOLEAN_APPLICATION_START";
    private String inviteIdKey = "SHARED_PREFERENCES_APPLICATION_STRING_INVITE_ID";

    private String uniqueIdKey = "SHARED_PREFERENCES_APPLICATION_STRING_UNIQUE_ID";

    private String reconnectTsKey = "SHARED_PREFERENCES_APPLICATION_LONG_RECONNECT_TS";

    // unchangeable.
    private boolean hostTypeLoaded = false;
    /**
     * Cache of the last stored host type. It stays null until a host type is stored or set.
     */
    private WebServiceHostCenter.HostType lastHostType;
    private boolean needCheckCall;

    public static boolean debugMode;
    /**
     * Static, so it can be read without the instance. It starts as PRODUCTION and is replaced by
     * setHostType or by a stored value in getHostType.
     */
    public static HostType currentHostType = HostType.PRODUCTION;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public String getChattingMemberId() {
        // An empty cache counts as not loaded, so a cleared id is read from preferences again on
        // every call.
        if (StringUtils.isEmpty(chattingMemberId)) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            }
            chattingMemberId = prefs.getString(chattingMemberIdKey, "");
        }
        return chattingMemberId;
    }

    public Context getContext() {
        return context;
    }

    public String getFcmToken() {
        if (!StringUtils.isEmpty(fcmToken)) {
            return fcmToken;
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        fcmToken = prefs.getString(fcmTokenKey, "");
        return fcmToken;
    }

    public HostType getHostType() {
        // While hostTypeLoaded is false, which is its starting value, the static currentHostType
        // is returned without reading preferences.
        if (!isHostTypeLoaded()) {
            return currentHostType;
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        String s = prefs.getString(hostTypeKey, "");

        // A stored string replaces the static value; an empty one leaves it as it is.
        if (!StringUtils.isEmpty(s)) {
            currentHostType = WebServiceHostCenter.HostType.getHostType(s);
        }

        return currentHostType;
    }

    public HostType getLastHostType() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        String s = prefs.getString(lastHostTypeKey, "");

        // If nothing is stored, the cached field is returned, which is null when setLastHostType
        // has not been called in this process.
        if (!StringUtils.isEmpty(s)) {
            lastHostType = WebServiceHostCenter.HostType.getHostType(s);
        }
        return lastHostType;
    }

    public String getLocaleString() {
        Locale loc = Locale.getDefault();
        // Joins language and country with an underscore, so en and US give en_US. An empty country
        // gives a trailing underscore, as in "en_".
        String loctag = loc.getLanguage() + "_" + loc.getCountry();
        // Java's Locale reports Indonesian with the older language code "in", so in_ID is
        // rewritten to id_ID. The match ignores case.
        if (loctag.equalsIgnoreCase("in_ID")) {
            loctag = "id_ID";
        }
        return loctag;
    }

    public boolean isNeedCheckCall() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        // Read fresh on every call; the field keeps only the last value read.
        needCheckCall = prefs.getBoolean("SHARED_PREFERENCES_BOOLEAN_NEED_CHECK_CALL", false);
        return needCheckCall;
    }

    public long getReconnectTs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        return prefs.getLong(reconnectTsKey, 0);
    }

    public String getUniqueId() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        // Returns an empty string when no id has been stored.
        return prefs.getString(uniqueIdKey, "");
    }

    public String getVersionCode() {
        if (StringUtils.isEmpty(versionCode)) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            }
            versionCode = prefs.getString(versionCodeKey, "");
        }
        return versionCode;
    }

    public boolean isApplicationStarted() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        // Defaults to false when nothing has been stored.
        return prefs.getBoolean(applicationStartKey, false);
    }

    public boolean isHostTypeLoaded() {
        return hostTypeLoaded;
    }

    public boolean isAppReady() {
        return appReady;
    }

    public void setApplicationStarted(boolean applicationStarted) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(applicationStartKey, applicationStarted);
        edit.commit();
    }

    /**
     * If an empty id is stored, getChattingMemberId treats it as unset and reads preferences
     * again, which return the same empty value.
     */
    public void setChattingMemberId(String chattingMemberId) {
        this.chattingMemberId = chattingMemberId;

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(chattingMemberIdKey, chattingMemberId);
        edit.commit();
    }

    /**
     * Must be called before any method here that reads or writes settings, and before the other
     * managers' getInstance calls, which take their context from here.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(fcmTokenKey, fcmToken);
        edit.commit();
    }

    public void setHostType(HostType hostType) {
        // The static field is updated first, so code that reads currentHostType directly sees the
        // new host at once. The stored string lets getHostType restore it later.
        currentHostType = hostType;

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        String s = hostType.getHostTypeString();

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(hostTypeKey, s);
        edit.commit();
    }

    public void setInviteId(String inviteId) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(inviteIdKey, inviteId);
        edit.commit();
    }

    public void setAppReady(boolean appReady) {
        this.appReady = appReady;
    }

    /**
     * lastHostType must not be null, because its string form is what gets stored.
     */
    public void setLastHostType(HostType lastHostType) {
        this.lastHostType = lastHostType;

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        String s = lastHostType.getHostTypeString();

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(lastHostTypeKey, s);
        edit.commit();
    }

    public void setNeedCheckCall(boolean needCheckCall) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("SHARED_PREFERENCES_BOOLEAN_NEED_CHECK_CALL", needCheckCall);
        edit.commit();
    }

    public void setReconnectTs(long ts) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(reconnectTsKey, ts);
        edit.commit();
    }

    public void setUniqueId(String uniqueId) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(uniqueIdKey, uniqueId);
        edit.commit();
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(versionCodeKey, versionCode);
        edit.commit();
    }
}
