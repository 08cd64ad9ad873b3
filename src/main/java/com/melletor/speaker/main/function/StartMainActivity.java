/*
 * Runs the start-up steps that follow a successful authorization, in order: an update query, a
 * network-change receiver, device logging and configuration, then the keep-alive service. The
 * keep-alive callback manages one Timer, held in the timer field, that every 10 seconds starts
 * MusicService if it is not running. The "IsRunKeepLive" preference is read again on each
 * onWorking call and switches the timer off when it is exactly "false".
 */
package com.melletor.speaker.main.function;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.NetworkState;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.service.MusicService;
import com.melletor.speaker.service.keeplive.KeepLive;
import com.melletor.speaker.service.keeplive.config.ForegroundNotification;
import com.melletor.speaker.service.keeplive.config.KeepLiveService;
import com.melletor.speaker.service.keeplive.utils.ServiceUtils;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.task.TimedRestart;
import com.melletor.speaker.util.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进入MainActivity
 */
public class StartMainActivity {

    private final Activity context;
    /**
     * Holds at most one Timer at a time: it is created only when null and set back to null after
     * cancel.
     */
    private Timer timer;

    public StartMainActivity(final Activity context) {
        this.context = context;
    }

    /**
     * 授权成功
     */
    public void authorizationSucceed() {
        updateAPP();
        networkStart();
        initPropertyConfig();
        keepLive();
    }

    /**
     * 保活机制
     */
    private void keepLive() {
        String dataByKey = SharedPreferencesUtil.getDataByKey(context, "IsRunKeepLive");
        // Only the exact text "false" disables keep-alive; a missing, empty or other value starts
        // it.
        if (!"false".equals(dataByKey)) {
            startKeepLive();
        }
    }

    /**
     * 查询是否更新APK
     */
    private void updateAPP() {
        // Sends the query only when initData, its data and a non-empty code are all present.
        if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null &&
                !TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            ServerHTTPClient.getInstance().sendSoftUpdateFlagToService(ConfigInfo.SERVER_TAG_LAST_VERSION);
        }
    }

    /**
     * 网络状态改变广播监听
     */
    private void networkStart() {
        NetworkState mNetWorkState = new NetworkState();
        IntentFilter filter = new IntentFilter();
        // This string is the connectivity-change broadcast action, the value of
        // ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered with the application context, as App does, so it outlives this activity.
        context.getApplicationContext().registerReceiver(mNetWorkState, filter);
    }

    /**
     * 初始化配置
     */
    private void initPropertyConfig() {
        LogUtils.printLog("设备ip:" + SystemUtils.getIP(context));
        LogUtils.printLog("设备mac:" + SystemUtils.getMac(context));
        LogUtils.printLog("版本号:" + SystemUtils.getAppVersionName(context));

        SystemUtils.getWidth(context);
        SystemUtils.getHeight(context);

        // 检查更新
        TaskSingle.getInstance().setUpdateAPK(true);

        // 定时开关机
        TimedRestart.getCloseBoxTime();
        TimedRestart.getCloseBoxDate();

    }

    /**
     * 启动保活服务
     */
    private void startKeepLive() {
        //以下是一些保活的配置项
        ForegroundNotification foregroundNotification = new ForegroundNotification("店音", "店音管家后台运行中", R.mipmap.logo_start, (context, intent) -> {
            // Tapping the foreground notification only writes a log line.
            LogUtils.log("点击跳转到前台界面");
        });
        //启动保活服务
        KeepLive.startWork(context.getApplication(), KeepLive.RunMode.ROGUE, foregroundNotification, new KeepLiveService() {
            /**
             * 运行中
             */
            @Override
            public void onWorking() {
                // Read again on every call, so a change to the preference takes effect on the next
                // onWorking without restarting keep-alive.
                String dataByKey = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "IsRunKeepLive");
                if ("false".equals(dataByKey)) {
                    if (timer != null) {
                        // The timer is cancelled and nulled so that a later onWorking with
                        // keep-alive on can start a new one.
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    if (timer == null) {
                        timer = new Timer();
                        // The task runs on the Timer's own background thread: the first check
                        // comes 1 ms after scheduling, then every 10,000 ms. The service is found
                        // by this exact class-name string, so the string must match MusicService's
                        // full name.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                boolean serviceRunning = ServiceUtils.isServiceRunning(context, "com.melletor.speaker.service.MusicService");
                                if (!serviceRunning) {
                                    LogUtils.printLog("-----------------------------------------------------------------");
                                    LogUtils.printLog("启动音乐服务");
                                    LogUtils.printLog("-----------------------------------------------------------------");
                                    Intent i = new Intent(context, MusicService.class);
                                    // Uses the captured activity, so the timer keeps that activity
                                    // reachable while it runs.
                                    context.startService(i);
                                }
                            }
                        }, 1, 10000);
                    }
                }
            }

            /**
             * 服务终止
             */
            @Override
            public void onStop() {
                LogUtils.printLog("KeepLive服务终止");
            }
        });
    }

}
