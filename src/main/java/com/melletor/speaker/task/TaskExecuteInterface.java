package com.melletor.speaker.task;

/**
 * 执行任务接口
 */
public interface TaskExecuteInterface {

    /**
     * 播放计划任务
     * @param planId 计划ID
     * @param planScheId 计划日程ID
     */
    void playTask(String planId, String planScheId, long duration, String screenTemplateWay);

    /**
     * 播放广告计划
     * @param adPlanId 广告计划ID
     * @param adPlanScheId 广告计划日程ID
     */
    void playAdPlanTask(String adPlanId, String adPlanScheId, long adPlanDro);

    /**
     * 关闭VideoView
     */
    void closeVideo();

}
