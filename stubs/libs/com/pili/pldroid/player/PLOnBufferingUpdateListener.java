/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    /** @param percent how much of the source is buffered, 0-100 */
    void onBufferingUpdate(int percent);
}
