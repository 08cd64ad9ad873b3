/*
 * Binds a DYMediaPlayer to a TextureView: when the view's SurfaceTexture becomes available, it is
 * wrapped in a Surface and given to the player. Both setVideoPattern and videoOrientation
 * recompute the layout. They share the rotation and videoPattern fields, so each keeps the other's
 * last value when it re-measures and centres the view on the screen. Frame captures read the
 * TextureView directly. setBackgroundImage rotates the capture according to the service's rotation
 * setting before loading it into an image view.
 */
package com.melletor.speaker.player.dyplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

public class TexturePlayer implements TextureView.SurfaceTextureListener {
    public TextureView textureView;
    private final DYMediaPlayer mediaPlayer;
    private final MeasureHelper measureHelper;
    private Context context;
    private Surface surface;
    /**
     * Degrees last applied by videoOrientation. setVideoPattern reapplies this value, so a pattern
     * change does not reset the rotation.
     */
    private int rotation = 0;
    /**
     * Defaults to 1. videoOrientation measures with this value, so it must be set through
     * setVideoPattern to change how the view is scaled after rotation.
     */
    private int videoPattern = 1;

    public TexturePlayer(Context context, TextureView textureView, String uri) {
        this.context = context;
        this.textureView = textureView;
        measureHelper = new MeasureHelper();
        mediaPlayer = new DYMediaPlayer(context, uri);
        this.textureView.setSurfaceTextureListener(this);
        // Measures immediately only when the service data exists and has no display type set.
        // Otherwise the view keeps its initial layout until setVideoPattern or videoOrientation
        // runs. The cast inside requires the view to already be in a FrameLayout.
        if (ServiceData.getInstance().trsBean != null) {
            if (TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())) {
                videoPattern = 1;
                //显示尺寸为通用等比
                setVideoPattern(videoPattern);
            }
        }
    }

    /**
     * 根据界面尺寸截取视频图片
     */
    public void setBackgroundImage(Context context, ImageView imageView) {
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Without service data, no image is loaded at all.
        if (ServiceData.getInstance().trsBean != null) {
            Bitmap createBitmap = null;
            //是否旋转显示
            if (TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())) {
                createBitmap = Utils.rotateBitmap(0, bitmap);
            } else {
                int quarterTurns = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl());
                if (quarterTurns == 0) {
                    createBitmap = Utils.rotateBitmap(0, bitmap);
                } else if (quarterTurns == 1) {
                    createBitmap = Utils.rotateBitmap(90, bitmap);
                } else if (quarterTurns == 2) {
                    createBitmap = Utils.rotateBitmap(180, bitmap);
                } else if (quarterTurns == 3) {
                    createBitmap = Utils.rotateBitmap(270, bitmap);
                }
            }
            if (createBitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(createBitmap).into(imageView);
            }
        }
    }

    /**
     * 截取视频图片
     */
    public Bitmap getBitmap() {
        return textureView.getBitmap();
    }


    public Bitmap getVideoFirstFrame(String url) {
        return null;
    }

    /*设置监听回调*/
    public void setListener(MediaPlayerListener listener) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setListener(listener);
    }

    public void onDestroy() {
        mediaPlayer.onDestroy();
        if (surface != null) {
            // Releases only the Surface this class wrapped, not the SurfaceTexture behind it.
            surface.release();
        }
    }

    public void setCurrentPosition(int seek) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setCurrentPosition(seek);
    }

    public void videoPlay() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.videoPlay();
    }

    public void setVolume() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume();
    }

    public void videoOrientation(int rotation) {
        if (textureView == null) {
            return;
        }
        this.rotation = rotation;
        textureView.setRotation(rotation);
        // Like setVideoPattern, this refreshes the video size from the player before measuring.
        measureHelper.setVideoRotation(rotation);
        measureHelper.setScreenScale(videoPattern);
        measureHelper.setVideoSize(mediaPlayer.playerW, mediaPlayer.playerH);
        // Measures against the full screen size from SystemUtils, not the parent's size, then
        // centres the result with margins that turn negative when the measured size exceeds the
        // screen.
        int[] measureData = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.width = measureData[0];
        layoutParams.height = measureData[1];
        int left = ((int) SystemUtils.getWidth(context) - measureData[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measureData[1]) / 2;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * 显示视频尺寸
     */
    public void setVideoPattern(int pattern) {
        if (textureView == null) {
            return;
        }
        videoPattern = pattern;
        // Reapplies the stored rotation, so measuring with a new pattern keeps the orientation set
        // earlier.
        textureView.setRotation(rotation);
        measureHelper.setVideoRotation(rotation);
        measureHelper.setScreenScale(pattern);
        measureHelper.setVideoSize(mediaPlayer.playerW, mediaPlayer.playerH);

        int[] measureData = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.width = measureData[0];
        layoutParams.height = measureData[1];
        int left = ((int) SystemUtils.getWidth(context) - measureData[0]) / 2;
        int top = ((int) SystemUtils.getHeight(context) - measureData[1]) / 2;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        textureView.setLayoutParams(layoutParams);
    }

    public void lastEpisode(String url) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.lastEpisode(url);
    }

    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0L;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pausePlay();
        }
    }

    public void onResume() {
        if (mediaPlayer != null) {
            mediaPlayer.startPlay();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer == null) {
            return;
        }
        // The Surface is created once from the first SurfaceTexture and reused on later callbacks,
        // even if a different SurfaceTexture is passed.
        if (this.surface == null) {
            this.surface = new Surface(surface);
            mediaPlayer.setSurface(this.surface);
        } else {
            mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
