/*
 * Downloads a URL with one shared OkHttp client and hands the body to an OnDownloadListener.
 * download streams the body into a file under a directory on the SD path, reports percentage
 * progress, and finally passes on the whole body decoded as UTF-8 text. downloadDyFile reads the
 * body as one string, stores it under the Resources directory and passes it on. Both enqueue the
 * request, so every listener call arrives on OkHttp's callback thread rather than the caller's
 * thread. A non-successful HTTP status ends in onDownloadFailed without opening or writing the
 * target file.
 */
package com.melletor.speaker.download;

import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created lazily by get(); every later caller shares this instance and so the same
     * OkHttpClient with its connection pool.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }


    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {

        Request request = new Request.Builder().url(url).build();

        // enqueue returns at once; onFailure covers connection-level errors, while onResponse
        // handles HTTP error statuses and errors while reading or writing.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
                LogUtils.pushError(e, "DownloadUtil", "download");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] buffer = new byte[1024];
                int len;
                FileOutputStream fos = null;
                int progress;
                long total;
                long sum = 0;
                // Runs before the status check, so the save directory is prepared even when the
                // response turns out to be an error.
                String dir = isExistDir(saveDir);
                InputStream is = null;

                try {
                    if (!response.isSuccessful()) {
                        // An error page is not the file: the target stays as it was.
                        response.close();
                        listener.onDownloadFailed();
                    } else if (response.body() != null) {

                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length, which turns off
                        // progress reporting below.
                        total = response.body().contentLength();
                        // FileOutputStream truncates an existing file of this name, so downloading
                        // the same name again replaces it.
                        File file = new File(dir, Utils.getNameFromUrl(url));
                        fos = new FileOutputStream(file);
                        ByteArrayOutputStream content = new ByteArrayOutputStream();

                        while ((len = is.read(buffer)) != -1) {

                            // The whole body is also collected, and decoded as text at the end,
                            // because onDownloadSuccess receives the content itself, not a path.
                            // Decoding once keeps a character split between two reads whole.
                            content.write(buffer, 0, len);

                            fos.write(buffer, 0, len);

                            sum += len;

                            // Percentage of bytes received so far; for example, 512 of 2048 bytes
                            // gives 25. Without a content length (-1) no progress is reported.
                            if (total > 0) {
                                // The cast truncates, so 999 of 1000 bytes gives 99; 100 is
                                // reported only when sum equals total.
                                progress = (int) (sum * 1.0f / total * 100);

                                listener.onDownloading(progress);
                            }

                        }

                        fos.flush();

                        // Reached only after the loop hit end of stream and the file was flushed.
                        // An exception in the loop goes to onDownloadFailed instead, and the
                        // partly written file stays on disk.
                        listener.onDownloadSuccess(content.toString("UTF-8"));
                    }

                } catch (Exception e) {
                    LogUtils.pushError(e, "DownloadUtil", "onResponse");
                    listener.onDownloadFailed();
                } finally {
                    // Both streams are closed on every path; close errors are only logged, because
                    // the listener has already been told the outcome.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LogUtils.pushError(e, "DownloadUtil", "onResponse:close");
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.pushError(e, "DownloadUtil", "onResponse:close2");
                        }
                    }
                }
            }
        });

    }

    public void downloadDyFile(final String url, final String saveDir, final OnDownloadListener listener) {

        Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The error is logged only when a listener is present.
                if (listener != null) {
                    LogUtils.pushError(e, "DownloadUtil", "downloadDyFile");
                    listener.onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a successful response whose body is null, neither listener method is called.
                if (!response.isSuccessful()) {
                    // An error page is neither stored nor shown as the file.
                    response.close();
                    if (listener != null)
                        listener.onDownloadFailed();
                } else if (response.body() != null) {

                    // string() reads the whole body into memory as text and closes the response.
                    String json = response.body().string();

                    String name = Utils.getNameFromUrl(url);

                    // The saveDir argument is not used here; the file always goes into the
                    // Resources directory that FileUtil resolves.
                    String dir = FileUtil.isExistDir("Resources");

                    FileUtil.characterStreamStoreFile(dir + "/" + name, json);

                    if (listener != null)
                        listener.onDownloadSuccess(json);
                }
            }
        });

    }


    /**
     * mkdirs returns false both when the directory already exists and when it can't be made.
     * createNewFile then creates an empty file at that path only if nothing is there yet. The
     * absolute path is returned either way.
     */
    private String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(FileUtil.getSDPath(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    /**
     * Implementations are called on the OkHttp callback thread, so any UI work in them has to be
     * posted to the main thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String content);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

}
