/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.player.render;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws into a SurfaceView through its SurfaceHolder.
 */
public class SurfaceViewMediaRender extends MediaRender {

    private final SurfaceHolder mHolder;

    public SurfaceViewMediaRender(SurfaceView surfaceView) {
        mHolder = surfaceView.getHolder();
        Surface surface = mHolder.getSurface();
        mRenderValid = surface != null && surface.isValid();
        mRenderCreating = !mRenderValid;
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                renderCreated();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                renderChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                renderDestroyed();
            }
        });
    }

    @Override
    public void prepareMediaRender(MediaPlayer player) {
        player.setDisplay(mHolder);
    }

    @Override
    public void resizeMediaRender(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            // The buffers take the picture's size, and the view scales them to its own bounds.
            mHolder.setFixedSize(videoWidth, videoHeight);
        }
    }
}
