/*
 * Banner view holder for video items. It resolves a banner URL to a local path and, when the
 * path's play type is video, sets up a muted, looping VideoView. Each configured VideoView is kept
 * by banner position, so it can be fetched later and released in bulk by stopVideo. At bind time,
 * playback starts only for position 0, and only while the current scene is "0".
 */
package com.melletor.speaker.banner;

import android.util.Log;
import android.view.View;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.util.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoViewHolder implements ViewHolder<BaseBannerInfo> {

    /**
     * Keyed by banner position. Rebinding a position replaces its entry, and entries are never
     * removed here.
     */
    private final Map<Integer, VideoView> videoMap;

    /**
     * Holds the most recently configured view. playVideo starts this one, not a map entry.
     */
    public VideoView videoView;

    /**
     * Passed to setEnableAudioFocus on every view this holder configures.
     */
    public boolean audioFocus;

    public VideoViewHolder(boolean audioFocus) {
        this.audioFocus = audioFocus;
        videoMap = new HashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_banner_video;
    }

    @Override
    public void onBind(View view, BaseBannerInfo data, int position) {
        // The cast assumes getXBannerUrl returns a String; any other type throws
        // ClassCastException.
        String filePath = Utils.getURLByLocal((String) data.getXBannerUrl());
        String playType = Utils.playType(filePath);
        // Items that are not video are left unconfigured and never enter videoMap.
        if (ConfigInfo.DATA_TYPE_VIDEO.equals(playType)) {
            videoSetting(view, filePath, position);
            // Must follow videoSetting, because playVideo starts the videoView field that
            // videoSetting has just assigned.
            playVideo(position);
        }
    }

    private void videoSetting(View view, String bannerUrl, int position) {
        videoView = view.findViewById(R.id.DSSceneBannerVideo);
        videoView.setEnableAudioFocus(audioFocus);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
        videoView.setUrl(bannerUrl);
        videoView.setMute(true);
        videoView.setLooping(true);
        videoMap.put(position, videoView);
    }

    private void playVideo(int position) {
        if ("0".equals(CurrentTaskInfo.getInstance().getCurrentScene())) {
            if (position == 0) {
                videoView.start();
            }
        }
    }

    public VideoView getVideoView(int position) {
        return videoMap.get(position);
    }

    public void stopVideo () {
        Collection<Integer> keys = videoMap.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            try {
                // A failure while releasing one view is caught and logged, so the loop goes on to
                // the remaining positions. Released views stay in the map.
                int position = iterator.next();
                if (getVideoView(position) != null) {
                    getVideoView(position).release();
                }
            } catch (Throwable e) {
                Log.e("VideoBannerError", "停止视频播放出错 " + e.getLocalizedMessage());
            }
        }
    }
}
