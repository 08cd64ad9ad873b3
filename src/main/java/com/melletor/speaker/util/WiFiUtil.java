/*
 * Static Wi-Fi helpers; verifyWiFi returns false for every input and connectWiFi does nothing.
 */
package com.melletor.speaker.util;

import android.content.Context;

public class WiFiUtil {

    public static boolean verifyWiFi(Context context,String SSID){



        return false;

    }

    public static void connectWiFi(Context context,String SSID,String password){


    }

}
