/*
 * Plays a bundled asset audio track in an endless loop at low volume, through a VideoView that
 * stays hidden inside the given layout. The constructor registers a state listener that restarts
 * the track when it completes and calls replay() when it errors. start() opens the asset and
 * begins playback. destroy() releases the view and sets it to null, after which the null-guarded
 * methods return at once.
 */
package com.melletor.speaker.player.dkplay;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.widget.LinearLayout;

import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.VolumeUtil;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class DKLoopPlayer {
    private final Context context;
    private VideoView mediaPlayer;
    private final VolumeUtil volumeUtil;
    private int errorNum;

    public DKLoopPlayer(Context context, LinearLayout layout) {
        this.context = context;
        mediaPlayer = new VideoView(context);
        // The view is never shown; it is used only for its audio output.
        mediaPlayer.setVisibility(View.GONE);
        volumeUtil = new VolumeUtil(context);
        layout.addView(mediaPlayer);

        mediaPlayer.setPlayerFactory(AndroidMediaPlayerFactory.create());
        mediaPlayer.setEnableAudioFocus(true);
        mediaPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_ERROR) {//错误
                    LogUtils.printLog("loop\u97f3\u9891\u64ad\u653e\u51fa\u9519\uff01");
                    replay();
                } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {//播放完成，循环播放
                    // replay(true) restarts the same source from position zero, which is what
                    // makes the track loop.
                    mediaPlayer.replay(true);
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
    }

    /**
     * 判断mediaPlayer是否在进行播放状态
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void stopMusic() {

    }

    /**
     * 播放背景音乐
     */
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("loop.mp3");
            // This turns off the audio focus that the constructor enabled, so starting this track
            // does not request focus.
            mediaPlayer.setEnableAudioFocus(false);
            mediaPlayer.setAssetFileDescriptor(afd);
            mediaPlayer.start();
            // The volume is applied after start(), and the same factor is used for both channels.
            mediaPlayer.setVolume(0.1f, 0.1f);
        } catch (Exception e) {
            LogUtils.pushError(e, "DKLoopPlayer", "start");
        }
    }

    public void replay() {
        // The counter cycles through 1, 2 and 3; a fourth call resets it to 0 and then increments
        // it to 1. The replay happens on every call, whatever the count.
        if (errorNum == 3) {
            errorNum = 0;
        }
        mediaPlayer.replay(true);
        errorNum = errorNum + 1;
    }

    /**
     * 恢复背景音乐播放
     */
    public void resumeMusic() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.replay(true);
    }

    /**
     * 设置背景音乐音量
     */
    public void setLoopVolume(int volume) {
        if (mediaPlayer == null) {
            return;
        }
        // This changes the level through VolumeUtil and does not set this view's own volume.
        volumeUtil.setLoopPlayerVolume(volume);
    }

    public void setVolume(float volume) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * 退出时执行
     */
    public void destroy() {
        if (mediaPlayer == null) {
            return;
        }
        // Nulling the field after release makes every later guarded call a no-op.
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
