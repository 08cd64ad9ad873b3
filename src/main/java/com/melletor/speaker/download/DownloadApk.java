/*
 * Streams an HTTP body to disk through one shared OkHttp client. execute builds the request and
 * enqueues it. On a response, writeFile copies the body into the temp file while reporting
 * whole-percent progress, and a rename then publishes the file. Each call ends in exactly one
 * onSuccess or onFailed; a malformed URL fails at once on the caller's thread.
 */
package com.melletor.speaker.download;

import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file to <root>/<dir>/<fileName>. The body goes to a ".tmp" file first and is
 * renamed when complete, so a file under its real name is always whole. The listener is called on
 * an OkHttp worker thread.
 */
public class DownloadApk {

    /**
     * A single client shared by every instance, so its connection pool and dispatcher threads are
     * reused across downloads.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private final BreakpointResumeUtil.BreakpointResumeListener listener;

    public DownloadApk(BreakpointResumeUtil.BreakpointResumeListener listener) {
        this.listener = listener;
    }

    /**
     * @param url      下载连接
     * @param fileName 保存的文件名
     * @param dir      根目录下的文件夹
     */
    public void execute(String url, String fileName, String dir) {
        Request request;
        try {
            // OkHttp's url() throws for a malformed or non-http(s) URL. Catching it turns that
            // case into onFailed instead of a crash.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            LogUtils.pushError(e, "DownloadApk", "execute");
            listener.onFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.pushError(e, "DownloadApk", "onFailure");
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(FileUtil.isExistDir(dir), fileName);
                File tmpFile = new File(file.getPath() + ".tmp");
                boolean succeed = false;
                // try-with-resources closes the body on every path, including a non-2xx status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        LogUtils.log("下载失败:" + response.code() + " " + url);
                    } else {
                        writeFile(body, tmpFile);
                        // renameTo reports failure by returning false, not by throwing, and that
                        // is treated like a write error.
                        succeed = tmpFile.renameTo(file);
                    }
                } catch (Exception e) {
                    LogUtils.pushError(e, "DownloadApk", "onResponse");
                }
                if (succeed) {
                    listener.onSuccess();
                } else {
                    // Removes any partial temp file, so a failed attempt leaves no ".tmp" behind.
                    tmpFile.delete();
                    listener.onFailed();
                }
            }
        });
    }

    private void writeFile(ResponseBody body, File tmpFile) throws IOException {
        // contentLength is -1 when the server sends no length, and then no progress is reported at
        // all.
        long total = body.contentLength();
        long sum = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        int len;
        try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(tmpFile)) {
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                sum += len;
                if (total > 0) {
                    // sum * 100 is computed as a long before the int cast, so large files don't
                    // overflow; 4,096 of 8,192 bytes gives 50.
                    int progress = (int) (sum * 100 / total);
                    // Reports only when the whole percent changes, so there are at most 101 calls
                    // per file instead of one per 8 KB read.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }
            fos.flush();
        }
    }
}
