/*
 * Restarts the application, or reboots the whole device on box hardware. relaunch waits one second
 * on the main thread, then sends boxes to relaunchBox and other devices to relaunchApp.
 */
package com.melletor.speaker.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;

public class RelaunchAppUtils {

    public static void relaunch() {
        // Posting to the main looper lets relaunch be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceInfo.isBox()){
                    relaunchBox(1);
                    return;
                }
                relaunchApp();
            }
        }, 1000);
    }

    private static void relaunchApp() {
        LogUtils.log("重启手机、电视");
        // Uses the package's own launch intent; if the package has none, nothing happens.
        Intent intent = App.getContextObject().getPackageManager().getLaunchIntentForPackage(App.getContextObject().getPackageName());
        if (intent != null) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                App.getContextObject().startActivity(intent);//重新启动
                // The kill follows startActivity so that the start request is sent before the
                // process ends.
                Process.killProcess(Process.myPid());//结束自身进程
            } catch (Exception e) {
                LogUtils.printLog("重启手机、电视失败");
            }
        }
    }


    /**
     * Does nothing on non-box devices. time is passed through unchanged as the ZNT_RTC_TIME extra;
     * relaunch passes 1.
     */
    public static void relaunchBox(int time){
        if (!DeviceInfo.isBox()){
            return;
        }
        LogUtils.log("重启盒子-重启时间:"+time);
        // The restart is handed to the com.melletor.rtc app with a time extra. If that app is missing
        // or cannot be started, the device is rebooted via shell.
        Intent intent = App.getContextObject().getPackageManager().getLaunchIntentForPackage("com.melletor.rtc");
        if (intent != null) {
            try {
                intent.putExtra("ZNT_RTC_ACTION", "ZNT_RTC_ACTION_BOOT");
                intent.putExtra("ZNT_RTC_TIME", time);
                App.getContextObject().startActivity(intent);
            } catch (Exception e) {
                ShellUtils.reboot();
                LogUtils.printLog("重启盒子失败，调用shell reboot");
            }
        }else{
            ShellUtils.reboot();
        }
    }

}
