/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.player.render;

import android.media.MediaPlayer;

/**
 * Where a player draws its picture. Tells its player when the drawing surface comes, changes and
 * goes.
 */
public abstract class MediaRender {

    public interface RenderCallback {
        void onRenderCreated();

        void onRenderChanged();

        void onRenderDestroyed();
    }

    private RenderCallback mRenderCallback;
    protected boolean mRenderValid;
    protected boolean mRenderCreating;

    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
    }

    /** True while the surface exists and can be drawn on. */
    public boolean isRenderValid() {
        return mRenderValid;
    }

    /** True from the render's creation until its surface first exists. */
    public boolean isRenderCreating() {
        return mRenderCreating;
    }

    /** Points the player's output at this render's surface. */
    public abstract void prepareMediaRender(MediaPlayer player);

    /** Points the player again at the surface after it changed. */
    public void mediaRenderChanged(MediaPlayer player) {
        prepareMediaRender(player);
    }

    /** Sizes the surface's buffers for a picture of the given size. */
    public abstract void resizeMediaRender(int videoWidth, int videoHeight);

    protected void renderCreated() {
        mRenderValid = true;
        mRenderCreating = false;
        if (mRenderCallback != null) {
            mRenderCallback.onRenderCreated();
        }
    }

    protected void renderChanged() {
        if (mRenderCallback != null) {
            mRenderCallback.onRenderChanged();
        }
    }

    protected void renderDestroyed() {
        mRenderValid = false;
        if (mRenderCallback != null) {
            mRenderCallback.onRenderDestroyed();
        }
    }
}
