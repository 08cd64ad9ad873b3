package com.melletor.speaker.service;

/**
 * MusicService reports playback and task changes to the main screen through this interface.
 */
public interface MusicServiceListener {

    /**
     * 清空界面播放信息
     */
    void clearInterfaceDisplay();

    /**
     * 软件版本检测返回数据
     */
    void latestSoftwareVersion(String content);

    /**
     * 更新插播界面
     */
    void updateBroadcastInterface();

    /**
     * 更新播放界面
     */
    void updatePlayInterface();

    /**
     * 存储空间不足
     */
    void spaceLack();

    void updateMusicName(String currentMusicName, int maxValue);

    void updateProgress(String playTimeInfo, int currentTime);

    void stopMusicImg();

    void startMusicImg();

    void musicPlayState(Integer res);

    void playVideo(String videoPath, long playTime, boolean isClientInterface);

    void closeVideo();

}
