/*
 * Supplies view holders to an XBanner. A page whose raw banner URL maps to the video type code
 * gets the single shared DYVideoHolder; every other page gets a new ImageViewHolder.
 */
package dome;

import android.content.Context;

import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.melletor.speaker.banner.ImageViewHolder;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.util.Utils;

import java.util.List;

public class DYHolderCreator implements HolderCreator<ViewHolder> {

    private final List<ScheIdData.DataBean> urlList;

    /**
     * Created once in the constructor and returned for every video page. It is public so callers
     * can pause or release its players.
     */
    public  DYVideoHolder videoViewHolder;

    public DYHolderCreator(List<ScheIdData.DataBean> urlList, Context context) {

        videoViewHolder = new DYVideoHolder(context);
        this.urlList = urlList;
    }

    @Override
    public ViewHolder createViewHolder(int position) {
        // Classifies the raw banner URL, not a resolved local path. The cast expects getXBannerUrl
        // to return a String.
        if (ConfigInfo.DATA_TYPE_VIDEO.equals(Utils.playType((String) urlList.get(position).getXBannerUrl()))) {
            return videoViewHolder;
        }
        return new ImageViewHolder();
    }

    @Override
    public int getViewType(int position) {
        // Returns the position itself, so every page has its own view type.
        return position;
    }
}
