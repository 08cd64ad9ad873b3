/*
 * Opens the system package installer on the APK at a fixed path under the storage root, or logs
 * and returns if the file is missing. Any failure to build the URI or start the installer is
 * caught and logged, so the caller gets no error.
 */
package com.melletor.speaker.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melletor.speaker.main.LogUtils;

import java.io.File;

/**
 * Hands the downloaded <root>/apk/DinYin.apk to the system installer.
 */
public class UpdateAPKUtil {

    public static void updateApk(Activity activity) {
        File apkFile = new File(FileUtil.getSDPath() + "/apk/DinYin.apk");
        if (!apkFile.exists()) {
            LogUtils.log("安装包不存在：" + apkFile.getAbsolutePath());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed so the installer can start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // file:// URIs can't leave the app from N on; the manifest's FileProvider shares it.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
                // Lets the installer read the content URI; without this grant it cannot open the
                // file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before N, a plain file URI is passed to the installer directly.
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.pushError(e, "UpdateAPKUtil", "updateApk");
        }
    }
}
