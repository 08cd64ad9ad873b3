/*
 * Uploads a local image file to an Alibaba Cloud OSS bucket and reports the resulting URL.
 * uploadImage names the object by the file's MD5 under screencapture/. upload builds a client from
 * the endpoint and key pair held Base64-encoded in ServiceData's fileinfoBean. onPush then sends
 * an asynchronous put into the decoded bucket. On success the listener gets the decoded URL base
 * joined with the object key and the local file is deleted; on failure only log lines are written
 * and the listener is not called. Missing configuration makes every step return quietly, so
 * callers get no signal.
 */
package com.melletor.speaker.util;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;

import java.io.File;

public class OSSUtil {

    /**
     * Returns null when fileinfoBean or its data3 field is absent. Only data3 is checked before
     * data4 and data1 are also decoded. Each field is Base64-decoded into a String with the
     * platform default charset before being handed to the OSS SDK.
     */
    private static OSS getOSSClient() {
        if (ServiceData.getInstance().fileinfoBean == null || TextUtils.isEmpty(ServiceData.getInstance().fileinfoBean.getData3())) {
            return null;
        }
        String accessKeyId = ServiceData.getInstance().fileinfoBean.getData3();
        String accessKeySecret = ServiceData.getInstance().fileinfoBean.getData4();
        String endpoint = ServiceData.getInstance().fileinfoBean.getData1();
        String data3 = new String(Base64.decode(accessKeyId.getBytes(), Base64.DEFAULT));
        String data4 = new String(Base64.decode(accessKeySecret.getBytes(), Base64.DEFAULT));
        String data1 = new String(Base64.decode(endpoint.getBytes(), Base64.DEFAULT));
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(data3, data4);
        return new OSSClient(App.getContextObject(), data1, credentialProvider);
    }

    /**
     * A new client is built for each upload; with no configuration the method returns without ever
     * calling the listener.
     */
    private static void upload(String fileName, String fileUrl, OssListener listener) {
        OSS ossClient = getOSSClient();
        if (ossClient == null) {
            return;
        }
        onPush(ossClient, fileName, fileUrl, listener);
    }

    public static void uploadImage(String imageUrl, OssListener listener) {
        // The key depends only on the file content, so uploading the same bytes twice targets the
        // same object key.
        String fileName = "screencapture/" + getObjectImageKey(imageUrl) + ".jpg";
        upload(fileName, imageUrl, listener);
    }

    private static String getObjectImageKey(String imageUrl) {
        return Utils.getFileMD5(new File(imageUrl));
    }


    /**
     * Needs data7, the URL base, as well as data2, the bucket; only data7 is checked, and the
     * method returns before any request is made if it is empty.
     */
    private static void onPush(OSS ossClient, String objectKey, String fileUrl, OssListener listener) {
        if (ServiceData.getInstance().fileinfoBean == null || TextUtils.isEmpty(ServiceData.getInstance().fileinfoBean.getData7())) {
            return;
        }
        String bucketName = ServiceData.getInstance().fileinfoBean.getData2();
        String data2 = new String(Base64.decode(bucketName.getBytes(), Base64.DEFAULT));
        PutObjectRequest put = new PutObjectRequest(data2, objectKey, fileUrl);
        //设置获取上传进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> {
        });
        // asyncPutObject returns at once and the outcome arrives later through this callback, so
        // upload and uploadImage return before the file has been sent.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String data7 = ServiceData.getInstance().fileinfoBean.getData7();
                // The decoded base and the object key are joined with a slash, so a base B and key
                // K give B/K.
                String backUrl =  new String(Base64.decode(data7.getBytes(), Base64.DEFAULT)) + "/" + objectKey;

                if (listener != null) {
                    listener.updateSuccess(backUrl);
                }
                // The source file is deleted only here, after the listener has run, so it is kept
                // whenever the upload fails.
                FileUtil.deleteFileByFileName(fileUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    LogUtils.printLog("上传OSS异常:" + clientException.getMessage());
                }
                // Client and service errors are checked independently, so both are logged when
                // both are present.
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.printLog("上传OSS异常::" + serviceException.getErrorCode());
                    LogUtils.printLog("上传OSS异常:" + serviceException.getRequestId());
                    LogUtils.printLog("上传OSS异常:" + serviceException.getHostId());
                    LogUtils.printLog("上传OSS异常:" + serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * Called only after a successful upload, with the full object URL.
     */
    public interface OssListener {
        void updateSuccess(String fileUrl);
    }

}
