/*
 * Uploads the current screen capture to OSS and forwards the returned URL to the server through
 * ServerHTTPClient.
 */
package com.melletor.speaker.util;

import android.text.TextUtils;

import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.network.ServerHTTPClient;

import java.io.File;

public class PushImage {
    public static void pushImageToOSS(String path) {
        // Returns early when no OSS file info is loaded or the path is empty; this also covers the
        // empty string that saveImg returns on failure.
        if (ServiceData.getInstance().fileinfoBean == null|| TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if (!file.exists()){
            return;
        }
        // The given path only gates the upload; the file actually sent is capture.jpg in the Log
        // folder under the SD path.
        OSSUtil.uploadImage(FileUtil.getSDPath() + "/Log/" + "capture.jpg",
                new OSSUtil.OssListener() {
                    @Override
                    public void updateSuccess(String fileUrl) {
                        ServerHTTPClient.getInstance().sendScreenCaptureToService(fileUrl);
                    }
                });
    }
}
