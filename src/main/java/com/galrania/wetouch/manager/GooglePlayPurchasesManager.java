/*
 * Keeps the list of consumed purchase order ids in memory and as a JSON array in a private
 * preferences file. getConsumedOrderIds reads the list once and then reuses it, and
 * setConsumedOrderIds replaces it and saves it.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayPurchasesManager {

    private static GooglePlayPurchasesManager instance;

    private SharedPreferences prefs;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_GOOGLE_PLAY_PURCHASES_MANAGER";

    private String orderIdListKey = "SHARED_PREFERENCES_STRING_CONSUME_VIP_ORDER_ID_LIST_JSON";
    private List orderIds;

    public GooglePlayPurchasesManager(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
    }

    public static GooglePlayPurchasesManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayPurchasesManager(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    public List getConsumedOrderIds() {
        if (orderIds == null) {
            String orderIdSaved = prefs.getString(orderIdListKey, "");
            // When nothing is stored, the default is an empty string and Gson returns null for it,
            // so the list falls back to a new empty ArrayList.
            orderIds = new Gson().fromJson(orderIdSaved, new TypeToken<List<String>>(){}.getType());
            if (orderIds == null) {
                orderIds = new ArrayList();
            }
        }
        return orderIds;
    }

    public void setConsumedOrderIds(List orderIds) {
        this.orderIds = orderIds;
        // commit writes before it returns, so the new list is on disk once this call ends.
        String orderIdsJson = new Gson().toJson(orderIds);
        prefs.edit().putString(orderIdListKey, orderIdsJson).commit();
    }
}
