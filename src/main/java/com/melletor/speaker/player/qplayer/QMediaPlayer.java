/*
 * Wraps one PLMediaPlayer bound to the video path given at construction. The constructor sets that
 * path as the data source and installs the listeners. setSurface then attaches the output and
 * prepares asynchronously, and the prepared listener starts playback, so nothing plays until
 * setSurface has been called. videoPlay reports to the server and to CurrentTaskInfo whether
 * Utils.getURLByLocal changed the path, applies the volume and sets the data source to the
 * resolved URL. After onDestroy, the null checks make videoPlay and setVolume do nothing and make
 * getCurrentPosition return 0.
 */
package com.melletor.speaker.player.qplayer;

import android.content.Context;
import android.view.Surface;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.player.dyplayer.MediaPlayerListener;
import com.melletor.speaker.util.Utils;

import java.io.IOException;

public class QMediaPlayer {

    private MediaPlayerListener listener;
    private final VolumeUtil volumeUtil;

    private int mun = 0;
    private long seekToNum = 0;


    /**
     * Read from the player right after setDataSource and before any prepare, and not refreshed
     * later.
     */
    public int playerW = 0;

    public int playerH = 0;

    private PLMediaPlayer mediaPlayer;
    private String videoPath;
    private Context context;

    public QMediaPlayer(Context context, String videoPath) {

        this.context = context;
        mediaPlayer = new PLMediaPlayer(context);
        volumeUtil = new VolumeUtil(context);
        this.videoPath = videoPath;


        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setScreenOnWhilePlaying(true);
            playerW = mediaPlayer.getVideoWidth();
            playerH = mediaPlayer.getVideoHeight();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
            }
        });


        mediaPlayer.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object extraData) {
                // Returning true marks every error as handled by this listener, and nothing else
                // is done with it.
                return true;
            }
        });

    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
        mediaPlayer.prepareAsync();

    }

    public void setCurrentPosition(int position) {

        this.seekToNum = position;
    }

    public void videoPlay() {

        if (mediaPlayer == null) {
            return;
        }

        String urlByLocal = Utils.getURLByLocal(this.videoPath);
        // When getURLByLocal hands back the path unchanged, push "1" and set state "O"; any other
        // URL pushes "0" and sets "L".
        if (urlByLocal.equals(this.videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }
        setVolume();
        try {
            mediaPlayer.setDataSource(urlByLocal);
        } catch (IOException e) {
            LogUtils.pushError(e, "QMediaPlayer", "videoPlay");
        }

    }

    public void setVolume() {

        if (mediaPlayer == null) {
            return;
        }

        volumeUtil.setMediaVolume(context);
    }

    public long getCurrentPosition() {


        // Returns 0 while paused, stopped or not yet started as well as after onDestroy, since
        // only a playing player is asked for its position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    public void lastEpisode(String videoPath) {

    }

    /**
     * Stops and releases the player in any state, and mediaPlayer becomes null.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
