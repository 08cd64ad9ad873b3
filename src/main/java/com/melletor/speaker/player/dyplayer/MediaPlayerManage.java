/*
 * Chooses and drives one of two video renderers inside a FrameLayout. At construction, a stored
 * decoding-mode setting picks either a SurfaceView-backed SurfacePlayer or a TextureView-backed
 * TexturePlayer, and its view is inserted beneath the layout's other children. Playback calls fan
 * out to whichever player field is non-null. The players report back through the
 * MediaPlayerListener callbacks here, which toggle the loading and background images and post
 * completion messages through HandlerUtil. If the texture path reports an error, its view is
 * removed and a SurfaceView player takes over the current url. onDestroy releases both players and
 * nulls the fields, so later calls become no-ops.
 */
package com.melletor.speaker.player.dyplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.ScreenCapture;

public class MediaPlayerManage implements MediaPlayerListener {
    /**
     * The constructor sets exactly one of these two fields, and every forwarding method checks
     * each for null.
     */
    public SurfacePlayer surfacePlayer;
    public TexturePlayer texturePlayer;
    private final FrameLayout layout;
    private final Activity context;
    /**
     * Kept current by lastEpisode, so a fallback SurfacePlayer and the completion message both use
     * the episode now playing.
     */
    private String url;
    private final ImageView loadingImage;
    private final ImageView backgroundImg;

    /**
     * Builds the player from the url field as it stands at call time and registers this class, so
     * the player's callbacks arrive here.
     */
    public void surfaceViewPlayer(SurfaceView surfaceView) {
        surfacePlayer = new SurfacePlayer(context, surfaceView, url);
        surfacePlayer.setListener(this);
    }

    public void textureViewPlayer(TextureView textureView) {
        texturePlayer = new TexturePlayer(context, textureView, url);
        texturePlayer.setListener(this);
    }

    public MediaPlayerManage(Activity context, FrameLayout frameLayout, String url, ImageView loadingImage, ImageView backgroundImg) {
        this.layout = frameLayout;
        this.context = context;
        this.url = url;
        this.loadingImage = loadingImage;
        this.backgroundImg = backgroundImg;
        /*是否使用硬解码**/
        String decodingMode = SharedPreferencesUtil.getDataByKey(context, String.valueOf(116));
        LogUtils.log("解码方式:" + decodingMode);
        if ("SW_DECODE".equals(decodingMode)) {
            useSurfaceView();
        } else if ("HW_DECODE".equals(decodingMode)) {
            TextureView textureView = VideoView.createTextureView(context);
            // Index 0 makes the video view the first child, so it is drawn under the layout's
            // other children. It must be attached before the player is built, because
            // TexturePlayer may cast its layout params to FrameLayout.LayoutParams during
            // construction.
            frameLayout.addView(textureView, 0);
            textureViewPlayer(textureView);
        } else {
            TextureView textureView = VideoView.createTextureView(context);
            frameLayout.addView(textureView, 0);
            textureViewPlayer(textureView);
        }
    }

    public void setCurrentPosition(long seek) {
        // Narrowing cast: positions above Integer.MAX_VALUE wrap to a negative int.
        int seekInt = (int) seek;
        if (texturePlayer != null) {
            texturePlayer.setCurrentPosition(seekInt);
        }
        if (surfacePlayer != null) {
            surfacePlayer.setCurrentPosition(seekInt);
        }
    }

    public void videoPlay() {
        if (texturePlayer != null) {
            texturePlayer.videoPlay();
        }
        if (surfacePlayer != null) {
            surfacePlayer.videoPlay();
        }
    }

    public void setVolume() {
        if (texturePlayer != null) {
            texturePlayer.setVolume();
        }
        if (surfacePlayer != null) {
            surfacePlayer.setVolume();
        }
    }

    public void videoOrientation(int rotation) {
        if (texturePlayer != null) {
            texturePlayer.videoOrientation(rotation);
        }
        if (surfacePlayer != null) {
            surfacePlayer.videoOrientation(rotation);
        }
    }

    /**
     * 显示视频尺寸
     */
    public void setVideoPattern(int pattern) {
        if (texturePlayer != null) {
            texturePlayer.setVideoPattern(pattern);
        }
        if (surfacePlayer != null) {
            surfacePlayer.setVideoPattern(pattern);
        }
    }

    /**
     * 切换到新的视频地址播放
     */
    public void lastEpisode(String url) {
        // Stored first so that a later texture-to-surface fallback in useSurfaceView opens this
        // new address.
        this.url = url;
        LogUtils.log( "开始播放下一集");
        if (texturePlayer != null) {
            texturePlayer.lastEpisode(url);
            //设置图片预览
            ScreenCapture.createVideoThumbnailFirstFrame(context, backgroundImg, url);
        }
        if (surfacePlayer != null) {
            surfacePlayer.lastEpisode(url);
            //设置图片预览
            ScreenCapture.createVideoThumbnailFirstFrame(context, backgroundImg, url);
        }
    }

    /**
     * 获取视频进度
     */
    public long getCurrentPosition() {
        // The texture player takes precedence if both are set. Returns 0 when neither exists, for
        // example after onDestroy.
        if (texturePlayer != null) {
            return texturePlayer.getCurrentPosition();
        }
        if (surfacePlayer != null) {
            return surfacePlayer.getCurrentPosition();
        }
        return 0L;
    }

    public void onResume() {
        if (texturePlayer != null) {
            texturePlayer.onResume();
        }
        if (surfacePlayer != null) {
            surfacePlayer.onResume();
        }
    }

    public void pausePlay() {
        if (texturePlayer != null) {
            texturePlayer.pausePlay();
        }
        if (surfacePlayer != null) {
            surfacePlayer.pausePlay();
        }
    }

    /**
     * Nulling both fields makes every later forwarding call a no-op and makes getCurrentPosition
     * return 0.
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

    @Override
    public void onCompletion(MediaPlayer player) {
        if (texturePlayer != null) {
            // Only the texture path shows the loading image on completion. The info callback hides
            // it again when rendering starts or buffering ends.
            loadingImage.setVisibility(View.VISIBLE);
            //设置图片预览
            texturePlayer.setBackgroundImage(context, backgroundImg);
        }
        if (surfacePlayer != null) {
            //设置图片预览
            surfacePlayer.setBackgroundImage(context, backgroundImg);
        }
        //非计划模式时发送消息
        if (!TaskSingle.getInstance().isPlanMark()) {
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "");
        }
        //表示一集播放完成
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, url);
    }

    /**
     * 视频截图
     */
    public Bitmap screenCapture() {
        Bitmap bitmap = null;
        if (texturePlayer != null) {
            bitmap = texturePlayer.getBitmap();
        }
        // Checked after the texture player, so if both exist the SurfaceView capture wins, the
        // opposite precedence to getCurrentPosition. Returns null when neither exists.
        if (surfacePlayer != null) {
            bitmap = surfacePlayer.getBitmap();
        }
        return bitmap;
    }

    @Override
    public void textureError() {
        // Order matters: the texture player is destroyed and its view removed before
        // useSurfaceView builds a SurfaceView player for the current url.
        removeTexture();
        useSurfaceView();
    }

    @Override
    public void info(int what, int extra) {
        try {
            // Rendering start hides both placeholder images. Buffering start and end show and hide
            // only the loading image. Other codes are ignored.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                backgroundImg.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loadingImage.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors from the view updates are logged instead of being thrown back into the player
            // callback.
            LogUtils.pushError(e, "MediaPlayerManage", "info");
        }
    }

    /* 移除TextureView*/
    private void removeTexture() {
        if (texturePlayer != null) {
            // Removes only the TextureView; the layout's other children stay.
            layout.removeView(texturePlayer.textureView);
            texturePlayer.onDestroy();
            texturePlayer = null;
        }
    }

    /*使用SurfaceView*/
    private void useSurfaceView() {
        // This guard keeps repeated fallbacks from stacking extra SurfaceViews in the layout.
        if (surfacePlayer == null) {
            SurfaceView surfaceView = VideoView.createSurfaceView(context);
            layout.addView(surfaceView, 0);
            surfaceViewPlayer(surfaceView);
        }
    }
}
