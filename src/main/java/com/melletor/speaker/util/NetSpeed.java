/*
 * Estimates the download rate from the device-wide received-byte counter: each getNetSpeed call
 * reports the bytes received since the previous call or construction.
 */
package com.melletor.speaker.util;

import android.content.Context;
import android.net.TrafficStats;

import com.melletor.speaker.main.LogUtils;

public class NetSpeed {
    public long totalRxBytes=TrafficStats.getTotalRxBytes();

    public String getNetSpeed(Context context){
     String dataSize = "0 kb/s";
        try {
            long received=TrafficStats.getTotalRxBytes()-totalRxBytes;//获得每秒下载的流量,单位：kb/s
            // Integer division: 5120 bytes give "5 kb/s"; this is a per-second figure only when
            // calls are one second apart.
            received = received / 1024;
            totalRxBytes = TrafficStats.getTotalRxBytes();
            dataSize = String.valueOf(received) + " kb/s";
        }catch (Exception e){
            LogUtils.pushError(e,"NetSpeed","getNetSpeed");
            totalRxBytes = TrafficStats.getTotalRxBytes();
        }

        return dataSize;
    }
}
