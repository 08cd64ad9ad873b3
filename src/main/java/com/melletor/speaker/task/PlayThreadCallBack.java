/*
 * Reports a pending download count or completion from the play loop.
 */
package com.melletor.speaker.task;

public interface PlayThreadCallBack {

    /**
     * 返回素材总数
     */
    void needDownloadNum(int needDownloadNum);

    /**
     * 下载完成
     */
    void downloadComplete();

}
