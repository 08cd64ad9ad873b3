/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jungle.mediaplayer.base.BaseMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.player.render.MediaRender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state and listeners a player shares; a subclass drives the actual android MediaPlayer.
 * When the render's surface arrives after preparation (mAutoPlayWhenHolderCreated), playback is
 * started through playWithMediaRender; later surface changes go to surfaceHolderChanged.
 */
public abstract class BaseMediaPlayer {

    /** How long a source may load before onLoadFailed is reported. */
    private static final long LOADING_TIMEOUT_MS = 30 * 1000;

    protected Context mContext;
    protected MediaRender mMediaRender;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected VideoInfo mVideoInfo;

    protected boolean mMediaPlayerIsPrepared;
    protected boolean mIsPaused;
    protected boolean mIsLoading;
    protected boolean mVideoSizeInitialized;
    protected boolean mAutoPlayWhenHolderCreated;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int mBufferPercent;

    private final List<BaseMediaPlayerListener> mListeners = new CopyOnWriteArrayList<>();

    protected Runnable mLoadingFailedRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = false;
            for (BaseMediaPlayerListener listener : mListeners) {
                listener.onLoadFailed();
            }
        }
    };

    public BaseMediaPlayer(Context context, MediaRender mediaRender) {
        mContext = context;
        mMediaRender = mediaRender;
        mMediaRender.setRenderCallback(new MediaRender.RenderCallback() {
            @Override
            public void onRenderCreated() {
                if (mAutoPlayWhenHolderCreated) {
                    mAutoPlayWhenHolderCreated = false;
                    playWithMediaRender();
                } else {
                    surfaceHolderChanged();
                }
            }

            @Override
            public void onRenderChanged() {
                surfaceHolderChanged();
            }

            @Override
            public void onRenderDestroyed() {
            }
        });
    }

    public void addPlayerListener(BaseMediaPlayerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Starts loading a source: resets the per-source state and arms the loading timeout, which
     * the subclass clears once the source is prepared.
     */
    public void play(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        mMediaPlayerIsPrepared = false;
        mIsPaused = false;
        mIsLoading = true;
        mVideoSizeInitialized = false;
        mAutoPlayWhenHolderCreated = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mBufferPercent = 0;
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        mMainHandler.postDelayed(mLoadingFailedRunnable, LOADING_TIMEOUT_MS);
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void seekTo(int ms);

    public abstract void setVolume(float volume);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract boolean hasVideoPlay();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    /** Drops pending callbacks and the per-source state; listeners stay for the next play. */
    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMediaPlayerIsPrepared = false;
        mAutoPlayWhenHolderCreated = false;
        mIsLoading = false;
    }

    /** Attaches the prepared player to the render and starts it. */
    protected abstract void playWithMediaRender();

    /** The render's surface was created again or changed. */
    protected abstract void surfaceHolderChanged();

    protected void updateMediaRenderSize() {
        mMediaRender.resizeMediaRender(mVideoWidth, mVideoHeight);
    }

    protected void notifyStartPlay() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onStartPlay();
        }
    }

    protected void notifyLoading() {
        mIsLoading = true;
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onLoading();
        }
    }

    protected void notifyFinishLoading() {
        mIsLoading = false;
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onFinishLoading();
        }
    }

    protected void notifyPaused() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onPaused();
        }
    }

    protected void notifyResumed() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onResumed();
        }
    }

    protected void notifyStopped() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onStopped();
        }
    }

    protected void notifyStartSeek() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onStartSeek();
        }
    }

    protected void notifySeekComplete() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onSeekComplete();
        }
    }

    protected void notifyPlayComplete() {
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onPlayComplete();
        }
    }

    /** An error raised while playing; reloading the source may get past it. */
    protected void notifyError(int what, String message) {
        notifyError(what, true, message);
    }

    protected void notifyError(int what, boolean canRecover, String message) {
        mIsLoading = false;
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        for (BaseMediaPlayerListener listener : mListeners) {
            listener.onError(what, canRecover, message);
        }
    }
}
