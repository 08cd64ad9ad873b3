/*
 * Holds the player's current task state in one shared instance reached through getInstance. That
 * state covers the active plan, the ad and timed insertion flags and counters, the last pushed
 * item, playback position and state, and device location. Most members are plain getters and
 * setters. Three lists are filled by splitting semicolon-separated strings and are read back by
 * index, falling back to the first entry. clearData resets the insertion and scheduling state but
 * keeps plan identity, push data, location and the URL, id and name lists.
 */
package com.melletor.speaker.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CurrentTaskInfo {
    // 播放模式
    private String currentPlayerType;
    // 计划名
    private String currentPlanName = "";
    // 计划id
    private String currentPlanId = "";

    // 是否开启自动查询网络数据任务
    private boolean networkStart = false;
    // 执行其他任务后重新执行原来任务
    private String planScheId = "";
    // 点播插播是否开启音量
    private String volume = "";
    // 计划插播地址
    private String currentPlanURL = "";
    // 计划插播时间
    private long currentPlanTime = 0;
    // 当前播放任务下标
    private int currentLocationIndex = 0;

    // 计划插播区域、广告插播区域
    private int count = 0;

    // 广告插播
    private int adPlanCount = 0; // 计划插播区域、广告插播区域
    // 时间插播
    private boolean intervalTimeTask = false; // 是否有时间插播
    // 定时任务
    private boolean timerTask = false; // 是否有定时任务
    // 时间插播、定时任务、广告插播 ID
    private String timerTaskId = ""; // 任务id
    private boolean existAdPlan = false; // 是否存在广告
    private String adPlanScheId = ""; // 广告插播任务ID
    // 当前播放模式
    private String playModel = "";
    // 当前播放循环播放内容或单次播放的列表
    private String musicNum = "";
    // 当前插播地址
    private final List<String> adUrl = new ArrayList<>();

    /**
     * The push fields keep every value as a string, index and volume included, and start empty;
     * clearData leaves them unchanged, so a pushed item survives a task reset.
     */
    private String pushDataId = "";
    private String pushDataType = "";
    private String pushPlayType = "";
    private String pushUrl = "";
    private String pushSongName = "";
    private String pushLocationIndex = "";
    private String pushVolume = "";
    // 当前插播节目ID
    private final List<String> adinfoId = new ArrayList<>();
    // 当前插播名称
    private final List<String> adinfoName = new ArrayList<>();
    // 当前歌曲播放位置
    private long currentPosition = 0;
    // 当前播放状态
    private String playState = "";
    /**
     * Location fields start empty, but their setters accept null; each getter below turns null or
     * empty into an empty string, so readers always get a non-null value.
     */
    private String longitude = "";
    private String latitude = "";
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String region = "";
    // 定时播放是否在线
    private String playOnline = "";
    // 当前插播计算数据
    public long intervalTimeCount = 0;
    /**
     * Cleared back to empty by clearData, unlike the plan name and id above.
     */
    private String currentScene = "";
    // 是否音乐加插播，第一次跳转到视频播放器播放视频
    private boolean bannerFirstTimePlayVideo = true;
    // 清理数据
    public void clearData() {
        // Resets the insertion counters, flags, ad schedule id, play model, plan time and scene,
        // so a fresh task starts from zero; currentPlayerType, plan name, id and URL,
        // networkStart, planScheId, timerTaskId, push data, location, playback position and the
        // three split lists keep their values.
        this.adPlanScheId = "";
        this.playModel = "";
        this.musicNum = "";
        this.adPlanCount = 0;
        this.count = 0;
        this.intervalTimeCount = 0;
        this.existAdPlan = false;
        this.timerTask = false;
        this.intervalTimeTask = false;
        this.currentPlanTime = 0;
        this.currentScene = "";
    }

    /**
     * Kept across clearData, unlike adPlanScheId, which clearData empties.
     */
    public String getPlanScheId() {
        return planScheId;
    }

    public void setPlanScheId(String planScheId) {
        this.planScheId = planScheId;
    }

    public String getAdPlanScheId() {
        return adPlanScheId;
    }

    public void setAdPlanScheId(String adPlanScheId) {
        this.adPlanScheId = adPlanScheId;
    }

    public String getPlayModel() {
        return playModel;
    }

    public void setPlayModel(String playModel) {
        this.playModel = playModel;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    /**
     * Returns the URL at index i, falling back to the first entry when i is past the end, so with
     * entries [a, b] index 5 gives a. Needs at least one entry, and i must not be negative.
     */
    public String getAdUrl(int i) {
        if (i >= adUrl.size()) {
            return adUrl.get(0);
        }
        return adUrl.get(i);
    }

    /**
     * Replaces the list with the parts of a semicolon-separated string: "u1;u2;u3" gives three
     * entries, and String.split drops trailing empties, so "u1;u2;" gives two. Null or empty input
     * returns early and keeps the previous list rather than clearing it.
     */
    public void setAdUrl(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        this.adUrl.clear();
        this.adUrl.addAll(Arrays.asList(adUrl.split(";")));
    }

    public String getCurrentPlanId() {
        return currentPlanId;
    }

    public void setCurrentPlanId(String currentPlanId) {
        this.currentPlanId = currentPlanId;
    }

    /**
     * count and adPlanCount both return to 0 in clearData.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAdPlanCount() {
        return adPlanCount;
    }

    public void setAdPlanCount(int adPlanCount) {
        this.adPlanCount = adPlanCount;
    }

    /**
     * Size of the URL list, usable as a bound before indexing; it stays zero until setAdUrl
     * receives a non-empty string.
     */
    public int getUrlSize() {
        return adUrl.size();
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getCurrentPlanURL() {
        return currentPlanURL;
    }

    public void setCurrentPlanURL(String currentPlanURL) {
        this.currentPlanURL = currentPlanURL;
    }

    public long getCurrentPlanTime() {
        return currentPlanTime;
    }

    public void setCurrentPlanTime(long currentPlanTime) {
        this.currentPlanTime = currentPlanTime;
    }

    public String getCurrentPlayerType() {
        return currentPlayerType;
    }

    public void setCurrentPlayerType(String currentPlayerType) {
        this.currentPlayerType = currentPlayerType;
    }

    public long getIntervalTimeCount() {
        return intervalTimeCount;
    }

    /**
     * The field is also public, so it can change without this setter; clearData sets it to 0.
     */
    public void setIntervalTimeCount(long intervalTimeCount) {
        this.intervalTimeCount = intervalTimeCount;
    }

    public boolean isExistAdPlan() {
        return existAdPlan;
    }

    public void setExistAdPlan(boolean existAdPlan) {
        this.existAdPlan = existAdPlan;
    }

    public boolean isNetworkStart() {
        return networkStart;
    }

    public void setNetworkStart(boolean networkStart) {
        this.networkStart = networkStart;
    }

    public boolean isTimerTask() {
        return timerTask;
    }

    public void setTimerTask(boolean timerTask) {
        this.timerTask = timerTask;
    }

    public String getCurrentScene() {
        return currentScene;
    }

    public void setCurrentScene(String currentScene) {
        this.currentScene = currentScene;
    }

    public String getPushDataId() {
        return pushDataId;
    }

    public void setPushDataId(String pushDataId) {
        this.pushDataId = pushDataId;
    }

    public String getPushDataType() {
        return pushDataType;
    }

    public void setPushDataType(String pushDataType) {
        this.pushDataType = pushDataType;
    }

    public String getPushPlayType() {
        return pushPlayType;
    }

    public void setPushPlayType(String pushPlayType) {
        this.pushPlayType = pushPlayType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPushSongName() {
        return pushSongName;
    }

    public void setPushSongName(String pushSongName) {
        this.pushSongName = pushSongName;
    }

    public String getPushLocationIndex() {
        return pushLocationIndex;
    }

    public void setPushLocationIndex(String pushLocationIndex) {
        this.pushLocationIndex = pushLocationIndex;
    }

    public String getPushVolume() {
        return pushVolume;
    }

    public void setPushVolume(String pushVolume) {
        this.pushVolume = pushVolume;
    }

    /**
     * Same fallback as getAdUrl: an index past the end reads entry 0. The id, name and URL lists
     * are split independently, so an index lines up across them only when their source strings
     * have the same number of parts.
     */
    public String getAdinfoId(int i) {
        if (i >= adinfoId.size()) {
            return adinfoId.get(0);
        }
        return adinfoId.get(i);
    }

    /**
     * Same splitting as setAdUrl; an empty or null string keeps the old ids.
     */
    public void setAdinfoId(String adinfoId) {
        if (TextUtils.isEmpty(adinfoId)) {
            return;
        }
        this.adinfoId.clear();
        this.adinfoId.addAll(Arrays.asList(adinfoId.split(";")));
    }

    /**
     * Reads with the same out-of-range fallback to entry 0.
     */
    public String getAdinfoName(int i) {
        if (i >= adinfoName.size()) {
            return adinfoName.get(0);
        }
        return adinfoName.get(i);
    }

    /**
     * Same splitting and empty-input rule as setAdUrl.
     */
    public void setAdinfoName(String adinfoName) {
        if (TextUtils.isEmpty(adinfoName)) {
            return;
        }
        this.adinfoName.clear();
        this.adinfoName.addAll(Arrays.asList(adinfoName.split(";")));
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getTimerTaskId() {
        return timerTaskId;
    }

    public void setTimerTaskId(String timerTaskId) {
        this.timerTaskId = timerTaskId;
    }

    public boolean isIntervalTimeTask() {
        return intervalTimeTask;
    }

    public void setIntervalTimeTask(boolean intervalTimeTask) {
        this.intervalTimeTask = intervalTimeTask;
    }

    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public String getLongitude() {
        if (TextUtils.isEmpty(longitude)) {
            return "";
        } else {
            return longitude;
        }
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        if (TextUtils.isEmpty(latitude)) {
            return "";
        } else {
            return latitude;
        }
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        if (TextUtils.isEmpty(address)) {
            return "";
        } else {
            return address;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        if (TextUtils.isEmpty(country)) {
            return "";
        } else {
            return country;
        }
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        if (TextUtils.isEmpty(province)) {
            return "";
        } else {
            return province;
        }
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        if (TextUtils.isEmpty(city)) {
            return "";
        } else {
            return city;
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        if (TextUtils.isEmpty(region)) {
            return "";
        } else {
            return region;
        }
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrentPlanName() {
        return currentPlanName;
    }

    public void setCurrentPlanName(String currentPlanName) {
        this.currentPlanName = currentPlanName;
    }

    /**
     * Starts at 0 and is not reset by clearData.
     */
    public int getCurrentLocationIndex() {
        return currentLocationIndex;
    }

    public void setCurrentLocationIndex(int currentLocationIndex) {
        this.currentLocationIndex = currentLocationIndex;
    }

    public String getPlayOnline() {
        return playOnline;
    }

    public void setPlayOnline(String playOnline) {
        this.playOnline = playOnline;
    }

    /**
     * Starts true and is changed only through this setter; clearData does not restore it.
     */
    public void setBannerFirstTimePlayVideo(boolean bannerFirstTimePlayVideo) {
        this.bannerFirstTimePlayVideo = bannerFirstTimePlayVideo;
    }

    public boolean isBannerFirstTimePlayVideo() {
        return bannerFirstTimePlayVideo;
    }

    /**
     * The JVM creates the instance once, when getInstance first loads this holder class, so
     * creation is lazy without explicit locking.
     */
    private static final class CurrentTaskDataHolder{
        static final CurrentTaskInfo dyTaskData = new CurrentTaskInfo();
    }

    /**
     * Every call returns the same instance, so all readers share and mutate one set of fields.
     */
    public static CurrentTaskInfo getInstance(){
        return CurrentTaskDataHolder.dyTaskData;
    }
}
