/*
 * Wraps one xUtils DbManager, opened on a database file in the SD directory, behind a process-wide
 * singleton. Construction creates the directory if needed and opens the database; if either step
 * fails, the manager stays null and every method returns at once, giving null or doing nothing.
 * The device and ad-plan tables are treated as single rows: an insert-or-update method saves a row
 * with id "0" when the table is empty, and otherwise updates columns of the row whose id is "0".
 * Plan rows and music entries are appended and searched by key. Database exceptions are logged
 * through LogUtils instead of thrown.
 */
package com.melletor.speaker.persistence.xutils;

import android.text.TextUtils;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.MusicInfoData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class XUtilsSQLite {

    /**
     * Null until initDatabase succeeds, and null again after deleteDatabase; every data method
     * checks it before use.
     */
    private DbManager db;

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, and class
     * initialization guards against concurrent first calls.
     */
    private static final class InstanceHolder {
        static final XUtilsSQLite INSTANCE = new XUtilsSQLite();
    }

    public static XUtilsSQLite getInstance() {
        return XUtilsSQLite.InstanceHolder.INSTANCE;
    }

    /**
     * Opens the database at once; when the directory is missing and mkdirs fails, db stays null
     * and only initXUtilsSQLite retries the open.
     */
    public XUtilsSQLite(){
        db = null;

        File filePath = new File(FileUtil.getSDPath());
        //目录不存在
        if (!filePath.exists()) {
            //创建目录，成功后初始化数据库
            if (filePath.mkdirs()) initDatabase();

        }else {
            //目录存在，则直接初始化数据库
            initDatabase();
        }
    }

    /**
     * Repeats the constructor's open only while db is null, so it can bring the database back
     * after deleteDatabase or a failed start and does nothing otherwise.
     */
    public void initXUtilsSQLite(){
        if (db == null) {
            File filePath = new File(FileUtil.getSDPath());
            //目录不存在
            if (!filePath.exists()) {
                //创建目录，成功后初始化数据库
                if (filePath.mkdirs()) initDatabase();

            }else {
                //目录存在，则直接初始化数据库
                initDatabase();
            }
        }
    }

    /**
     * Assigns db only when x.getDb returns; on any exception the error is logged and db keeps its
     * previous value.
     */
    public void initDatabase() {
        try {
            db = x.getDb(new DbManager.DaoConfig()
                    .setDbName(ConfigInfo.DATABASE_NAME)
                    .setDbDir(new File(FileUtil.getSDPath()))
                    .setAllowTransaction(true)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Runs on each open and switches the connection to write-ahead
                            // logging, so reads can proceed alongside a write.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    }));
        } catch (Exception e) {
            LogUtils.pushError(e, "XUtilsSQLite", "initDatabase");
        }
    }

    /**
     * Chooses insert or update by whether the table has any row at all. plan and adplan are always
     * passed as empty strings, so an insert stores them empty, and an update leaves their current
     * values alone because updateDeviceDataTable skips empty arguments.
     */
    public synchronized void insertOrUpdateDeviceDataTable(String data, String trs, String fileinfo, String plan, String adplan,String playCmd) {
        if (db == null) {
            return;
        }
        try {
            DeviceDataTable deviceDataTable = db.findFirst(DeviceDataTable.class);
            //plan和adplan不写入此表
            if (deviceDataTable != null) {
                updateDeviceDataTable( data,  trs,  fileinfo,  "",  "",playCmd);
            } else {
                insertDeviceDataTable(data, trs, fileinfo, "", "",playCmd);
            }
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertOrUpdateDeviceDataTable");
        }
    }

    /**
     * Sets id "0" explicitly, the key that updateDeviceDataTable and clearDeviceTableData filter
     * on.
     */
    private void insertDeviceDataTable(String data, String trs, String fileinfo, String plan, String adplan,String playCmd) {
        if (db == null) {
            return;
        }
        try {
            DeviceDataTable table = new DeviceDataTable();
            table.setId("0");
            table.setData(data);
            table.setTrs(trs);
            table.setFileinfo(fileinfo);
            table.setPlan(plan);
            table.setAdPlan(adplan);
            table.setPlayCmd(playCmd);
            db.save(table);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertDeviceDataTable");
        }
    }

    /**
     * Appends a new row on every call with no check for an existing md5, so repeated calls with
     * one md5 produce several rows.
     */
    public void insertMusicInfo(String time, String md5, String info){
        if (db == null) {
            return;
        }
        try {
            MusicInfoData table = new MusicInfoData();
            table.setTime(time);
            table.setMd5(md5);
            table.setInfo(info);
            db.save(table);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertMusicInfo");
        }
    }

    /**
     * Returns the first row whose md5 matches, or null when none matches, db is not open, or the
     * query fails.
     */
    public MusicInfoData queryMusicInfoByMd5(String musicInfoMd5) {
        if (db == null) {
            return null;
        }
        try {
            return db.selector(MusicInfoData.class)
                    .where("md5", "=", musicInfoMd5)
                    .findFirst();
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "dropTable");
        }
        return null;
    }

    /**
     * Issues one UPDATE per non-empty argument; null or empty arguments keep the stored value. For
     * example, data="a", trs=null and playCmd="p" run two updates, on data and playCmd. The
     * updates are not wrapped together, so a DbException on one stops the rest while earlier ones
     * stay written.
     */
    private void updateDeviceDataTable(String data, String trs, String fileinfo, String plan, String adplan,String playCmd) {
        if (db == null) {
            return;
        }
        // Every update targets only the row whose id is "0"; if the stored row has another id,
        // nothing changes.
        WhereBuilder b = WhereBuilder.b();
        b.and("id", "=", "0");
        try {
            //更新单个字段值data
            if (!TextUtils.isEmpty(data)) {
                db.update(DeviceDataTable.class, b, new KeyValue("data", data));
            }
            //更新单个字段值trs
            if (!TextUtils.isEmpty(trs)) {
                db.update(DeviceDataTable.class, b, new KeyValue("trs", trs));
            }
            //更新单个字段值fileinfo
            if (!TextUtils.isEmpty(fileinfo)) {
                db.update(DeviceDataTable.class, b, new KeyValue("fileinfo", fileinfo));
            }
            //更新单个字段值plan
            if (!TextUtils.isEmpty(plan)) {
                db.update(DeviceDataTable.class, b, new KeyValue("plan", plan));
            }
            //更新单个字段值adplan
            if (!TextUtils.isEmpty(adplan)) {
                db.update(DeviceDataTable.class, b, new KeyValue("adPlan", adplan));
            }
            //更新单个字段值playCmd
            if (!TextUtils.isEmpty(playCmd)) {
                db.update(DeviceDataTable.class, b, new KeyValue("playCmd", playCmd));
            }
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "updateDeviceDataTable");
        }
    }

    /**
     * Same insert-or-update choice as for the device table: any existing row means an update in
     * place, otherwise a new row with id "0" is saved.
     */
    public synchronized void insertOrUpdateAdPlanDataTable(String scheId, String scheData) {
        if (db == null) {
            return;
        }
        try {
            AdPlanDataTable adPlanDataTable = db.findFirst(AdPlanDataTable.class);
            if (adPlanDataTable != null) {
                updateAdPlanDataTable(scheId, scheData);
            } else {
                insertAdPlanDataTable(scheId, scheData);
            }
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertOrUpdateAdPlanDataTable");
        }
    }

    private void insertAdPlanDataTable(String scheId, String scheData) {
        if (db == null) {
            return;
        }
        try {
            AdPlanDataTable table = new AdPlanDataTable();
            table.setId("0");
            table.setScheId(scheId);
            table.setScheData(scheData);
            db.save(table);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertAdPlanDataTable");
        }
    }

    /**
     * Empty or null arguments leave the stored column untouched, so passing only scheData keeps
     * the old scheId.
     */
    private void updateAdPlanDataTable(String scheId, String scheData) {
        if (db == null) {
            return;
        }
        WhereBuilder b = WhereBuilder.b();
        b.and("id", "=", "0");
        try {
            //更新单个字段值scheId
            if (!TextUtils.isEmpty(scheId)) {
                db.update(AdPlanDataTable.class, b, new KeyValue("scheId", scheId));
            }
            //更新单个字段值scheData
            if (!TextUtils.isEmpty(scheData)) {
                db.update(AdPlanDataTable.class, b, new KeyValue("scheData", scheData));
            }
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "updateAdPlanDataTable");
        }
    }

    /**
     * Appends a row with a generated id each time; nothing stops two rows from sharing a scheId.
     */
    public synchronized void insertPlanDataTable(String scheId, String scheData) {
        if (db == null) {
            return;
        }
        try {
            PlanDataTable table = new PlanDataTable();
            table.setScheId(scheId);
            table.setScheData(scheData);
            db.save(table);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "insertPlanDataTable");
        }
    }

    /**
     * Works opposite to updateDeviceDataTable: each null or empty argument blanks its column, and
     * non-empty ones are left as they are. With data="x", trs=null and the rest empty, every
     * column except data is set to the empty string.
     */
    public synchronized void clearDeviceTableData(String data, String trs, String fileinfo, String plan, String adplan,String playCmd){
        if (db == null) {
            return;
        }
        WhereBuilder b = WhereBuilder.b();
        b.and("id", "=", "0");
        try {
            //参数为空则清空字段值data
            if (TextUtils.isEmpty(data)) {
                db.update(DeviceDataTable.class, b, new KeyValue("data", ""));
            }
            //参数为空则清空字段值trs
            if (TextUtils.isEmpty(trs)) {
                db.update(DeviceDataTable.class, b, new KeyValue("trs", ""));
            }
            //参数为空则清空字段值fileinfo
            if (TextUtils.isEmpty(fileinfo)) {
                db.update(DeviceDataTable.class, b, new KeyValue("fileinfo", ""));
            }
            //参数为空则清空字段值plan
            if (TextUtils.isEmpty(plan)) {
                db.update(DeviceDataTable.class, b, new KeyValue("plan", ""));
            }
            //参数为空则清空字段值adplan
            if (TextUtils.isEmpty(adplan)) {
                db.update(DeviceDataTable.class, b, new KeyValue("adPlan", ""));
            }
            //参数为空则清空字段值playCmd
            if (TextUtils.isEmpty(playCmd)) {
                db.update(DeviceDataTable.class, b, new KeyValue("playCmd", ""));
            }
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "clearDeviceTableData");
        }
    }

    /**
     * Returns the first row of device_info, or null when the table is empty, db is not open, or
     * the read fails.
     */
    public DeviceDataTable queryDeviceDataTable() {
        if (db == null) {
            return null;
        }
        DeviceDataTable deviceDataTable = null;
        try {
            deviceDataTable = db.findFirst(DeviceDataTable.class);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "queryDeviceDataTable");
        }
        return deviceDataTable;
    }

    /**
     * Ad-plan counterpart of queryDeviceDataTable, with the same null cases.
     */
    public AdPlanDataTable queryAdPlanDataTable() {
        if (db == null) {
            return null;
        }
        AdPlanDataTable adPlanDataTable = null;
        try {
            adPlanDataTable = db.findFirst(AdPlanDataTable.class);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "queryAdPlanDataTable");
        }
        return adPlanDataTable;
    }

    /**
     * Returns every plan row; the result is null when db is not open or the read fails.
     */
    public synchronized List<PlanDataTable> queryPlanDataTableAllData() {
        if (db == null) {
            return null;
        }
        List<PlanDataTable> needSearchPlans = null;
        try {
            needSearchPlans = db.findAll(PlanDataTable.class);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "queryPlanDataTableAllData");
        }
        return needSearchPlans;
    }

    /**
     * Returns only the first row with the given scheId, so when insertPlanDataTable has stored
     * duplicates, the others are not seen.
     */
    public PlanDataTable queryPlanListByScheId(String scheId) {
        if (db == null) {
            return null;
        }
        try {
            return db.selector(PlanDataTable.class)
                    .where("scheId", "=", scheId)
                    .findFirst();
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "dropTable");
        }
        return null;
    }

    /**
     * Gives the same result as queryPlanDataTableAllData, read without taking the instance lock.
     */
    public List<PlanDataTable> queryAllPlanList() {
        if (db == null) {
            return null;
        }
        try {
            return db.findAll(PlanDataTable.class);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "dropTable");
        }
        return null;
    }

    /**
     * Removes the table itself, not just its rows as deleteTableData does.
     */
    public void dropTable(Class<?> tableClazz) {
        if (db == null) {
            return;
        }
        try {
            db.dropTable(tableClazz);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "dropTable");
        }
    }

    /**
     * Deletes every row of the table while keeping its structure.
     */
    public void deleteTableData(Class<?> tableClazz) {
        if (db == null) {
            return;
        }
        try {
            db.delete(tableClazz);
        } catch (DbException e) {
            LogUtils.pushError(e, "XUtilsSQLite", "deleteTableData");
        }
    }


    /**
     * Deletes the file by path, even when db is null. An open DbManager is closed and cleared
     * first, so initXUtilsSQLite opens a new file. The result of delete() is ignored.
     */
    public void deleteDatabase(){
        // Closing first releases the open file before it is deleted.
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                LogUtils.pushError(e, "XUtilsSQLite", "deleteDatabase");
            }
            db = null;
        }
        // Built from the same directory and name that initDatabase hands to DaoConfig.
        File file = new File(FileUtil.getSDPath() + "/" + ConfigInfo.DATABASE_NAME);
        //数据库文件存在则删除
        if (file.exists()){
            file.delete();
        }
    }

}
