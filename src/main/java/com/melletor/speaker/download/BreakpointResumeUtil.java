/*
 * Holds only the download callback interface. DownloadApk calls onSuccess, onProgress and
 * onFailed, and never onPaused or onCanceled.
 */
package com.melletor.speaker.download;

public class BreakpointResumeUtil {

    /**
     * 下载状态回调，在下载线程中调用
     */
    public interface BreakpointResumeListener {
        void onSuccess();

        /**
         * @param progress 0-100
         */
        void onProgress(int progress);

        void onPaused();

        void onCanceled();

        void onFailed();
    }
}
