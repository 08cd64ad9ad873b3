/*
 * Runs video playback for an Activity inside a FrameLayout, sized against the whole screen. The
 * constructor picks a SurfaceView or a TextureView from the stored decoding mode, adds it beneath
 * the layout's other children and wraps it in the matching JL player. Public controls forward to
 * whichever player field is non-null and do nothing once onDestroy has cleared both. On
 * completion, the loading image is shown and HandlerUtil messages report the finished url. When
 * TaskSingle's plan mark is unset, MESSAGE_TAG_SETTING_VIDEO_CLOSE is posted first.
 */
package com.melletor.speaker.player.jlplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.dyplayer.MeasureHelper;
import com.melletor.speaker.player.dyplayer.MediaPlayerListener;
import com.melletor.speaker.player.dyplayer.VideoView;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

public class JLPlayerManage {
    private String url;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private Activity context;
    private FrameLayout layout;
    private ImageView loadingImage;
    private ImageView backgroundImg;

    /**
     * One helper serves both sizing methods. Rotation, scale and source size are all reset on each
     * call, so results never depend on an earlier call.
     */
    private final MeasureHelper measureHelper;

    /**
     * Exactly one of these is created by the constructor. The null checks in each method below are
     * what route a call to the live player.
     */
    public JLSurfacePlayer surfacePlayer;
    public JLTexturePlayer texturePlayer;

    /**
     * Stores the view so screen capture and sizing can read its layout params later. Only the
     * completion callback does anything; it routes to videoCompletion.
     */
    public void surfaceViewPlayer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfacePlayer = new JLSurfacePlayer(context, url, surfaceView, loadingImage, backgroundImg);
        surfacePlayer.setListener(new MediaPlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompletion();
            }

            @Override
            public void info(int what, int extra) {
            }

            @Override
            public void textureError() {
            }
        });
    }

    /**
     * Mirrors surfaceViewPlayer for a TextureView, the only view type this class rotates.
     */
    public void textureViewPlayer(TextureView textureView) {
        this.textureView = textureView;
        texturePlayer = new JLTexturePlayer(context, url, textureView, loadingImage, backgroundImg);
        texturePlayer.setListener(new MediaPlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompletion();
            }

            @Override
            public void info(int what, int extra) {
            }

            @Override
            public void textureError() {
            }
        });
    }

    public JLPlayerManage(Activity context, FrameLayout layout, String url, ImageView loadingImage, ImageView backgroundImg) {
        this.layout = layout;
        this.context = context;
        this.url = url;
        this.loadingImage = loadingImage;
        this.backgroundImg = backgroundImg;
        this.measureHelper = new MeasureHelper();
        // The mapping here runs the other way from BannerJLPlayer: SW_DECODE builds a SurfaceView
        // and HW_DECODE a TextureView. Null or any other value falls back to a TextureView.
        String decodingMode = SharedPreferencesUtil.getDataByKey(context, String.valueOf(116));
        LogUtils.log("解码方式:" + decodingMode);

        if ("SW_DECODE".equals(decodingMode)) {
            SurfaceView surfaceView = VideoView.createSurfaceView(context);
            // Inserting at index 0 makes the video the first child, so the FrameLayout's existing
            // children are drawn over it.
            layout.addView(surfaceView, 0);
            surfaceViewPlayer(surfaceView);
        } else if ("HW_DECODE".equals(decodingMode)) {
            TextureView textureView = VideoView.createTextureView(context);
            layout.addView(textureView, 0);
            textureViewPlayer(textureView);
        } else {
            TextureView textureView = VideoView.createTextureView(context);
            layout.addView(textureView, 0);
            textureViewPlayer(textureView);
        }
    }

    /**
     * 设置当前进度
     */
    public void setCurrentPosition(long progress) {
        // The long is narrowed to int before seeking, so positions past Integer.MAX_VALUE wrap to
        // a negative value; for example, 3000000000 becomes -1294967296.
        final int position = (int) progress;
        if (texturePlayer != null) {
            texturePlayer.setCurrentPosition(position);
        }
        if (surfacePlayer != null) {
            surfacePlayer.setCurrentPosition(position);
        }
    }

    /**
     * 继续播放
     */
    public void videoPlay() {
        if (texturePlayer != null) {
            texturePlayer.videoPlay();
        }
        if (surfacePlayer != null) {
            surfacePlayer.videoPlay();
        }
    }

    /**
     * 设置声道
     */
    public void setVolume() {
        if (texturePlayer != null) {
            texturePlayer.setVolume();
        }
        if (surfacePlayer != null) {
            surfacePlayer.setVolume();
        }
    }

    /**
     * 设置视频方向
     */
    public void videoOrientation(int video_rotate) {
        // Has no effect on the surface path. The scaling mode is re-read from getVideoPattern each
        // time.
        if (texturePlayer != null) {
            setVideoLayoutParamsTextureView(video_rotate, getVideoPattern());
        }
    }

    /**
     * For the texture path, the stored rotation from getRotation is kept; the surface path
     * measures with rotation 0.
     */
    public void setVideoPattern(int scale) {
        if (texturePlayer != null) {
            setVideoLayoutParamsTextureView(getRotation(), scale);
        }
        if (surfacePlayer != null) {
            setVideoLayoutParamsSurfaceView(scale);
        }
    }

    /**
     * 播放下一集
     */
    public void lastEpisode(String url) {
        // Storing the url before switching lets videoCompletion report the episode that actually
        // finished.
        this.url = url;
        LogUtils.log("开始播放下一集");
        if (texturePlayer != null) {
            texturePlayer.lastEpisode(url);
        }
        if (surfacePlayer != null) {
            surfacePlayer.lastEpisode(url);
        }
    }

    /**
     * 获取当前位置
     */
    public long getCurrentPosition() {
        if (texturePlayer != null) {
            return texturePlayer.getCurrentPosition();
        }
        if (surfacePlayer != null) {
            return surfacePlayer.getCurrentPosition();
        }
        // Returned when both player fields are null, which happens after onDestroy.
        return 0;
    }

    /**
     * 恢复播放
     */
    public void onResume() {
        if (texturePlayer != null) {
            texturePlayer.startPlay();
        }
        if (surfacePlayer != null) {
            surfacePlayer.startPlay();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (texturePlayer != null) {
            texturePlayer.pausePlay();
        }
        if (surfacePlayer != null) {
            surfacePlayer.pausePlay();
        }
    }

    /**
     * Each player is released and its reference cleared, so any later call here becomes a no-op.
     */
    public void onDestroy() {
        if (surfacePlayer != null) {
            surfacePlayer.onDestroy();
            surfacePlayer = null;
        }
        if (texturePlayer != null) {
            texturePlayer.onDestroy();
            texturePlayer = null;
        }
    }

    /**
     * 播放完毕
     */
    public void videoCompletion() {

        // Both checks lead to the same action, so the loading image is shown whenever any player
        // exists; after onDestroy it is left as it was.
        if (texturePlayer != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
        if (surfacePlayer != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }

        // The close message goes out only when the plan mark is unset. It is always posted before
        // the success message that carries the current url.
        if (!TaskSingle.getInstance().isPlanMark()) {
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "");
        }
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, url);

    }

    /**
     * 截屏操作
     */
    public Bitmap screenCapture() {
        // Remains null when no player exists. The width and height come from the view's layout
        // params, so they equal the measured size only after a sizing method has updated them.
        Bitmap bitmap = null;
        if (texturePlayer != null) {
            bitmap = texturePlayer.getBitmap(textureView.getLayoutParams().width, textureView.getLayoutParams().height);
        }
        if (surfacePlayer != null) {
            bitmap = surfacePlayer.getBitmap(surfaceView.getLayoutParams().width, surfaceView.getLayoutParams().height);
        }
        return bitmap;
    }

    private void setVideoLayoutParamsSurfaceView(int scalingMode) {
        measureHelper.setVideoRotation(0);
        measureHelper.setScreenScale(scalingMode);
        // The measurement uses a fixed 640x480 source rather than the real video size. Rotation is
        // pinned to 0 because SurfaceView is not rotated here.
        measureHelper.setVideoSize(640, 480);

        int[] measure = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));

        // Valid because the view's parent is a FrameLayout, whose child params are
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = measure[0];
        lp.height = measure[1];
        // The margins centre the view. For a 1280x720 screen and a measured 960x720, left =
        // (1280-960)/2 = 160 and top = 0.
        int left = ((int) SystemUtils.getWidth(context) - measure[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measure[1]) / 2;
        lp.leftMargin = left;
        lp.topMargin = top;

        surfaceView.setLayoutParams(lp);
    }

    private void setVideoLayoutParamsTextureView(int rotation, int scalingMode) {
        // The helper measures with the same angle that is then applied to the view through
        // setRotation.
        measureHelper.setVideoRotation(rotation);
        measureHelper.setScreenScale(scalingMode);
        measureHelper.setVideoSize(640, 480);

        int[] measure = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));
        textureView.setRotation(rotation);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        lp.width = measure[0];
        lp.height = measure[1];
        int left = ((int) SystemUtils.getWidth(context) - measure[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measure[1]) / 2;
        lp.leftMargin = left;
        lp.topMargin = top;

        textureView.setLayoutParams(lp);
    }

    /**
     * Multiplies the stored value by 90 to get degrees, so "2" yields 180. With no bean, an empty
     * value or an unparsable value, the result stays 0, and parse failures are logged.
     */
    private int getRotation() {
        int video_rotate = 0;
        if (ServiceData.getInstance().trsBean != null &&
                !TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())) {
            try {
                video_rotate = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl()) * 90;
            } catch (Exception e) {
                LogUtils.pushError(e, "JLPlayerManage", "getRotation");
            }
        }

        return video_rotate;
    }

    /**
     * Starts from 1 and replaces it only with a successfully parsed display type. A parse failure
     * is logged and leaves 1.
     */
    private int getVideoPattern() {
        int video_pattern = 1;
        if (ServiceData.getInstance().trsBean != null &&
                !TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
            try {
                video_pattern = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoDisplayType());
            } catch (Exception e) {
                LogUtils.pushError(e, "JLPlayerManage", "getVideoPattern");
            }
        }

        return video_pattern;
    }

}
