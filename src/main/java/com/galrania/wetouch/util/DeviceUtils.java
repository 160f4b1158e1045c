/*
 * Device queries built on Android system services and network interfaces. getDeviceId chains
 * getMacAddress, which reads the wlan0 hardware address. When that address is unavailable, it
 * falls back to a random UUID and persists the result in AppSettings. The foreground and screen
 * checks query ActivityManager and PowerManager.
 */
package com.galrania.wetouch.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.galrania.wetouch.manager.AppSettings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/*
 * 裝置相關工具類別
 */
public abstract class DeviceUtils {

    /**
     * 取得 MAC Address
     *
     * @return MAC Address
     */
    public static String getMacAddress() {
        return readWlanMacAddress();
    }

    /**
     * 讀取 Wifi MAC 位址
     *
     * @return Wifi MAC 位址
     */
    public static String readWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 is read. The first match returns, whether or not
                // it has a hardware address.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "02:00:00:00:00:00";
                }
                StringBuilder result = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes are not zero-padded: 0x0A becomes "a", so the segments vary in length.
                    result.append(Integer.toHexString(b & 0xFF) + ":");
                }
                if (result.length() > 0) {
                    // This drops the trailing colon left by the loop.
                    result.deleteCharAt(result.length() - 1);
                }
                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same fixed string is returned when no wlan0 exists or enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * 取得設備唯一值
     *
     * @return 設備唯一值
     */
    public static String getDeviceId() {
        String deviceId = AppSettings.getInstance().getUniqueId();
        // Once stored, the id is reused, so the MAC lookup and UUID generation run at most until a
        // non-empty value is saved.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = getMacAddress();
            // The fixed fallback address is treated as having no MAC, so every such device gets
            // its own UUID.
            if (StringUtils.isEmpty(deviceId) || StringUtils.isEqual(deviceId, "02:00:00:00:00:00")) {
                deviceId = UUID.randomUUID().toString();
            }
            AppSettings.getInstance().setUniqueId(deviceId);
        }
        return deviceId;
    }

    /**
     * 是否為前景執行中
     *
     * @param context 本地端內容
     * @return 是否為前景執行中
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (procInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            // The match requires a process named like the package, ignoring case, with foreground
            // importance.
            if (info.processName.equalsIgnoreCase(context.getPackageName()) &&
                    info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否螢幕為啟用狀態
     *
     * @param context 本地端內容
     * @return 是否螢幕為啟用狀態
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is ready for user interaction.
        return pm.isInteractive();
    }

}
