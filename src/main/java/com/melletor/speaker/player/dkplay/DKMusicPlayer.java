/*
 * Plays one audio track at a time through a hidden VideoView and reports its life cycle to a
 * DKMusicListener. start() resolves the path with Utils.getURLByLocal, reports to the server and
 * to CurrentTaskInfo whether the source is local, then plays from a given offset. The state
 * listener reports renderComplete when playback begins and playSucceed when it ends, and it routes
 * errors into replay(). After three retries, replay() reports the track as finished so the caller
 * can move on. setController moves the view into another layout and attaches a controller whose
 * progress ticks go to the listener. destroy() releases the view and sets it to null.
 */
package com.melletor.speaker.player.dkplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.view.MyMediaPlayController;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.Utils;

import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class DKMusicPlayer {
    private final Context context;
    private VideoView mediaPlayer;
    private final VolumeUtil volumeUtil;
    private DKMusicListener musicListener;
    private LinearLayout layout;
    private int errorNum;
    /**
     * Holds the path as it was passed to start() or setPath(), not the resolved URL; every
     * listener callback reports this value.
     */
    private String musicPath;

    public DKMusicPlayer(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
        mediaPlayer = new VideoView(context);
        // With a null layout the view stays unattached until setController supplies one.
        if (layout != null) {
            layout.addView(mediaPlayer);
        }
        mediaPlayer.setVisibility(View.GONE);
        volumeUtil = new VolumeUtil(context);

        mediaPlayer.setPlayerFactory(AndroidMediaPlayerFactory.create());
        mediaPlayer.setEnableAudioFocus(true);
        mediaPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_ERROR) {//错误
                    LogUtils.printLog("\u97f3\u9891\u64ad\u653e\u51fa\u9519\uff01");
                    replay();
                } else if (playState == VideoView.STATE_PLAYING) {//开始播放
                    if (musicListener != null) {
                        musicListener.renderComplete();
                    }
                } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {//播放完成
                    if (musicListener != null) {
                        musicListener.playSucceed(musicPath);
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
    }

    private void initController(Context context) {
        MyMediaPlayController controller = new MyMediaPlayController(context);
        controller.addControlComponent(new TitleView(context));
        controller.addControlComponent(new VodControlView(context));
        // Progress ticks from the controller are forwarded together with the current musicPath, so
        // the listener can tell which track they belong to.
        controller.setMusicListener((currentPro, totalPro) -> {
            if (musicListener != null) {
                musicListener.setProgress(currentPro, totalPro, musicPath);
            }
        });
        mediaPlayer.setVideoController(controller);
    }

    /**
     * 将播放器移到新的布局并初始化控制器
     */
    public void setController(LinearLayout layout) {
        // The view is detached from its old parent first, because Android refuses to add a view
        // that already has a parent.
        if (this.layout != null) {
            this.layout.removeView(mediaPlayer);
        }
        if (layout != null) {
            layout.addView(mediaPlayer);
            this.layout = layout;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setVisibility(View.GONE);
            initController(context);
        }
    }

    /**
     * 判断mediaPlayer是否在进行播放状态
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        } else {
            return mediaPlayer.isPlaying();
        }
    }

    /**
     * 音频播放
     */
    public void start(String playPath, int changeTime) {
        if (mediaPlayer == null) {
            return;
        }
        // The path is stored before it is resolved, so that even a skipped track is reported under
        // its original path.
        musicPath = playPath;
        String targetPath = Utils.getURLByLocal(playPath);
        // An empty resolution is treated like a completed track: playSucceed lets the caller
        // advance, and nothing is played.
        if (TextUtils.isEmpty(targetPath)) {//获取音频本地播放路径为空，则播放下一个
            if (musicListener != null) {
                musicListener.playSucceed(playPath);
                LogUtils.printLog("\u6ca1\u6709\u7f51\u7edc\uff0c\u64ad\u653e\u4e0b\u4e00\u96c6");
            }
            return;
        }
        if (targetPath.equals(playPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");//当前播放本地素材
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");//当前播放服务器素材
            CurrentTaskInfo.getInstance().setPlayState("L");
        }

        mediaPlayer.setEnableAudioFocus(false);
        mediaPlayer.setUrl(targetPath);
        // The offset is only recorded here and is applied when playback starts, so it must be set
        // before replay.
        mediaPlayer.skipPositionWhenPlay(changeTime);
        TaskSingle.getInstance().setBackgroundMusic(false);
        // Resetting the counter gives each new track its own three retries in replay().
        errorNum = 0;
        try {
            // replay(false) keeps the stored position, so the changeTime offset survives; if
            // replay throws, a plain start() is tried instead.
            mediaPlayer.replay(false);
        } catch (Exception e) {
            mediaPlayer.start();
        }

        // The media volume is applied after playback has been requested.
        setVolume();
    }

    public void setMusicListener(DKMusicListener musicListener) {
        this.musicListener = musicListener;
    }

    public void setPath(String path) {
        musicPath = path;
    }

    public void replay() {
        if (mediaPlayer == null) {
            return;
        }
        // Trace: the first three errors raise errorNum to 1, 2 and 3, each followed by a restart;
        // on the fourth error the count is 3, so it is reset and the track is reported as
        // finished.
        if (errorNum == 3) {
            errorNum = 0;
            if (musicListener != null) {
                musicListener.playSucceed(musicPath);
            }
        } else {
            errorNum = errorNum + 1;
            // replay(true) restarts from zero, dropping any changeTime offset.
            mediaPlayer.replay(true);
        }
    }

    public void stopMusic() {
        if (mediaPlayer == null) {
            return;
        }
        // Pausing keeps the position, which resumeMusic continues from.
        mediaPlayer.pause();
    }

    /**
     * 恢复播放
     */
    public void resumeMusic() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.resume();
    }

    /**
     * 设置媒体音量
     */
    public void setVolume() {
        // Delegates to VolumeUtil, whereas setVolume(float) scales only this player's own output
        // on both channels.
        volumeUtil.setMediaVolume(context);
    }

    public void setVolume(float volume) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(volume, volume);
    }

    public long currentPosition() {
        if (mediaPlayer == null) {
            // Returns 0 once destroy() has run.
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void setLooping(boolean isCycle) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(isCycle);
    }

    public long getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * 退出时执行
     */
    public void destroy() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
