/*
 * Static helpers that read device facts: the local IPv4 address, MAC, app version, WiFi name,
 * internal storage size, real screen size and its ratio to a design size, dp conversion, and dark
 * status bar text. Lookups that can throw catch the exception, log it and return an empty string
 * instead.
 */
package com.melletor.speaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melletor.speaker.main.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for request forms and layout: the String getters never return null.
 */
public class SystemUtils {

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getIP(Context context) {
        try {
            // Interfaces and addresses are checked in the order the system lists them, so on a
            // device with both WiFi and Ethernet the result is whichever comes first.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses and the loopback address are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "SystemUtils", "getIP");
        }
        // An empty string when no address matches or the lookup throws.
        return "";
    }

    public static String getMac(Context context) {
        return DeviceMac.getDeviceMacAddress();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the package sets none, and that case falls through to the
            // empty string.
            if (info.versionName != null) return info.versionName;
        } catch (Exception e) {
            LogUtils.pushError(e, "SystemUtils", "getAppVersionName");
        }
        return "";
    }

    /**
     * 当前连接的WiFi名称，未连接时为空
     */
    public static String getWiFiSSID(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // The system reports an unknown SSID when not connected or when the app may not read
            // it; that case maps to an empty string.
            if (wifiInfo != null && wifiInfo.getSSID() != null
                    && !WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
                // The system wraps SSIDs in double quotes, so a network shown as "Office" comes
                // back as Office.
                return wifiInfo.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "SystemUtils", "getWiFiSSID");
        }
        return "";
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size, in bytes, computed in long so large disks do not overflow.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks free for apps, so it can be lower than the raw free space.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealMetrics includes the system bars, so the sizes cover the whole panel and not
            // just the app window.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // The fallback resource metrics can leave out the system bars, so sizes may come out
            // smaller here.
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static float getWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static float getHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 屏幕宽度与设计宽度之比
     */
    public static float getWidthRatio(Context context, int designWidth) {
        // Example: a 1920-pixel-wide screen with designWidth 1280 gives 1.5. Because the division
        // is in float, designWidth 0 gives infinity rather than an exception.
        return getWidth(context) / designWidth;
    }

    /**
     * 屏幕高度与设计高度之比
     */
    public static float getHeightRatio(Context context, int designHeight) {
        return getHeight(context) / designHeight;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏文字设为深色
     */
    public static void setStatusBarTextColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs the light-status-bar flag into the current flags, so other UI flags stay set;
            // below M nothing changes.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
