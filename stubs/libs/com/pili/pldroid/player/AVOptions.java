/*
 * Stand-in for the PLDroidPlayer library (com.pili.pldroid.player), for this build, written from
 * the app's calls. It hands playback on to android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Named integer options for a video view. The view reads "start-position" (ms to start from);
 * "mediacodec" is kept, but the platform player picks its decoder itself.
 */
public class AVOptions {

    private final Map<String, Integer> mOptions = new HashMap<>();

    public void setInteger(String key, int value) {
        mOptions.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = mOptions.get(key);
        return value == null ? defaultValue : value;
    }
}
