/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    /**
     * @param errorCode -1 unknown, -2 the source could not be opened, -3 input/output error,
     *                  -4 seek failed
     * @param extraData the platform player's extra code, or null
     * @return true when handled; false lets the player report completion as well
     */
    boolean onError(int errorCode, Object extraData);
}
