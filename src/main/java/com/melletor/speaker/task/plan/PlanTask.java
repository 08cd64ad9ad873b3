/*
 * Runs the program plan in TaskSingle through the same gating as the ad plan: plan id, date range,
 * weekday cycle, then time slot. When an entry's slot is active, it records that entry's id and
 * volume in CurrentTaskInfo and posts a play message. When the active entry leaves its slot, or
 * the date range fails, it posts a stop message. Unlike the ad plan, indexes past the end of the
 * time or id lists are skipped rather than read.
 */
package com.melletor.speaker.task.plan;

import android.text.TextUtils;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.HandlerUtil;

import java.util.List;

/**
 * @Description: 节目计划
 */

public class PlanTask {
    public static void startPlanTask() {
        if (TaskSingle.getInstance().planData != null) {
            // With plan id "0", the stop message is posted only when no player type is currently
            // set. The plan mark is cleared either way.
            if ("0".equals(TaskSingle.getInstance().planData.getId())) {
                if (TextUtils.isEmpty(CurrentTaskInfo.getInstance().getCurrentPlayerType())) {
                    LogUtils.printLog("开始播放服务时接收到planID为0时发送停止所有播放信息");
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
                }
                TaskSingle.getInstance().setPlanMark(false);
            } else {
                startDate();
            }
        }
    }

    private static void startDate() {
        String startDate = TaskSingle.getInstance().planData.getStartDate();
        String endDate = TaskSingle.getInstance().planData.getEndDate();
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            // 不进行日期判定
            startWeek();
        } else {
            // Out of range, stop is posted every time this runs, whether or not anything is
            // playing.
            boolean isDate = DateUtil.compareDate(DateUtil.getCurrentData(), startDate, endDate);
            if (isDate) {
                startWeek();
            } else {
                // 移除对当前播放项目的影响
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
            }
        }
    }

    /**
     * Cycle "0" entries are checked with type 0 regardless of weekday. Others are checked with
     * type 1 only on matching weekdays, and are otherwise released.
     */
    private static void startWeek() {
        List<String> cycleTypes = TaskSingle.getInstance().planData.getCycleTypes();
        if (cycleTypes != null) {
            for (int i = 0; i < cycleTypes.size(); i++) {
                String cycleType = cycleTypes.get(i);
                if ("0".equals(cycleType)) {
                    // 循环时间段
                    startTime(i, 0);
                } else {
                    // 指定日期时间段，判断当前日期
                    boolean isDate = DateUtil.isCurrentInWeekScope(cycleType);
                    if (isDate) {
                        startTime(i, 1);
                    } else {
                        currentTaskOut(i);
                    }
                }
            }
        }
    }

    private static void startTime(int index, int type) {
        List<String> startTimes = TaskSingle.getInstance().planData.getStartTimes();
        List<String> endTimes = TaskSingle.getInstance().planData.getEndTimes();
        if (startTimes != null && endTimes != null) {
            // An index beyond either time list's size is skipped silently, so that entry is
            // neither played nor released.
            if (startTimes.size() > index && endTimes.size() > index) {
                String startTime = startTimes.get(index);
                String endTime = endTimes.get(index);
                boolean isTime = DateUtil.currentInTimeScope(startTime, endTime, type);
                if (isTime) {
                    playTask(index);
                } else {
                    currentTaskOut(index);
                }
            }
        }
    }

    private static void playTask(int index) {
        List<String> scheIds = TaskSingle.getInstance().planData.getScheIds();
        List<String> volumes = TaskSingle.getInstance().planData.getVolumes();
        if (scheIds != null && scheIds.size() > index) {
            String scheId = scheIds.get(index);
            // An entry whose id is "0" is ignored even inside its slot.
            if ("0".equals(scheId)) {
                return;
            }
            // Play is posted only when the id changes, so repeated calls inside the same slot do
            // not restart playback. The play callback flag is set before the message is posted.
            if (!scheId.equals(CurrentTaskInfo.getInstance().getPlanScheId())) {
                LogUtils.printLog("当前播放任务的时段scheId：" + scheId);
                CurrentTaskInfo.getInstance().setPlanScheId(scheId);
                CurrentTaskInfo.getInstance().setVolume(volumes.get(index));
                TaskSingle.getInstance().setPlayCallBack(true);
                // 播放计划
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_TASK, "");
            }
        }
    }

    private static void currentTaskOut(int index) {
        List<String> scheIds = TaskSingle.getInstance().planData.getScheIds();
        if (scheIds != null) {
            String scheId = scheIds.get(index);
            if (scheId.equals(CurrentTaskInfo.getInstance().getPlanScheId())) {
                // Setting "-1" marks that no entry is current, so the next in-slot entry differs
                // and triggers play again. Stop is posted only when it is the active entry that
                // leaves its slot.
                CurrentTaskInfo.getInstance().setPlanScheId("-1");
                LogUtils.printLog("当前停止播放任务的时段scheId：" + scheId);
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
            }
        }
    }

}
