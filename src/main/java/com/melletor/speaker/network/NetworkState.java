/*
 * Listens for connectivity broadcasts and records whether an active network is connected or
 * connecting in CurrentTaskInfo. ServerHTTPClient's tag-based sends read that flag and are dropped
 * while it is false.
 */
package com.melletor.speaker.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.util.SystemUtils;

public class NetworkState extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected;
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network (for example, airplane mode) counts as disconnected, as does one
        // that is neither connected nor connecting.
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            isConnected = true;
        } else {
            isConnected = false;
        }

        CurrentTaskInfo.getInstance().setNetworkStart(isConnected);

        SystemUtils.getWiFiSSID(context);

        LogUtils.printLog("当前网络状态:" + isConnected);
    }
}
