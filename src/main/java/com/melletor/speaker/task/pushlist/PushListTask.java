/*
 * Posts the play-task handler message whenever TaskSingle reports that push-list playback is not
 * already running.
 */
package com.melletor.speaker.task.pushlist;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;

/**
 * @Description: 推送播放表
 */

public class PushListTask {
    public static void startPushList() {
        if (!TaskSingle.getInstance().isPushListPlay()) {
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_TASK, "");
        }
    }
}
