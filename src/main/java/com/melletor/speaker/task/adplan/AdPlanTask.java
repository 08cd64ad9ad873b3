/*
 * Runs the ad plan stored in TaskSingle through a chain of checks, each step calling the next. The
 * plan id comes first, then the date range, then each entry's weekday cycle, then its time slot.
 * The matching entry is written into the shared CurrentTaskInfo singleton, or it advances an
 * interval counter. Entries are parallel lists read by the same index, so position i in
 * cycleTypes, startTimes, scheIds and the other lists describes one entry. Timer and interval
 * switches reach the player only as handler messages through HandlerUtil.
 */
package com.melletor.speaker.task.adplan;

import android.text.TextUtils;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.HandlerUtil;

import java.util.List;

/**
 * @Description: 广告计划
 */

public class AdPlanTask {
    // 处理广告计划表数据
    public static void startAdPlan() {
        // When no ad plan data has arrived, the call does nothing and the current ad state is left
        // as it is.
        if (TaskSingle.getInstance().adPlanData != null) {
            // An id of "0" means there is no active ad plan, so the current ad state is cleared
            // and the ad plan mark is dropped.
            if ("0".equals(TaskSingle.getInstance().adPlanData.getData().getId())) {
                clearCurrentAdPlanData();
                TaskSingle.getInstance().setAdPlanMark(false);
            } else {
                startDate();
            }
        }
    }

    // 处理日期状态
    private static void startDate() {
        String startDate = TaskSingle.getInstance().adPlanData.getData().getStartDate();
        String endDate = TaskSingle.getInstance().adPlanData.getData().getEndDate();
        // If either bound is empty, the date check is skipped and the entries are checked
        // directly.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            startWeek();
        } else {
            // If the current date falls outside the plan's range, the whole current ad state is
            // cleared and no entry is checked.
            boolean isInDate = DateUtil.compareDate(DateUtil.getCurrentData(), startDate, endDate);
            if (isInDate) {
                startWeek();
            } else {
                clearCurrentAdPlanData();
            }
        }
    }

    // 处理时间状态
    private static void startWeek() {
        // Every entry is visited in order. Cycle "0" always goes on to the time check with type 0.
        // Any other value is tested against today's weekday and goes on with type 1, or releases
        // the entry if today is not included. A null list does nothing.
        List<String> cycleTypes = TaskSingle.getInstance().adPlanData.getData().getCycleTypes();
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

    // 处理时间段状态
    private static void startTime(int index, int type) {
        List<String> startTimes = TaskSingle.getInstance().adPlanData.getData().getStartTimes();
        List<String> endTimes = TaskSingle.getInstance().adPlanData.getData().getEndTimes();
        if (startTimes != null && endTimes != null) {
            String startTime = startTimes.get(index);
            String endTime = endTimes.get(index);
            // While a timer task is running, no slot is evaluated, so the current entry is neither
            // replaced nor released until the timer flag is cleared.
            if (!CurrentTaskInfo.getInstance().isTimerTask()) {
                boolean isTime = DateUtil.adPlanTimeScope(startTime, endTime, type);
                if (isTime) {
                    // When the start time equals the end time, the slot is a single point, and it
                    // is passed on as isSingle.
                    setCurrentTask(index, startTime.equals(endTime));
                } else {
                    currentTaskOut(index);
                }
            }
        }
    }

    // 设置当前播放任务
    private static void setCurrentTask(int index, boolean isSingle) {
        List<String> playModels = TaskSingle.getInstance().adPlanData.getData().getPlayModels();
        List<String> musicNums = TaskSingle.getInstance().adPlanData.getData().getMusicNums();
        List<String> adinfoIds = TaskSingle.getInstance().adPlanData.getData().getAdinfoIds();
        List<String> adinfoNames = TaskSingle.getInstance().adPlanData.getData().getAdinfoNames();
        List<String> adUrls = TaskSingle.getInstance().adPlanData.getData().getAdUrls();
        List<String> scheIds = TaskSingle.getInstance().adPlanData.getData().getScheIds();
        // All six lists must be present; if any is null, the call changes nothing.
        if (playModels != null && musicNums != null && adinfoIds != null
                && adinfoNames != null && adUrls != null && scheIds != null) {
            // 当前不是正在播放的计划广告并且不是正在定时
            if (!scheIds.get(index).equals(CurrentTaskInfo.getInstance().getAdPlanScheId()) &&
                    !scheIds.get(index).equals(CurrentTaskInfo.getInstance().getTimerTaskId())) {
                // This branch runs only when the entry's id differs from both the active ad plan
                // id and the timer id. Repeated calls for the entry already playing therefore skip
                // this reassignment and fall through to the interval branch.
                CurrentTaskInfo.getInstance().setAdPlanScheId(scheIds.get(index));
                CurrentTaskInfo.getInstance().setMusicNum(musicNums.get(index));
                CurrentTaskInfo.getInstance().setAdinfoId(adinfoIds.get(index));
                CurrentTaskInfo.getInstance().setPlayModel(playModels.get(index));
                CurrentTaskInfo.getInstance().setAdinfoName(adinfoNames.get(index));
                CurrentTaskInfo.getInstance().setAdUrl(adUrls.get(index));
                if (isSingle) {
                    // A single-point slot whose play model is "2" becomes a timer task. It sets
                    // the timer flag, clears the play callback, records the id as the timer id and
                    // posts the timer message. Other models only record the entry.
                    if ("2".equals(playModels.get(index))) {
                        // 定时任务
                        CurrentTaskInfo.getInstance().setTimerTask(true);
                        TaskSingle.getInstance().setPlayCallBack(false);
                        // 定时任务id
                        CurrentTaskInfo.getInstance().setTimerTaskId(scheIds.get(index));
                        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_TIMER_TASK, "");
                    }
                }
                CurrentTaskInfo.getInstance().setExistAdPlan(true);
            } else {
                // 播放计划广告间隔播放
                if ("3".equals(playModels.get(index)) || "5".equals(playModels.get(index))) {
                    intervalTimeTask(musicNums.get(index));
                }
            }
        }
    }

    // 处理间隔播放方法
    private static void intervalTimeTask(String musicNums) {
        // 判断是否正在间隔播放
        if (CurrentTaskInfo.getInstance().isIntervalTimeTask()) {
            // While interval playback is in progress, the counter is frozen and nothing is posted.
            return;
        }
        long count = CurrentTaskInfo.getInstance().getIntervalTimeCount();
        // Each call below the threshold adds one, and the threshold is 60 times musicNums. With
        // musicNums "2", calls raise the count from 0 to 120, and the next call triggers the
        // switch. A non-numeric musicNums makes Integer.parseInt throw NumberFormatException.
        if (count >= (60L * (Integer.parseInt(musicNums)))) {
            CurrentTaskInfo.getInstance().setExistAdPlan(true);
            // 切换播放
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_INTERVAL_TASK, "");
            // 清空间隔播放计时时间
            CurrentTaskInfo.getInstance().setIntervalTimeCount(0);
            TaskSingle.getInstance().setPlayCallBack(false);
        } else {
            count++;
            CurrentTaskInfo.getInstance().setIntervalTimeCount(count);
        }
    }

    // 移除当前的播放计划
    private static void currentTaskOut(int index) {
        List<String> scheIds = TaskSingle.getInstance().adPlanData.getData().getScheIds();
        if (scheIds != null) {
            // Only the entry that is currently active is affected. A matching ad plan id clears
            // all current ad state.
            String scheId = scheIds.get(index);
            if (scheId.equals(CurrentTaskInfo.getInstance().getAdPlanScheId())) {
                clearCurrentAdPlanData();
            }
            if (scheId.equals(CurrentTaskInfo.getInstance().getTimerTaskId())) {
                // Emptying the timer id stops it from matching this entry, so setCurrentTask can
                // pick the entry up again later.
                CurrentTaskInfo.getInstance().setTimerTaskId("");
            }
        }
    }

    /**
     * 清空广告计划
     */
    public static void clearCurrentAdPlanData() {
        // This is also reached when the plan id is "0" and when the date range fails.
        CurrentTaskInfo.getInstance().clearData();
    }
}
