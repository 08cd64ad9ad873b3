/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * What the two video views share: a PLMediaPlayer opened on the render view's surface once both a
 * path and a surface exist, started when asked, and the render view sized by the aspect-ratio
 * code: 0 the picture's own size, 1 fitted inside keeping its proportions, any other code
 * stretched over the whole view.
 */
abstract class BaseVideoView extends FrameLayout {

    private static final int ASPECT_RATIO_ORIGIN = 0;
    private static final int ASPECT_RATIO_FIT_PARENT = 1;

    protected final View mRenderView;
    protected PLMediaPlayer mPlayer;
    protected String mPath;
    protected int mRotation;

    private Surface mSurface;
    private boolean mPrepared;
    private boolean mTargetPlaying;
    private int mAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private AVOptions mOptions;
    private View mBufferingIndicator;

    private PLOnCompletionListener mOnCompletionListener;
    protected PLOnImageCapturedListener mOnImageCapturedListener;
    protected PLOnPreparedListener mOnPreparedListener;
    protected PLOnInfoListener mOnInfoListener;
    protected PLOnErrorListener mOnErrorListener;
    protected PLOnBufferingUpdateListener mOnBufferingUpdateListener;

    BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = createRenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The view the picture is drawn in; it reports its surface through surfaceReady/Gone. */
    abstract View createRenderView(Context context);

    void surfaceReady(Surface surface) {
        mSurface = surface;
        if (mPath != null) {
            openVideo();
        }
    }

    void surfaceGone() {
        mSurface = null;
        releasePlayer();
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
        requestLayout();
    }

    /**
     * Only the start-position key of these options is read, when preparation ends; this stub
     * ignores the library's other AVOptions keys, such as the prepare timeout and hardware
     * decoding, which the library applies.
     */
    public void setAVOptions(AVOptions options) {
        mOptions = options;
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
        mOnImageCapturedListener = listener;
    }

    /** Plays now if prepared, else as soon as preparation ends. */
    public void start() {
        mTargetPlaying = true;
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
            setKeepScreenOn(true);
        }
    }

    public void stopPlayback() {
        mTargetPlaying = false;
        mPath = null;
        releasePlayer();
    }

    public long getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    void setBufferingIndicatorView(View view) {
        mBufferingIndicator = view;
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void openVideo() {
        releasePlayer();
        if (mPath == null || mSurface == null) {
            return;
        }
        final PLMediaPlayer player = new PLMediaPlayer(getContext());
        mPlayer = player;
        player.setSurface(mSurface);
        player.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                mPrepared = true;
                showBuffering(false);
                int startPosition = mOptions == null ? 0 : mOptions.getInteger("start-position", 0);
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
                requestLayout();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(preparedTime);
                }
                if (mTargetPlaying) {
                    player.start();
                    setKeepScreenOn(true);
                }
            }
        });
        player.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                mTargetPlaying = false;
                setKeepScreenOn(false);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object extraData) {
                mPrepared = false;
                showBuffering(false);
                setKeepScreenOn(false);
                return mOnErrorListener != null && mOnErrorListener.onError(errorCode, extraData);
            }
        });
        player.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra, Object extraData) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(false);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    requestLayout();
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, extra, extraData);
                }
            }
        });
        player.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        try {
            player.setDataSource(mPath);
            showBuffering(true);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(-2, e.getMessage());
            }
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        showBuffering(false);
        setKeepScreenOn(false);
    }

    /** JPEG-encodes a captured frame and hands it to the capture listener. */
    void deliverCapture(Bitmap frame) {
        if (frame == null || mOnImageCapturedListener == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        mOnImageCapturedListener.onImageCaptured(out.toByteArray());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int boxWidth = getMeasuredWidth();
        int boxHeight = getMeasuredHeight();
        // A quarter-turned render view is measured in the swapped box so it fits once rotated.
        if (mRotation % 180 != 0) {
            int swap = boxWidth;
            boxWidth = boxHeight;
            boxHeight = swap;
        }
        int width = boxWidth;
        int height = boxHeight;
        int videoWidth = mPlayer == null ? 0 : mPlayer.getVideoWidth();
        int videoHeight = mPlayer == null ? 0 : mPlayer.getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            if (mAspectRatio == ASPECT_RATIO_ORIGIN) {
                width = videoWidth;
                height = videoHeight;
            } else if (mAspectRatio == ASPECT_RATIO_FIT_PARENT) {
                if (videoWidth * boxHeight > boxWidth * videoHeight) {
                    height = boxWidth * videoHeight / videoWidth;
                } else {
                    width = boxHeight * videoWidth / videoHeight;
                }
            }
        }
        mRenderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
