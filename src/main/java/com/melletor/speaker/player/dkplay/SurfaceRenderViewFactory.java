/*
 * Gives DKPlayer a render view based on SurfaceView. createRenderView builds a SurfaceRenderView,
 * which registers itself as the callback of its own SurfaceHolder. The player attaches through
 * attachToPlayer and receives the holder in surfaceCreated. Sizing goes through MeasureHelper:
 * video size, rotation and scale type are fed into it, and onMeasure applies the size it computes.
 */
package com.melletor.speaker.player.dkplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.MeasureHelper;
import xyz.doikki.videoplayer.render.RenderViewFactory;

/**
 * DKPlayer render factory that draws video on a SurfaceView (DKPlayer ships only the TextureView
 * one).
 */
public class SurfaceRenderViewFactory extends RenderViewFactory {

    public static SurfaceRenderViewFactory create() {
        return new SurfaceRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        // Each call returns a new view; nothing is cached or shared between players.
        return new SurfaceRenderView(context);
    }

    /**
     * The player gets the SurfaceHolder once the surface exists.
     */
    public static class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {

        private final MeasureHelper mMeasureHelper = new MeasureHelper();
        private AbstractPlayer mMediaPlayer;

        public SurfaceRenderView(Context context) {
            super(context);
            // Registering here makes this view receive surfaceCreated once the underlying surface
            // exists.
            getHolder().addCallback(this);
        }

        @Override
        public void attachToPlayer(AbstractPlayer player) {
            // Only stores the player. If the surface already exists at this point, setDisplay is
            // not called until the next surfaceCreated.
            this.mMediaPlayer = player;
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // Zero or negative sizes are ignored, so the last valid size stays in effect and no
            // layout pass is requested.
            if (videoWidth > 0 && videoHeight > 0) {
                mMeasureHelper.setVideoSize(videoWidth, videoHeight);
                requestLayout();
            }
        }

        @Override
        public void setVideoRotation(int degree) {
            mMeasureHelper.setVideoRotation(degree);
            // Rotates the view itself as well as informing the measurer, so both drawing and
            // measured size follow the angle.
            setRotation(degree);
        }

        @Override
        public void setScaleType(int scaleType) {
            mMeasureHelper.setScreenScale(scaleType);
            // A new scale type changes the measured size, so a layout pass is requested right
            // away.
            requestLayout();
        }

        @Override
        public View getView() {
            return this;
        }

        /**
         * SurfaceView pixels can't be read back from the view, so there is no screenshot.
         */
        @Override
        public Bitmap doScreenShot() {
            return null;
        }

        @Override
        public void release() {
            // After this, surfaceCreated is no longer delivered, so the holder is not handed to
            // the player again.
            getHolder().removeCallback(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // doMeasure returns {width, height} in pixels, in that order.
            int[] measuredSize = mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredSize[0], measuredSize[1]);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                // Without an attached player the holder is not passed on, and nothing here passes
                // it later for this surface.
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
