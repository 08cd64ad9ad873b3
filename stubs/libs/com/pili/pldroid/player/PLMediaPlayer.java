/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;

/**
 * A player over android.media.MediaPlayer that keeps track of its state, so calls made in the
 * wrong state are ignored instead of failing, and a new data source may be set at any time.
 */
public class PLMediaPlayer {

    private static final int ERROR_UNKNOWN = -1;
    private static final int ERROR_OPEN_FAILED = -2;
    private static final int ERROR_IO = -3;
    private static final int ERROR_SEEK_FAILED = -4;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_ERROR = 5;
    private static final int STATE_RELEASED = 6;

    private final MediaPlayer mPlayer;
    private int mState = STATE_IDLE;
    private long mPrepareStartTime;
    private Surface mSurface;
    private boolean mLooping;

    private PLOnPreparedListener mOnPreparedListener;
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnInfoListener mOnInfoListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;

    public PLMediaPlayer(Context context) {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mState = STATE_PREPARED;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - mPrepareStartTime));
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                int code;
                if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    code = ERROR_IO;
                } else if (mState == STATE_PREPARING) {
                    code = ERROR_OPEN_FAILED;
                } else {
                    code = ERROR_UNKNOWN;
                }
                mState = STATE_ERROR;
                return notifyError(code, extra);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, extra, null);
                }
                return true;
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
    }

    private boolean notifyError(int code, Object extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(code, extra);
    }

    /** A file path or URL. A player that already had a source is reset first. */
    public void setDataSource(String path) throws IOException {
        if (mState == STATE_RELEASED) {
            return;
        }
        if (mState != STATE_IDLE) {
            mPlayer.reset();
            mState = STATE_IDLE;
            // reset() drops the output surface and looping, so they are set again.
            mPlayer.setSurface(mSurface);
            mPlayer.setLooping(mLooping);
        }
        mPlayer.setDataSource(path);
        mState = STATE_INITIALIZED;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mState != STATE_RELEASED && mState != STATE_ERROR) {
            mPlayer.setSurface(surface);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /** Prepares the source set last; the prepared listener is called when done. */
    public void prepareAsync() {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            return;
        }
        mPrepareStartTime = SystemClock.elapsedRealtime();
        try {
            mPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (IllegalStateException e) {
            mState = STATE_ERROR;
            notifyError(ERROR_OPEN_FAILED, null);
        }
    }

    public void start() {
        if (mState == STATE_PREPARED) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mState == STATE_PREPARED && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** Stops playback; a source still preparing is dropped. */
    public void stop() {
        if (mState == STATE_PREPARED) {
            mPlayer.stop();
            mState = STATE_STOPPED;
        } else if (mState == STATE_PREPARING) {
            mPlayer.reset();
            mState = STATE_IDLE;
            mPlayer.setSurface(mSurface);
            mPlayer.setLooping(mLooping);
        }
    }

    public void release() {
        if (mState != STATE_RELEASED) {
            mPlayer.release();
            mState = STATE_RELEASED;
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PREPARED && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mState == STATE_PREPARED ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mState == STATE_PREPARED ? mPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mState == STATE_ERROR || mState == STATE_RELEASED ? 0 : mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mState == STATE_ERROR || mState == STATE_RELEASED ? 0 : mPlayer.getVideoHeight();
    }

    /** Seeking is possible once prepared; otherwise the error listener gets -4. */
    public void seekTo(long position) {
        if (mState == STATE_PREPARED) {
            mPlayer.seekTo((int) position);
        } else {
            notifyError(ERROR_SEEK_FAILED, null);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mState != STATE_RELEASED && mState != STATE_ERROR) {
            mPlayer.setLooping(looping);
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
}
