/*
 * Keeps the device registered with the server and reporting to it every 8 seconds while the
 * network is up. The constructor resets TaskSingle's init flag and starts the one-second
 * PlayThread, so playback checks begin before the first poll. Each tick sends the init request
 * until init is marked done. After that it sends a status query with the measured net speed and a
 * rolling counter. Missing init data or an empty device code sends the next tick back to init.
 * stopThread cancels both timers.
 */
package com.melletor.speaker.task;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.NetSpeed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询线程
 */
public class PollThread extends Thread {

    private final Context context;
    private final NetSpeed netSpeed;
    private final ServerHTTPClient serverHTTPClient;
    private final Timer timer = new Timer();
    private PlayThread playThread;
    /**
     * Counter sent with each status query; pollDevice advances it and wraps it.
     */
    private int pollCountNum = 0;
    private final PlayThreadCallBack callBack;

    public PollThread(Context context, PlayThreadCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // Forces the first ticks down the init path, whatever state the shared singleton held
        // before.
        TaskSingle.getInstance().setInit(false);
        this.netSpeed = new NetSpeed();
        this.serverHTTPClient = ServerHTTPClient.getInstance();

        // The play thread starts here, inside the constructor rather than in run, so it is already
        // ticking when ServicePoll calls start.
        playTaskThread();
    }

    /**
     * 停止计时器
     */
    public void stopThread() {
        if (timer != null) {
            timer.cancel();
        }
        if (playThread != null) {
            playThread.stopThread();
        }
    }

    @Override
    public void run() {
        super.run();
        // Runs on the Timer's thread, first after 1 ms and then every 8000 ms; ticks do nothing
        // while CurrentTaskInfo reports the network as not started.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CurrentTaskInfo.getInstance().isNetworkStart()) {
                    if (!TaskSingle.getInstance().isInit()) {
                        //未初始化
                        initDevice(context);
                    } else {
                        //初始化成功
                        pollDevice();
                    }
                }
            }
        }, 1, 8000);
    }

    /**
     * 发送init接口
     *
     * @param context 上下文
     */
    private void initDevice(Context context) {
        String deviceCode = SharedPreferencesUtil.getDataByKey(context, "DeviceCode");
        // A missing or empty stored DeviceCode is sent as an empty string, since TextUtils.isEmpty
        // also treats null as empty.
        if (TextUtils.isEmpty(deviceCode)){
            serverHTTPClient.sendInitToService(context, "");
        }else {
            serverHTTPClient.sendInitToService(context, deviceCode);
        }
    }

    /**
     * 轮询接口，当初始化完成之后，每8秒轮询一次
     */
    private void pollDevice() {
        if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null) {
            // Clearing the init flag sends the next tick back through initDevice.
            if (TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
                TaskSingle.getInstance().setInit(false);
            } else {
                //正常轮询
                if ("".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType())) {
                    CurrentTaskInfo.getInstance().setCurrentPosition(0L);
                } else {
                    // An exception thrown out of a TimerTask would end the Timer thread and every
                    // later poll, so a failure here is logged instead.
                    try {
                        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_PLAY_INFO, "");
                    } catch (Exception e) {
                        LogUtils.pushError(e, "PollThread", "pollDevice");
                    }
                }

                String netSpeedFast = netSpeed.getNetSpeed(context);
                serverHTTPClient.sendQueryStatusEXToServer(ServiceData.getInstance().initData.getData().getCode(), netSpeedFast, context, pollCountNum);

                // The value is sent before it is wrapped, so the sequence goes 0, 1, …, 76; then
                // 76 is reset to 0 and incremented, and the next value sent is 1.
                if (pollCountNum > 75) {
                    pollCountNum = 0;
                }
                pollCountNum = pollCountNum + 1;
            }
        } else {
            TaskSingle.getInstance().setInit(false);
        }
    }

    /**
     * 开启播放线程
     */
    private void playTaskThread() {
        playThread = new PlayThread(callBack);
        playThread.start();
    }

}
