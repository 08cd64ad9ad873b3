/*
 * Reads and sets the music stream volume through the application's AudioManager. The server-driven
 * setter converts the percentage into a device step count and passes it to the clamping setter.
 * Volumes are written with flags 0, so no system volume UI is shown.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;

/**
 * Media (STREAM_MUSIC) volume through AudioManager. The server volume (trs volume) is a percentage
 * 0-100 of the device's maximum.
 */
public class VolumeUtil {

    private final AudioManager audioManager;

    public VolumeUtil(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置服务器下发的音量
     */
    public void setMediaVolume(Context context) {
        // Returns without change when there is no server config or no volume value, leaving the
        // current volume as it is.
        if (ServiceData.getInstance().trsBean == null) return;
        String volume = ServiceData.getInstance().trsBean.getVolume();
        if (TextUtils.isEmpty(volume)) return;
        try {
            int percent = Integer.parseInt(volume.trim());
            // Example: 60 percent on a device with 15 steps gives round(9.0) = 9, and 50 percent
            // gives round(7.5) = 8. A percentage above 100 is clamped by the next method.
            setMediaVolume(context, Math.round(percent * getMediaMaxVolume() / 100f));
        } catch (NumberFormatException e) {
            LogUtils.pushError(e, "VolumeUtil", "setMediaVolume");
        }
    }

    public void setMediaVolume(Context context, int volume) {
        // Clamps into 0..max, so a negative value sets 0 and a value that is too large sets the
        // maximum.
        int index = Math.max(0, Math.min(volume, getMediaMaxVolume()));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        LogUtils.printLog("设置媒体音量：" + index + "/" + getMediaMaxVolume());
    }

    public int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMediaMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置背景循环音乐的音量（媒体音量）
     */
    public void setLoopPlayerVolume(int volume) {
        // Same clamp and stream as setMediaVolume(Context, int), but nothing is logged.
        int index = Math.max(0, Math.min(volume, getMediaMaxVolume()));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }
}
