package com.melletor.speaker.task;

/**
 * 执行任务接口
 */
public interface TaskExecuteInterface {

    /**
     * 播放计划任务
     * @param playPath 播放地址
     * @param playType 文件类型
     * @param planTime 上次播到的时间
     * @param code 请求来源
     */
    void playTask(String playPath, String playType, long planTime, String code);

    /**
     * 播放广告计划
     * @param playPath 广告播放地址
     * @param playType 文件类型
     */
    void playAdPlanTask(String playPath, String playType, long planTime);

    /**
     * 关闭VideoView
     */
    void closeVideo();

}
