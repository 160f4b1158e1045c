/*
 * Builds the md5 token that signs a request body. Values are appended in call order, except the
 * sorted ones (addSorted*), which wait in key order until sortValuesThenAdd appends them;
 * buildMd5TokenString appends any that still wait and returns the hex md5 of the whole text.
 * Member requests start with the login token, logged-out ones with the app's fixed string.
 */
package com.galrania.wetouch.webservice.factory;

import android.util.Log;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.util.Map;
import java.util.TreeMap;

public class TokenBuilder
{
    /** Signs logged-out requests. */
    private static final String FIXED_STRING = "com.galrania.wetouch";

    private final StringBuilder original = new StringBuilder();
    private final TreeMap<String, String> sortedValues = new TreeMap<>();
    private final boolean debug;

    public TokenBuilder()
    {
        this(AppSettings.getInstance().isHostTypeLoaded());
    }

    /** With debug set, the signed text and its md5 are logged. */
    public TokenBuilder(boolean debug)
    {
        this.debug = debug;
    }

    public TokenBuilder addFixedString()
    {
        original.append(FIXED_STRING);
        return this;
    }

    public TokenBuilder addTokenFromLoginData()
    {
        AuthPhoneDataEntity loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null && loginData.getToken() != null) {
            original.append(loginData.getToken());
        }
        return this;
    }

    public TokenBuilder addVersion()
    {
        return addCustomValue(AppSettings.getInstance().getVersionCode());
    }

    public TokenBuilder addDevice()
    {
        return addCustomValue("android");
    }

    public TokenBuilder addPhoneImei()
    {
        return addCustomValue(DeviceUtils.getDeviceId());
    }

    public TokenBuilder addLocale()
    {
        return addCustomValue(AppSettings.getInstance().getLocaleString());
    }

    public TokenBuilder addCustomValue(String value)
    {
        if (value != null) original.append(value);
        return this;
    }

    /** Version, device, device id and locale, under the keys that FactoryHeader sends them with. */
    public TokenBuilder addSortedBaseValues()
    {
        for (Map.Entry<String, String> entry : FactoryHeader.createTokenHeaders().entrySet()) {
            addSortedCustomKeyValue(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public TokenBuilder addSortedCustomKeyValue(String key, String value)
    {
        sortedValues.put(key, value != null ? value : "");
        return this;
    }

    public TokenBuilder sortValuesThenAdd()
    {
        for (String value : sortedValues.values()) {
            original.append(value);
        }
        sortedValues.clear();
        return this;
    }

    public String buildMd5TokenString()
    {
        sortValuesThenAdd();
        String md5 = StringUtils.md5(original.toString());
        if (debug) Log.e("TokenBuilder", original + " -> " + md5);
        return md5;
    }
}
