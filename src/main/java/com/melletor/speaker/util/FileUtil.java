/*
 * Static helpers for files under a DinYin folder on shared or app-specific storage: resolving
 * paths, listing, reading and writing text, deleting, summing sizes and converting timestamps.
 * Helpers that build their own paths start from getSDPath, while the others take full paths from
 * the caller. getAllFileCreateTime combines listing with the time and size helpers to build
 * FileInfo records. Read failures are logged through LogUtils and returned as null, while
 * dateToStamp rethrows parse errors. The class has no fields, so no state is kept between calls.
 */
package com.melletor.speaker.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.melletor.speaker.data.FileInfo;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    //获取根路径
    public static String getSDPath() {
        // The root is worked out again on every call, so a change in mount state shows up on the
        // next call.
        return DYGetPath();
    }

    private static String NXGetPath() {
        // Always uses the external storage root, whatever the mount state or API level.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DinYin";
    }

    //尝试使用应用的对外中转路径
    private static String DYGetPath() {
        // Q and later use the app-specific external files directory, which needs the App context
        // to be set; older mounted devices use the external storage root; unmounted storage falls
        // back to the system root directory. "/DinYin" is then appended in every case.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        File sdDir;
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sdDir = App.getContextObject().getExternalFilesDir(null);
            } else {
                sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            }
        } else {
            sdDir = Environment.getRootDirectory();
        }
        return sdDir.getAbsolutePath() + "/DinYin";
    }

    public static List<String> getAllName(String path) {
        File file = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // caller then gets null. An empty directory gives an empty list. Only names are returned,
        // not full paths.
        File[] subFiles = file.listFiles();
        if (subFiles == null) return null;
        List<String> list = new ArrayList<>();
        for (File subFile : subFiles) {
            list.add(subFile.getName());
        }
        return list;
    }

    public static boolean queryFileByName(String filePathName) {
        // Null or empty input gives false; exists() is also true for directories.
        if (TextUtils.isEmpty(filePathName)) return false;
        File file = new File(filePathName);
        return file.exists();
    }

    public static String getLogoImage(){
        // Builds "<root>/Logo/logo.jpg". The Logo directory is ensured, but whether the image
        // exists is not checked.
        String dir = isExistDir("/Logo");
        return dir + "/logo.jpg";
    }

    /**
    * isExistDir("/Logo");
     * 其中 dirName = "/DirA/DirB/DirC"
    * **/
    public static String isExistDir(String dirName) {
        try {
            String realDir = getSDPath();
            File file = new File(realDir, dirName);
            // mkdirs creates any missing parents and also returns false when the directory already
            // exists; createNewFile then finds the path taken and leaves it as is.
            if (!file.mkdirs()) {
                file.createNewFile();
            }
            return file.getAbsolutePath();
        } catch (Exception ignored) {
        }
        // On any exception the relative argument comes back unchanged, for example "/Logo" instead
        // of an absolute path.
        return dirName;
    }

    /**
     * @param dirName,fileName读取本地文件
     */
    public static String getLocalFileByPathName(String dirName, String fileName) {
        // For example, dirName "Task" and fileName "a.txt" give "<root>/Task/a.txt".
        String realFilePath = getSDPath() + "/" + dirName + "/" + fileName;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(realFilePath);
            if (!file.exists()) return null;
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder text = new StringBuilder();
            // readLine strips line terminators and nothing adds them back, so "a\nb" is returned
            // as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
            return text.toString();
        } catch (Exception e) {
            LogUtils.pushError(e, "FileUtil", "getLocalFileByPathName");
        } finally {
            // Each close has its own try, so a failure closing one layer still lets the next be
            // closed.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "getLocalFileByPathName:close");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "getLocalFileByPathName:close2");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "getLocalFileByPathName:close3");
                }
            }
        }
        // Reached only after an exception; a missing file already returned null above.
        return null;
    }


    public static List<FileInfo> getAllFileCreateTime(String dirPath) {
        File file = new File(dirPath);
        File[] subFiles = file.listFiles();
        if (subFiles == null) return null;
        List<FileInfo> createFileTimeList = new ArrayList<>();
        for (File subFile : subFiles) {
            FileInfo fileInfo = new FileInfo();
            // The path is joined as a string, so a dirPath ending in "/" gives a double slash,
            // which File accepts.
            fileInfo.setFilePath(dirPath + "/" + subFile.getName());
            // The stored "create" time is really the file's lastModified value.
            long createFileTime = getCreateFileTime(subFile);
            fileInfo.setCreateTime(createFileTime);
            long fileSizeByFileName = getFileSizeByFileName(dirPath + "/" + subFile.getName());
            fileInfo.setFileSize(fileSizeByFileName);
            createFileTimeList.add(fileInfo);
        }
        return createFileTimeList;
    }

    private static long getCreateFileTime(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        // Formatting to whole seconds and parsing back with the same pattern and default zone
        // drops the milliseconds: a value ending in 123 ms comes back ending in 000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        cal.setTimeInMillis(time);
        String format = formatter.format(cal.getTime());
        return FileUtil.dateToStamp(format, "yyyy-MM-dd HH:mm:ss");
    }

    public static long dateToStamp(String date, String pattern) {
        // Null or empty arguments give 0. Unparseable text is logged and then rethrown as
        // RuntimeException, so callers must catch it.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) return 0;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date parsed = sdf.parse(date);
            if (parsed == null) return 0;
            return parsed.getTime();
        } catch (ParseException e) {
            LogUtils.pushError(e, "FileUtil", "dateToStamp");
            throw new RuntimeException(e);
        }
    }

    public static String stampToDate(String time, String pattern) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // time is epoch milliseconds; non-numeric text throws NumberFormatException, which is not
        // caught here.
        long timeLong = Long.parseLong(time);
        return sdf.format(new Date(timeLong));
    }

    public static long getFileSizeByFileName(String filePathName) {
        if (TextUtils.isEmpty(filePathName)) return 0;
        File file = new File(filePathName);
        // A missing file and an empty file both give 0, so 0 cannot tell them apart.
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    public static void deleteFileByFileName(String filePathName) {
        if (TextUtils.isEmpty(filePathName)) return;
        File file = new File(filePathName);
        if (file.exists()) {
            LogUtils.printLog("删除文件：" + filePathName);
            // The result of delete is ignored, so a failed deletion, such as a non-empty
            // directory, leaves the entry in place with no error.
            file.delete();
        }
    }

    public static void deleteAll(String resourcesPath) {
        if (TextUtils.isEmpty(resourcesPath)) return;
        File file = new File(resourcesPath);
        if(!file.exists()) return;
        File[] files = file.listFiles();
        if (files == null) return;
        // Only direct children are passed on, each rebuilt as resourcesPath + "/" + name; the
        // folder itself is kept, and the log line below prints even if some deletions failed.
        for (File child : files) {
            deleteFileByFileName(resourcesPath + "/" + child.getName());
        }
        LogUtils.printLog("删除本地缓存音视频资源");
    }


    /**
     * Sums File.length over the direct entries of "<root>/Resources" without recursing; a missing
     * or unreadable folder gives 0.
     */
    public static long getFileSize() {
        long resourceSize=0;
        String resources=getSDPath()+ "/Resources";
        File resourcesDir = new File(resources);
        if (resourcesDir.exists()){
            File[] files = resourcesDir.listFiles();
            if (files == null) return 0;
            for (File resourceFile : files) {
                long length = resourceFile.length();
                resourceSize=resourceSize+length;
            }

        }
        return resourceSize;
    }

    public static void deleteLog(String cacheLogPath) {
        if (TextUtils.isEmpty(cacheLogPath)) return;
        // Same steps as deleteAll, differing only in the log text.
        File file = new File(cacheLogPath);
        if(!file.exists()) return;
        File[] files = file.listFiles();
        if (files == null) return;
        for (File child : files) {
            deleteFileByFileName(cacheLogPath + "/" + child.getName());
        }
        LogUtils.printLog("删除本地缓存的所有log");
    }

    public static void characterStreamStoreFile(String filePathName, String fileContent) {
        FileWriter fileWriter = null;
        try {
            File file = new File(filePathName);
            // FileWriter truncates an existing file and uses the platform default charset, while
            // the readers here decode UTF-8; a missing parent directory raises an IOException,
            // which is logged.
            fileWriter = new FileWriter(file);
            fileWriter.write(fileContent);
            fileWriter.flush();
        } catch (IOException e) {
            LogUtils.pushError(e, "FileUtil", "characterStreamStoreFile");
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "characterStreamStoreFile:close");
                }
            }
            // Runs in finally, so the message is logged even when the write failed.
            LogUtils.printLog("写入播放任务数据到本地");
        }
    }

    public static String readLocalFileByPathName(String path) {
        // An empty path gives "" but a missing file or a read error gives null, so callers must
        // handle both.
        if (TextUtils.isEmpty(path)) return "";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(path);
            if (!file.exists()) return null;
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder text = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
            return text.toString();
        } catch (Exception e) {
            LogUtils.pushError(e, "FileUtil", "readLocalFileByPathName");
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "readLocalFileByPathName:close");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "readLocalFileByPathName:close2");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.pushError(e, "FileUtil", "readLocalFileByPathName:close3");
                }
            }
        }
        return null;
    }
}
