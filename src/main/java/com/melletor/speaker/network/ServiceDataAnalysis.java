/*
 * Parses JSON replies from the server with Gson and copies their contents into shared preferences,
 * the ServiceData, TaskSingle and CurrentTaskInfo singletons, and the XUtilsSQLite tables. The
 * init reply stores the customize code, shutdown and startup times and device code. It then passes
 * its trs time-slot JSON to StatusManage and raises a not-logged-in handler message when needed. A
 * full plan reply either clears the current plan when its id is "0", or, if storage allows,
 * replaces the stored schedules and starts their downloads. Ad-plan and push-list replies reset
 * their own state and hand the raw JSON to TaskSingle. All methods are static and keep no state of
 * their own.
 */
package com.melletor.speaker.network;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.LoginData;
import com.melletor.speaker.data.PlanWholeData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.data.StatusData;
import com.melletor.speaker.download.DownloadTask;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.main.login.PlanningCodeData;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.persistence.xutils.AdPlanDataTable;
import com.melletor.speaker.persistence.xutils.PlanDataTable;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.task.StatusManage;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDataAnalysis {

    /**
     * Handles the init reply. The customize code and device code are saved whatever they hold.
     * Startup and shutdown times are saved and pushed to TaskSingle only when a shutdown time is
     * present, so a reply without one leaves the previous times in place.
     */
    public static void analysisInitBackData(Context context, String value){
        LogUtils.printLog("接收到init数据:"+value);
        if(TextUtils.isEmpty(value)){
            return;//数据为空
        }
        Gson gson = new Gson();
        //数据转换
        InitData initData = gson.fromJson(value,new TypeToken<InitData>(){}.getType());
        if(initData ==null|| initData.getData() == null){
            return;
        }
        //定制code
        SharedPreferencesUtil.saveDataByKey(App.getContextObject(),"Customize",initData.getData().getCustomize());//初始接口获取
        if(!TextUtils.isEmpty(initData.getData().getShutdown_time())){
            SharedPreferencesUtil.saveDataByKey(context,"CloseTime",initData.getData().getShutdown_time());
            SharedPreferencesUtil.saveDataByKey(context,"StartTime",initData.getData().getStartup_time());
            TaskSingle.getInstance().setCloseAPPTime(initData.getData().getShutdown_time());
            TaskSingle.getInstance().setStartAPPTime(initData.getData().getStartup_time());
        }
        //设备编码
        SharedPreferencesUtil.saveDataByKey(context,"DeviceCode",initData.getData().getCode());
        // initJson is the parsed object serialized again, not the raw reply, so any field InitData
        // does not declare is dropped before it reaches ServiceData and the device table.
        String initJson =gson.toJson(initData);
        String trsJson = gson.toJson(initData.getData().getTrs());
        String fileinfo = gson.toJson(initData.getData().getFileinfo());

        //保存到数据
        ServiceData.getInstance().updateInitData(initJson);
        ServiceData.getInstance().updateFileinfoBean(fileinfo);
        isDY( context, trsJson);
        // The last three columns of the device row are written as empty strings on every init.
        XUtilsSQLite.getInstance().insertOrUpdateDeviceDataTable(
                initJson,
                trsJson,
                fileinfo,
                "",
                "",
                "");
    }
    /**
     * 保存时间段，未登录时发送登录消息
     * @param context
     * @param trsJson
     */
    private static void isDY(Context context, String trsJson) {
        if(!TextUtils.isEmpty(trsJson)){//时间段
            StatusManage.pollDeviceStatus( context, trsJson);
            ServiceData.getInstance().updateTrsBean(trsJson);
        }

        //登录
        if(!"true".equals(SharedPreferencesUtil.getDataByKey(context,"DYLogin"))){//判断是否登录
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_NO_LOGIN,"");
        }
    }
    /**
     * 保存时间段，没有token时发送登录消息
     * @param context
     * @param trsJson
     */
    private static void isNX(Context context, String trsJson) {
        if(!TextUtils.isEmpty(trsJson)){//时间段
            StatusManage.pollDeviceStatus( context, trsJson);
            ServiceData.getInstance().updateTrsBean(trsJson);
        }

        //登录
        if(TextUtils.isEmpty(SharedPreferencesUtil.getDataByKey(context,"NX_Token"))){//判断是否登录
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_NO_LOGIN,"");
        }
    }


    /**
     * Parses an init reply only for its customize code. It returns "" for empty input, malformed
     * JSON or a reply without data. It also stores savemusicsize as a decimal string under
     * SaveMusicSize, so 500 becomes "500".
     */
    public static String analysisInitBackDataCustomize(String value) {
        if(TextUtils.isEmpty(value)){
            return "";//数据为空
        }
        String customize ="";
        Gson gson = new Gson();
        //数据转换
        InitData initData;
        try {
            initData = gson.fromJson(value,new TypeToken<InitData>(){}.getType());
        } catch (JsonSyntaxException e) {
            return customize;
        }
        if(initData !=null&&  initData.getData() != null){
            long savemusicsize = initData.getData().getSavemusicsize();
            SharedPreferencesUtil.saveDataByKey(App.getContextObject(),"SaveMusicSize",savemusicsize+"");
            //定制code
            customize = initData.getData().getCustomize();
        }
        return customize;
    }
    /**
     * Returns "" unless the reply carries a non-empty customize code. Only then are the user id
     * (when non-empty) and the pay object copied into ServiceData and TaskSingle, so a reply
     * without a customize code changes neither.
     */
    public static String analysisUserInfoBackDataCustomize(Context context, String resultValue) {
        String customize = "";

        if(TextUtils.isEmpty(resultValue)){
            return customize;//数据为空
        }
        Gson gson = new Gson();
        PlanningCodeData userInfoData = gson.fromJson(resultValue,new TypeToken<PlanningCodeData>(){}.getType());
        if(userInfoData == null||userInfoData.getData() == null){
            return customize;
        }
        if(TextUtils.isEmpty(userInfoData.getData().getCustomize())){
            return customize;
        }
        if(!TextUtils.isEmpty(userInfoData.getData().getUserid())){
            ServiceData.getInstance().setUserId(userInfoData.getData().getUserid());
        }
        TaskSingle.getInstance().setPayObject(userInfoData.getData().getPayobject());
        return userInfoData.getData().getCustomize();
    }
    /**
     * The timer is scheduled before the reply is checked, so the init request is sent again about
     * 2 seconds later even when the login reply is empty or does not parse. Each call starts its
     * own Timer thread, which ends once its task has run.
     */
    public static void analysisLoginBackData(Context context, String resultValue){
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if(ServiceData.getInstance().initData!=null&&ServiceData.getInstance().initData.getData()!=null){
                            if(!TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())){
                                // When time slots are already known, the plan and ad-plan update
                                // times are cleared before the init request goes out.
                                if(ServiceData.getInstance().trsBean !=null){
                                    TaskSingle.getInstance().setPlanUpdateTime("");
                                    TaskSingle.getInstance().setAdPlanUpdateTime("");
                                }
                                ServerHTTPClient.getInstance().sendInitToService(context,ServiceData.getInstance().initData.getData().getCode());
                            }
                        }
                    }
                },2000
        );//延迟执行

        if(TextUtils.isEmpty(resultValue)){
            return;//数据为空
        }
        Gson gson = new Gson();
        LoginData loginData = gson.fromJson(resultValue,new TypeToken<LoginData>(){}.getType());
        if(loginData == null){
            return;
        }
        //定制code
        SharedPreferencesUtil.saveDataByKey(App.getContextObject(),"Customize",loginData.getCustomize());
    }
    /**
     * Turns a status reply into ContentValues with the single key trs, whose value is the reply's
     * data serialized again as JSON. It returns null for empty input or a null parse and writes
     * nothing itself, leaving storage to the caller.
     */
    public static ContentValues analysisStatusBackData(String resultValue){
        if(TextUtils.isEmpty(resultValue)){
            return null;//数据为空
        }
        Gson gson = new Gson();
        StatusData statusData = gson.fromJson(resultValue,new TypeToken<StatusData>(){}.getType());
        if(statusData == null){
            return null;
        }
        String trsJson = gson.toJson(statusData.getData());
        //保存数据
        ContentValues values = new ContentValues();
        values.put("trs",trsJson);
        return values;
    }
    /**
     * Returns false only when planSpace reports too little storage. Empty input, unparsable input,
     * a reply without plan data and an id of "0" all count as handled and return true.
     */
    public static boolean analysisPlanWholeData(String resultValue){
        if(TextUtils.isEmpty(resultValue)){
            return true;//数据为空
        }
        Gson gson = new Gson();
        PlanWholeData planData = gson.fromJson(resultValue,new TypeToken<PlanWholeData>(){}.getType());
        if(planData == null || planData.getPlan() == null || planData.getPlan().getData() == null){
            return true;
        }
        // An id of "0" clears the current plan without any storage check. Playback is stopped, the
        // plan mark is turned off, the schedule id is set to "-1", current task info is cleared
        // and every stored plan row is deleted.
        if("0".equals(planData.getPlan().getData().getId())){
            CurrentTaskInfo.getInstance().setCurrentPlanId("");
            LogUtils.printLog("获取所有播放计划时发送停止所有播放信息");
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP,"");
            TaskSingle.getInstance().setPlanMark(false);
            //删除该ID在播放信息
            LogUtils.printLog("获取播放计划接口重置setPlanScheId:-1");
            CurrentTaskInfo.getInstance().setPlanScheId("-1");
            CurrentTaskInfo.getInstance().clearData();
            XUtilsSQLite.getInstance().deleteTableData(PlanDataTable.class);
            return true;
        }
        if(planSpace(planData)){
            upDatePlan(planData,resultValue);
            return true;
        }
        return false;
    }

    /**
     * Compares the plan's total file size with free internal storage plus the size FileUtil
     * reports for the app's own files. For example, a plan of 900 with 600 free and 200 held gives
     * 800 <= 900, so it returns false; an exact tie also returns false. Any exception while
     * measuring counts as enough space.
     */
    private static boolean planSpace(PlanWholeData planData) {
        if(planData == null){
            return true;
        }
        if(planData.getPlan()!=null&&planData.getPlan().getData()!=null){
            try {
                long totalSize = planData.getPlan().getData().getFileSize();
                long availableSize = SystemUtils.getAvailableInternalMemorySize();
                long sdcardSize = FileUtil.getFileSize(); //获取当前项目大小

                if((sdcardSize+availableSize)<=totalSize){
                    return false;
                }
            }catch (Exception e){
                //获取不到空间返回true
            }

        }
        return true;
    }

    /**
     * A null scheIds list returns before anything is cleared, so the old plan stays. Otherwise the
     * plan table, current task info and spaced-media flags are reset and playback is stopped
     * before any new schedule is stored.
     */
    private static void upDatePlan(PlanWholeData planData, String resultValue) {
        List<String> scheIds = planData.getPlan().getData().getScheIds();
        if(scheIds == null){
            return;
        }
        XUtilsSQLite.getInstance().deleteTableData(PlanDataTable.class);
        CurrentTaskInfo.getInstance().setCurrentPlanId("");
        CurrentTaskInfo.getInstance().clearData();
        TaskSingle.getInstance().setSpacedMedia(false);
        TaskSingle.getInstance().setSpacedMediaPlay(false);
        TaskSingle.getInstance().setSpacedMediaPlayAll(false);
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP,"");
        LogUtils.printLog("更新播放任务重置setPlanScheId:-1");
        CurrentTaskInfo.getInstance().setPlanScheId("-1");
        // Each schedule is read from a top-level key made of "scheId=" plus its id, for example
        // "scheId=12", and the whole reply is parsed again for every id. A missing key or bad JSON
        // is logged, and only that schedule is skipped.
        for (String scheId :scheIds){
            try {
                JSONObject jsonObject = new JSONObject(resultValue);
                Object object = jsonObject.get("scheId="+scheId);
                String scheduleJson = object.toString();
                TaskSingle.getInstance().updatePlanData(scheduleJson, scheId);
                XUtilsSQLite.getInstance().insertPlanDataTable(scheId,scheduleJson);
                DownloadTask.addPlanResourcesToMap(scheduleJson);
            } catch (JSONException e) {
                LogUtils.pushError(e,"ServiceDataAnalysis","upDatePlan");
            }
        }
        // Downloads start only after every schedule's resources have been queued, and the plan id
        // data is handed to TaskSingle last.
        DownloadTask.downloadAllPlanResource();
        TaskSingle.getInstance().updatePlanIDData(planData.getPlan().getData());
    }

    /**
     * Empty input leaves the current ad plan untouched. Otherwise the ad-plan count, table,
     * schedule id ("0") and timer task id are reset and current task info is cleared before
     * TaskSingle parses the new reply. Its resources are then queued and downloaded.
     */
    public static void analysisAdvertisingPlanData(String resultValue) {
        if(TextUtils.isEmpty(resultValue)){
            return;
        }
        CurrentTaskInfo.getInstance().setAdPlanCount(0);
        XUtilsSQLite.getInstance().deleteTableData(AdPlanDataTable.class);
        CurrentTaskInfo.getInstance().setAdPlanScheId("0");
        CurrentTaskInfo.getInstance().setTimerTaskId("");
        CurrentTaskInfo.getInstance().clearData();
        TaskSingle.getInstance().updateAdPlanData(resultValue);
        DownloadTask.addAdPlanResourcesToMap(resultValue);
        DownloadTask.downloadAllAdPlanResource();
    }

    /**
     * The spaced-media flags are cleared before the push list is handed to TaskSingle, the same
     * reset that upDatePlan does.
     */
    public static void analysisPushListData(String resultValue) {
        if(TextUtils.isEmpty(resultValue)){
            return;
        }
        TaskSingle.getInstance().setSpacedMedia(false);
        TaskSingle.getInstance().setSpacedMediaPlay(false);
        TaskSingle.getInstance().setSpacedMediaPlayAll(false);
        TaskSingle.getInstance().updatePushListData(resultValue);
    }
}
