/*
 * Queues media downloads in two stages. addPlanResourcesToMap and addAdPlanResourcesToMap parse
 * JSON, drop URLs whose file already exists or is already queued, and register each new name with
 * TaskSingle. downloadAllPlanResource and downloadAllAdPlanResource later drain the matching map
 * and call download for each URL. download skips a name already in flight through downloadingSet,
 * and each finish path, success or failure, goes through downloadEnd, which frees the name and
 * removes it from TaskSingle's counts. The shared collections are touched only while the
 * DownloadTask class lock is held.
 */
package com.melletor.speaker.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.data.AdPlanData;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.AudioUtil;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.Utils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Downloads plan, ad plan and single media files into <root>/Resources. Files not yet downloaded
 * are counted in TaskSingle's plan and ad plan quantities until their download ends; each finished
 * file's duration is stored as a MusicInfoData row for the play lists.
 */
public class DownloadTask {

    /**
     * Must match the dir passed to DownloadApk, so existence checks and saved paths point at the
     * same folder.
     */
    private static final String DIR = "Resources";

    /**
     * 正在下载的文件名
     */
    private static final Set<String> downloadingSet = new HashSet<>();
    /**
     * 待下载的播放计划素材 文件名-URL
     */
    private static final Map<String, String> planResourceMap = new LinkedHashMap<>();
    /**
     * 待下载的广告计划素材 文件名-URL
     */
    private static final Map<String, String> adPlanResourceMap = new LinkedHashMap<>();

    /**
     * @param fileName 为空时使用URL的最后一段; 指定文件名时覆盖已有文件
     */
    public static void download(String url, String fileName) {
        if (TextUtils.isEmpty(url)) return;
        // A URL-derived name reuses an existing file. An explicit name is downloaded again even if
        // the file is present.
        boolean urlName = TextUtils.isEmpty(fileName);
        String name = urlName ? Utils.getNameFromUrl(url) : fileName;
        String path = FileUtil.getSDPath() + "/" + DIR + "/" + name;
        synchronized (DownloadTask.class) {
            // A file found already present still goes through downloadEnd, so TaskSingle's pending
            // counts drop for it as well.
            if (urlName && FileUtil.queryFileByName(path)) {
                downloadEnd(name);
                return;
            }
            // add returns false for a name already downloading, so concurrent requests for the
            // same file start only one transfer.
            if (!downloadingSet.add(name)) return;
        }
        LogUtils.printLog("开始下载:" + url);
        new DownloadApk(new BreakpointResumeUtil.BreakpointResumeListener() {
            @Override
            public void onSuccess() {
                LogUtils.printLog("下载完成:" + path);
                // Runs before downloadEnd, so the file's length is saved before it leaves
                // TaskSingle's pending counts.
                AudioUtil.saveMediaLength(path);
                downloadEnd(name);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed() {
                LogUtils.log("下载失败:" + url);
                // A failure also releases the name. Nothing retries here, so the file stays
                // missing until it is queued again.
                downloadEnd(name);
            }
        }).execute(url, name, DIR);
    }

    private static synchronized void downloadEnd(String name) {
        downloadingSet.remove(name);
        // Both counts are updated because download does not record whether the name came from the
        // plan, the ad plan or neither.
        TaskSingle.getInstance().removePlanTotalQuantity(name);
        TaskSingle.getInstance().removeAdPlanTotalQuantity(name);
    }

    /**
     * @param scheduleJson 一个播放任务的歌曲 {data:[{id, musicName, musicUrl}]}
     */
    public static synchronized void addPlanResourcesToMap(String scheduleJson) {
        if (TextUtils.isEmpty(scheduleJson)) return;
        ScheIdData scheIdData = new Gson().fromJson(scheduleJson, new TypeToken<ScheIdData>() {
        }.getType());
        if (scheIdData == null || scheIdData.getData() == null) return;
        for (ScheIdData.DataBean dataBean : scheIdData.getData()) {
            // addToMap returns null for empty, already present or already queued URLs, so each
            // file is counted in TaskSingle once per batch.
            String name = addToMap(planResourceMap, dataBean.getMusicUrl());
            if (name != null) {
                TaskSingle.getInstance().addPlanTotalQuantity(name, dataBean.getMusicUrl());
            }
        }
    }

    public static void downloadAllPlanResource() {
        downloadAll(planResourceMap);
    }

    /**
     * @param adPlanJson 广告计划 {data:{adUrls:["url;url", ...], ...}}
     */
    public static synchronized void addAdPlanResourcesToMap(String adPlanJson) {
        if (TextUtils.isEmpty(adPlanJson)) return;
        AdPlanData adPlanData = new Gson().fromJson(adPlanJson, new TypeToken<AdPlanData>() {
        }.getType());
        if (adPlanData == null || adPlanData.getData() == null || adPlanData.getData().getAdUrls() == null) return;
        for (String adUrls : adPlanData.getData().getAdUrls()) {
            if (TextUtils.isEmpty(adUrls)) continue;
            // An input such as "u1;;u2" gives an empty middle piece, which addToMap rejects, so
            // two files are queued.
            for (String url : adUrls.split(";")) {
                String name = addToMap(adPlanResourceMap, url);
                if (name != null) {
                    TaskSingle.getInstance().addAdPlanTotalQuantity(name, url);
                }
            }
        }
    }

    public static void downloadAllAdPlanResource() {
        downloadAll(adPlanResourceMap);
    }

    /**
     * 本地没有的文件加入待下载Map，返回文件名；已存在或已在Map中时返回null
     */
    private static String addToMap(Map<String, String> map, String url) {
        if (TextUtils.isEmpty(url)) return null;
        String name = Utils.getNameFromUrl(url);
        // containsKey removes duplicates within one batch. The file check keeps files already
        // downloaded out of both the map and TaskSingle's counts.
        if (TextUtils.isEmpty(name) || map.containsKey(name)
                || FileUtil.queryFileByName(FileUtil.getSDPath() + "/" + DIR + "/" + name)) {
            return null;
        }
        map.put(name, url);
        return name;
    }

    private static void downloadAll(Map<String, String> map) {
        Map<String, String> resources;
        synchronized (DownloadTask.class) {
            // Copying and clearing under the lock hands each queued URL to download once, and new
            // resources can be added while this batch runs.
            resources = new LinkedHashMap<>(map);
            map.clear();
        }
        LogUtils.printLog("需要下载的素材数量:" + resources.size());
        for (String url : resources.values()) {
            // An empty name makes download derive it from the URL the same way addToMap did, so
            // downloadEnd removes TaskSingle's entry under the same key.
            download(url, "");
        }
    }
}
