/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.base;

/**
 * One source to play: its address and the position (ms) to start from.
 */
public class VideoInfo {

    private final String mStreamUrl;
    /** A VideoInfo made from an address alone starts at the beginning. */
    private final int mCurrentPosition;

    public VideoInfo(String streamUrl) {
        mStreamUrl = streamUrl;
        mCurrentPosition = 0;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
