/*
 * Reads a network interface's hardware address and renders it as colon-separated uppercase hex
 * pairs, trying the wired eth0 interface first and then wlan0. Both per-interface readers scan
 * every interface, match the name case-insensitively, format the first match and stop. They return
 * an empty string when no interface matches, the address is absent, or enumeration throws, which
 * is logged.
 */
package com.melletor.speaker.util;

import com.melletor.speaker.main.LogUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceMac {


    /**
     * desc:eth0
     */
    public static String getEth0Mac(String interfaceName) {
        String mac = "";
        byte ifacebyte[] = null;
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(interfaceName))
                    continue;

                // A null hardware address returns "" at once without checking other interfaces; an
                // empty array leaves mac as "" and the loop then breaks.
                ifacebyte = nif.getHardwareAddress();
                if (ifacebyte == null) {
                    return "";
                }

                StringBuilder builder = new StringBuilder();

                for (byte b : ifacebyte) {
                    // %02X prints each byte as two hex digits, with negative bytes shown unsigned,
                    // so 0x0A and 0xFF build 0A:FF: before the trailing colon is deleted.
                    builder.append(String.format("%02X:", b));
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                    mac = builder.toString();
                }
                break;
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "SystemUtils", "getEth0Mac");
        }
        return mac;
    }

    /**
     * desc:wlan0
     */
    public static String getWlan0Mac(String interfaceName) {
        String mac = "";
        byte ifacebyte[] = null;
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(interfaceName))
                    continue;
                ifacebyte = nif.getHardwareAddress();
                if (ifacebyte == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : ifacebyte) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                    mac = builder.toString();
                }
                break;
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "SystemUtils", "getWlan0Mac");
        }
        return mac;
    }

    /**
     * desc:优先有线 次之无线
     */
    public static String getDeviceMacAddress(){
        String mac = "";
        String ethMac = getEth0Mac("eth0");
        // An empty eth0 result, whether the interface is missing or the lookup failed, falls
        // through to wlan0, and that result is returned even if it is also empty.
        if (!ethMac.equals("")){
            mac = ethMac;
        }else{
            mac = getWlan0Mac("wlan0");
        }
        return mac;
    }
}
