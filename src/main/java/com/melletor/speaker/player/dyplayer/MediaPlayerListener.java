/*
 * Callbacks a DYMediaPlayer user implements for an item ending or being skipped, player info
 * codes, and texture errors.
 */
package com.melletor.speaker.player.dyplayer;

import android.media.MediaPlayer;

/**
 * 用于接收mediaPlay播放完成的回调
 */
public interface MediaPlayerListener {
    void onCompletion(MediaPlayer mp);
    void info(int what, int extra);
    void textureError();
}
