/*
 * Holds one video or mixed sub-banner of a scene with its holder creator and a flag for whether
 * its first item is a video, so the activity can stop, reset and restart that sub-banner when the
 * scene changes.
 */
package com.melletor.speaker.banner;

import com.stx.xhb.androidx.XBanner;

/**
 * banner数据封装类
 * */
public class BannerDataModel {

    private XBanner banner;

    private BannerHolderCreator bannerHolderCreator;

    /**
     * Set from the play type of the first URL; when true, restarting the scene starts the video
     * view at position 0.
     */
    private boolean playVideo;

    public XBanner getBanner() {
        return banner;
    }

    public void setBanner(XBanner banner) {
        this.banner = banner;
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(boolean playVideo) {
        this.playVideo = playVideo;
    }

    public BannerHolderCreator getBannerHolderCreator() {
        return bannerHolderCreator;
    }

    public void setBannerHolderCreator(BannerHolderCreator bannerHolderCreator) {
        this.bannerHolderCreator = bannerHolderCreator;
    }
}
