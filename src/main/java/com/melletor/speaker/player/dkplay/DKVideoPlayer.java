/*
 * Plays video through BaseMediaPlay using a full-size VideoView added to the given FrameLayout.
 * The view is created only when the context, the layout and the path are all present; otherwise it
 * stays null and every method returns early. videoPlay() and lastEpisode() prefer a local copy
 * from getURLByLocal, apply the media volume and start playback. They then apply the rotation and
 * scale mode read from ServiceData's trsBean. Completion is reported by posting the play-succeeded
 * message through HandlerUtil, and onDestroy releases the view and sets it to null.
 */
package com.melletor.speaker.player.dkplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.BaseMediaPlay;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.util.HandlerUtil;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 基于DKPlayer的视频播放器
 */
public class DKVideoPlayer extends BaseMediaPlay {
    private VideoView videoView;
    private Context context;
    private VolumeUtil volumeUtil;
    private String videoPath;

    public DKVideoPlayer(Context context, FrameLayout videoLayout, String videoPath) {
        // An early return here leaves context, volumeUtil and videoPath null as well as videoView.
        if (videoLayout == null || context == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        videoView = new VideoView(context);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        // The render view comes from SurfaceRenderViewFactory instead of the player's default.
        videoView.setRenderViewFactory(SurfaceRenderViewFactory.create());//设置渲染类型
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.addView(videoView);
        this.context = context;
        this.videoPath = videoPath;
        volumeUtil = new VolumeUtil(context);

        // This raw path is replaced in videoPlay() by a local copy when one exists.
        videoView.setUrl(videoPath);
        videoView.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // The message carries the constructor's videoPath parameter, not the field that
                // lastEpisode later updates.
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    //视频播放结束
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, videoPath);
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
    }

    @Override
    public void videoPlay() {
        if (videoView == null) {
            return;
        }
        String playPath = videoPath;
        // When no local copy exists the result is empty, and the original path is played as is.
        String localUrl = super.getURLByLocal(videoPath);
        if (!TextUtils.isEmpty(localUrl)) {
            playPath = localUrl;
        }
        setVolume();
        videoView.setUrl(playPath);
        videoView.start();

        if (ServiceData.getInstance().trsBean != null) {
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())) {
                // The value counts quarter turns: "1" gives 90 degrees and "3" gives 270.
                // Integer.parseInt throws NumberFormatException on text that is not a number.
                int orientation = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl());
                videoOrientation(orientation * 90);//设置视频播放角度
            }
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
                int pattern = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoDisplayType());
                // Only 0, 1 and 2 change the scale, as setVideoPattern shows.
                setVideoPattern(pattern);
            }
        }
    }

    @Override
    public void setCurrentPosition(long progress) {
        if (videoView == null) {
            return;
        }
        // The position takes effect at the next start. The long is cast to an int, so values above
        // Integer.MAX_VALUE wrap.
        videoView.skipPositionWhenPlay((int) progress);
    }

    /**
     * 设置音量
     */
    @Override
    public void setVolume() {
        if (videoView == null) {
            return;
        }
        volumeUtil.setMediaVolume(context);
    }

    @Override
    public void lastEpisode(String videoPath) {
        // The field is updated before the null check, so the new path is kept even when there is
        // no view.
        this.videoPath = videoPath;
        if (videoView == null) {
            return;
        }
        String targetPath = videoPath;

        String localPath = super.getURLByLocal(videoPath);
        if (!TextUtils.isEmpty(localPath)) {
            targetPath = localPath;
        }
        // The path counts as local when resolution returns it unchanged, which happens when no
        // local copy is found.
        if (targetPath.equals(videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");//当前播放本地素材
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");//当前播放服务器素材
            CurrentTaskInfo.getInstance().setPlayState("L");
        }

        setVolume();
        videoView.setUrl(targetPath);
        // replay(true) restarts from zero and clears any position set earlier through
        // setCurrentPosition.
        videoView.replay(true);

        if (ServiceData.getInstance().trsBean != null) {
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())) {
                int orientation = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl());
                videoOrientation(orientation * 90);//设置视频播放角度
            }
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
                int pattern = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoDisplayType());
                setVideoPattern(pattern);
            }
        }
    }

    @Override
    public void pausePlay() {
    }

    @Override
    public void againPlay() {
    }

    /**
     * 视频画面旋转
     *
     * @param orientation 旋转角度
     */
    @Override
    public void videoOrientation(int orientation) {
        if (videoView == null) {
            return;
        }
        // View.setRotation takes degrees and turns the whole view about its centre, not just the
        // video frame.
        videoView.setRotation(orientation);
    }

    /**
     * 视频画面比例
     *
     * @param type 显示方式
     */
    @Override
    public void setVideoPattern(int type) {
        if (videoView == null) {
            return;
        }
        // Any other value leaves the current scale mode unchanged.
        if (type == 0) {
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_ORIGINAL);
        } else if (type == 1) {
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
        } else if (type == 2) {
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        }
    }

    /**
     * 视频截图
     */
    public void captureImage() {
        if (videoView == null) {
            return;
        }
        videoView.doScreenShot();
    }

    @Override
    public long getCurrentPosition() {
        if (videoView == null) {
            return 0;
        } else {
            return videoView.getCurrentPosition();
        }
    }

    @Override
    public void onDestroy() {
        if (videoView == null) {
            return;
        }
        // Setting the field to null makes later calls no-ops, and getCurrentPosition then returns
        // 0.
        videoView.release();
        videoView = null;
    }
}
