/*
 * Holds the speaker's shared playback state in one lazily created instance. That state covers the
 * current play plan, the ad plan and the pushed song queue, the flags saying which of them is
 * active, and per-plan total counts. It also keeps the scheduled close and start times and the
 * on-demand broadcast "play all" list. Construction and initTaskSingle load both plans from the
 * local file, then playTask derives planMark and adPlanMark from their ids, where an empty id or
 * "0" means no task. The update methods parse JSON through the shared Gson, replace the held data
 * and reset pushListPlay, pushListMark and isPlayCallBack so playback callbacks may fire again.
 */
package com.melletor.speaker.task;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.AdPlanData;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.PlanWholeData;
import com.melletor.speaker.data.PushListData;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.recommend.SpacedMenuData;
import com.melletor.speaker.persistence.localfile.LocalFile;
import com.melletor.speaker.persistence.xutils.PlanDataTable;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.util.HandlerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 单例 任务
 *
 */

public class TaskSingle {

    /**
     * 箱体关机时间
     */
    private String closeAPPTime = "";

    /**
     *箱体开机时间
     */
    private String startAPPTime = "";

    /**
     * 保存关机的时
     */
    private String saveCloseBoxTime = "";

    /***
     * 保存关机的日期
     */
    private String saveCloseBoxDate = "";

    /**
     * 推送列表播放中
     */
    private boolean pushListPlay = false;

    /**
     * 标记是否有播放任务
     */
    private boolean planMark = false;
    /**
     * 广告任务
     */
    private boolean adPlanMark = false;
    /**
     * 是否播放广告
     */
    private boolean isCurrentAdPlan = false;
    /**
     * 是否有推送列表
     */
    private boolean pushListMark = false;
    /**
     * 播放接口是否回调,默认是true{证明可以回调},调用播放方法置为false{证明不可以回调}
     */
    private boolean isPlayCallBack = true;
    //播放任务
    public PlanWholeData.PlanBean.DataBean planData;
    //广告任务
    public AdPlanData adPlanData;
    //推送列表
    public LinkedList<PushListData.DataBean> pushListData;

    /**
     * 是否执行了下发初始化
     */
    private boolean isInit;
    /**
     * 当前静态布局
     */
    private LinearLayout layout;

    /**
     * 是否可以更新APK
     */
    private boolean updateAPK;

    /**
     * 存放播放任务的总数量
     */
    private Map<String, String> planTotalQuantity;
    /**
     * 存放广告任务的总数量
     */
    private Map<String, String> adPlanTotalQuantity;
    /**
     * 是否是后台音乐
     */
    private boolean backgroundMusic;
    /**
     * 是否是后台操作{播放,暂停,上一首,下一首}
     */
    private boolean backgroundOperation;

    /**
     * MAC地址List,记录唤醒的mac地址
     */
    private List<String> macList;

    private InitData.DataBean.TrsBean statusTrsBean;
    private InitData.DataBean.TrsBean statusAdTrsBean;

    /**
     * 当前播放计划的更新时间
     */
    private String planUpdateTime = "";
    /**
     * 当前广告计划的更新时间
     */
    private String adPlanUpdateTime = "";

    /**
     * 推送的音乐名称
     */
    private String pushMusicName = "";

    /**
     * 试听剩余时间
     */
    private String expData = "";

    /**
     * 试听,正式版,时间已到
     */
    private String expStatus = "";

    /**
     * 缴费对象
     */
    private String payObject = "";

    /**
     * 是否登录接口
     */
    private boolean loginInterface = false;

    /***点播广播间隔***/
    /**
     * 点播广播开关
     */
    private boolean spacedMedia;
    /**
     * 当前播放的广播信息
     */
    private SpacedMenuData.DataBean spacedMenuData;
    /**
     * 点播广播播放列表
     */
    private boolean spacedMediaPlay;

    /**点播播放全部*/
    private boolean spacedMediaPlayAll;
    /**当前播放列表---索引***/
    private int spacedMediaPlayCurrentIndex=0;
    /**
     * Declared final and filled in place by setSpacedPlayAllMusicList, so a reference obtained
     * from the getter keeps tracking the current contents.
     */
    private final List<SpacedMenuData.DataBean> spacedPlayAllMusicList = new ArrayList<>();

    public boolean isCurrentAdPlan() {
        return isCurrentAdPlan;
    }

    public void setCurrentAdPlan(boolean currentAdPlan) {
        isCurrentAdPlan = currentAdPlan;
    }

    public boolean isPushListPlay() {
        return pushListPlay;
    }

    public void setPushListPlay(boolean pushListPlay) {
        this.pushListPlay = pushListPlay;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isPlayCallBack() {
        return isPlayCallBack;
    }

    public void setPlayCallBack(boolean playCallBack) {
        isPlayCallBack = playCallBack;
    }

    public Map<String, String> getPlanTotalQuantity() {
        return planTotalQuantity;
    }

    public Map<String, String> getAdPlanTotalQuantity() {
        return adPlanTotalQuantity;
    }

    /**
     * Both count maps are created in initProperty during construction, so these methods never see
     * a null map.
     */
    public void clearPlanTotalQuantity() {
        planTotalQuantity.clear();
    }

    public void clearAdPlanTotalQuantity() {
        adPlanTotalQuantity.clear();
    }

    public void addPlanTotalQuantity(String planId, String totalQuantity) {
        planTotalQuantity.put(planId, totalQuantity);
    }

    public void addAdPlanTotalQuantity(String planId, String totalQuantity) {
        adPlanTotalQuantity.put(planId, totalQuantity);
    }

    /**
     * Removing an absent id from a HashMap just returns null without throwing; the catch only
     * logs.
     */
    public void removePlanTotalQuantity(String planId) {
        try {
            planTotalQuantity.remove(planId);
        } catch (Exception e) {
            LogUtils.log("" + e);
        }
    }

    public void removeAdPlanTotalQuantity(String planId) {
        try {
            adPlanTotalQuantity.remove(planId);
        } catch (Exception e) {
            LogUtils.log("" + e);
        }
    }

    public int getPlanTotalQuantitySize() {
        return planTotalQuantity.size();
    }

    public int getAdPlanTotalQuantitySize() {
        return adPlanTotalQuantity.size();
    }

    public String getCloseAPPTime() {
        return closeAPPTime;
    }

    public void setCloseAPPTime(String closeAPPTime) {
        this.closeAPPTime = closeAPPTime;
    }

    public String getStartAPPTime() {
        return startAPPTime;
    }

    public void setStartAPPTime(String startAPPTime) {
        this.startAPPTime = startAPPTime;
    }

    public String getSaveCloseBoxTime() {
        return saveCloseBoxTime;
    }

    public void setSaveCloseBoxTime(String saveCloseBoxTime) {
        this.saveCloseBoxTime = saveCloseBoxTime;
    }

    public String getSaveCloseBoxDate() {
        return saveCloseBoxDate;
    }

    public void setSaveCloseBoxDate(String saveCloseBoxDate) {
        this.saveCloseBoxDate = saveCloseBoxDate;
    }

    public String getExpStatus() {
        return expStatus;
    }

    public void setExpStatus(String expStatus) {
        this.expStatus = expStatus;
    }

    public boolean isSpacedMedia() {
        return spacedMedia;
    }

    public void setSpacedMedia(boolean spacedMedia) {
        this.spacedMedia = spacedMedia;
    }

    public SpacedMenuData.DataBean getSpacedMenuData() {
        return spacedMenuData;
    }

    public void setSpacedMenuData(SpacedMenuData.DataBean spacedMenuData) {
        this.spacedMenuData = spacedMenuData;
    }

    public boolean isSpacedMediaPlay() {
        return spacedMediaPlay;
    }

    public void setSpacedMediaPlay(boolean spacedMediaPlay) {
        this.spacedMediaPlay = spacedMediaPlay;
    }

    public boolean isSpacedMediaPlayAll() {
        return spacedMediaPlayAll;
    }

    public void setSpacedMediaPlayAll(boolean spacedMediaPlayAll) {
        this.spacedMediaPlayAll = spacedMediaPlayAll;
    }

    /**
     * Expects a non-negative index. For a list of size 3, index 2 passes the check (3 >= 3) and
     * returns the third entry, while index 3 fails it (3 >= 4) and returns null instead of
     * throwing.
     */
    public SpacedMenuData.DataBean getSpacedPlayAllMusicList(int index) {
        if (spacedPlayAllMusicList.size() >= index+1) {
            return spacedPlayAllMusicList.get(index);
        } else {
            return null;
        }
    }


    /**
     * Returns the live backing list, so changes made through it alter the singleton's state
     * directly.
     */
    public List<SpacedMenuData.DataBean> getSpacedPlayAllMusicList() {
        return spacedPlayAllMusicList;
    }

    public int getSpacedPlayAllMusicListSize() {
        return spacedPlayAllMusicList.size();
    }

    public void setSpacedPlayAllMusicList(List<SpacedMenuData.DataBean> spacedPlayAllMusicList) {
        // A null argument is ignored and leaves the previous list in place; otherwise the old
        // entries are replaced by the new ones in their given order.
        if (spacedPlayAllMusicList == null) {
            return;
        }
        this.spacedPlayAllMusicList.clear();
        this.spacedPlayAllMusicList.addAll(spacedPlayAllMusicList);
    }

    public int getSpacedMediaPlayCurrentIndex() {
        return spacedMediaPlayCurrentIndex;
    }

    /**
     * Stored without any bounds check against the list size; getSpacedPlayAllMusicList(int)
     * returns null for out-of-range values.
     */
    public void setSpacedMediaPlayCurrentIndex(int spacedMediaPlayCurrentIndex) {
        this.spacedMediaPlayCurrentIndex = spacedMediaPlayCurrentIndex;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public boolean isUpdateAPK() {
        return updateAPK;
    }

    public void setUpdateAPK(boolean updateAPK) {
        this.updateAPK = updateAPK;
    }

    public boolean isBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(boolean backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public boolean isBackgroundOperation() {
        return backgroundOperation;
    }

    public void setBackgroundOperation(boolean backgroundOperation) {
        this.backgroundOperation = backgroundOperation;
    }

    public List<String> getMacList() {
        return macList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy of its elements.
     */
    public void setMacList(List<String> macList) {
        this.macList = macList;
    }

    public InitData.DataBean.TrsBean getStatusTrsBean() {
        return statusTrsBean;
    }

    public void setStatusTrsBean(InitData.DataBean.TrsBean statusTrsBean) {
        this.statusTrsBean = statusTrsBean;
    }

    public InitData.DataBean.TrsBean getStatusAdTrsBean() {
        return statusAdTrsBean;
    }

    public void setStatusAdTrsBean(InitData.DataBean.TrsBean statusAdTrsBean) {
        this.statusAdTrsBean = statusAdTrsBean;
    }

    public String getPlanUpdateTime() {
        return planUpdateTime;
    }

    public void setPlanUpdateTime(String planUpdateTime) {
        this.planUpdateTime = planUpdateTime;
    }

    public String getAdPlanUpdateTime() {
        return adPlanUpdateTime;
    }

    public void setAdPlanUpdateTime(String adPlanUpdateTime) {
        this.adPlanUpdateTime = adPlanUpdateTime;
    }

    public String getPushMusicName() {
        return pushMusicName;
    }

    public void setPushMusicName(String pushMusicName) {
        this.pushMusicName = pushMusicName;
    }

    public String getExpData() {
        return expData;
    }

    public void setExpData(String expData) {
        this.expData = expData;
    }

    public String getPayObject() {
        return payObject;
    }

    public void setPayObject(String payObject) {
        this.payObject = payObject;
    }

    public boolean isLoginInterface() {
        return loginInterface;
    }

    public void setLoginInterface(boolean loginInterface) {
        this.loginInterface = loginInterface;
    }


    //外部使用者访问该类的唯一接口
    public static TaskSingle getInstance() {
        // The instance is created by the holder's class initialisation on the first call, which
        // the JVM performs exactly once even when several threads call at the same time.
        return DYTaskDataHolder.dyTaskData;
    }

    //重新读取本地的播放计划和广告计划,并设置任务标志位
    public void initTaskSingle() {
        // Reloads without clearing the marks first: playTask only ever sets them to true, so a
        // mark that is already true stays true even if the reloaded plan has id "0". A missing
        // file also keeps the previously held plan.
        getPlanData();
        getAdPlanData();
        playTask();
    }

    //构造方法私有化
    private TaskSingle() {
        // initProperty must run first so that gson, the count maps and the push queue exist before
        // anything else uses them.
        initProperty();
        getPlanData();
        getAdPlanData();
        playTask();
    }

    private void initProperty() {
        // One Gson instance serves every JSON parse in this class.
        gson = new Gson();
        planMark = false;
        adPlanMark = false;
        pushListMark = false;
        planTotalQuantity = new HashMap<>();
        adPlanTotalQuantity = new HashMap<>();
        pushListData = new LinkedList<>();
    }


    /**
     * 以下是 处理TaskSingle 的数据
     */
    private Gson gson;

    /**
     * 获取播放计划
     */
    public void getPlanData() {
        getPlanByLocalFile();
    }

    /**
     * 从更新的本地数据文件中读取播放计划
     */
    private void getPlanByLocalFile() {
        // A null result leaves planData unchanged, so a missing or unreadable file keeps whatever
        // plan was held before.
        PlanWholeData planWholeData = LocalFile.getPlanDataByLocalFile();
        if (planWholeData == null) {
            return;
        }
        // planData is replaced only when both the plan wrapper and its data are present.
        if (planWholeData.getPlan() != null && planWholeData.getPlan().getData() != null) {
            LogUtils.printLog("获取本地文件中播放任务:" + planWholeData.getPlan().getData().getId());
            planData = planWholeData.getPlan().getData();
        }
    }

    /**
     * 根据计划ID(scheId) 数据库读取相应的计划
     * 播放计划的中的播放任务单独存表
     */
    public List<ScheIdData.DataBean> getPlanByXUtilsSQLite(String scheId) {
        // Returns the stored task list for a schedule id, or null when there is no row, the stored
        // JSON is empty, or it parses without a data list. Gson's exception for malformed JSON is
        // not caught here and reaches the caller.
        PlanDataTable planDataTable = XUtilsSQLite.getInstance().queryPlanListByScheId(scheId);
        ScheIdData scheIdData;
        if (planDataTable != null && !TextUtils.isEmpty(planDataTable.getScheData())) {
            scheIdData = gson.fromJson(planDataTable.getScheData(), new TypeToken<ScheIdData>() {
            }.getType());
            if (scheIdData != null && scheIdData.getData() != null) {
                return scheIdData.getData();
            }
        }
        return null;
    }

    /**
     * 获取广告计划
     */
    public void getAdPlanData() {
        // As with the play plan, a null result keeps the previously held ad plan.
        AdPlanData adPlanData = LocalFile.getAdPlanDataByLocalFile();
        if (adPlanData == null) {
            return;
        }
        this.adPlanData = adPlanData;
        LogUtils.log("获取广告任务:" + adPlanData.getData().getId());
    }

    /**
     * 根据播放任务和广告任务,设置任务标志位
     */
    public void playTask() {
        // Sets flags but never clears them. For example, an id of "17" makes planMark true, while
        // "0" or an empty id leaves it at its current value.
        if (planData != null) {
            if (!TextUtils.isEmpty(planData.getId()) && !"0".equals(planData.getId())) {
                planMark = true;
            }
        }
        // Same rule for the ad plan, using the id inside its data object.
        if (adPlanData != null) {
            if (!TextUtils.isEmpty(adPlanData.getData().getId()) && !"0".equals(adPlanData.getData().getId())) {
                adPlanMark = true;
            }
        }
    }

    /**
     * 更新当前播放任务,任务ID为0表示没有播放任务
     */
    public void updatePlanIDData(PlanWholeData.PlanBean.DataBean planBean) {
        // A null bean is ignored. Otherwise the plan is replaced and planMark is recomputed, with
        // only the exact id "0" clearing it.
        if (planBean == null) return;
        this.planData = planBean;
        planMark = !"0".equals(planData.getId());
    }

    /**
     * 更新播放计划,解析成功后重置推送列表状态
     */
    public void updatePlanData(String planBeanJson, String timeStamp) {
        // Both arguments must be non-empty, otherwise nothing changes.
        if (TextUtils.isEmpty(planBeanJson) || TextUtils.isEmpty(timeStamp)) {
            return;
        }
        ScheIdData scheIdData;
        scheIdData = gson.fromJson(planBeanJson, new TypeToken<ScheIdData>() {
        }.getType());
        // A parse that yields a non-null data list is the only condition for the reset below. The
        // reset stops push-list playback, drops the push-list flag and lets the play callback fire
        // again.
        if (scheIdData != null && scheIdData.getData() != null) {
            getInstance().setPushListPlay(false);
            getInstance().setPushListMark(false);
            getInstance().setPlayCallBack(true);
        }
    }

    /**
     * 更新广告
     */
    public void updateAdPlanData(String adPlanJson) {
        // There are three outcomes. Id "0" clears adPlanMark but keeps the old adPlanData. Any
        // other id sets the mark, resets push-list state and stores the new plan. A null parse or
        // missing data clears the mark.
        if (TextUtils.isEmpty(adPlanJson)) {
            return;
        }
        AdPlanData adPlanData = gson.fromJson(adPlanJson, new TypeToken<AdPlanData>() {
        }.getType());
        if (adPlanData != null && adPlanData.getData() != null) {
            // Checked before storing, so a stop command never overwrites adPlanData with the "0"
            // plan.
            if ("0".equals(adPlanData.getData().getId())) {//更新任务ID为0为停止播放广告
                adPlanMark = false;
            } else {
                adPlanMark = true;

                getInstance().setPushListPlay(false);
                getInstance().setPushListMark(false);
                getInstance().setPlayCallBack(true);

                this.adPlanData = adPlanData;
            }
        } else {
            adPlanMark = false;
        }
    }


    /**
     * 更新推送列表
     */
    public void updatePushListData(String pushListJson) {
        // Empty JSON is ignored and leaves both the queue and pushListMark untouched.
        if (TextUtils.isEmpty(pushListJson)) {
            return;
        }
        PushListData pushListData = gson.fromJson(pushListJson, new TypeToken<PushListData>() {
        }.getType());
        // On any non-null parse the queue is emptied and refilled in server order, with offer
        // appending at the tail so the first listed song is at the head. pushListMark becomes true
        // even when the data list is null and the queue stays empty.
        if (pushListData != null) {
            this.pushListData.clear();
            List<PushListData.DataBean> pushMusicList = pushListData.getData();

            if (pushMusicList != null) {
                for (int i = 0; i < pushMusicList.size(); i++) {
                    PushListData.DataBean dataBean = pushMusicList.get(i);
                    this.pushListData.offer(dataBean);
                }
            }
            getInstance().setPlayCallBack(true);
            pushListMark = true;
        }
    }

    public boolean isPlanMark() {
        return planMark;
    }

    public void setPlanMark(boolean planMark) {
        this.planMark = planMark;
    }

    public boolean isAdPlanMark() {
        return adPlanMark;
    }

    public void setAdPlanMark(boolean adPlanMark) {
        this.adPlanMark = adPlanMark;
    }

    public boolean isPushListMark() {
        return pushListMark;
    }

    public void setPushListMark(boolean pushListMark) {
        this.pushListMark = pushListMark;
    }

    /**
     * Resets the externally held current-task info, posts a stop message through HandlerUtil, then
     * sets the schedule id to "-1". The stop is sent after the current plan id is cleared and
     * before the "-1" is set. No field of this class is changed here.
     */
    public void clearAllInfo() {
        //清除单例
        CurrentTaskInfo.getInstance().setCurrentPlanId("");
        CurrentTaskInfo.getInstance().clearData();
        //首先停止之前操作的任务
        LogUtils.printLog("播放全部点播媒体,发送停止所有播放信息");
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
        LogUtils.printLog("播放全部点播媒体重置setPlanScheId:-1");
        CurrentTaskInfo.getInstance().setPlanScheId("-1");
    }


    //静态内部类实现的单例模式,只有在需要使用的时候才会创建实例
    private static final class DYTaskDataHolder {
        /**
         * Initialised when DYTaskDataHolder is first touched, which happens only inside
         * getInstance.
         */
        static final TaskSingle dyTaskData = new TaskSingle();
    }

}
