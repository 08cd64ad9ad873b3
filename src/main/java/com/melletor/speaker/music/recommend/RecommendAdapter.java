/*
 * Binds each recommended list entry to a row showing its name, issue time, description, song count
 * and cover. Rows are recycled through a ViewHolder kept in the view's tag, so the five child
 * views are looked up only when a row is first inflated.
 */
package com.melletor.speaker.music.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melletor.speaker.R;
import com.melletor.speaker.util.SystemUtils;

import java.util.List;

public class RecommendAdapter extends ArrayAdapter<RecommendSongData.DataBean> {

    private final int resourceId;
    private final Context context;

    /**
     * Same list object the caller passes in, which ArrayAdapter also keeps, so the caller's
     * changes show after notifyDataSetChanged.
     */
    List<RecommendSongData.DataBean> musicPlayList;

    public RecommendAdapter(Context context, int textViewResourceId, List<RecommendSongData.DataBean> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.context = context;
        musicPlayList = objects;
    }

    @Nullable
    @Override
    public RecommendSongData.DataBean getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            view = LayoutInflater.from(getContext()).inflate(resourceId, null);

            viewHolder.recommendTitle = view.findViewById(R.id.RecommendTitle);
            viewHolder.recommendDate = view.findViewById(R.id.RecommendDate);
            viewHolder.recommendNum = view.findViewById(R.id.RecommendNum);
            viewHolder.recommendDescription = view.findViewById(R.id.RecommendDescription);
            viewHolder.recommendImageView = view.findViewById(R.id.RecommendImageView);

            view.setTag(viewHolder);
        } else {

            view = convertView;

            // A recycled row already carries its ViewHolder from the first inflate.
            viewHolder = (ViewHolder) view.getTag();
        }

        RecommendSongData.DataBean dataBean = getItem(position);

        // Every field is set on each call, so a recycled row does not keep text or an image from
        // its previous item.
        if (dataBean != null) {

            viewHolder.recommendTitle.setText(dataBean.getName());
            viewHolder.recommendDate.setText(dataBean.getIssuetime());
            viewHolder.recommendDescription.setText(dataBean.getDescription());

            // The count line is the Total string, the raw total and the Song string joined with no
            // separator. For example, a total of "12" gives Total + "12" + Song.
            String string = context.getResources().getString(R.string.Total) + dataBean.getTotal() + context.getResources().getString(R.string.Song);
            viewHolder.recommendNum.setText(string);

            // The corner radius is 10 dp converted to pixels for this device, and bg_2 shows while
            // the cover loads.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(SystemUtils.dpToPx(context, 10F)));
            Glide.with(context).load(dataBean.getCoverurl()).placeholder(R.mipmap.bg_2).apply(options).into(viewHolder.recommendImageView);
        }

        return view;
    }

    static class ViewHolder {

        public ImageView recommendImageView;
        public TextView recommendTitle;
        public TextView recommendDate;
        public TextView recommendNum;
        public TextView recommendDescription;

    }

}
