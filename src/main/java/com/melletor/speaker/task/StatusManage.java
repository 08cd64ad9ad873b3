/*
 * Applies the server's device-status reply, a JSON string under the "trs" key, to local state. The
 * ContentValues entry point picks loginDeviceStatus when ServiceData has no stored trsBean and
 * pollDeviceStatus otherwise, and logs any exception. The login path acts on every non-empty
 * field. The poll path acts only on fields that differ from the stored bean or from TaskSingle's
 * update times. Both paths end by handing the raw JSON to ServiceData.updateTrsBean. Changes reach
 * the rest of the app through HandlerUtil messages, SharedPreferences and the device table.
 */
package com.melletor.speaker.task;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.MusicInfoData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.ExpStateData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.RelaunchAppUtils;

/**
 * 状态管理
 */
public class StatusManage {


    /**
     * 轮询返回的状态数据
     *
     * @param context 上下文
     * @param value   value
     */
    public static void pollDeviceStatus(Context context, ContentValues value) {
        // A null value or a missing "trs" key is ignored; the path is chosen only by whether
        // ServiceData already holds a trsBean.
        if (value != null) {
            //轮询
            if (value.get("trs") != null) {
                String pollData = value.get("trs").toString();
                // Errors from parsing or from any handler are caught and logged here instead of
                // being thrown from this method.
                try {
                    if (ServiceData.getInstance().trsBean == null) {
                        loginDeviceStatus(context, pollData);
                    } else {
                        pollDeviceStatus(context, pollData);
                    }
                } catch (Exception e) {
                    LogUtils.pushError(e, "StatusManage", "pollDeviceStatus");
                }
            }
        }
    }

    /**
     * 轮询的
     *
     * @param context 上下文
     * @param trsData trs
     */
    public static void pollDeviceStatus(Context context, String trsData) {
        // Empty input, or JSON that parses to null, returns before any change. Call this only when
        // ServiceData.trsBean is non-null, because the field handlers compare against it without a
        // null check.
        if (TextUtils.isEmpty(trsData)) return;
        Gson gson = new Gson();
        InitData.DataBean.TrsBean trsBean = gson.fromJson(trsData, new TypeToken<InitData.DataBean.TrsBean>() {}.getType());
        if (trsBean == null) return;

        // The handlers run before updateTrsBean at the end, so each one compares against the bean
        // stored before this reply is recorded.
        softUpdateFlag(trsBean);

        volumeStatus(trsBean);

        videoWhirlStatus(trsBean);

        shopNameStatus(trsBean);

        lastMusicUpdateStatus(trsBean);

        playModelStatus(context, trsBean);

        adUpdateTimeStatus(trsBean);

        videoDisplayTypeStatus(trsBean);

        playCmdStatus(context, trsBean);

        expStatus(context, trsBean);

        ServiceData.getInstance().updateTrsBean(trsData);

    }

    /**
     * 第一次登陆的时候
     *
     * @param context 上下文
     * @param trsData TRS
     */
    public static void loginDeviceStatus(Context context, String trsData) {
        if (TextUtils.isEmpty(trsData)) return;
        Gson gson = new Gson();
        InitData.DataBean.TrsBean trsBean = gson.fromJson(trsData, new TypeToken<InitData.DataBean.TrsBean>() {}.getType());
        if (trsBean == null) return;

        // On login the volume is stored and announced only if ServiceData already has a trsBean;
        // otherwise only the log line runs.
        if (!TextUtils.isEmpty(trsBean.getVolume())) {
            LogUtils.printLog("更新音量：" + trsBean.getVolume());
            if (ServiceData.getInstance().trsBean != null) {
                ServiceData.getInstance().trsBean.setVolume(trsBean.getVolume());
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_VOLUME, "");
            }
        }

        if (!TextUtils.isEmpty(trsBean.getVideoWhirl())) {
            LogUtils.printLog("更新视频角度：" + trsBean.getVideoWhirl());
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_VIDEO_WHIRL, trsBean.getVideoWhirl());
        }

        if (!TextUtils.isEmpty(trsBean.getShopname())) {
            LogUtils.printLog("更新店铺名称：" + trsBean.getShopname());
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_SHOP_NAME, trsBean.getShopname());
        }

        // A non-empty update time on login fetches the plan, stops all playback, announces the
        // plan id, fetches the plan detail and then sets the plan mark. The mark is false only for
        // the literal id "0": "0" gives false, "12" gives true, and a null id also gives true.
        if (!TextUtils.isEmpty(trsBean.getLastMusicUpdate())) {
            //获取计划
            ServerHTTPClient.getInstance().sendAcquireNewPlanWholeToService(
                    trsBean.getTerminalId(),
                    trsBean.getPlanId(),
                    trsBean.getLastMusicUpdate()
            );
            //停止所有播放信息
            LogUtils.printLog("登录时获取最新播放计划，发送停止所有播放信息");
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_LAST_MUSIC, trsBean.getPlanId());
            //获取计划详情
            ServerHTTPClient.getInstance().sendPlanWholeToService(trsBean.getPlanId());

            TaskSingle.getInstance().setPlanMark(!"0".equals(trsBean.getPlanId()));
        }

        if (!TextUtils.isEmpty(trsBean.getPlayModel())) {
            // Login saves the play model to SharedPreferences whenever it is present, while the
            // poll path saves it only when it differs.
            SharedPreferencesUtil.saveDataByKey(context, "PlayModel", trsBean.getPlayModel());
            LogUtils.printLog("视频播放模式：" + trsBean.getPlayModel());
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_PLAY_MODEL, trsBean.getPlayModel());
        }

        // The ad plan follows the same pattern: the ad play count is reset to 0, and the ad mark
        // is false only for ad plan id "0".
        if (!TextUtils.isEmpty(trsBean.getAdUpdateTime())) {
            LogUtils.printLog("更新广告计划：" + trsBean.getAdUpdateTime());

            //获取最新计划信息
            ServerHTTPClient.getInstance().sendAcquireNewAdPlanToService(trsBean.getTerminalId(), trsBean.getAdplanId(), trsBean.getAdUpdateTime());

            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_AD_TIME, trsBean.getAdplanId());
            //更改广告计划状态
            CurrentTaskInfo.getInstance().setAdPlanCount(0);

            TaskSingle.getInstance().setAdPlanMark(!"0".equals(trsBean.getAdplanId()));

            ServerHTTPClient.getInstance().sendAdPlanToService(trsBean.getAdplanId());

        }

        if (!TextUtils.isEmpty(trsBean.getVideoDisplayType())) {
            LogUtils.printLog("更新视频显示类型：" + trsBean.getVideoDisplayType());
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_DISPLAY_TYPE, trsBean.getVideoDisplayType());
        }

        // On login the payment state is applied before the play command, the reverse of the order
        // in the poll path.
        expStatus(context, trsBean);

        playCmdStatus(context, trsBean);
        ServiceData.getInstance().updateTrsBean(trsData);
    }

    /**
     * 软件更新标记
     */
    private static void softUpdateFlag(InitData.DataBean.TrsBean trsBean) {
        // Only the exact string "1" triggers the request; any other value, null included, does
        // nothing.
        if (!TextUtils.isEmpty(trsBean.getSoftUpdateFlag()) && "1".equals(trsBean.getSoftUpdateFlag())) {
            ServerHTTPClient.getInstance().sendSoftUpdateFlagToService(6);
        }
    }

    /**
     * 音量
     *
     * @param trsBean Trs
     */
    private static void volumeStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getVolume())) {
            // Unlike the other poll handlers, volume also writes the new value into the stored
            // bean before saving and announcing it.
            if (!trsBean.getVolume().equals(ServiceData.getInstance().trsBean.getVolume())) {
                LogUtils.printLog("更新音量：" + trsBean.getVolume());
                ServiceData.getInstance().trsBean.setVolume(trsBean.getVolume());
                updateStatusData(trsBean, ConfigInfo.MESSAGE_TAG_UPDATE_VOLUME, "");
            }
        }
    }

    /**
     * 视频角度
     *
     * @param trsBean Trs
     */
    private static void videoWhirlStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getVideoWhirl())) {
            if (!trsBean.getVideoWhirl().equals(ServiceData.getInstance().trsBean.getVideoWhirl())) {
                //更新视频角度
                LogUtils.printLog("更新视频角度：" + trsBean.getVideoWhirl());
                updateStatusData(trsBean, ConfigInfo.MESSAGE_TAG_UPDATE_VIDEO_WHIRL, trsBean.getVideoWhirl());
            }
        }
    }

    /**
     * 店铺名称
     *
     * @param trsBean Trs
     */
    private static void shopNameStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getShopname())) {
            // Shop name, video angle and display type are only saved to the table and announced;
            // these handlers leave the stored bean unchanged.
            if (!trsBean.getShopname().equals(ServiceData.getInstance().trsBean.getShopname())) {
                LogUtils.printLog("更新店铺名称：" + trsBean.getShopname());
                updateStatusData(trsBean, ConfigInfo.MESSAGE_TAG_UPDATE_SHOP_NAME, trsBean.getShopname());
            }
        }
    }

    /**
     * 最新播放计划
     *
     * @param trsBean Trs
     */
    private static void lastMusicUpdateStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getLastMusicUpdate())) {
            // Compared with TaskSingle's plan update time rather than the stored bean. On a
            // change, the whole reply is kept in TaskSingle and the plan detail for its planId is
            // requested.
            if (!trsBean.getLastMusicUpdate().equals(TaskSingle.getInstance().getPlanUpdateTime())) {
                LogUtils.printLog("更新播放计划");
                TaskSingle.getInstance().setStatusTrsBean(trsBean);
                ServerHTTPClient.getInstance().sendPlanWholeToService(trsBean.getPlanId());
            }
        }
    }

    /**
     * 视频播放模式
     *
     * @param trsBean Trs
     */
    private static void playModelStatus(Context context, InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getPlayModel())) {
            // The new play model is saved under "PlayModel" before the device table and the
            // message are updated.
            if (!trsBean.getPlayModel().equals(ServiceData.getInstance().trsBean.getPlayModel())) {
                LogUtils.printLog("更新视频播放模式：" + trsBean.getPlayModel());
                //保存数据
                SharedPreferencesUtil.saveDataByKey(context, "PlayModel", trsBean.getPlayModel());
                updateStatusData(trsBean, ConfigInfo.MESSAGE_TAG_UPDATE_PLAY_MODEL, trsBean.getPlayModel());
            }
        }
    }

    /**
     * 广告计划
     *
     * @param trsBean Trs
     */
    private static void adUpdateTimeStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getAdUpdateTime())) {
            // Same pattern as the plan update, checked against TaskSingle's ad-plan update time
            // and using adplanId.
            if (!trsBean.getAdUpdateTime().equals(TaskSingle.getInstance().getAdPlanUpdateTime())) {
                LogUtils.printLog("更新广告计划：" + trsBean.getAdUpdateTime());
                TaskSingle.getInstance().setStatusAdTrsBean(trsBean);
                ServerHTTPClient.getInstance().sendAdPlanToService(trsBean.getAdplanId());
            }
        }
    }

    /**
     * 视频显示类型
     *
     * @param trsBean Trs
     */
    private static void videoDisplayTypeStatus(InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getVideoDisplayType())) {
            if (!trsBean.getVideoDisplayType().equals(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
                LogUtils.printLog("更新视频显示类型：" + trsBean.getVideoDisplayType());
                updateStatusData(trsBean, ConfigInfo.MESSAGE_TAG_UPDATE_DISPLAY_TYPE, trsBean.getVideoDisplayType());
            }
        }
    }

    /**
     * 付费状态
     *
     * @param trsBean Trs
     */
    private static void expStatus(Context context, InitData.DataBean.TrsBean trsBean) {
        // Only "1" to "6" are applied, each passed to setExpInfo unchanged; any other value, or an
        // empty one, leaves the payment state as it was.
        String expStatus = trsBean.getExpStatus();
        if (TextUtils.isEmpty(expStatus)) return;
        switch (expStatus) {
            case "1":
                setExpInfo(context, "1", trsBean.getExpiredTime());
                break;
            case "2":
                setExpInfo(context, "2", trsBean.getExpiredTime());
                break;
            case "3":
                setExpInfo(context, "3", trsBean.getExpiredTime());
                break;
            case "4":
                setExpInfo(context, "4", trsBean.getExpiredTime());
                break;
            case "5":
                setExpInfo(context, "5", trsBean.getExpiredTime());
                break;
            case "6":
                setExpInfo(context, "6", trsBean.getExpiredTime());
                break;
        }
    }

    /**
     * 设置付费状态
     * @param state 付费状态
     * @param expiredTime 付费到期时间
     */
    private static void setExpInfo(Context context,String state, String expiredTime) {
        ExpStateData expState = new ExpStateData();
        expState.setState(state);
        expState.setDate(expiredTime);
        // Runs on every reply that carries a payment state, even an unchanged one. TaskSingle
        // holds the state that PlayThread reads each second, where "5" clears the current plan.
        // SharedPreferences keeps a copy, and message 2018 carries the ExpStateData to the
        // handler.
        TaskSingle.getInstance().setExpStatus(state);
        TaskSingle.getInstance().setExpData(expiredTime);

        SharedPreferencesUtil.saveDataByKey(context, "ExpStatus", state);
        SharedPreferencesUtil.saveDataByKey(context, "ExpStatusDate", expiredTime);
        HandlerUtil.getInstance().setHandlerMessage(2018, expState);
    }

    /**
     * playCmd  播放命令
     *
     * @param trsBean Trs
     */
    private static void playCmdStatus(Context context, InitData.DataBean.TrsBean trsBean) {
        if (!TextUtils.isEmpty(trsBean.getPlayCmd())) {
            // Unknown commands match no case and do nothing.
            switch (trsBean.getPlayCmd()) {

                case ConfigInfo.DATA_PLAY_CMD_INSERT:
                    //开启推送列表
                    ServerHTTPClient.getInstance().sendPushList(ServiceData.getInstance().initData.getData().getCode());
                    break;
                case ConfigInfo.DATA_PLAY_CMD_CAPTURE:
                    // Capture, wireless and clear also send the reset request, while the two
                    // decode commands and the SurfaceView command send none.
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_START_SCREEN_CAPTURE, "");
                    ServerHTTPClient.getInstance().sendResetPlayCmd();
                    break;
                case ConfigInfo.DATA_PLAY_CMD_RESET:
                    //重启终端
                    ServerHTTPClient.getInstance().sendResetPlayCmd();
                    RelaunchAppUtils.relaunch();
                    break;
                case ConfigInfo.DATA_PLAY_CMD_SOFT:
                    //软解播放
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.DATA_TYPE_SAVE_DECODE, "SW_DECODE");
                    break;
                case ConfigInfo.DATA_PLAY_CMD_HARD:
                    //硬解播放
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.DATA_TYPE_SAVE_DECODE, "HW_DECODE");
                    break;
                case ConfigInfo.DATA_PLAY_CMD_WIRELESS:
                    ServerHTTPClient.getInstance().sendResetPlayCmd();
                    break;
                case ConfigInfo.DATA_PLAY_CMD_XM:
                    //小米电视SurfaceView
                    LogUtils.printLog("小米电视SurfaceView");
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.DATA_TYPE_SAVE_DECODE, "SW_DECODE");
                    break;
                case ConfigInfo.DATA_PLAY_CMD_CLEAR:
                    //重置
                    //清除音频数据
                    XUtilsSQLite.getInstance().deleteTableData(MusicInfoData.class);
                    //需要清除的文件夹路径
                    String resourcesPath = FileUtil.getSDPath() + "/Resources";
                    String logPath = FileUtil.getSDPath() + "/Log";
                    //删除文件夹数据
                    FileUtil.deleteAll(resourcesPath);
                    FileUtil.deleteLog(logPath);
                    ServerHTTPClient.getInstance().sendResetPlayCmd();
                    break;
            }

        }
    }

    /**
     * Serializes the whole incoming bean, not just the changed field, and stores it in the device
     * table with every other column empty before sending pollState with pollStateParam.
     */
    public static void updateStatusData(InitData.DataBean.TrsBean trsBean, int pollState, String pollStateParam) {
        Gson gson = new Gson();
        String trsData = gson.toJson(trsBean);
        updateDeviceStatus(trsData, pollState, pollStateParam);
    }

    /**
     * 更新设备状态
     */
    private static void updateDeviceStatus(String trsData, int pollState, String pollStateParam) {
        XUtilsSQLite.getInstance().insertOrUpdateDeviceDataTable("", trsData, "", "", "", "");
        HandlerUtil.getInstance().setHandlerMessage(pollState, pollStateParam);
    }
}
