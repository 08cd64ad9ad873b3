package com.melletor.speaker.service.keeplive.config;

/**
 * Callbacks of the keep-alive work started by KeepLive.startWork.
 */
public interface KeepLiveService {

    /**
     * 运行中，保活服务每次启动时调用
     */
    void onWorking();

    /**
     * 保活服务停止
     */
    void onStop();
}
