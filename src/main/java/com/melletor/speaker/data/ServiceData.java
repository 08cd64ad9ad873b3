/*
 * Keeps the device's initial configuration in memory as three Gson-parsed objects behind one
 * lazily created shared instance. On first access the constructor reads the stored device row from
 * SQLite and parses each non-empty JSON column into its object. It also forwards saved update
 * times and an ExpStatus value from shared preferences to TaskSingle. A failure during that load
 * is logged and swallowed. The update methods later replace one object at a time from fresh JSON
 * and ignore empty input.
 */
package com.melletor.speaker.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.persistence.xutils.DeviceDataTable;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.task.TaskSingle;

public class ServiceData {
    private final Gson gson = new Gson();
    private String userId;
    /**
     * Preset to empty beans so readers get an object before any JSON arrives; each is replaced
     * wholesale, never merged.
     */
    public InitData initData = new InitData();
    public InitData.DataBean.TrsBean trsBean = new InitData.DataBean.TrsBean();
    public InitData.DataBean.FileinfoBean fileinfoBean = new InitData.DataBean.FileinfoBean();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 单例模式，通过静态内部类实现单例，首次访问时才加载
     */
    private final static class DYServiceDataHolder {
        static final ServiceData SERVICE_DATA = new ServiceData();
    }

    public static ServiceData getInstance() {
        return DYServiceDataHolder.SERVICE_DATA;
    }

    /**
     * A failed load is logged, not rethrown, so getInstance still returns an instance.
     */
    private ServiceData() {
        try {
            loadFromSQLite();
        } catch (Exception e) {
            LogUtils.pushError(e, "ServiceData", "ServiceData");
        }
    }

    private void loadFromSQLite() {
        loadInitData();
    }

    public void loadInitData() {
        DeviceDataTable table = XUtilsSQLite.getInstance().queryDeviceDataTable();
        // With no stored row this returns before the update times are set, so TaskSingle keeps
        // whatever it had.
        if (table == null) {
            return;
        }

        LogUtils.printLog("数据库ServiceData:" + table.toString());

        String dataJson = table.getData();
        String trsJson = table.getTrs();
        String fileinfoJson = table.getFileinfo();

        // Runs whenever a row exists, even if all three JSON columns are empty.
        setPlanUpdateTime();

        // Malformed JSON makes Gson throw, which reaches direct callers of loadInitData; an object
        // parsed before the failure stays replaced.
        if (!TextUtils.isEmpty(dataJson)) {
            initData = gson.fromJson(dataJson, new TypeToken<InitData>() {
            }.getType());
            // ExpStatus is forwarded only when the data column is non-empty.
            String expStatus = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "ExpStatus");
            TaskSingle.getInstance().setExpStatus(expStatus);
        }
        if (!TextUtils.isEmpty(trsJson)) {
            trsBean = gson.fromJson(trsJson, new TypeToken<InitData.DataBean.TrsBean>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(fileinfoJson)) {
            fileinfoBean = gson.fromJson(fileinfoJson, new TypeToken<InitData.DataBean.FileinfoBean>() {
            }.getType());
        }
    }

    private void setPlanUpdateTime() {
        String planUpdateTime = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "LastMusicUpdate");
        String adPlanUpdateTime = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "AdUpdateTime");
        // Null or empty preference values become an empty string, so TaskSingle receives "" rather
        // than null from here.
        if (TextUtils.isEmpty(planUpdateTime)) {
            TaskSingle.getInstance().setPlanUpdateTime("");
        } else {
            TaskSingle.getInstance().setPlanUpdateTime(planUpdateTime);
        }
        if (TextUtils.isEmpty(adPlanUpdateTime)) {
            TaskSingle.getInstance().setAdPlanUpdateTime("");
        } else {
            TaskSingle.getInstance().setAdPlanUpdateTime(adPlanUpdateTime);
        }
    }

    /**
     * Empty or null input keeps the current initData; anything else replaces it.
     */
    public void updateInitData(String initJson) {
        if (TextUtils.isEmpty(initJson)) {
            return;
        }
        initData = gson.fromJson(initJson, new TypeToken<InitData>() {
        }.getType());
    }

    public void updateTrsBean(String trsJson) {
        if (TextUtils.isEmpty(trsJson)) {
            return;
        }
        trsBean = gson.fromJson(trsJson, new TypeToken<InitData.DataBean.TrsBean>() {
        }.getType());
    }

    public void updateFileinfoBean(String fileinfoJson) {
        if (TextUtils.isEmpty(fileinfoJson)) {
            return;
        }
        fileinfoBean = gson.fromJson(fileinfoJson, new TypeToken<InitData.DataBean.FileinfoBean>() {
        }.getType());
    }
}
