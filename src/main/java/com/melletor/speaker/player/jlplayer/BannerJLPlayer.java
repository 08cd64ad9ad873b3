/*
 * Wraps one video player for a banner area inside a RelativeLayout. The constructor reads a stored
 * decoding mode, adds either a TextureView or a SurfaceView beneath the layout's other children,
 * and builds the matching JLTexturePlayer or JLSurfacePlayer around it. Each public control method
 * forwards to whichever of the two player fields is non-null, so after onDestroy nulls them every
 * call does nothing and the getters fall back to null or 0. Sizing uses a shared MeasureHelper
 * with rotation and display-type values read from ServiceData. Playback completion is reported
 * through HandlerUtil together with the current url.
 */
package com.melletor.speaker.player.jlplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.dyplayer.MeasureHelper;
import com.melletor.speaker.player.dyplayer.MediaPlayerListener;
import com.melletor.speaker.player.dyplayer.VideoView;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

import dome.DYJLMediaPlayer;

public class BannerJLPlayer {
    private String url;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private Context context;
    private RelativeLayout layout;
    private ImageView loadingImage;
    private ImageView backgroundImg;

    /**
     * Shared by both sizing methods. Each call sets rotation, scale and video size again before
     * measuring, so no setting carries over from an earlier call.
     */
    private final MeasureHelper measureHelper;

    /**
     * The constructor sets exactly one of these two fields and the other stays null; the null
     * checks in every forwarding method below rely on that to reach the active player.
     */
    public JLSurfacePlayer surfacePlayer;
    public JLTexturePlayer texturePlayer;

    public void getPlayer() {
    }

    /**
     * Keeps the view for later sizing and screen capture, then builds the surface-backed player.
     * Of the listener callbacks, only completion is acted on, through videoCompletion.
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
     * Same wiring as surfaceViewPlayer but for a TextureView, which, unlike the surface path, can
     * also be rotated by setVideoLayoutParamsTextureView.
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

    public BannerJLPlayer(Context context, RelativeLayout layout, String url, ImageView loadingImage, ImageView backgroundImg) {
        this.layout = layout;
        this.context = context;
        this.url = url;
        this.loadingImage = loadingImage;
        this.backgroundImg = backgroundImg;
        this.measureHelper = new MeasureHelper();
        // The mode is read from shared preferences under the key String.valueOf(116). Any value
        // other than the two recognised strings, including null, takes the TextureView path.
        String decodingMode = SharedPreferencesUtil.getDataByKey(context, String.valueOf(116));
        LogUtils.log("解码方式:" + decodingMode);

        if ("SW_DECODE".equals(decodingMode)) {
            TextureView textureView = VideoView.createTextureView(context);
            // Index 0 puts the video view first among the layout's children, so the children
            // already in the layout draw above it.
            layout.addView(textureView, 0);
            textureViewPlayer(textureView);
        } else if ("HW_DECODE".equals(decodingMode)) {
            SurfaceView surfaceView = VideoView.createSurfaceView(context);
            layout.addView(surfaceView, 0);
            surfaceViewPlayer(surfaceView);
        } else {
            TextureView textureView = VideoView.createTextureView(context);
            layout.addView(textureView, 0);
            textureViewPlayer(textureView);
        }
    }

    /**
     * Checks the surface player first, while getCurrentPosition checks the texture player first;
     * with only one player set, the order makes no difference.
     */
    public DYJLMediaPlayer getMediaPlayer() {
        if (surfacePlayer != null) {
            return surfacePlayer.getMediaPlayer();
        }
        if (texturePlayer != null) {
            return texturePlayer.getMediaPlayer();
        }
        return null;
    }

    /**
     * 设置当前进度
     */
    public void setCurrentPosition(long progress) {
        // Narrowing to int keeps only the low 32 bits, so a progress above Integer.MAX_VALUE
        // wraps; for example, 3000000000 becomes -1294967296.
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
        // Only the texture path reacts. A surface-backed player ignores the rotation, and the
        // display type comes from getVideoPattern.
        if (texturePlayer != null) {
            setVideoLayoutParamsTextureView(video_rotate, getVideoPattern());
        }
    }

    /**
     * The texture path reuses the configured rotation from getRotation, while the surface path
     * always measures unrotated.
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
        // The field is updated first so that a later completion reports this url rather than the
        // previous one.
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
        // Reached only when no player exists, for example after onDestroy.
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
     * Nulling the fields turns every later forwarding call on this object into a no-op and makes
     * the getters return null or 0.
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
        LogUtils.log("播放完毕！！！！");
        // Posts the current url, which lastEpisode may have replaced since construction, under
        // ConfigInfo.MESSAGE_TAG_SETTING_HUN_SUCCEED.
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_HUN_SUCCEED, url);
    }

    /**
     * 截屏操作
     */
    public Bitmap screenCapture() {
        // Stays null when neither player exists. The size passed is the view's current
        // layout-param width and height, which hold the measured size only after one of the sizing
        // methods has run.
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
        // A fixed 640x480 (4:3) source size is measured rather than the stream's real size, and
        // rotation is forced to 0 because this path never rotates the view.
        measureHelper.setVideoSize(640, 480);

        int[] measure = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));

        // The cast holds because the view was added to a RelativeLayout, whose layout params
        // extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        lp.width = measure[0];
        lp.height = measure[1];
        // Centres the view on the screen. With a 1920x1080 screen and a measured 1440x1080, left
        // is (1920-1440)/2 = 240 and top is 0; a measured size larger than the screen gives
        // negative margins.
        int left = ((int) SystemUtils.getWidth(context) - measure[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measure[1]) / 2;
        lp.leftMargin = left;
        lp.topMargin = top;

        surfaceView.setLayoutParams(lp);
    }

    private void setVideoLayoutParamsTextureView(int rotation, int scalingMode) {
        // The rotation goes to the measure helper before measuring and is then applied to the view
        // itself, which by default rotates about its centre.
        measureHelper.setVideoRotation(rotation);
        measureHelper.setScreenScale(scalingMode);
        measureHelper.setVideoSize(640, 480);

        int[] measure = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));
        textureView.setRotation(rotation);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textureView.getLayoutParams();
        lp.width = measure[0];
        lp.height = measure[1];
        int left = ((int) SystemUtils.getWidth(context) - measure[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measure[1]) / 2;
        lp.leftMargin = left;
        lp.topMargin = top;

        textureView.setLayoutParams(lp);
    }

    /**
     * Converts the stored value from units of 90 degrees to degrees: "1" gives 90 and "3" gives
     * 270. A missing bean or an empty string keeps 0, and a non-numeric value is logged and also
     * yields 0.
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
     * Falls back to display type 1 when there is no bean, when the string is empty or when it
     * fails to parse. Any parsed integer is passed on unchecked.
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
