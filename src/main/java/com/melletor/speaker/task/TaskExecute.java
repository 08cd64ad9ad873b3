/*
 * Decides what the speaker plays next each time a track ends, using one song list and playback
 * state kept in the CurrentTaskInfo and TaskSingle singletons. initData fills the song list and
 * getFirstPlayPath picks the opening song. After that, playCompletion runs at each track end: it
 * drains the queued push list first, otherwise applies the ad-plan rules (ads every N songs, every
 * few minutes, or on a timer), and otherwise moves to the next song. Each choice is written to
 * CurrentTaskInfo through savePushInfo and handed to the callback's playTask with a result code:
 * 3001 for a song, 3002 for a push item, 3003 for song-interval ads, 3004 for timer ads and 3005
 * for time-interval ads. A song cut off by an insert is saved by saveCurrentPlayInfo and later
 * resumed by continueUnfinishedPlay, which passes on the code of the insert that interrupted it.
 */
package com.melletor.speaker.task;

import android.text.TextUtils;

import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.PushListData;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.recommend.SpacedMenuData;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TaskExecute {
    /**
     * Receives every play request; when it is null, most methods still record their choice in
     * CurrentTaskInfo but nothing is played.
     */
    private TaskExecuteInterface callback;
    /**
     * Index of the current song in musicDataList, not a count of songs played; the played-song
     * tally used by the ad rules is CurrentTaskInfo.getCount.
     */
    int count = 0;

    public void initData(String scheId) {

        // The list is emptied first so songs from an earlier schedule never stay behind; count is
        // not reset here, which is why the accessors below check it against the size.
        musicDataList.clear();
        if (TaskSingle.getInstance().isSpacedMediaPlayAll()) {

            // In play-all mode scheId is not used; each menu item is copied into a schedule bean
            // carrying only id (as a string), name and URL.
            List<SpacedMenuData.DataBean> spacedPlayAllMusicList = TaskSingle.getInstance().getSpacedPlayAllMusicList();
            if (spacedPlayAllMusicList != null) {

                for (int i = 0; i < spacedPlayAllMusicList.size(); i++) {
                    SpacedMenuData.DataBean dataBean = spacedPlayAllMusicList.get(i);
                    ScheIdData.DataBean musicData = new ScheIdData.DataBean();
                    musicData.setId(String.valueOf(dataBean.getId()));
                    musicData.setMusicName(dataBean.getName());
                    musicData.setMusicUrl(dataBean.getUrl());
                    musicDataList.add(musicData);
                }

            }

        } else {

            // A null result leaves musicDataList empty, so getFirstPlayPath then returns null.
            List<ScheIdData.DataBean> scheMusicList = TaskSingle.getInstance().getPlanByXUtilsSQLite(scheId);
            if (scheMusicList != null) {
                musicDataList.addAll(scheMusicList);
            }

        }
    }

    /**
     * 判断外链是否在其中
     */
    public boolean isPlayTask(String link) {

        // A null or empty link is never treated as part of the task.
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        // Linear scan with exact string comparison of URLs; the first match ends the search, so
        // duplicate entries make no difference.
        for (ScheIdData.DataBean dataBean : musicDataList) {
            if (link.equals(dataBean.getMusicUrl())) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(TaskExecuteInterface callback) {
        this.callback = callback;
    }

    public void clearCount() {
        // Resets both the list index and the shared tally of songs played since the last ad.
        this.count = 0;
        CurrentTaskInfo.getInstance().setCount(0);
    }

    /**
     * 保存当前正在播放的音乐信息
     */
    private void saveCurrentPlayInfo() {
        // When initData has loaded a shorter list than count expects, nothing is saved and
        // CurrentTaskInfo keeps its previous values.
        if (musicDataList.size() > 0 && musicDataList.size() > count) {
            ScheIdData.DataBean musicData = musicDataList.get(count);

            CurrentTaskInfo.getInstance().setCurrentPlanId(musicData.getId()); // 保存当前计划任务的ID
            // This saved index is what continueUnfinishedPlay later reports as the location index
            // of the resumed song.
            CurrentTaskInfo.getInstance().setCurrentLocationIndex(count); // 保存播放的当前下标
            CurrentTaskInfo.getInstance().setCurrentPlanURL(musicData.getMusicUrl()); // 保存正在播放的播放URL
            CurrentTaskInfo.getInstance().setCurrentPlanName(musicData.getMusicName());
        }
    }

    /**
     * 获取当前正在播放的音乐信息
     */
    public ScheIdData.DataBean getCurrentPlayInfo() {
        // Returns null when the list is empty or count lies beyond its end.
        if (musicDataList.size() > 0 && musicDataList.size() > count) {
            return musicDataList.get(count);
        }
        return null;
    }


    /**
     * 当前音乐播放的下标
     */
    public int getCurrentPlayIndex() {

        // The out-of-range case also returns 0, so callers cannot tell it apart from the first
        // song.
        if (musicDataList.size() > 0 && musicDataList.size() > count) {
            return count;
        }
        return 0;
    }

    /**
     * Final, so the same list object is reused: initData clears and refills it in place.
     */
    final private List<ScheIdData.DataBean> musicDataList = new ArrayList<>();

    /**
     * 顺序播放
     */
    private int playCount() {

        // Sequential advance with wrap-around: with 5 songs and count 4, (4 + 1) % 5 gives 0. An
        // empty list leaves count unchanged, and that value is returned.
        if (musicDataList.size() != 0) {
            count = (count + 1) % musicDataList.size();
        }
        return count;
    }


    /**
     * 乱序
     */
    private int randomPlayCount() {

        if (musicDataList.size() != 0) {
            // A new Random is made on each call, and the same song can be drawn twice in a row.
            Random random = new Random();
            // The index is drawn from 0 to size-1 and kept in count, so count names the song
            // being played, as the resume info needs.
            count = random.nextInt(musicDataList.size());
            return count;
        } else {
            return 0;
        }
    }

    /**
     * 乱序播放修改
     */
    private int randomPlayIndex() {

        // Same draw as randomPlayCount but count is left untouched; getFirstPlayPath stores the
        // result in count itself.
        if (musicDataList.size() != 0) {

            Random random = new Random();
            return random.nextInt(musicDataList.size());
        } else {
            return 0;
        }
    }

    /**
     * 按播放模式 获取播放的下标
     */
    private int getIndexCountByPlayModel() {
        int index = 0;
        // This "PlayModel" preference picks song order and is separate from
        // CurrentTaskInfo.getPlayModel, which picks the ad rule. "2" means random; "1", any other
        // value or no value means sequential.
        String playModel = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "PlayModel");
        if (!TextUtils.isEmpty(playModel)) {
            if ("1".equals(playModel)) { // 顺序播放排序
                // Each branch moves count as a side effect, so calling this method advances
                // playback even if the index is not used.
                index = playCount();
            } else if ("2".equals(playModel)) { // 乱序播放
                index = randomPlayCount();
            } else {
                index = playCount(); // 顺序播放
            }
        } else {
            index = playCount(); // 如果未设置 默认就顺序播放排序
        }
        return index;
    }


    /**
     * 第一次拿播放下标
     */
    private int getFirstIndexByPlayModel() {
        int index;
        // The first index is 0 in every mode except random, and the index is only picked here, not
        // advanced from the previous count.
        String playModel = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "PlayModel");
        if (!TextUtils.isEmpty(playModel)) {
            if ("1".equals(playModel)) { // 顺序播放排序
                index = 0;
            } else if ("2".equals(playModel)) { // 乱序播放
                index = randomPlayIndex();
            } else {
                index = 0;
            }
        } else {
            index = 0; // 默认第一个开始
        }
        return index;
    }


    /* 结束当前任务 */
    public void playCompletion() {

        // 当前正在执行插播任务
        if (TaskSingle.getInstance().isPushListMark()) {
            // The push list takes priority: while its flag is set, every track end goes to
            // playPushList, and ad rules and songs wait until pushListPlayComplete clears the
            // flag.
            LogUtils.printLog("存在插播任务");
            playPushList();
        } else {
            LogUtils.printLog("不存在插播任务：playCompletion");
            // Without a push list, the track end is handled by the ad-plan rules, which also fall
            // back to the next song.
            existAdPlanTask();
        }
    }

    /**
     * 存在广告任务
     */
    private void existAdPlanTask() {

        /* 离线广告和音乐同时执行 */
        if (Utils.isCustomize("4")) {
            // 客户定制功能
            LogUtils.printLog("广告和音乐同时播放:existAdPlanTask");
            // Under customization "4" the timer-task flag is not checked on this path; the
            // interval-song handling decides everything.
            adPlanIntervalSongTask();
        } else {
            if (CurrentTaskInfo.getInstance().isTimerTask()) {
                LogUtils.printLog("定时任务:existAdPlanTask");
                // While the timer flag stays set, each track end steps through the timer ad group
                // until adPlanTimerTaskPlayComplete clears the flag.
                adPlanTimerTask(); // 定时
            } else {
                LogUtils.printLog("其他广告任务:existAdPlanTask");
                // 间隔X首
                adPlanIntervalSongTask();
            }
        }

    }


    /**
     * 存储插播任务的信息
     */
    public void savePushInfo(String dataId, String type, String playType, String playUrl, String playName, String index, String pushVolume) {

        // Records what is now playing. Callers pass type "1" for songs and "2" for ads, while push
        // items pass their own type; play type is "1" only for push-list items, and volume is
        // always empty here.
        CurrentTaskInfo.getInstance().setPushDataId(dataId);
        CurrentTaskInfo.getInstance().setPushDataType(type);
        CurrentTaskInfo.getInstance().setPushPlayType(playType);
        CurrentTaskInfo.getInstance().setPushUrl(playUrl);
        CurrentTaskInfo.getInstance().setPushSongName(playName);
        CurrentTaskInfo.getInstance().setPushLocationIndex(index);
        CurrentTaskInfo.getInstance().setPushVolume(pushVolume);

    }

    /**
     * Returns the URL of the opening song without calling the callback, so the caller must start
     * it; returns null when the list is empty.
     */
    public String getFirstPlayPath() {


        // 取第一首音乐
        if (musicDataList.size() > 0) {

            // The first song already counts as played toward the ad interval. count is moved to
            // the chosen index.
            CurrentTaskInfo.getInstance().setCount(1);
            int index = getFirstIndexByPlayModel();
            count = index;
            ScheIdData.DataBean musicData = musicDataList.get(index); // 第一首音乐
            LogUtils.printLog("开始第一个播放任务:" + musicData.getMusicUrl());
            // The location index is stored as "0" even when random mode picked another index.
            savePushInfo(musicData.getId(), "1", "0", musicData.getMusicUrl(), musicData.getMusicName(), "0", "");
            return musicData.getMusicUrl();
        } else {

            return null;
        }
    }

    /**
     * 开始播放下一首
     */
    private void startPlayTask() {

        // The index comes from the play mode and has already been stored in count when it returns.
        int index = getIndexCountByPlayModel();
        // A non-empty list always gives an index below its size, so this return only fires for an
        // empty list, where the index is 0 or the old count and the size is 0.
        if (index >= musicDataList.size()) {
            return;
        }
        ScheIdData.DataBean nextData = musicDataList.get(index);
        String type = Utils.playType(nextData.getMusicUrl()); // 文件类型
        savePushInfo(nextData.getId(), "1", "0", nextData.getMusicUrl(), nextData.getMusicName(), "0", "");
        if (callback != null) {
            // Play time 0 starts the song from the beginning; 3001 marks an ordinary song change.
            callback.playTask(nextData.getMusicUrl(), type, 0, "3001");
        }
        LogUtils.printLog("播放任务:" + nextData.getMusicUrl());
    }


    /**
     * 继续上一次为播放完的任务
     */
    private void continueUnfinishedPlay(String result) {

        // When the plan schedule id is "-1", nothing is resumed and the ad flag is left as it was.
        if ("-1".equals(CurrentTaskInfo.getInstance().getPlanScheId())) {
            return;
        }

        // Resume needs both an id stored by saveCurrentPlayInfo and a running plan; otherwise the
        // call does nothing.
        if (!TextUtils.isEmpty(CurrentTaskInfo.getInstance().getCurrentPlanId()) &&
                TaskSingle.getInstance().isPlanMark()) {
            String url = CurrentTaskInfo.getInstance().getCurrentPlanURL(); // 未播放完的url
            long playTime = CurrentTaskInfo.getInstance().getCurrentPlanTime(); // 未播放的时间点;

            LogUtils.printLog("继续未完成的播放-url:" + url + ";playTime:" + playTime);
            // The saved list index is turned into a string here, so the resumed song reports its
            // real position rather than "0".
            savePushInfo(CurrentTaskInfo.getInstance().getCurrentPlanId(), "1", "0", url, CurrentTaskInfo.getInstance().getCurrentPlanName(), CurrentTaskInfo.getInstance().getCurrentLocationIndex() + "", "");
            CurrentTaskInfo.getInstance().setPushSongName(CurrentTaskInfo.getInstance().getCurrentPlanName());
            String type = Utils.playType(url); // 文件类型

            if (callback != null) {
                // playTime is the saved position, so the player continues mid-song; result is the
                // code of the insert that just ended (3002, 3004 or 3005).
                callback.playTask(url, type, playTime, result);
            }
            // Clearing the id makes resume one-shot: a second call does nothing until
            // saveCurrentPlayInfo stores a song again.
            CurrentTaskInfo.getInstance().setCurrentPlanId("");

            // After a push list the ad-plan flag is kept; after a timer or interval ad it is
            // cleared. With a running plan, adPlanIntervalSongTask then goes straight to the next
            // song.
            if (!"3002".equals(result)) {

                CurrentTaskInfo.getInstance().setExistAdPlan(false);
            }
        }
    }

    /**
     * Reset to 0 by getFirstPushListPath and incremented once by each playPushList call.
     */
    private int pushListCount = 0;

    public String getFirstPushListPath() {
        pushListCount = 0; // 播放第一首
        // The queue is shared through TaskSingle, so poll below removes the item for every user of
        // that queue.
        LinkedList<PushListData.DataBean> pushList = TaskSingle.getInstance().pushListData;
        // 取第一首音乐
        if (pushList.size() > 0) {

            // The interrupted song is saved before the first push item so that
            // pushListPlayComplete can resume it later.
            if (TaskSingle.getInstance().isPlanMark()) {
                saveCurrentPlayInfo(); // 存储当前的播放信息
            }
            // poll removes the head; a null result returns an empty string, the same as an empty
            // queue.
            PushListData.DataBean musicData = pushList.poll(); // 第一首插播

            if (musicData == null) {
                return "";
            }

            TaskSingle.getInstance().setPushMusicName(musicData.getPlayname());
            LogUtils.printLog("第一个插播任务:" + musicData.getPlayurl());
            // As with getFirstPlayPath, the callback is not called here; the caller plays the
            // returned URL.
            savePushInfo(musicData.getDataId(), musicData.getType(), "1", musicData.getPlayurl(), musicData.getPlayname(), "0", "");
            return musicData.getPlayurl();
        } else {

            return "";
        }
    }


    /**
     * 播放插播
     */
    private void playPushList() {
        // Runs each time a push item finishes; an empty queue ends the push list, otherwise the
        // next item is played.
        pushListCount++;

        LinkedList<PushListData.DataBean> pushList = TaskSingle.getInstance().pushListData;
        if (pushList == null) {
            return;
        }
        if (pushList.size() == 0) {
            LogUtils.printLog("插播已全部播放完毕");
            pushListPlayComplete();
        } else {
            LogUtils.printLog("继续播放插播内容");
            continuePushListPlay();
        }
    }


    /**
     * 插播全部播放完毕
     */
    private void pushListPlayComplete() {

        // Both push flags and the interval-time flag are cleared, so the next track end goes back
        // to the ad rules.
        TaskSingle.getInstance().setPushListPlay(false);
        TaskSingle.getInstance().setPushListMark(false);
        CurrentTaskInfo.getInstance().setIntervalTimeTask(false); // 关闭间隔时间任务

        // When the customize value contains "11", the schedule moves on to a new song; otherwise
        // the song cut off by the push list is resumed with code 3002.
        if (ServiceData.getInstance().initData.getData().getCustomize().contains("11")) {
            startPlayTask(); // 开始播放下一首
        } else {
            continueUnfinishedPlay("3002");

        }
    }


    /**
     * 继续播放插播内容
     */
    private void continuePushListPlay() {

        LinkedList<PushListData.DataBean> pushList = TaskSingle.getInstance().pushListData;

        if (pushList == null) {
            return;
        }
        // Each call takes exactly one item off the shared queue.
        PushListData.DataBean dataBean = pushList.poll();

        if (dataBean == null) {
            return;
        }

        String type = Utils.playType(dataBean.getPlayurl()); // 文件类型
        LogUtils.printLog("继续播放插播内容:" + dataBean.getPlayurl());
        TaskSingle.getInstance().setPushMusicName(dataBean.getPlayname());

        // The item is only recorded when a callback is set; without one it is dequeued and dropped
        // silently.
        if (callback != null) {
            savePushInfo(dataBean.getDataId(), dataBean.getType(), "1", dataBean.getPlayurl(), dataBean.getPlayname(), "0", "");
            callback.playTask(dataBean.getPlayurl(), type, 0, "3002");
        }
    }

    /**
     * 广告播放和音乐间隔播放
     */
    private void adPlanIntervalSongTask() {


        // 客户定制功能
        if (Utils.isCustomize("4")) { // 间隔

            LogUtils.printLog("广告和音乐同时播放:adPlanIntervalSongTask");
            // With no active ad plan and a running schedule, the next song plays directly. If the
            // schedule flag is off, the ad rules run even without an ad plan.
            if (!CurrentTaskInfo.getInstance().isExistAdPlan() && TaskSingle.getInstance().isPlanMark()) {
                LogUtils.printLog("不存在广告直接播放歌曲：adPlanIntervalSongTask");
                startPlayTask(); // 开始切换下一首
            } else {
                LogUtils.printLog("存在广告按广告规则播放歌曲：adPlanIntervalSongTask");
                // On the customized path only the "play once every N songs" ad mode is honoured;
                // every other mode plays the next song.
                adPlanIntervalSongByCustomize(); // 广告组自己播放

            }


        } else {

            if (!CurrentTaskInfo.getInstance().isExistAdPlan() && TaskSingle.getInstance().isPlanMark()) {
                LogUtils.printLog("不存在广告直接播放歌曲");

                startPlayTask(); // 开始切换下一首
            } else {
                LogUtils.printLog("存在广告按广告规则播放歌曲");
                adPlanIntervalSong(); // 广告组自己播放

            }
        }
    }

    /**
     * 间隔音乐
     */
    private void adPlanIntervalSong() {


        if (!TextUtils.isEmpty(CurrentTaskInfo.getInstance().getPlayModel())) {
            // Ad rule mode: "1" and "4" count songs, "3" and "5" count time. Mode "2", the timer
            // mode used by startTimerTask, and any other value fall to default, so nothing is
            // started.
            String playModel = CurrentTaskInfo.getInstance().getPlayModel();
            switch (playModel) {
                case "1": // 间隔musicNum首播放一次
                    LogUtils.printLog("间隔musicNum首歌插播一次");
                    adPlanIntervalSongPlayOnce();
                    break;

                case "3": // 间隔musicNum分钟播放一次
                    LogUtils.printLog("间隔musicNum分钟插播一次");
                    intervalTimePlayOnce();
                    break;

                case "4":// 间隔musicNum首播放全部
                    LogUtils.printLog("间隔musicNum首歌插播全部");
                    adPlanIntervalSongPlayAll();

                    break;
                case "5": // 间隔musicNum分钟播放全部
                    LogUtils.printLog("间隔musicNum分钟插播全部");
                    intervalTimePlayAll();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 间隔X首插播一次的规则
     */
    private void adPlanIntervalSongPlayOnce() {
        int currentCount = CurrentTaskInfo.getInstance().getCount(); // 已播放歌曲首数
        // musicNum must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException. Example with musicNum "3": getFirstPlayPath sets the tally to 1,
        // the next two track ends play songs and raise it to 2 and then 3, and the following end
        // plays one ad and resets it to 0. Three songs then play before the next ad.
        int number = Integer.parseInt(CurrentTaskInfo.getInstance().getMusicNum()); // 设置的间隔首数
        /* 执行间隔X首插播一次 */
        if (currentCount == number) {
            LogUtils.printLog("当前已间隔musicNum首歌,播放广告");
            adPlanPlayOnce(number);

        } else { // 不满足间隔条件 继续播放歌曲
            LogUtils.printLog("间隔数不够，播放歌曲");
            startPlayTask(); // 开始切换下一首
            currentCountNum();
        }
    }

    /**
     * 获取广告并进行播放 播完一轮则停止
     */
    private void adPlanPlayOnce(int number) {
        // Only one ad is played per interval; the ad index moves on cyclically, so with 3 URLs
        // successive intervals play ads 0, 1, 2, 0 and so on.
        int currentAdPlanCount = CurrentTaskInfo.getInstance().getAdPlanCount(); // 已插播的广告的首数
        String adUrl = CurrentTaskInfo.getInstance().getAdUrl(currentAdPlanCount); // 依次获取广告的播放

        LogUtils.printLog("已间隔" + number + "首歌，播放一首广告:" + adUrl); // 播放一首广告
        savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(currentAdPlanCount), "2", "0", adUrl,
                CurrentTaskInfo.getInstance().getAdinfoName(currentAdPlanCount), currentAdPlanCount + "", "");
        String type = Utils.playType(adUrl); // 文件类型

        if (callback != null) {
            callback.playTask(adUrl, type, 0, "3003");
        }
        /* 重新循环 需要重新自加起来 */
        if (currentAdPlanCount == CurrentTaskInfo.getInstance().getUrlSize() - 1) { // 播完了 重新计数
            CurrentTaskInfo.getInstance().setAdPlanCount(0);
        } else {
            currentAdPlanCount();  // 广告累加
        }
        // The song tally is reset after every single ad, starting the next interval.
        CurrentTaskInfo.getInstance().setCount(0); // 插播完广告 清零
    }


    /**
     * 间隔音乐首数 播放全部
     */
    private void adPlanIntervalSongPlayAll() {

        int currentCount = CurrentTaskInfo.getInstance().getCount(); // 已播放歌曲首数
        int number = Integer.parseInt(CurrentTaskInfo.getInstance().getMusicNum()); // 设置的间隔首数
        // Example with musicNum "2" and 3 ads: songs play until the tally reaches 2. The next
        // three track ends play ads 0, 1 and 2, because the tally stays at 2. Only the last ad
        // resets it, so two more songs follow.
        if (currentCount < number) {
            startPlayTask(); // 开始切换下一首
            currentCountNum(); // 歌曲累加
        } else {
            adPlanPlayAll(currentCount);
        }
    }


    /**
     * 获取广告并进行播放 播完一轮则停止
     */
    private void adPlanPlayAll(int number) {

        int currentAdPlanCount = CurrentTaskInfo.getInstance().getAdPlanCount(); // 已插播的广告的首数
        // number only appears in the log message; which ad plays is set by the shared ad index
        // alone.
        String type = Utils.playType(CurrentTaskInfo.getInstance().getAdUrl(currentAdPlanCount)); // 文件类型
        LogUtils.printLog("间隔" + number + "首歌插播全部:" + CurrentTaskInfo.getInstance().getAdUrl(currentAdPlanCount));

        savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(currentAdPlanCount), "2", "0", CurrentTaskInfo.getInstance().getAdUrl(currentAdPlanCount),
                CurrentTaskInfo.getInstance().getAdinfoName(currentAdPlanCount), currentAdPlanCount + "", "");
        if (callback != null) {
            callback.playTask(CurrentTaskInfo.getInstance().getAdUrl(currentAdPlanCount), type, 0, "3003");
        }

        /* 重新循环 需要重新自加起来 */
        if (currentAdPlanCount == CurrentTaskInfo.getInstance().getUrlSize() - 1) { // 播完了 重新计数
            CurrentTaskInfo.getInstance().setAdPlanCount(0);
            CurrentTaskInfo.getInstance().setCount(0); // 插播完广告 清零
        } else {
            currentAdPlanCount();
        }
    }


    /**
     * 定时任务
     */

    private int timeTaskCount = 0;

    /**
     * 开始播放定时任务
     */
    public void startTimerTask() {
        // An empty ad mode returns without touching the timer flag; any mode other than "2" clears
        // the flag, because only "2" is a timer plan.
        if (TextUtils.isEmpty(CurrentTaskInfo.getInstance().getPlayModel())) {
            return;
        }


        // 播放广告
        String type;
        if ("2".equals(CurrentTaskInfo.getInstance().getPlayModel())) {
            timeTaskCount = 0;
            // The song being interrupted is saved so adPlanTimerTaskPlayComplete can resume it
            // after the ad group.
            if (TaskSingle.getInstance().isPlanMark()) { // 保存断点续传的
                saveCurrentPlayInfo(); // 存储当前正在播放的列表
            }
            type = Utils.playType(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount)); // 文件类型
            LogUtils.printLog("播放定时任务:" + CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount));
            savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(timeTaskCount), "2", "0", CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount),
                    CurrentTaskInfo.getInstance().getAdinfoName(timeTaskCount), timeTaskCount + "", "");

            if (callback != null) {
                callback.playTask(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), type, 0, "3004");
            }
            // Ad 0 was just played, so the counter points at ad 1 for the next adPlanTimerTask
            // call.
            timeTaskCount = 1;
        } else {
            CurrentTaskInfo.getInstance().setTimerTask(false); // 不是定时任务 直接关闭
        }
    }

    /**
     * 定时任务广告的播放规则
     */
    public void adPlanTimerTask() {
        // 播放完毕
        if (timeTaskCount > CurrentTaskInfo.getInstance().getUrlSize() - 1) {
            // Example with 3 ad URLs: startTimerTask plays ad 0 and sets the counter to 1; the
            // next two track ends play ads 1 and 2, leaving the counter at 3; the end after that
            // finds 3 > 2 and comes here.
            LogUtils.printLog("定时任务播放完毕");
            adPlanTimerTaskPlayComplete();
        } else {
            LogUtils.printLog("继续播放定时任务");
            adPlanTimerTaskContinuePlay();
        }
    }

    /**
     * 定时任务播放完毕
     */
    private void adPlanTimerTaskPlayComplete() {

        // Clearing the timer flag sends later track ends to the interval rules, and the saved song
        // is resumed with code 3004.
        CurrentTaskInfo.getInstance().setTimerTask(false);
        timeTaskCount = 0;
        continueUnfinishedPlay("3004"); // 继续之前未播放完的任务
        LogUtils.printLog("定时任务播放完毕，继续未播放完的歌曲");
    }

    private void adPlanTimerTaskPlayCompleteCustomize() {

        // The customized variant only resets the timer state; nothing is resumed or played here.
        CurrentTaskInfo.getInstance().setTimerTask(false);
        timeTaskCount = 0;

    }

    /**
     * 计算播放下一首
     */
    private void adPlanTimerTaskContinuePlay() {
        // The counter is incremented after playing, so it always names the next ad in the group.
        String type = Utils.playType(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount)); // 文件类型
        savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(timeTaskCount), "2", "0", CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount),
                CurrentTaskInfo.getInstance().getAdinfoName(timeTaskCount), timeTaskCount + "", "");

        if (callback != null) {
            callback.playTask(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), type, 0, "3004");
        }
        LogUtils.printLog("继续播放定时任务:" + CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount));
        timeTaskCount++;
    }


    /**
     * 播放间隔时间任务
     */
    public void getIntervalTimeFirstPath() {

        // With no ad URLs nothing happens. Setting the interval flag makes the next track end take
        // the ad branch of intervalTimePlayOnce or intervalTimePlayAll.
        if (CurrentTaskInfo.getInstance().getUrlSize() > 0) {
            CurrentTaskInfo.getInstance().setIntervalTimeTask(true);
            int count = CurrentTaskInfo.getInstance().getAdPlanCount();
            // A stored ad index past the end wraps to 0 before it is used, so getAdUrl gets an
            // index inside the list.
            if (count >= CurrentTaskInfo.getInstance().getUrlSize()) {
                count = 0;
                CurrentTaskInfo.getInstance().setAdPlanCount(0);
            }
            String url = CurrentTaskInfo.getInstance().getAdUrl(count);
            LogUtils.printLog("间隔几分钟任务:" + url);

            String type = Utils.playType(url);

            savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(count), "2", "0",
                    url, CurrentTaskInfo.getInstance().getAdinfoName(count), count + "", "");
            // 间隔时间视频 需要停止播放
            if ("112".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType()) && "113".equals(type)) {

                if (callback != null) {
                    // When the current player type is "112" and the ad's type is "113", the
                    // callback closes the video before the ad is started.
                    callback.closeVideo();
                }
            }

            if (TaskSingle.getInstance().isPlanMark()) {
                // The running song is saved before the ad starts so the interval branch can resume
                // it afterwards.
                saveCurrentPlayInfo();
            }

            if (callback != null) {

                callback.playTask(url, type, 0, "3005");
            }

            // Advances the ad index so the play-all mode goes on with the next ad, and the next
            // interval starts further along.
            currentAdPlanCount();
        }
    }

    /**
     * 按照间隔时间执行播放一次
     */
    private void intervalTimePlayOnce() {

        // The flag means the single interval ad has just ended, so the interrupted song is resumed
        // with code 3005.
        if (CurrentTaskInfo.getInstance().isIntervalTimeTask()) {
            // 继续播放断点之前的任务
            LogUtils.printLog("当前间隔几分钟任务播放完毕，继续之前未播放完任务");
            continueUnfinishedPlay("3005"); // 继续之前未播放完的任务
            CurrentTaskInfo.getInstance().setIntervalTimeTask(false);
            // With 2 ads, the index is 2 after the second one has played, so it is reset to 0
            // here; smaller values are kept for the next interval.
            if (CurrentTaskInfo.getInstance().getAdPlanCount() == CurrentTaskInfo.getInstance().getUrlSize()) {
                CurrentTaskInfo.getInstance().setAdPlanCount(0);
            }

        } else { // 如果计划任务正在执行 就继续
            // Outside an interval ad, a running schedule simply moves to the next song.
            if (TaskSingle.getInstance().isPlanMark()) {
                LogUtils.printLog("间隔musicNum分钟插播一次:播放歌曲");
                // 间隔时间过了条件不成立
                startPlayTask(); // 开始切换下一首
            }
        }
    }


    /**
     * 按照间隔时间执行播放全部
     */

    private void intervalTimePlayAll() {

        // 开始播放间隔时间
        if (CurrentTaskInfo.getInstance().isIntervalTimeTask()) {
            // Example with 3 ads starting at index 0: getIntervalTimeFirstPath plays ad 0 (index
            // 1), then track ends play ad 1 (index 2) and ad 2 (index 3). The next end finds 3
            // equal to the size, resumes the song and resets.
            if (CurrentTaskInfo.getInstance().getAdPlanCount() == CurrentTaskInfo.getInstance().getUrlSize()) {
                continueUnfinishedPlay("3005"); // 继续之前未播放完的任务
                CurrentTaskInfo.getInstance().setAdPlanCount(0);
                CurrentTaskInfo.getInstance().setIntervalTimeTask(false);
            } else { // 继续间隔时间任务
                int count = CurrentTaskInfo.getInstance().getAdPlanCount();
                String url = CurrentTaskInfo.getInstance().getAdUrl(count);
                LogUtils.printLog("继续播放间隔几分钟任务:" + url);

                savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(count), "2", "0",
                        url, CurrentTaskInfo.getInstance().getAdinfoName(count), count + "", "");

                String type = Utils.playType(url);

                if (callback != null) {
                    callback.playTask(url, type, 0, "3005");
                }
                // The index is not wrapped here; reaching the size is what ends the group above.
                currentAdPlanCount();
            }
        } else {
            // 间隔时间过了条件不成立
            if (TaskSingle.getInstance().isPlanMark()) {
                startPlayTask(); // 开始切换下一首
            }
        }
    }


    /**
     * 广告播放下标累加
     */
    private void currentAdPlanCount() {
        // No wrap here; each caller resets the shared ad index to 0 when it runs past the list.
        int count = CurrentTaskInfo.getInstance().getAdPlanCount() + 1;
        CurrentTaskInfo.getInstance().setAdPlanCount(count);
    }

    /**
     * 歌曲累加
     */
    private void currentCountNum() {
        // Raises the tally of songs played since the last ad, which the song-interval rules
        // compare with musicNum.
        int count = CurrentTaskInfo.getInstance().getCount() + 1;
        CurrentTaskInfo.getInstance().setCount(count);

    }




    /*
     * 以下代码为客户功能定制
     * */


    /**
     * 直接播放广告组
     */
    public void adPlanIntervalSongByCustomize() {

        // An empty ad mode plays nothing; mode "1" applies the once-every-N-songs rule, and every
        // other mode plays the next song.
        if (!TextUtils.isEmpty(CurrentTaskInfo.getInstance().getPlayModel())) {
            if ("1".equals(CurrentTaskInfo.getInstance().getPlayModel())) {
                LogUtils.printLog("间隔musicNum首歌插播一次");
                // 间隔X首播放一次
                adPlanIntervalSongPlayOnce();
            } else {
                startPlayTask(); // 开始切换下一首
            }
        }
    }


    /**
     * 自定义按照间隔时间的广告
     */
    public String getIntervalTimeFirstByCustomize() {

        // Works like getIntervalTimeFirstPath, but it does not save the running song and does not
        // call playTask; the URL is returned for the caller, or "" when there are no ad URLs.
        if (CurrentTaskInfo.getInstance().getUrlSize() > 0) {
            CurrentTaskInfo.getInstance().setIntervalTimeTask(true);
            int count = CurrentTaskInfo.getInstance().getAdPlanCount();
            if (count >= CurrentTaskInfo.getInstance().getUrlSize()) {
                count = 0;
                CurrentTaskInfo.getInstance().setAdPlanCount(0);
            }

            String url = CurrentTaskInfo.getInstance().getAdUrl(count);

            LogUtils.printLog("功能定制-间隔几分钟任务:" + url);
            String type = Utils.playType(url);
            savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(count), "2", "0",
                    url, CurrentTaskInfo.getInstance().getAdinfoName(count), count + "", "");

            // 间隔时间视频 需要停止播放
            if ("112".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType()) && "113".equals(type)) {

                if (callback != null) {
                    callback.closeVideo();
                }
            }
            // The ad index is advanced here, so the next call returns the following ad.
            currentAdPlanCount();
            return url;
        } else {
            return "";
        }

    }


    /**
     * 自定义按照 开始播放定时任务广告
     */
    public void startTimerTaskByCustomize() {
        // Works like startTimerTask, but it does not save the current song, and the ad is sent
        // through playAdPlanTask, which takes no result code.
        if (TextUtils.isEmpty(CurrentTaskInfo.getInstance().getPlayModel())) {
            return;
        }
        // 播放广告
        String type;
        if ("2".equals(CurrentTaskInfo.getInstance().getPlayModel())) {
            timeTaskCount = 0;
            LogUtils.printLog("功能定制-播放定时任务:" + CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount));
            savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(timeTaskCount), "2", "0",
                    CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), CurrentTaskInfo.getInstance().getAdinfoName(timeTaskCount), timeTaskCount + "", "");

            type = Utils.playType(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount)); // 文件类型
            if (callback != null) {
                callback.playAdPlanTask(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), type, 0);
            }
            // Points the counter at ad 1 so adPlanTimerTaskByCustomize continues through the
            // group.
            timeTaskCount = 1;
        } else {
            CurrentTaskInfo.getInstance().setTimerTask(false); // 不是定时任务 直接关闭
        }

    }


    /**
     * 继续播放定时的广告
     */

    private void adPlanTimerTaskContinuePlayByCustomize() {
        // Plays the ad at the counter, then increments it, in the same way as
        // adPlanTimerTaskContinuePlay but through playAdPlanTask.
        String type = Utils.playType(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount)); // 文件类型
        savePushInfo(CurrentTaskInfo.getInstance().getAdinfoId(timeTaskCount), "2", "0",
                CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), CurrentTaskInfo.getInstance().getAdinfoName(timeTaskCount), timeTaskCount + "", "");
        if (callback != null) {
            callback.playAdPlanTask(CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount), type, 0);
        }
        LogUtils.printLog("功能定制-继续播放定时任务:" + CurrentTaskInfo.getInstance().getAdUrl(timeTaskCount));
        timeTaskCount++;
    }


    /**
     * 执行定时任务
     */
    public void adPlanTimerTaskByCustomize() {
        // Uses the same count check as adPlanTimerTask, but once the group is done it only resets
        // the timer state and plays nothing.
        if (timeTaskCount > CurrentTaskInfo.getInstance().getUrlSize() - 1) {
            adPlanTimerTaskPlayCompleteCustomize();
        } else {
            adPlanTimerTaskContinuePlayByCustomize();
        }
    }

}
