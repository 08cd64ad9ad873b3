/*
 * Drives playback decisions once per second from a java.util.Timer, reading shared flags held in
 * TaskSingle, CurrentTaskInfo and ServiceData on each tick. A payment state of "5" clears the
 * current plan and ends the tick. Otherwise the chain checks spaced insert media, then a
 * full-download gate, then the push list, the standard plan and the ad plan, in that order.
 * Download progress goes out through the PlayThreadCallBack given to the constructor, which may be
 * null.
 */
package com.melletor.speaker.task;

import android.text.TextUtils;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.task.adplan.AdPlanTask;
import com.melletor.speaker.task.plan.PlanTask;
import com.melletor.speaker.task.pushlist.PushListTask;
import com.melletor.speaker.util.HandlerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PlayThread extends Thread {

    /**
     * May be null; downloadAll checks it before each call.
     */
    private final PlayThreadCallBack callBack;
    /**
     * Created once in the constructor and cancelled by stopThread; a cancelled Timer throws
     * IllegalStateException on schedule, so an instance can run only once.
     */
    private Timer timer;

    public PlayThread(PlayThreadCallBack callBack) {
        this.callBack = callBack;
        timer = new Timer();
    }

    /**
     * 停止计时器
     */
    public void stopThread() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void run() {
        super.run();
        // The thread itself ends right after scheduling; every tick runs on the Timer's own
        // background thread, first after 1 ms and then every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                isExpStatus();

            }
        }, 1, 1000);

    }

    /**
     * 是否是付费状态
     */
    private void isExpStatus() {
        // The state is whatever StatusManage.setExpInfo last put into TaskSingle. For "5" the plan
        // id is emptied, the current data is cleared and the schedule id is set to "-1", and
        // nothing else runs this tick.
        if ("5".equals(TaskSingle.getInstance().getExpStatus())) {
            //付费状态，需要付费,清除数据
            CurrentTaskInfo.getInstance().setCurrentPlanId("");
            HandlerUtil.getInstance().setHandlerMessage(2000, "");
            CurrentTaskInfo.getInstance().clearData();

            LogUtils.printLog("付费状态5需要付费-setPlanScheId:-1");
            CurrentTaskInfo.getInstance().setPlanScheId("-1");
        } else {
            isSpacedMedia();
        }
    }

    /**
     * 是否是间隔插播的情况
     */
    private void isSpacedMedia() {
        if (TaskSingle.getInstance().isSpacedMedia()) {
            spacedMedia();
        } else {
            // The download gate runs before the timed-restart check on every tick that is not in
            // spaced-insert mode.
            isDownloadAll();
            TimedRestart.restartByTime();
        }
    }

    /**
     * 间隔插播
     */
    private void spacedMedia() {
        // The flag lets the spaced-media message fire only on the first tick of the mode; while it
        // stays true, later ticks send nothing.
        if (!TaskSingle.getInstance().isSpacedMediaPlay()) {
            TaskSingle.getInstance().setSpacedMediaPlay(true);
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SPACED_MEDIA, "");
        }
    }

    /**
     * 间隔插播-全部
     */
    private void spacedMediaPlayAll() {
        if (!TaskSingle.getInstance().isSpacedMediaPlay()) {
            TaskSingle.getInstance().setSpacedMediaPlay(true);
        }
    }

    /**
     * 是否全部下载
     */
    private void isDownloadAll() {
        // With no init data nothing starts. An empty customize string starts the plan directly,
        // and one containing "36" first requires every material to be downloaded. For example,
        // "11,36" goes to downloadAll and "11" goes straight to startPlan.
        if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null) {
            if (TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCustomize())) {
                startPlan();
            } else if (ServiceData.getInstance().initData.getData().getCustomize().contains("36")) {
                //需要全部下载
                downloadAll();
            } else {
                startPlan();
            }
        }
    }

    /**
     * 全部下载
     */
    private void downloadAll() {
        //需要下载总数
        int downloadAllNum = 0;
        //计划素材总数
        int planMusicSize = TaskSingle.getInstance().getPlanTotalQuantitySize();
        //广告素材总数
        int adPlanMusicSize = TaskSingle.getInstance().getAdPlanTotalQuantitySize();

        // Both totals are summed. For example, 3 plan items and 2 ad items report 5 through
        // needDownloadNum and start no plan this tick, while 0 + 0 reports completion and starts
        // the plan.
        downloadAllNum = downloadAllNum + planMusicSize;
        downloadAllNum = downloadAllNum + adPlanMusicSize;

        if (downloadAllNum == 0) {
            //都完成了，顺延给下一个功能
            if (callBack != null) {
                callBack.downloadComplete();
            }
            startPlan();
        } else {
            if (callBack != null) {
                callBack.needDownloadNum(downloadAllNum);
            }
        }

    }

    /**
     * 开始播放计划
     */
    private void startPlan() {
        // When the push-list mark is set, only the push path runs, and the standard and ad plans
        // are skipped for this tick.
        if (TaskSingle.getInstance().isPushListMark()) {
            if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null) {
                pushPlay();
            }
        } else {
            isPlanTask();
        }
    }

    /**
     * 是否有推送计划
     */
    private void pushPlay() {
        //判断是立即推送还是定时推送
        String customize = ServiceData.getInstance().initData.getData().getCustomize();
        // An empty customize string always pushes immediately; otherwise isImmediatelyPushPlay
        // decides.
        if (!TextUtils.isEmpty(customize)) {
            isImmediatelyPushPlay(customize);
        } else {
            immediatelyPushPlay();
        }
    }

    /**
     * 是否立即播放类型计划
     *
     * @param customize 类型
     */
    private void isImmediatelyPushPlay(String customize) {
        try {
            // A customize string containing "11" suppresses the immediate push, so "11,36" starts
            // nothing here while "36" starts the push list.
            if (!customize.contains("11")) {
                //启动推送立即播放
                immediatelyPushPlay();
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "PlayThread", "isImmediatelyPushPlay");
        }

    }

    /**
     * 立即播放或者推送的情况下
     */
    private void immediatelyPushPlay() {
        //启动推送立即播放
        PushListTask.startPushList();
    }

    /**
     * 是否是标准计划task
     */
    private void isPlanTask() {
        // The ad-plan check runs in both branches, so ads are started or cleared whether or not a
        // standard plan is marked.
        if (TaskSingle.getInstance().isPlanMark()) {
            PlanTask.startPlanTask();
            isAdPlanTask();
        } else {
            isAdPlanTask();
        }
    }

    /**
     * 广告计划
     */
    private void isAdPlanTask() {
        if (TaskSingle.getInstance().isAdPlanMark()) {
            AdPlanTask.startAdPlan();
        } else {
            // With the ad mark off, ad data is cleared only while CurrentTaskInfo still holds an
            // ad schedule id; an empty id skips the clear.
            if (!TextUtils.isEmpty(CurrentTaskInfo.getInstance().getAdPlanScheId())) {
                AdPlanTask.clearCurrentAdPlanData();
            }
        }
    }

}
