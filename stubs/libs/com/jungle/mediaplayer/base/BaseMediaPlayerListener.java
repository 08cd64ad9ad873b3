/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.base;

/**
 * Receives the state changes of a BaseMediaPlayer.
 */
public interface BaseMediaPlayerListener {

    void onStartPlay();

    void onSeekComplete();

    void onStartSeek();

    void onPaused();

    void onResumed();

    void onLoading();

    void onFinishLoading();

    void onStopped();

    void onPlayComplete();

    void onError(int what, boolean canRecover, String message);

    /** The source did not finish loading in time. */
    void onLoadFailed();
}
