/*
 * Builds an XBanner sized to the screen, then configures it with data, a holder creator, looping,
 * an alpha page transition and an auto-play interval.
 */
package dome;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.transformers.Transformer;
import com.melletor.speaker.R;
import com.melletor.speaker.util.SystemUtils;

import java.util.List;

public class VideoBanner {


    public static XBanner createBanner(Context context) {

        XBanner xBanner = new XBanner(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // The screen size from SystemUtils is cast to int, which truncates any fraction. It
        // replaces the MATCH_PARENT values, and both margins are 0.
        layoutParams.width = (int) SystemUtils.getWidth(context);
        layoutParams.height = (int) SystemUtils.getHeight(context);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        xBanner.setLayoutParams(layoutParams);

        return xBanner;
    }
    public static void initBanner(XBanner xBanner,
                                  HolderCreator holderCreator, List<? extends BaseBannerInfo> datas,int autoPlayTime){

        // A null banner, or null or empty data, leaves the banner untouched.
        if (xBanner!=null){
            if (datas!=null&&datas.size()>0){
                //初始化数据
                xBanner.setBannerPlaceholderImg(R.mipmap.app_logo, ImageView.ScaleType.CENTER_CROP);

                xBanner.setBannerData(datas, holderCreator);
               // Auto-play turns on only when there is more than one item.
               if (datas.size() != 1){
                   //加载多张图片自动播放
                   xBanner.setAutoPlayAble(true);
                }else{
                   xBanner.setAutoPlayAble(false);
               }
                xBanner.setIsClipChildrenMode(false);
                xBanner.setPageTransformer(Transformer.Alpha);
                xBanner.setPointsIsVisible(true);
                xBanner.setAllowUserScrollable(true);
                xBanner.setHandLoop(true);
                // The interval is given in seconds and converted to milliseconds, so 5 becomes
                // 5000.
                xBanner.setAutoPlayTime(autoPlayTime * 1000);



            }
        }

    }

}
