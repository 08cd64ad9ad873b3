/*
 * Application entry that, once storage access has been recorded as granted, starts the app's
 * background work. It reports an update flag, sends the device init request, runs
 * LogUtils.initBugLy, listens for connectivity changes, loads stored times into TaskSingle and
 * starts a keep-alive service that periodically restarts MusicService. Without that record it only
 * tracks whether any activity is visible. The static context set in onCreate is read through
 * getContextObject by the callbacks here. Foreground and background state flows one way into
 * TaskSingle through the activity lifecycle callbacks.
 */
package com.melletor.speaker.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.melletor.speaker.BuildConfig;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.network.NetworkState;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.service.MusicService;
import com.melletor.speaker.service.keeplive.KeepLive;
import com.melletor.speaker.service.keeplive.config.ForegroundNotification;
import com.melletor.speaker.service.keeplive.config.KeepLiveService;
import com.melletor.speaker.service.keeplive.utils.ServiceUtils;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.task.TimedRestart;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

public class App extends MultiDexApplication {

    /**
     * The single repeating MusicService check made by the keep-alive callback; null means no check
     * is scheduled.
     */
    private Timer timer;

    /**
     * Counts activities that are started and not yet stopped. A change from 0 to 1 marks the app
     * as foreground, and a change from 1 to 0 marks it as background. For example, opening B over
     * A gives 1 and then 2; A stopping gives 1, so no background switch happens during the
     * transition.
     */
    public static class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activityCount == 0) {
                LogUtils.printLog("应用进入前台");
                // 应用刚开始启动
                TaskSingle.getInstance().setBackgroundOperation(false);
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                // 应用已经进入后台
                LogUtils.printLog("应用进入后台");
                TaskSingle.getInstance().setBackgroundOperation(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initDevice and the keep-alive callbacks read this static field.
        context = this.getApplicationContext();
        String isStorage = SharedPreferencesUtil.getDataByKey(this, "isWRITE_EXTERNAL_STORAGE");
        // Only the exact stored value True runs the full start. A missing value or any other text
        // takes the reduced path.
        if ("True".equals(isStorage)) {
            authorizationSucceed();
        } else {
            SharedPreferencesUtil.saveDataByKey(this, "INIT_SERVICE", "NO");
            backgroundOperation();
        }
    }

    /**
     * updateAPP and initDevice send their requests before MultiDex.install and initBugLy run.
     * backgroundOperation registers the lifecycle counter before the keep-alive service starts.
     */
    private void authorizationSucceed() {
        //上报软件更新标志
        updateAPP();
        //初始化设备号
        initDevice();
        //初始化
        MultiDex.install(this);
        initBugLy();
        networkStart();
        initProperty();
        backgroundOperation();
        keepLive();
    }

    private void keepLive() {
        String runKeepLive = SharedPreferencesUtil.getDataByKey(this, "IsRunKeepLive");
        // Keep-alive starts unless the stored flag is exactly false, so with no stored value it
        // starts.
        if (!"false".equals(runKeepLive)) {
            startKeepLive();
        }
    }


    /**
     * Sets the initial state to foreground. The registered callbacks then update it on each 0-to-1
     * and 1-to-0 change in started activities.
     */
    private void backgroundOperation() {
        TaskSingle.getInstance().setBackgroundOperation(false);
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    private void updateAPP() {
        // The update flag is sent only when ServiceData already holds init data with a non-empty
        // code; otherwise nothing is reported.
        if (ServiceData.getInstance().initData == null || ServiceData.getInstance().initData.getData() == null
                || TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            return;
        }
        ServerHTTPClient.getInstance().sendSoftUpdateFlagToService(ConfigInfo.SERVER_TAG_LAST_VERSION);
    }

    private static Context context;

    public static Context getContextObject() {
        return context;
    }

    private void networkStart() {
        // Registered at runtime for the connectivity-change broadcast, so NetworkState receives it
        // while this process runs.
        NetworkState mNetworkState = new NetworkState();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkState, filter);
    }

    private void initProperty() {
        LogUtils.printLog("设备ip:" + SystemUtils.getIP(this));
        LogUtils.printLog("设备mac:" + SystemUtils.getMac(this));
        LogUtils.printLog("版本号:" + SystemUtils.getAppVersionName(this));
        SystemUtils.getWidth(this);
        SystemUtils.getHeight(this);
        deleteAPK();
        getCloseAPPTime();
        TaskSingle.getInstance().setUpdateAPK(true);
        TimedRestart.getCloseBoxTime();
        TimedRestart.getCloseBoxDate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initBugLy() {
        LogUtils.initBugLy(this);
    }

    private void deleteAPK() {
        FileUtil.deleteFileByFileName(FileUtil.getSDPath() + "/apk/DinYin.apk");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // At TRIM_MEMORY_COMPLETE or above, only a log line is written. Levels above MODERATE
            // and below COMPLETE clear the Glide caches.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                LogUtils.printLog("程序即将应为内存不足被杀死:" + level);
                LogUtils.printLog("程序即将应为内存不足被杀死:" + level);
            } else if (level > ComponentCallbacks2.TRIM_MEMORY_MODERATE) { // 内存不足，清空Glide缓存
                Glide.get(this).clearMemory();
                // Glide clears its memory cache on the main thread and its disk cache off it,
                // hence the separate thread for the disk cache.
                new Thread(() -> Glide.get(this).clearDiskCache()).start();
                LogUtils.printLog("清除Glide缓存:");
                LogUtils.printLog("清除Glide缓存:" + level);
                LogUtils.printLog("清除Glide缓存:");
            }
        } catch (Exception e) {
            LogUtils.printLog("内存清除异常onTrimMemory:" + level);
            LogUtils.printLog("内存清除异常onTrimMemory:" + level);
        }
    }


    /**
     * When no close time is stored, both times are cleared even if a start time exists, so this
     * never gives TaskSingle a start time without a close time.
     */
    private void getCloseAPPTime() {
        String closeApp = SharedPreferencesUtil.getDataByKey(this, "CloseTime");
        String startApp = SharedPreferencesUtil.getDataByKey(this, "StartTime");
        if (TextUtils.isEmpty(closeApp)) {
            TaskSingle.getInstance().setCloseAPPTime("");
            TaskSingle.getInstance().setStartAPPTime("");
        } else {
            TaskSingle.getInstance().setCloseAPPTime(closeApp);
            TaskSingle.getInstance().setStartAPPTime(startApp);
        }
    }


    /**
     * 发送激活
     */

    private void initDevice() {
        // Reads through the static context that onCreate has set. With no stored device code, no
        // request is sent.
        String deviceCode = SharedPreferencesUtil.getDataByKey(context, "DeviceCode");
        if (TextUtils.isEmpty(deviceCode))
            return;
        sendInitToService(deviceCode);
    }

    /**
     * 发送init
     */
    public void sendInitToService(String deviceCode) {
        // Form fields are the stored device code as id, the build's version code as softVersion,
        // and fixed hardVersion and payobjec values.
        FormBody mFormBody = new FormBody.Builder()
                .add("id", deviceCode)
                .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE)) // 软件版本码
                .add("hardVersion", "1")
                .add("payobjec", "")
                .build();

        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(mFormBody, NetworkConfig.URL_SERVER_INIT, new ServerHTTPClient.HttpNoDataReturnListener() {
            @Override
            public void onSucceed(String stringResponse) {
                // The parsed customize data replaces whatever was stored under Customize. A
                // failure only logs, which leaves the stored value unchanged.
                String data = ServiceDataAnalysis.analysisInitBackDataCustomize(stringResponse);
                SharedPreferencesUtil.saveDataByKey(App.getContextObject(), "Customize", data);
            }

            @Override
            public void onFail(String filed) {
                LogUtils.printLog("init接口onFail" + filed);
            }
        });
    }


    private void startKeepLive() {
        // The click handler only logs, so tapping the notification opens no screen.
        ForegroundNotification notification = new ForegroundNotification(
                "店音",
                "店音管家后台运行中",
                R.mipmap.logo_start,
                (context, intent) -> LogUtils.log("点击跳转到前台界面"));

        KeepLive.startWork(this, KeepLive.RunMode.ENERGY, notification, new KeepLiveService() {

            /**
             * 运行中
             */
            @Override
            public void onWorking() {
                // Re-read on every onWorking call. Setting IsRunKeepLive to false cancels the
                // check the next time the service reports working, and any other value creates it
                // again.
                String isRunKeepLive = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "IsRunKeepLive");
                if ("false".equals(isRunKeepLive)) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    // The null check keeps repeated onWorking calls from stacking timers, so at
                    // most one runs.
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Every 10 seconds, starting after 1 ms, MusicService is started
                                // if the check by class name finds it not running.
                                if (!ServiceUtils.isServiceRunning(context, "com.melletor.speaker.service.MusicService")) {
                                    LogUtils.printLog("-----------------------------------------------------------------");
                                    LogUtils.printLog("启动音乐服务");
                                    LogUtils.printLog("-----------------------------------------------------------------");
                                    Intent intent = new Intent(context, MusicService.class);
                                    context.startService(intent);
                                }
                            }
                        }, 1, 10000);
                    }
                }
            }

            /**
             * 服务停止监听
             */
            @Override
            public void onStop() {
                LogUtils.printLog("KeepLive服务终止");
            }
        });
    }


}
