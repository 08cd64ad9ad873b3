/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.player.render;

import android.media.MediaPlayer;

/**
 * A render without a surface: the player plays sound only. It is always ready.
 */
public class MockMediaRender extends MediaRender {

    public MockMediaRender() {
        mRenderValid = true;
        mRenderCreating = false;
    }

    @Override
    public void prepareMediaRender(MediaPlayer player) {
        player.setDisplay(null);
    }

    @Override
    public void resizeMediaRender(int videoWidth, int videoHeight) {
    }
}
