/*
 * Plays audio through one PLMediaPlayer that is reused for each path. start resolves the path with
 * Utils.getURLByLocal, reports whether it changed, sets the data source and prepares
 * asynchronously. The prepared listener then starts playback and applies the volume. On
 * completion, the path last given to setPath, not the one passed to start, is posted to
 * HandlerUtil as a play-succeeded message. destroy releases the player, after which the
 * null-checked methods do nothing, and only error code -2 in the error listener builds a new one.
 */
package com.melletor.speaker.player.qplayer;

import android.content.Context;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.Utils;

import java.io.IOException;

public class QMusicPlayer {

    private final Context context;
    private PLMediaPlayer mediaPlayer;
    private VolumeUtil volumeUtil;
    private String musicPath;

    /**
     * The listener fields below are initialized before this body runs, so initMediaPlayer can
     * attach them even though they are declared after the constructor.
     */
    public QMusicPlayer(Context context) {
        this.context = context;
        initMediaPlayer();
    }

    private final PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            mediaPlayer.start();
            setVolume();
        }
    };

    private final PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, musicPath);
        }
    };

    private final PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {



        @Override
        public boolean onError(int errorCode, Object extraData) {

            // Code -3 returns false, leaving the error unhandled. Code -2 rebuilds the player,
            // which has no data source until start is called again. Code -4 and all other codes
            // are only logged. Every case except -3 returns true.
            switch (errorCode) {
                // IO error
                case -3:
                    LogUtils.log("ERROR_CODE_IO_ERROR");
                    return false;

                // open failed: rebuild the player
                case -2:
                    destroy();
                    initMediaPlayer();
                    break;

                // seek failed
                case -4:
                    LogUtils.log("ERROR_CODE_SEEK_FAILED");
                    break;

                default:
                    LogUtils.log("onError");
                    break;
            }
            return true;
        }
    };

    public void setPath(String musicPath) {
        this.musicPath = musicPath;
    }

    private void initMediaPlayer() {

        // The null check makes this a no-op while a player exists, so the error path must call
        // destroy first to get a fresh instance carrying the same listeners.
        if (mediaPlayer == null) {
            mediaPlayer = new PLMediaPlayer(context);
            volumeUtil = new VolumeUtil(context);
            mediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mediaPlayer.setOnErrorListener(mOnErrorListener);
        }

    }

    public boolean isPlaying() {

        // Requires a live player: this method has no null check, so after destroy it throws
        // NullPointerException.
        return mediaPlayer.isPlaying();
    }

    public void start(String path) {

        if (mediaPlayer == null) {
            return;
        }

        try {
            String urlByLocal = Utils.getURLByLocal(path);
            // A URL equal to the given path pushes "1" and sets state "O"; a different URL pushes
            // "0" and sets "L".
            if (urlByLocal.equals(path)) {
                ServerHTTPClient.getInstance().sendPushPlay("1");
                CurrentTaskInfo.getInstance().setPlayState("O");
            } else {
                ServerHTTPClient.getInstance().sendPushPlay("0");
                CurrentTaskInfo.getInstance().setPlayState("L");
            }
            mediaPlayer.setDataSource(urlByLocal);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.pushError(e, "QMusicPlayer", "start");
        }

    }

    public void pauseMusic() {


        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.pause();
    }

    public void stopMusic() {

        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();
    }


    public void setVolume() {

        // Does not depend on mediaPlayer, so it still runs after destroy; volumeUtil is only
        // replaced, never cleared.
        volumeUtil.setMediaVolume(context);
    }

    public void seekTo(long position) {


        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(position);
    }


    public long currentPosition() {

        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void setLooping(boolean looping) {

        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(looping);
    }

    public void destroy() {

        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }


}
