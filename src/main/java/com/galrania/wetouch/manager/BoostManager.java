/*
 * Stores boost and dating-form values as separate keys in the SHARED_PREFERENCES_FILE_BOOST
 * preferences file through one lazily created instance. Every getter reads straight from the file,
 * with an empty string or 0 as the default. Every setter commits one key immediately, so there is
 * no in-memory copy to keep in step. The public dating city search list is the only structured
 * value and is passed through Gson as a JSON array of strings. clear resets only the boost
 * identity and end time.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;

import java.util.List;

public final class BoostManager {

    private static BoostManager instance;

    private SharedPreferences preferences;

    /**
     * Private, so callers reach the file only through getInstance, which builds it once on first
     * use from the AppSettings context.
     */
    private BoostManager() {

        this.preferences = AppSettings.getInstance().getContext().getSharedPreferences("SHARED_PREFERENCES_FILE_BOOST", Context.MODE_PRIVATE);
    }

    public static BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    /**
     * Only the end time, member id and boost id are reset. The dating budget, budget money, city,
     * description, time, type, apply message and city search list keep their stored values.
     * Writing 0 makes a cleared end time look the same as one that was never set.
     */
    public void clear() {
        setBoostEndTimeStamp(0L);
        setBoostUserMemberId("");
        setBoostId("");
    }

    public String getApplyDatingMessage() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_APPLY_DATING_MESSAGE", "");
    }

    public String getBoostDatingBudget() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_BUDGET_KYE", "");
    }

    public String getBoostDatingBudgetMoney() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_BUDGET_MONEY_KYE", "");
    }

    public String getBoostDatingCity() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_CITY_KYE", "");
    }

    public String getBoostDatingDescription() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_DESCRIPTION", "");
    }

    public String getBoostDatingTime() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_TIME_KYE", "");
    }

    public String getBoostDatingType() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_DATING_TYPE_KYE", "");
    }

    /**
     * Returns 0 when nothing is stored or after clear. Otherwise it returns whatever long
     * setBoostEndTimeStamp last received; no unit is imposed here.
     */
    public long getBoostEndTimeStamp() {
        return this.preferences.getLong("SHARED_PREFERENCES_LONG_BOOST_END_TIME_STAMP", 0L);
    }

    public String getBoostId() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_ID", "");
    }

    public String getBoostUserMemberId() {
        return this.preferences.getString("SHARED_PREFERENCES_STRING_BOOST_USER_MEMBER_ID", "");
    }

    /**
     * Returns null, not an empty list, when the key is absent or empty. Otherwise Gson parses the
     * stored JSON; for example ["A","B"] becomes a two-element list of strings.
     */
    public List getPublicDatingCitySearchList() {
        String searchListString = this.preferences.getString("SHARED_PREFERENCES_STRING_PUBLIC_DATING_CITY_SEARCH_LIST", "");
        if (StringUtils.isEmpty(searchListString)) {
            return null;
        }
        return new Gson().fromJson(searchListString, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Each setter opens its own editor and commits a single key, so writing several fields costs
     * one synchronous disk write apiece.
     */
    public void setApplyDatingMessage(String string) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_APPLY_DATING_MESSAGE", string);
        editor.commit();
    }

    public void setBoostDatingBudget(String budget) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_BUDGET_KYE", budget);
        editor.commit();
    }

    public void setBoostDatingBudgetMoney(String budgetMoney) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_BUDGET_MONEY_KYE", budgetMoney);
        editor.commit();
    }

    public void setBoostDatingCity(String datingCity) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_CITY_KYE", datingCity);
        editor.commit();
    }

    public void setBoostDatingDescription(String datingDescription) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_DESCRIPTION", datingDescription);
        editor.commit();
    }

    public void setBoostDatingTime(String datingTime) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_TIME_KYE", datingTime);
        editor.commit();
    }

    public void setBoostDatingType(String datingType) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_DATING_TYPE_KYE", datingType);
        editor.commit();
    }

    public void setBoostEndTimeStamp(long endTimeStamp) {
        Editor editor = this.preferences.edit();
        editor.putLong("SHARED_PREFERENCES_LONG_BOOST_END_TIME_STAMP", endTimeStamp);
        editor.commit();
    }

    public void setBoostId(String boostId) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_ID", boostId);
        editor.commit();
    }

    public void setBoostUserMemberId(String boostUserMemberId) {
        Editor editor = this.preferences.edit();
        editor.putString("SHARED_PREFERENCES_STRING_BOOST_USER_MEMBER_ID", boostUserMemberId);
        editor.commit();
    }

    public void setPublicDatingCitySearchList(List cityList) {
        Editor editor = this.preferences.edit();
        // Gson writes the list as a JSON array, and a null list becomes the text null.
        // getPublicDatingCitySearchList then parses that text back to null.
        editor.putString("SHARED_PREFERENCES_STRING_PUBLIC_DATING_CITY_SEARCH_LIST", new Gson().toJson(cityList));
        editor.commit();
    }

}
