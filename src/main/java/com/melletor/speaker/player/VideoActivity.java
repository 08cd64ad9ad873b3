/*
 * Plays one video full screen and lets the rest of the app steer it through messages. onCreate
 * reads the path, start time, rotation and display mode, builds a MediaPlayerManage over the
 * layout, applies rotation and mode, seeks, starts playback, and then registers a Handler with
 * HandlerUtil. The handler closes the screen, switches content, reports or saves the position,
 * captures a frame, and changes volume, display mode or rotation. Lifecycle callbacks pause and
 * resume the player, and onDestroy releases it and unregisters the handler.
 */
package com.melletor.speaker.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.dyplayer.MediaPlayerManage;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.PushImage;
import com.melletor.speaker.util.ScreenCapture;
import com.melletor.speaker.util.Utils;

import java.util.Map;

public class VideoActivity extends Activity {

    private FrameLayout layout;

    private Handler handler;

    private MediaPlayerManage mediaPlayer;

    private String videoPath = "";   //播放内容

    private long playTime = 0;    //播放时间

    private int videoWhirl = 0;        //旋转角度

    private int displayType = 1;   //显示比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_texture);
        initProperty();
        initVideoPlayer();
        initHandler();
    }

    private void initProperty() {
        layout = findViewById(R.id.VideoLayout);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        playTime = intent.getLongExtra("playTime", 0);
        // Values from trsBean replace the defaults only when they are present and non-empty; a
        // non-numeric string makes parseInt throw, and onCreate fails.
        if (ServiceData.getInstance().trsBean != null) {
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())) {
                // The stored value is multiplied by 90, so "1" gives 90 and "2" gives 180.
                videoWhirl = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl()) * 90;
            }
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
                displayType = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoDisplayType());
            }
        }
    }

    private void initVideoPlayer() {
        initVideoSet();
        // mediaPlayer stays null when videoPath is empty, so setup stops here and every later
        // player call is guarded by a null check.
        if (mediaPlayer == null) {
            return;
        }
        videoSetting();
        // The start position is set before videoPlay is called.
        mediaPlayer.setCurrentPosition(playTime);
        mediaPlayer.videoPlay();
    }

    private void initVideoSet() {
        if (TextUtils.isEmpty(videoPath)) {
            LogUtils.printLog("视频地址为空");
            return;
        }
        //视频背景图片
        ImageView videoBg = findViewById(R.id.VideoBgImage);
        // Both image views are raised above the rest of the layout, with the loading animation
        // raised last so it sits on top of the background image; both are then handed to
        // MediaPlayerManage.
        videoBg.bringToFront();
        //视频后面加载动画
        ImageView loadingView = findViewById(R.id.VideoLoading);
        loadingView.bringToFront();
        Glide.with(this).load(R.drawable.loading).into(loadingView);


        mediaPlayer = new MediaPlayerManage(this, layout, videoPath, loadingView, videoBg);
    }

    private void initHandler() {
        handler = new Handler((Message msg) -> {
            // With no player, every message falls through to return false and is ignored.
            if (mediaPlayer != null)
                switch (msg.what) {
                    case ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE:
                        LogUtils.printLog("关闭视频界面");
                        // Releases the player and unregisters the handler before finish; onDestroy
                        // then repeats both calls.
                        mediaPlayer.onDestroy();
                        if (handler != null) {
                            HandlerUtil.getInstance().removeBaseHandleMessage(handler);
                        }
                        finish();
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_UPDATE_PLAY:
                        // msg.obj is read as a map with the keys VideoPath and PlayTime; a missing
                        // PlayTime starts the new content at 0, and an empty path leaves playback
                        // unchanged.
                        Map<String, Object> typeConversion = Utils.typeConversionMap(msg.obj, String.class, Object.class);
                        String currentPath = (String) typeConversion.get("VideoPath");
                        Long currentTime = (Long) typeConversion.get("PlayTime");
                        LogUtils.log("更新播放内容：" + currentPath);
                        if (!TextUtils.isEmpty(currentPath)) {
                            if (currentTime == null) {
                                mediaPlayer.setCurrentPosition(0);
                            } else {
                                mediaPlayer.setCurrentPosition(currentTime);
                            }
                            // The position is set before lastEpisode switches the media, the same
                            // order used at startup.
                            mediaPlayer.lastEpisode(currentPath);

                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_PLAY_INFO:
                        // The live position is copied into CurrentTaskInfo only when the current
                        // player type is "112".
                        if ("112".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType())) {

                            long currentPosition = mediaPlayer.getCurrentPosition();
                            CurrentTaskInfo.getInstance().setCurrentPosition(currentPosition);
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_SAVE_TIME:
                        String planType = (String) msg.obj;
                        // The position is stored as plan time only when a push list or a plan is
                        // active and msg.obj is "2"; otherwise nothing is saved.
                        if ((TaskSingle.getInstance().isPushListMark() || TaskSingle.getInstance().isPlanMark()) && "2".equals(planType)) {
                            CurrentTaskInfo.getInstance().setCurrentPlanTime(mediaPlayer.getCurrentPosition());
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CAPTURE:
                        // When the capture returns null, no file is written and nothing is
                        // uploaded.
                        Bitmap screenBitmap = mediaPlayer.screenCapture();
                        if (screenBitmap != null){
                            String screenPath = ScreenCapture.saveImg(screenBitmap);
                            PushImage.pushImageToOSS(screenPath);
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_UPDATE_VOLUME:
                        mediaPlayer.setVolume();
                        break;
                    case ConfigInfo.MESSAGE_TAG_UPDATE_DISPLAY_TYPE:
                        String message = (String) msg.obj;
                        if (!TextUtils.isEmpty(message)) {
                            // The numeric string is passed unchanged as the display mode, and
                            // empty strings are ignored.
                            int useProportion = Integer.parseInt(message);
                            mediaPlayer.setVideoPattern(useProportion);
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_UPDATE_VIDEO_WHIRL:
                        String typeValue = (String) msg.obj;
                        if (TextUtils.isEmpty(typeValue)) {
                            // Returning here has the same effect as break, because the handler
                            // returns false either way.
                            return false;
                        } else {
                            // Uses the same scaling as at startup, so "3" becomes 270.
                            int whirl = Integer.parseInt(typeValue) * 90;
                            mediaPlayer.videoOrientation(whirl);
                        }
                        break;
                }
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }


    private void videoSetting() {
        mediaPlayer.videoOrientation(videoWhirl);
        mediaPlayer.setVideoPattern(displayType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pausing here stops the video while the screen is not in the foreground; onResume
            // hands control back through mediaPlayer.onResume.
            mediaPlayer.pausePlay();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.onDestroy();
        }
        if (handler != null) {
            HandlerUtil.getInstance().removeBaseHandleMessage(handler);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events skip the Activity's own key handling, so Back does not finish this
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void displayFirstFrame(ImageView videoBg) {
        ScreenCapture.createVideoThumbnailFirstFrame(this, videoBg, videoPath);
    }
}
