/*
 * Static helpers that build an XBanner positioned from element coordinates and configure banners
 * either with a page layout or with a holder creator. createBanner only sets size and margins; one
 * of the initBanner overloads must then supply data, autoplay and the interval before the banner
 * shows anything.
 */
package com.melletor.speaker.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.transformers.Transformer;
import com.melletor.speaker.R;
import com.melletor.speaker.data.DigitalSignageData;

import java.util.List;

/**
 * @describe: banner配置类
 */
public class BannerManage {

    /**
     * Parses the element's x, y, w and h strings as integers, scales them by the width and height
     * ratios and applies them as RelativeLayout margins and size; for example x=100, w=200 and
     * ratio_w=1.5 give a left margin of 150 and a width of 300. A non-numeric string makes
     * Integer.parseInt throw.
     */
    public static XBanner createBanner(Context context, DigitalSignageData.SceneListBean.ElementlistBean elementlistBean,
                                       float ratio_w, float ratio_h) {
        XBanner banner = new XBanner(context);
        float x = Integer.parseInt(elementlistBean.getX());
        float y = Integer.parseInt(elementlistBean.getY());
        float w = Integer.parseInt(elementlistBean.getW());
        float h = Integer.parseInt(elementlistBean.getH());
        float left = x * ratio_w;
        float top = y * ratio_h;
        float right = left + w * ratio_w;
        float bottom = top + h * ratio_h;
        // The float results are truncated by the int casts; right minus left is simply the scaled
        // width.
        banner.setLayoutParams(setParams((int) left, (int) top, (int) (right - left), (int) (bottom - top)));
        return banner;
    }

    /**
     * Layout-based setup used for the top-level scene banner: it does nothing when the banner or
     * the data is null or empty, and otherwise always turns autoplay on, even for a single item.
     */
    public static void initBanner(XBanner xBanner, int layoutId, List<? extends BaseBannerInfo> data,
                                  String time, boolean isPointVisible, boolean isAllowUserScrollable) {
        if (xBanner == null) {
            return;
        }
        if (data == null || data.size() <= 0) {
            return;
        }
        xBanner.setBannerPlaceholderImg(R.mipmap.app_logo, ImageView.ScaleType.CENTER_CROP);
        xBanner.setBannerData(layoutId, data);
        xBanner.setAutoPlayAble(true);
        xBanner.setIsClipChildrenMode(false);
        xBanner.setPageTransformer(Transformer.ZoomFade);
        xBanner.setSlideScrollMode(0);
        xBanner.setPointsIsVisible(isPointVisible);
        xBanner.setAllowUserScrollable(isAllowUserScrollable);
        // The time string is in seconds; "30" becomes 30000 ms, and non-numeric text makes
        // parseInt throw.
        int intervalTime = Integer.parseInt(time);
        xBanner.setAutoPlayTime(intervalTime * 1000);
    }

    /**
     * Holder-based setup for sub-banners, with the same early returns for a null banner or empty
     * data.
     */
    public static void initBanner(XBanner xBanner, HolderCreator holderCreator,
                                  List<? extends BaseBannerInfo> data, String time, boolean isPointVisible
            , boolean isAllowUserScrollable) {
        if (xBanner == null) {
            return;
        }
        if (data == null || data.size() <= 0) {
            return;
        }
        xBanner.setBannerPlaceholderImg(R.mipmap.app_logo, ImageView.ScaleType.CENTER_CROP);
        xBanner.setBannerData(data, holderCreator);
        // A single item gets no autoplay, so a one-video banner stays on its page.
        xBanner.setAutoPlayAble(data.size() > 1);
        xBanner.setIsClipChildrenMode(false);
        xBanner.setPageTransformer(Transformer.Alpha);
        xBanner.setPointsIsVisible(isPointVisible);
        xBanner.setAllowUserScrollable(isAllowUserScrollable);
        int intervalTime = Integer.parseInt(time);
        xBanner.setAutoPlayTime(intervalTime * 1000);
    }

    /**
     * Starts from MATCH_PARENT only to build the object, then overrides both dimensions; the
     * margins place the view inside a RelativeLayout parent.
     */
    private static RelativeLayout.LayoutParams setParams(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams.width = width;
        imageParams.height = height;
        imageParams.leftMargin = left;
        imageParams.topMargin = top;
        return imageParams;
    }

}
