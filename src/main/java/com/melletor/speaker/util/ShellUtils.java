package com.melletor.speaker.util;

import com.melletor.speaker.main.LogUtils;

/**
 * Shell commands for box devices, which run rooted.
 */
public class ShellUtils {

    /**
     * 重启设备
     */
    public static void reboot() {
        try {
            Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot"});
        } catch (Exception e) {
            LogUtils.pushError(e, "ShellUtils", "reboot");
        }
    }
}
