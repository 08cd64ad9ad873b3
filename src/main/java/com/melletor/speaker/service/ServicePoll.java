/*
 * Runs the device's background polling as a started Android service: onCreate builds a PollThread
 * and starts it, and onDestroy stops its timers. The callback it hands over turns download counts
 * and download completion into HandlerUtil messages. Binding is not supported, since onBind
 * returns null.
 */
package com.melletor.speaker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.task.PlayThreadCallBack;
import com.melletor.speaker.task.PollThread;
import com.melletor.speaker.util.HandlerUtil;

public class ServicePoll extends Service {

    /**
     * 轮询线程
     */
    private PollThread pollThread;

    @Override
    public void onCreate() {
        super.onCreate();
        initPollThread();
    }

    private void initPollThread() {
        // PollThread passes this callback on to the PlayThread it builds, so both methods are
        // called from that thread's once-a-second timer task, not from the main thread.
        pollThread = new PollThread(this, new PlayThreadCallBack() {
            @Override
            public void needDownloadNum(int needDownloadNumber) {
                // needDownloadNum posts to the main looper before it sends the progress message,
                // while downloadComplete sends its message on the calling timer thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_DOWNLOAD_PROGRESS, needDownloadNumber);
                    }
                });

            }

            @Override
            public void downloadComplete() {
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_DOWNLOAD_COMPLETE, "");
            }
        });
        pollThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.printLog("Service:onStartCommand");
        // The system recreates the service after killing it, and onCreate starts a new poll
        // thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the poll timer and the play timer; a task that is already running finishes,
        // but no further ticks fire.
        pollThread.stopThread();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
