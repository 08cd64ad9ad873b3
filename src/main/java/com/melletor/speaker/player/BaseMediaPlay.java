/*
 * Defines the operations every concrete player must supply: play, pause, resume, seek, volume,
 * rotation, display mode, switching media and teardown. The shared helper resolves a path to a
 * playable URL and tells the server whether that URL came back unchanged.
 */
package com.melletor.speaker.player;

import android.text.TextUtils;

import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.util.Utils;

public abstract class BaseMediaPlay {

    /**
     * Returns an empty string when the resolved URL is empty, and the server is not contacted in
     * that case.
     */
    protected String getURLByLocal(String videoPath) {
        String url = Utils.getURLByLocal(videoPath);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.equals(videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
        }
        return url;
    }

    abstract public void videoPlay();

    abstract public void onDestroy();

    //获取当前播放位置
    abstract public long getCurrentPosition();

    //从哪个点播放
    abstract public void setCurrentPosition(long time);

    //暂停
    abstract public void pausePlay();

    //继续播放
    abstract public void againPlay();

    //设置音量
    abstract public void setVolume();

    //切换媒体
    abstract public void lastEpisode(String videoPath);

    abstract public void videoOrientation(int whirl);

    //视频画面显示模式
    abstract public void setVideoPattern(int type);


}
