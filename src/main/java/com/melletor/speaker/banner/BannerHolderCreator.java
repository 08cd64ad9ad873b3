/*
 * Supplies XBanner page holders by the play type of each URL: every video URL receives the one
 * VideoViewHolder built in the constructor, and any other URL gets a fresh ImageViewHolder.
 */
package com.melletor.speaker.banner;

import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.util.Utils;

import java.util.List;

/**
 * {@link XBanner} ViewHolder 创建器
 * */
public class BannerHolderCreator implements HolderCreator<ViewHolder> {

    /**
     * Public so the activity can stop this banner's videos or fetch the video view for a given
     * page position.
     */
    public VideoViewHolder videoViewHolder;

    private final List<String> urlList;

    public BannerHolderCreator(List<String> urlList, boolean audioFocus) {
        videoViewHolder = new VideoViewHolder(audioFocus);
        this.urlList = urlList;
    }

    @Override
    public ViewHolder createViewHolder(int position) {
        if (ConfigInfo.DATA_TYPE_VIDEO.equals(Utils.playType(urlList.get(position)))) {
            return videoViewHolder;
        } else {
            return new ImageViewHolder();
        }
    }

    @Override
    public int getViewType(int position) {
        // Using the position as the view type makes each page index its own type, so a holder is
        // chosen per page rather than per kind of content.
        return position;
    }
}
