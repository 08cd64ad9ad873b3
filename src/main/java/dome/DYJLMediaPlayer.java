/*
 * Adapts an Android MediaPlayer to the BaseMediaPlayer lifecycle. play() releases any earlier
 * player, builds a fresh one wired to the listeners below, sets the stream URL and prepares
 * asynchronously. onPrepared then either renders at once or sets the auto-play flag until the
 * render surface is ready. The inherited flags mMediaPlayerIsPrepared, mIsPaused, mIsLoading and
 * mVideoSizeInitialized are set by these callbacks and read by pause, resume and the seek helpers.
 * Playback starts in playWithMediaRender only when a stored audio session id matches the current
 * player's id.
 */
package dome;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.player.BaseMediaPlayer;
import com.jungle.mediaplayer.player.render.MediaRender;
import com.jungle.mediaplayer.player.render.MockMediaRender;
import com.melletor.speaker.main.LogUtils;

import java.io.IOException;

public class DYJLMediaPlayer extends BaseMediaPlayer {
    /**
     * Null before the first play and after destroy. Each public method checks for null before
     * using it.
     */
    protected MediaPlayer mMediaPlayer;
    /**
     * 0 means no id has been stored. Only storeAudioSessionId sets it, and playWithMediaRender
     * compares against it.
     */
    private int audioSessionId = 0;


    public DYJLMediaPlayer(Context context) {
        // Uses a MockMediaRender when the caller gives no render.
        this(context, new MockMediaRender());
    }

    public DYJLMediaPlayer(Context context, MediaRender mediaRender) {
        super(context, mediaRender);
    }

    /**
     * Builds a new native player on every play. It uses STREAM_MUSIC and attaches all six
     * listeners.
     */
    private void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
    }

    @Override
    public void play(VideoInfo videoInfo) {
        // Releasing the previous native player before init replaces the reference keeps each
        // instance down to one live player.
        if (mMediaPlayer != null) {
            destroy();
        }
        init();
        super.play(videoInfo);
        Log.e("BaseMediaPlayer", "Reset MediaPlayer!");
        mMediaPlayer.setDisplay(null);
        mMediaPlayer.reset();
        try {
            // A failed setDataSource is only logged and execution carries on. If prepareAsync then
            // throws, the catch below reports it.
            mMediaPlayer.setDataSource(mContext, Uri.parse(videoInfo.getStreamUrl()));
        } catch (IOException e) {

            LogUtils.pushError(e, "DYJLMediaPlayer", "play");

        }
        Log.e("BaseMediaPlayer", "Prepare MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyError(-1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            // Returns before notifyStartPlay, so listeners see only the error.
            return;
        }
        // The start and loading notices go out right away; the finish-loading notice comes later
        // from onPrepared.
        notifyStartPlay();
        notifyLoading();
    }

    @Override
    public void pause() {
        // Does nothing before preparation. Only a player that is actually playing is paused and
        // marked with mIsPaused.
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPaused = true;
            notifyPaused();
        }
    }

    @Override
    public void resume() {
        // Resuming also needs a valid render surface.
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared || !mMediaRender.isRenderValid()) {
            return;
        }
        mIsPaused = false;
        mMediaPlayer.start();
        notifyResumed();
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPaused = false;
        // Clearing the prepared flag makes pause, resume and playWithMediaRender do nothing until
        // a later play prepares again.
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    @Override
    public void seekTo(int ms) {
        if (mMediaPlayer == null) {
            return;
        }
        if (ms < 0) {
            // A request of -500 ms becomes a seek to 0.
            ms = 0;
        }
        mIsPaused = false;
        mMediaPlayer.seekTo(ms);
        // mSeekRunnable shows loading only if it runs after 300 ms. onSeekComplete removes it 100
        // ms after the seek ends, so a seek that finishes at 150 ms clears it at 250 ms and never
        // shows loading.
        mMainHandler.postDelayed(mSeekRunnable, 300);
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 when there is no player. The same holds for getCurrentPosition.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void destroy() {
        // The parent teardown and the removal of the loading-failed callback happen even when no
        // player exists.
        super.destroy();
        clearLoadingFailed();
        if (mMediaPlayer == null) {
            return;
        }
        stop();
        mMediaPlayer.setDisplay(null);
        mMediaPlayer.reset();
        mMediaPlayer.release();
        // Setting the field to null makes hasVideoPlay false and lets the next play build a new
        // player.
        mMediaPlayer = null;
    }

    @Override
    public boolean hasVideoPlay() {
        return mMediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    protected void playWithMediaRender() {
        // Does nothing until onPrepared has set the prepared flag.
        if (!mMediaPlayerIsPrepared) {
            return;
        }

        try {

            // A failure to prepare the render is logged, and setup goes on.
            mMediaRender.prepareMediaRender(mMediaPlayer);

        } catch (Exception e) {
            LogUtils.pushError(e, "DYJLMediaPlayer", "playWithMediaRender");
        }


        mMediaPlayer.setScreenOnWhilePlaying(true);
        //判断是否已获取音频会话id，与当前播放器一致时执行 start()方法；


        if (audioSessionId == 0) {
            return;
        } else if (audioSessionId == mMediaPlayer.getAudioSessionId()) {
            start();
        }


    }

    /**
     * Records the current player's session id and does nothing when no player exists.
     */
    public void storeAudioSessionId() {
        if (mMediaPlayer == null) {
            return;
        }
        audioSessionId = mMediaPlayer.getAudioSessionId();
    }


    /**
     * No null check is made here; it is reached from playWithMediaRender after preparation. The
     * player rewinds to 0, then seeks to the start position when that is allowed.
     */
    protected void start() {

        mMediaPlayer.start();
        mMediaPlayer.seekTo(0);
        trySeekToStartPosition();
    }

    @Override
    protected void surfaceHolderChanged() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaRender.mediaRenderChanged(mMediaPlayer);
    }

    private void clearLoadingFailed() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }

    /**
     * Seeks only when the player is prepared, the video size is known and the start position is
     * above 0. It is called from both start and onVideoSizeChanged, so the position is applied
     * once both conditions hold, whichever happens last.
     */
    private void trySeekToStartPosition() {
        if (mVideoInfo == null) {
            return;
        }
        int startPosition = mVideoInfo.getCurrentPosition();
        if (mMediaPlayer != null && mMediaPlayerIsPrepared && mVideoSizeInitialized && startPosition > 0) {
            mMediaPlayer.seekTo(startPosition);
        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("BaseMediaPlayer", "**SUCCESS** Video Prepared Complete!");
            // Auto-play is reset first and is set again below only if the surface is not ready
            // yet.
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;
            if (!mMediaRender.isRenderCreating() && mMediaRender.isRenderValid()) {
                playWithMediaRender();
            } else {
                mAutoPlayWhenHolderCreated = true;//等待后面的holder创建好再开始播放
            }
            // Removes the loading-failed timeout because preparation has succeeded.
            clearLoadingFailed();
            notifyFinishLoading();
        }
    };

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompletionListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainHandler.removeCallbacks(mSeekRunnable);
                    mIsLoading = false;
                    notifySeekComplete();
                }
            }, 100);
        }
    };


    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("BaseMediaPlayer", "Video Play Complete!");

            // Rewinds to the start on completion but does not restart playback.
            mp.seekTo(0);
            notifyPlayComplete();
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            // The size is read from the player rather than from the callback arguments. It is then
            // marked as initialized so a pending start position can be applied.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            updateMediaRenderSize();
            mVideoSizeInitialized = true;
            trySeekToStartPosition();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercent = percent;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Codes not listed below keep "!". For example, what 1 with extra -1004 gives "what =
            // 1 (MEDIA_ERROR_UNKNOWN), extra = -1004 (MEDIA_ERROR_IO)".
            String whatDesc = "!";
            String extraDesc = "!";
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    whatDesc = "MEDIA_ERROR_UNKNOWN";
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    whatDesc = "MEDIA_ERROR_SERVER_DIED";
                    break;
            }
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraDesc = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraDesc = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraDesc = "MEDIA_ERROR_TIMED_OUT";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraDesc = "MEDIA_ERROR_UNSUPPORTED";
                    break;
            }
            String msg = String.format("what = %d (%s), extra = %d (%s)", what, whatDesc, extra, extraDesc);
            Log.e("BaseMediaPlayer", msg);
            notifyError(what, msg);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            return true;
        }
    };

    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if the seek has not completed in time (see seekTo). It marks loading and
            // announces the seek.
            mIsLoading = true;
            notifyStartSeek();
        }
    };

}
