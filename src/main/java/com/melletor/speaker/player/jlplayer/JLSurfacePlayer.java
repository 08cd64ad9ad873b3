/*
 * Plays videos on a SurfaceView: the constructor wraps the view in a SurfaceViewMediaRender,
 * creates a DYJLMediaPlayer with a listener and starts the first video. Every play path first goes
 * through getLocalPath. It maps videoPath to a local or original address and reports which one to
 * ServerHTTPClient and CurrentTaskInfo, or asks the MediaPlayerListener for the next video when
 * nothing is found. Player events drive the rest: loading toggles loadingImage, a finished load
 * seeks to playTime, completion notifies the listener, and an error leads to a replay through
 * againPlay. lastEpisode switches videos on the same player, and after onDestroy the guarded
 * methods do nothing.
 */
package com.melletor.speaker.player.jlplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.jungle.mediaplayer.base.BaseMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.player.render.MediaRender;
import com.jungle.mediaplayer.player.render.SurfaceViewMediaRender;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.player.dyplayer.MediaPlayerListener;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.ScreenCapture;
import com.melletor.speaker.util.Utils;

import dome.DYJLMediaPlayer;

/**
 * Plays one video at a time on a SurfaceView through DYJLMediaPlayer. It replays on error and
 * hands off to the listener when a video ends or replays run out.
 */
public class JLSurfacePlayer {
    //视频文件
    private String videoPath;
    /**
     * Made visible when the player reports loading and hidden once loading finishes.
     */
    private final ImageView loadingImage;
    private final ImageView backgroundImg;
    private final VolumeUtil volumeUtil;
    private Context context;
    /**
     * Counts replays started from onError. It is cleared when it reaches 3 and when lastEpisode
     * starts a new video.
     */
    private int numCount;//播放器重播次数
    private DYJLMediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    /**
     * Seek target applied on every finished load, including replays and lastEpisode; it starts at
     * 0 and nothing here resets it, so a new video also starts from the last value set.
     */
    private int playTime;//跳转播放的时间点

    /**
     * 加载视频
     */

    public JLSurfacePlayer(Context context, String videoPath, SurfaceView surfaceView, ImageView loadingImage, ImageView backgroundImg) {
        super();
        this.videoPath = videoPath;
        numCount = 0;
        this.loadingImage = loadingImage;
        this.backgroundImg = backgroundImg;
        this.context = context;
        SurfaceViewMediaRender surfaceViewMediaRender = new SurfaceViewMediaRender(surfaceView);
        // The listener is still null here, since setListener can only run after construction, so
        // an empty path at this point plays nothing and tells no one.
        initVideoPlay(context, surfaceViewMediaRender);
        // Created after the player; initVideoPlay does not read it, but a setVolume call moved
        // into initVideoPlay would meet a null field if the player were playing.
        volumeUtil = new VolumeUtil(context);
    }

    /**
     * Null if construction got a null context or render, and after onDestroy.
     */
    public DYJLMediaPlayer getMediaPlayer()
    {
        return mediaPlayer;
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next onFinishLoading, so it must be set before a load completes to apply
     * to that load.
     */
    public void setCurrentPosition(int position) {
        this.playTime = position;

    }

    /**
     * Only adjusts volume, and only when the player is already playing; it does not start
     * playback.
     */
    public void videoPlay() {
        setVolume();
    }

    //加载视频
    public void initVideoPlay(Context context, MediaRender mediaRender) {
        // Leaving here keeps mediaPlayer null, which turns every guarded method below into a
        // no-op.
        if (mediaRender == null || context == null)return;
        //获取本地地址
        String localPath = getLocalPath();
        //创建播放器
        mediaPlayer = new DYJLMediaPlayer(context, mediaRender);
        mediaPlayer.addPlayerListener(new BaseMediaPlayerListener() {
            @Override
            public void onStartPlay() {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onStartSeek() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onLoading() {
                loadingImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishLoading() {
                // seekTo runs after every load, so a replay after an error also resumes at
                // playTime rather than where it failed.
                mediaPlayer.seekTo(playTime);
                loadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onPlayComplete() {
                if (listener != null) {
                    listener.onCompletion(null);
                    LogUtils.printLog("播放完毕");
                }
            }

            @Override
            public void onError(int what, boolean canRecover, String message) {
                LogUtils.printLog("播放器Error-what:" + what + ";canReload:" + canRecover + ";message:" + message + ";当前播放时间:" + mediaPlayer.getCurrentPosition());
                try {
                    // The 100 ms pause runs on the thread that delivered the error; if it is
                    // interrupted, no replay happens and numCount is unchanged.
                    Thread.sleep(100);
                    // Uses the field, so after lastEpisode the replay targets the new video.
                    againPlay(videoPath);
                } catch (InterruptedException e) {
                    LogUtils.pushError(e, "DYJLMediaPlayer", "onError");
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });
        VideoInfo videoInfo = new VideoInfo(localPath);
        // An empty path builds a VideoInfo but never plays it.
        if (!TextUtils.isEmpty(localPath)) mediaPlayer.play(videoInfo);

    }

    /**
     * 获取本地地址
     */
    private String getLocalPath() {
        // An empty result tells the listener to move on and is returned as is; callers play
        // nothing then.
        String localPath = Utils.getURLByLocal(videoPath);
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onCompletion(null);
                LogUtils.printLog("没有网络，播放下一集");
            }
            return localPath;
        }
        //本地地址和原路径相同 则表示播放的原文件
        if (localPath.equals(videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }
        return localPath;
    }

    public void setVolume() {
        if (mediaPlayer == null)return;
        // Volume is set only while playing, so calls made before a video starts have no effect.
        if (mediaPlayer.isPlaying()) {
            volumeUtil.setMediaVolume(context);
        }
    }


    //播放
    public void lastEpisode(String videoPath) {
        if (mediaPlayer == null)return;
        try {
            // Assigned first because getLocalPath reads the field, not the argument.
            this.videoPath = videoPath;
            numCount = 0;
            String localPath = getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                // Nothing to play: the previous video stops rather than play on.
                mediaPlayer.stop();
                return;
            }
            // Runs before play, so it only acts if the previous video is still playing.
            setVolume();
            mediaPlayer.play(new VideoInfo(localPath));
        } catch (Exception e) {
            LogUtils.pushError(e, "DYJLMediaPlayer", "lastEpisode");
            // On failure the player type is cleared and a close message is posted before the
            // listener moves to the next video.
            CurrentTaskInfo.getInstance().setCurrentPlayerType("");
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "");
            if (listener != null) {
                listener.onCompletion(null);
                LogUtils.printLog("播放出错，播放下一集！");
            }
        }
    }

    //播放 重播
    private void againPlay(String videoPath) {
        if (mediaPlayer == null)return;
        // Trace: errors one to three find numCount at 0, 1 and 2 and replay, leaving it at 3; the
        // fourth error resets it and hands off, so each video gets three replays.
        if (numCount == 3) {
            numCount = 0;
            LogUtils.printLog("多次播放视频失败，播放下一集");
            CurrentTaskInfo.getInstance().setCurrentPlayerType("");
            if (listener != null) {
                listener.onCompletion(null);
                LogUtils.printLog("播放出错，播放下一集！");
            }
        } else {
            try {
                String localPath = getLocalPath();
                // An empty path returns without counting; getLocalPath has already asked the
                // listener to move on.
                if (TextUtils.isEmpty(localPath)) return;
                numCount++;
                setVolume();
                mediaPlayer.play(new VideoInfo(localPath));
                LogUtils.printLog("播放出错重新播放下一集:" + videoPath);

            } catch (Exception e) {
                LogUtils.pushError(e, "DYJLMediaPlayer", "againPlay");
                CurrentTaskInfo.getInstance().setCurrentPlayerType("");
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "");
                if (listener != null) {
                    listener.onCompletion(null);
                    LogUtils.log("播放出错，播放下一集！");
                }
            }
        }


    }

    /**
     * 获取当前播放的时间
     */
    public long getCurrentPosition() {
        // Reports 0 while paused or stopped, not the paused position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mediaPlayer == null)return;
        mediaPlayer.pause();
    }

    public void startPlay() {
        if (mediaPlayer == null)return;
        mediaPlayer.resume();
    }

    /**
     * 释放播放器
     */
    public void onDestroy() {
        // Stops and releases the player in any state, and the field lets it go.
        if (mediaPlayer == null) return;
        LogUtils.printLog("释放mediaPlayer");
        mediaPlayer.stop();
        mediaPlayer.destroy();
        mediaPlayer = null;
    }

    /*
    @param width 视频宽度
    @param height 视频高度
     */
    public Bitmap getBitmap(int width, int height) {
        // Captures from videoPath, the video currently set.
        if (mediaPlayer == null) return null;
        return ScreenCapture.createVideoThumbnail(videoPath, width, height, mediaPlayer);
    }

    public Bitmap surfaceViewCapture(String videoPath, int width, int height) {
        // Unlike getBitmap, this uses the given path and calls ScreenCapture even when mediaPlayer
        // is null.
        LogUtils.log("截取最后一帧图片:" + videoPath);
        return ScreenCapture.createVideoThumbnail(videoPath, width, height, mediaPlayer);
    }

}
