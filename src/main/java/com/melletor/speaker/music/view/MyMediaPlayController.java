package com.melletor.speaker.music.view;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller without a layout of its own for the hidden music player. It hands each progress tick
 * to the music listener as (duration, position) in milliseconds.
 */
public class MyMediaPlayController extends BaseVideoController {

    public interface MusicListener {
        void setProgress(int duration, int position);
    }

    private MusicListener musicListener;

    public MyMediaPlayController(Context context) {
        super(context);
    }

    /**
     * 0: no layout is inflated; the added control components do the rest.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void setMusicListener(MusicListener musicListener) {
        this.musicListener = musicListener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        if (musicListener != null) {
            musicListener.setProgress(duration, position);
        }
    }
}
