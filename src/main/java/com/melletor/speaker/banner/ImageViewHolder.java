/*
 * Binds an image URL to a page of a sub-banner by loading it with Glide into the page's ImageView.
 * Only URLs whose play type is image are loaded; any other URL leaves the inflated view untouched.
 */
package com.melletor.speaker.banner;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.util.Utils;

/**
 * {@link XBanner}  图片 view 的展示
 * */
public class ImageViewHolder implements ViewHolder<BaseBannerInfo> {

    public ImageView imageView;

    @Override
    public void onBind(View itemView, BaseBannerInfo data, int position) {
        // The banner data's URL is cast to String, so the items must carry String URLs.
        String xBannerUrl = (String) data.getXBannerUrl();
        if (ConfigInfo.DATA_TYPE_IMAGE.equals(Utils.playType(xBannerUrl))) {//缓存图片
            imageView = itemView.findViewById(R.id.DSSceneBannerImageView);
            // The imageView field is set on every image bind, so it refers to the last page bound.
            Glide.with(itemView.getContext()).load(xBannerUrl).into(imageView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_banner_image;
    }

}
