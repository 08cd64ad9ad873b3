/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * A video view drawing into a TextureView, which can also be turned and hands each shown frame
 * to a frame listener.
 */
public class PLVideoTextureView extends BaseVideoView {

    private PLOnVideoFrameListener mOnVideoFrameListener;
    private Bitmap mFrameBitmap;
    private byte[] mFrameData;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View createRenderView(Context context) {
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface mSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                surfaceReady(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surfaceGone();
                mSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                deliverFrame();
            }
        });
        return textureView;
    }

    private void deliverFrame() {
        if (mOnVideoFrameListener == null) {
            return;
        }
        TextureView textureView = (TextureView) mRenderView;
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The buffers are kept between frames and renewed only when the view's size changes.
        if (mFrameBitmap == null || mFrameBitmap.getWidth() != width || mFrameBitmap.getHeight() != height) {
            mFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mFrameData = new byte[mFrameBitmap.getByteCount()];
        }
        textureView.getBitmap(mFrameBitmap);
        mFrameBitmap.copyPixelsToBuffer(ByteBuffer.wrap(mFrameData));
        mOnVideoFrameListener.onVideoFrameAvailable(mFrameData, mFrameData.length, width, height,
                PixelFormat.RGBA_8888, getCurrentPosition());
    }

    /** Captures the shown frame after delayMs. */
    public void captureImage(long delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverCapture(((TextureView) mRenderView).getBitmap());
            }
        }, delayMs);
    }

    /** Turns the picture by the given degrees (0, 90, 180 or 270). */
    public void setDisplayOrientation(int degrees) {
        mRotation = degrees;
        mRenderView.setRotation(degrees);
        requestLayout();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** The playing source's picture size and duration (ms), as text. */
    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (mPlayer != null) {
            metadata.put("width", String.valueOf(mPlayer.getVideoWidth()));
            metadata.put("height", String.valueOf(mPlayer.getVideoHeight()));
            metadata.put("duration", String.valueOf(mPlayer.getDuration()));
        }
        return metadata;
    }

    /** Shown while the source is opening or buffering. */
    public void setBufferingIndicator(View view) {
        setBufferingIndicatorView(view);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        mOnVideoFrameListener = listener;
    }
}
