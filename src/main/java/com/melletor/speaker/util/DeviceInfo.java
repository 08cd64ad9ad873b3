/*
 * Reports the device's build properties from android.os.Build, either as one comma-separated
 * diagnostic string or as a yes/no test of whether the device name marks it as a box.
 */
package com.melletor.speaker.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * 说明：获取设备信息
 */

public class DeviceInfo {

    /**
     * desc:get DeviceInfo
     */
    public static String getDeviceInfo() {
        // Each static Build field is written as NAME: value, in a fixed order and joined by ", ";
        // a null field appends the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("BOARD: ").append(android.os.Build.BOARD);
        sb.append(", BOOTLOADER: ").append(android.os.Build.BOOTLOADER);
        sb.append(", BRAND: ").append(android.os.Build.BRAND);
        sb.append(", CPU_ABI: ").append(android.os.Build.CPU_ABI);
        sb.append(", CPU_ABI2: ").append(android.os.Build.CPU_ABI2);
        sb.append(", DEVICE: ").append(android.os.Build.DEVICE);
        sb.append(", DISPLAY: ").append(android.os.Build.DISPLAY);
        sb.append(", FINGERPRINT: ").append(android.os.Build.FINGERPRINT);
        sb.append(", HARDWARE: ").append(android.os.Build.HARDWARE);
        sb.append(", HOST: ").append(android.os.Build.HOST);
        sb.append(", ID: ").append(android.os.Build.ID);
        sb.append(", MANUFACTURER: ").append(android.os.Build.MANUFACTURER);
        sb.append(", MODEL: ").append(android.os.Build.MODEL);
        sb.append(", PRODUCT: ").append(android.os.Build.PRODUCT);
        sb.append(", RADIO: ").append(android.os.Build.RADIO);
        sb.append(", TAGS: ").append(android.os.Build.TAGS);
        sb.append(", TIME: ").append(android.os.Build.TIME);
        sb.append(", TYPE: ").append(android.os.Build.TYPE);
        sb.append(", USER: ").append(android.os.Build.USER);
        sb.append(", VERSION.RELEASE: ").append(android.os.Build.VERSION.RELEASE);
        sb.append(", VERSION.CODENAME: ").append(android.os.Build.VERSION.CODENAME);
        sb.append(", VERSION.INCREMENTAL: ").append(android.os.Build.VERSION.INCREMENTAL);
        sb.append(", VERSION.SDK: ").append(android.os.Build.VERSION.SDK);
        sb.append(", VERSION.SDK_INT: ").append(android.os.Build.VERSION.SDK_INT);
        return sb.toString();
    }

    /**
     * desc:设备名包含 _box 时视为盒子
     */
    public static boolean isBox() {
        String device = Build.DEVICE;
        // The match on Build.DEVICE is case-sensitive and can occur anywhere in the name, so
        // x_box_2 counts but X_BOX does not; an empty or null name gives false.
        if (TextUtils.isEmpty(device))  return false;
        if (device.contains("_box")) return true;
        return false;
    }

}
