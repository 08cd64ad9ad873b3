/*
 * Binds a DYMediaPlayer to a SurfaceView. The constructor creates the player for the given address
 * and registers for holder callbacks, and once the surface exists it is handed to the player.
 * Seek, play, pause, volume and episode switches forward straight to the player. setVideoPattern
 * resizes and centres the SurfaceView from the player's video size and the screen size. Frame
 * captures use the view's current layout width and height, so they reflect the last measurement.
 */
package com.melletor.speaker.player.dyplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melletor.speaker.util.SystemUtils;

public class SurfacePlayer implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    private final SurfaceView surfaceView;
    private final DYMediaPlayer mediaPlayer;
    private final MeasureHelper measureHelper;
    private Activity context;
    private String url;
    private Surface surface;
    private int videoPattern = 1;

    public SurfacePlayer(Activity context, SurfaceView surfaceView, String uri) {
        this.surfaceView = surfaceView;
        this.context = context;
        this.url = uri;
        this.surfaceHolder = surfaceView.getHolder();
        measureHelper = new MeasureHelper();
        mediaPlayer = new DYMediaPlayer(context, uri);
        // The video size is taken here from playerW and playerH and refreshed by setVideoPattern.
        measureHelper.setVideoSize(mediaPlayer.playerW, mediaPlayer.playerH);
        surfaceHolder.addCallback(this);
    }

    /*设置监听回调*/
    public void setListener(MediaPlayerListener listener) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setListener(listener);
    }

    public void onDestroy() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.onDestroy();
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

    /**
     * Does nothing, so rotation requests have no effect on the SurfaceView path.
     */
    public void videoOrientation(int rotation) {
    }

    /**
     * 显示视频尺寸
     */
    public void setVideoPattern(int pattern) {
        if (surfaceView != null) {
            videoPattern = pattern;
            measureHelper.setVideoSize(mediaPlayer.playerW, mediaPlayer.playerH);
            // Rotation is fixed at 0 here because this path never rotates the view.
            measureHelper.setVideoRotation(0);
            measureHelper.setScreenScale(pattern);
            int[] measureData = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));
            // The cast holds only once the view sits in a FrameLayout, which converts its params
            // when the view is added. MediaPlayerManage adds the view before building this player.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParams.width = measureData[0];
            layoutParams.height = measureData[1];
            // Centres the view. On a 1920x1080 screen, a 1440x1080 result gives left =
            // (1920-1440)/2 = 240 and top = 0. A result larger than the screen gives negative
            // margins, so the view overhangs both edges equally.
            int left = ((int) SystemUtils.getWidth(context) - measureData[0]) / 2;
            int top = ((int) SystemUtils.getHeight(context) - measureData[1]) / 2;
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    public void lastEpisode(String url) {
        if (mediaPlayer == null) {
            return;
        }
        // Kept so that setBackgroundImage captures from the new address.
        this.url = url;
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

    public void setBackgroundImage(Activity context, ImageView imageView) {
        // A null capture leaves the image view untouched. Unlike the texture path, this neither
        // forces the view visible nor rotates the bitmap.
        Bitmap bitmap = mediaPlayer.surfaceViewCapture(url, surfaceView.getLayoutParams().width, surfaceView.getLayoutParams().height);
        if (bitmap == null) {
            return;
        }
        Glide.with(context).load(bitmap).into(imageView);
    }

    public Bitmap getBitmap() {
        return mediaPlayer.getBitmap(surfaceView.getLayoutParams().width, surfaceView.getLayoutParams().height);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return;
        }
        // The first holder surface is cached and passed again on later surfaceCreated calls,
        // without reading the holder again.
        if (surface == null) {
            surface = holder.getSurface();
            mediaPlayer.setSurface(surface);
        } else {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
