package com.melletor.speaker.util;

import android.content.Context;
import android.net.TrafficStats;

import com.melletor.speaker.main.LogUtils;

/**
 * The baseline is taken at construction. Each call reports bytes received since the previous call,
 * so it reads per second only when polled every second.
 */
public class NetSpeed {
    public long total_data=TrafficStats.getTotalRxBytes();

    public String getNetSpeed(Context context){
     String dataSize = "0 kb/s";
        try {
            long a=TrafficStats.getTotalRxBytes()-total_data;//获得每秒下载的流量,单位：kb/s
            a = a / 1024;
            total_data = TrafficStats.getTotalRxBytes();
            dataSize = String.valueOf(a) + " kb/s";
        }catch (Exception e){
            LogUtils.pushError(e,"NetSpeed","getNetSpeed");
            total_data = TrafficStats.getTotalRxBytes();
        }

        return dataSize;
    }
}
