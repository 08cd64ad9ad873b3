/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    /** what and extra are the platform player's info codes (MediaPlayer.MEDIA_INFO_*). */
    void onInfo(int what, int extra, Object extraData);
}
