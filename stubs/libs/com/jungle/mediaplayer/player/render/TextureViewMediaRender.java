/*
 * Stand-in for the jungle media player library (com.jungle.mediaplayer), for this build, written
 * from the app's calls.
 */
package com.jungle.mediaplayer.player.render;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

/**
 * Draws into a TextureView through a Surface made from its SurfaceTexture.
 */
public class TextureViewMediaRender extends MediaRender {

    private Surface mSurface;

    public TextureViewMediaRender(TextureView textureView) {
        if (textureView.isAvailable()) {
            mSurface = new Surface(textureView.getSurfaceTexture());
            mRenderValid = true;
        } else {
            mRenderCreating = true;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                renderCreated();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                renderChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                renderDestroyed();
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @Override
    public void prepareMediaRender(MediaPlayer player) {
        player.setSurface(mSurface);
    }

    @Override
    public void resizeMediaRender(int videoWidth, int videoHeight) {
        // The player sizes the texture's buffers itself, and the view scales them to its bounds.
    }
}
