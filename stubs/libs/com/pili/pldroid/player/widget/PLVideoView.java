/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;

/**
 * A video view drawing into a SurfaceView.
 */
public class PLVideoView extends BaseVideoView {

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View createRenderView(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceGone();
            }
        });
        return surfaceView;
    }

    /**
     * Captures, after delayMs, the frame at the current position. A SurfaceView's pixels cannot
     * be read back, so the frame is decoded from the source on a worker thread.
     */
    public void captureImage(long delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final String path = mPath;
                final long positionUs = getCurrentPosition() * 1000L;
                if (path == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap frame = frameAt(path, positionUs);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                deliverCapture(frame);
                            }
                        });
                    }
                }).start();
            }
        }, delayMs);
    }

    private static Bitmap frameAt(String path, long positionUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // OPTION_CLOSEST_SYNC gives the key frame nearest the position, so the captured
            // picture can differ from the frame on screen, whereas the library captures the frame
            // being shown.
            return retriever.getFrameAtTime(positionUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
