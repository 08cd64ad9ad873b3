/*
 * Static helpers for media playback and layout. They map a path's extension to a type code,
 * resolve a remote URL to a copy under the SD path's "Resources" folder (some variants also start
 * a download), match an id against a semicolon-separated list, cast untyped maps and lists, rotate
 * bitmaps, hash files with MD5, build LinearLayout parameters and write an install-time file. The
 * methods keep no shared state. The URL resolvers read network state from CurrentTaskInfo, and one
 * id check reads a stored preference.
 */
package com.melletor.speaker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.download.DownloadTask;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */
public class Utils {

    public static boolean isEmpty(String str){

        // Null, "" and the literal text "null" all count as empty, so a value that was turned into
        // a string from null is treated as missing.
        if (TextUtils.isEmpty(str)||"null".equals(str)){

            return true;

        }

        return false;
    }

    public static String playType(String path) {

        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // The regex "\\." splits on a literal dot, so "a/b/clip.MP4" gives a last piece "MP4",
        // lowercased to "mp4". Input made only of dots, such as "...", splits to an empty array
        // because trailing empty strings are dropped; the length check handles that case.
        String[] paths = path.split("\\.");

        if (paths.length > 0) {

            int length = paths.length;

            // jpg, png and jpeg share one code. Any other extension, or a path with no dot, falls
            // through to "".
            switch (paths[length - 1].toLowerCase()) {

                case "mp4":

                    return "112";

                case "mp3":

                    return "113";

                case "jpg":

                    return "114";

                case "png":

                    return "114";

                case "jpeg":

                    return "114";

                case "dy":

                    return "115";

            }
        }

        return "";

    }


    public static String getURLByLocal(String path) {

        if (TextUtils.isEmpty(path)) {

            return "";
        }

        String name = getNameFromUrl(path);

        // The local copy is looked up by the URL's last path segment inside the Resources folder.
        String localPath = FileUtil.getSDPath() + "/Resources/" + name;

        if (FileUtil.queryFileByName(localPath)) {

            return localPath;
        }

        // With no local copy, a download is requested with an empty name. The remote URL is
        // returned only when CurrentTaskInfo reports the network as started; otherwise "" is
        // returned, so callers get nothing to play.
        DownloadTask.download(path,"");

        if (CurrentTaskInfo.getInstance().isNetworkStart()) {

            return path;
        }

        return "";
    }

    /**
     * Does the same lookup as getURLByLocal(String) but never requests a download.
     */
    public static String getLocalURL(String path) {

        if (TextUtils.isEmpty(path)) {

            return "";
        }

        String name = getNameFromUrl(path);

        String localPath = FileUtil.getSDPath() + "/Resources/" + name;

        if (FileUtil.queryFileByName(localPath)) {

            return localPath;
        }

        if (CurrentTaskInfo.getInstance().isNetworkStart()) {

            return path;
        }

        return "";
    }

    /**
     * Uses the caller's name for the local file instead of the URL's last segment. It returns the
     * remote path whenever no local copy exists, whatever the network state.
     */
    public static String getURLByLocal(String path, String name) {

        if (TextUtils.isEmpty(path)) {

            return "";
        }

        String localPath = FileUtil.getSDPath() + "/Resources/" + name;

        if (FileUtil.queryFileByName(localPath)) {

            return localPath;
        }

        DownloadTask.download(path,name);

        return path;
    }

    public static String getNameFromUrl(String url) {

        try{
            return url.substring(url.lastIndexOf("/") + 1);
        }catch (Exception e){

        }

        return "";
    }

    /**
     * Copies into a new HashMap, casting each key and value with Class.cast. Input that is not a
     * Map gives an empty map, and an entry of the wrong type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <K,V> Map<K,V> typeConversionMap(Object object,Class<K> key,Class<V> value){


        Map<K,V> mapCache = new HashMap<>();

        if (object instanceof Map) {
            for (Map.Entry<Object, Object> entry :
                    ((Map<Object, Object>) object).entrySet()) {
                mapCache.put(key.cast(entry.getKey()), value.cast(entry.getValue()));
            }
        }
        return mapCache;
    }
    /**
     * Copies into a new ArrayList, casting each element. Input that is not a List gives an empty
     * list, and an element of the wrong type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static  <T> List<T>  typeConversion(Object object,Class<T> type){

        List<T> listCache = new ArrayList<>();
        if (object instanceof List) {
            for (Object o :
                    (List<Object>) object) {
                listCache.add(type.cast(o));
            }
        }
        return listCache;
    }
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

        if (bitmap == null) {

            return null;
        }
// 旋转图片 动作
        Matrix matrix = new Matrix();
        // The rotation is in degrees. createBitmap with filter true smooths the rotated pixels.
        matrix.postRotate(angle);
// 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // createBitmap can hand back the source itself, for example when the angle is 0, so the
        // source is recycled only when a distinct bitmap was made. Callers must not use the bitmap
        // they passed in after a real rotation.
        if (resizedBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    public static String getFileMD5(File file) {
        // Returns null for a directory or a missing path. Read or algorithm failures are logged
        // and also return null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.pushError(e,"Utils", "getFileMD5");
            return null;
        }
        // Signum 1 keeps the digest positive. "%032x" zero-pads to 32 hex digits, so a digest
        // whose leading bytes are zero still gives the full length.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    public static LinearLayout.LayoutParams setParams(int marginLeft, int marginTop, int width, int height) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // The MATCH_PARENT values given to the constructor are overwritten here, so only the
        // arguments decide the size. Right and bottom margins stay 0.
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;

        return layoutParams;
    }

    public static LinearLayout.LayoutParams setParamsByRecommend(int marginLeft, int marginTop, int width, int height, int weight) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        // The int weight is widened to the float field.
        layoutParams.weight = weight;

        return layoutParams;
    }
    /**
     * Gives the same result as setParams.
     */
    public static LinearLayout.LayoutParams setParamsByRecommend(int marginLeft, int marginTop, int width, int height) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;

        return layoutParams;
    }

    public static boolean isCustomize(String customizeId) {

        if (TextUtils.isEmpty(customizeId)){

            return false;

        }

        // Reads the "Customize" preference and splits it on ";", then checks for an exact match.
        // For the list "a;b" and id "b", the result is true. Empty segments can never match
        // because the id is non-empty.
        String  customizeList = SharedPreferencesUtil.getDataByKey(App.getContextObject(),"Customize");

        String[] customize = customizeList.split(";");

        for (String custom:customize){

            if (customizeId.equals(custom)){

                return true;

            }

        }

        return false;

    }

    /**
     * Does the same check against a list the caller supplies.
     */
    public static boolean isCustomize(String customizeId, String customizeList) {

        if (TextUtils.isEmpty(customizeId)){

            return false;

        }

        String[] customize = customizeList.split(";");

        for (String custom:customize){

            if (customizeId.equals(custom)){

                return true;

            }

        }

        return false;

    }



    public static void saveFile() {


        String fileName = "info.dy"; //保存的数据文件名
        String data = "安装时间:" + DateUtil.getCurrentData() + " " + DateUtil.getCurrentTime();
        try {
            // Overwrites "info.dy" in the app's external files folder with the install label plus
            // the current date and time. getBytes uses the platform default charset. An
            // IOException is only printed.
            File outFile = new File(App.getContextObject().getExternalFilesDir(null).getAbsoluteFile(), fileName);
            FileOutputStream out;
            out = new FileOutputStream(outFile);
            byte[] buffer = data.getBytes();
            out.write(buffer);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
