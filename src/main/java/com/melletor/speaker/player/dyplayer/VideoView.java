/*
 * Builds blank SurfaceView or TextureView instances sized to fill their parent, for
 * MediaPlayerManage to insert into its layout.
 */
package com.melletor.speaker.player.dyplayer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

public class VideoView {
    /**
     * 创建显示界面
     */
    public static SurfaceView createSurfaceView(Context activity) {
        SurfaceView surfaceView = new SurfaceView(activity);
        // These plain ViewGroup params become FrameLayout params when the view is added to a
        // FrameLayout, which the players' casts rely on.
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return surfaceView;
    }

    public static TextureView createTextureView(Context activity) {
        TextureView textureView = new TextureView(activity);
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textureView;
    }
}
