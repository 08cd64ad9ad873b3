/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public interface PLOnVideoFrameListener {
    /**
     * One shown frame.
     *
     * @param data   the pixels
     * @param size   length of data
     * @param format android.graphics.PixelFormat of the pixels
     * @param ts     the play position of the frame, ms
     */
    void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts);
}
