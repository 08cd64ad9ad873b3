/*
 * Builds list rows for broadcast items. Each row shows the item's name, its play mode, whether it
 * plays from the network or a local file, and a duration looked up in the music database. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then fills each row through the
 * set helpers. The selected item is drawn with red text on a selection drawable, and the others
 * with default text on white.
 */
package com.melletor.speaker.music.broadcast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;
import com.melletor.speaker.data.MusicInfoData;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.util.Utils;

import java.util.List;

/**
 * 广播列表适配器
 *
 */

public class BroadcastAdapter extends ArrayAdapter<BroadcastData> {

    /**
     * Row layout inflated for each new row.
     */
    private final int resourceId;
    private final Context context;

    public BroadcastAdapter(Context context, int textViewResourceId,
                            List<BroadcastData> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.context = context;
    }

    @Override
    public BroadcastData getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BroadcastData broadcastData = getItem(position);
        View view = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's layout attributes are not resolved
            // against the list.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder.musicNameTextView = view
                    .findViewById(R.id.AdPlayMusicNameTextView);
            holder.musicInfoTextView = view
                    .findViewById(R.id.AdPlayMusicInfoTextView);
            holder.onLineStateTextView = view
                    .findViewById(R.id.AdPlayOnLineState);
            holder.adPlayInfoTextView = view
                    .findViewById(R.id.AdPlayInfoTextView);
            holder.broadcastLayout = view
                    .findViewById(R.id.Broadcast_Layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Rows are refilled on every call because a recycled row still holds the previous item's
        // text and colours.
        if (broadcastData != null) {
            holder.musicNameTextView.setText(broadcastData.getName());
            setAdPlayType(holder,broadcastData);
            setLocalPlay(holder, broadcastData);
            setMusicTime(holder, broadcastData);
            // Both branches set the text colours and the background, so a recycled row never keeps
            // the selection look of an earlier item.
            if(broadcastData.isSelectState()){
                setSelectBackground(holder, R.color.red,R.drawable.layout_list_select);
            }else{
                setSelectBackground(holder, R.color.default_text,R.color.white);
            }
        }
        return view;
    }

    /**
     * Takes resource ids, not colour values: textColor must be a colour resource, and background
     * may be any drawable resource, which is why plain white works there too.
     */
    private void setSelectBackground(ViewHolder holder,int textColor,int background) {
        holder.musicNameTextView.setTextColor(context.getResources().getColor(textColor));
        holder.musicInfoTextView.setTextColor(context.getResources().getColor(textColor));
        holder.onLineStateTextView.setTextColor(context.getResources().getColor(textColor));
        holder.adPlayInfoTextView.setTextColor(context.getResources().getColor(textColor));
        Drawable drawable = ContextCompat.getDrawable(context, background);
        holder.broadcastLayout.setBackground(drawable);
    }

    /**
     * Modes 1 and 3 join the Interval string, the music count and a suffix string; mode 2 uses a
     * fixed string; any other mode leaves the text empty. Example: mode 3 with count 5 gives
     * Interval + 5 + Interval_Minute_Play.
     */
    private void setAdPlayType(ViewHolder holder, BroadcastData data) {
        String mode = "";
        if("1".equals(data.getMode()))
        {
            mode = context.getResources().getString(R.string.Interval)+data.getMusicNum()+context.getResources().getString(R.string.Interval_Play);
        }else if("2".equals(data.getMode()))
        {
            mode = context.getResources().getString(R.string.Timing_Play);
        }else if("3".equals(data.getMode()))
        {
            mode = context.getResources().getString(R.string.Interval)+data.getMusicNum()+context.getResources().getString(R.string.Interval_Minute_Play);
        }

        holder.adPlayInfoTextView.setText(mode);
    }

    private void setLocalPlay(ViewHolder holder, BroadcastData data) {
        String url =data.getUrl();
        String localUrl = Utils.getLocalURL(url);
        // If Utils.getLocalURL returns the URL unchanged, the item is labelled as network
        // playback; any different value labels it as local playback.
        if (localUrl.equals(url)) {
            holder.onLineStateTextView.setText(context.getResources().getString(R.string.Network_Play));
        } else {
            holder.onLineStateTextView.setText(context.getResources().getString(R.string.Local_Play));
        }
    }

    private void setMusicTime(ViewHolder holder,BroadcastData data) {
        String url =data.getUrl();
        // The file name part before the first dot is the key for queryMusicInfoByMd5, so abc.mp3
        // queries abc; a name without a dot shows no time.
        String fileName = Utils.getNameFromUrl(url);
        String[] split = fileName.split("\\.");
        String time = "";
        if (split.length > 1) {
            MusicInfoData info = XUtilsSQLite.getInstance().queryMusicInfoByMd5(split[0]);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getTime())) {
                    time = info.getTime();
                }
            }
        }
        // Always set, even when empty, so a recycled row drops the previous duration.
        holder.musicInfoTextView.setText(time);
    }

    /**
     * Holds the row views, looked up once per inflated row and kept in the view tag.
     */
    static class ViewHolder {

        /**
         * 音乐名称
         */
        public TextView musicNameTextView;
        /**
         * 音乐时长
         */
        public TextView musicInfoTextView;
        /**
         * 播放类型
         */
        public TextView onLineStateTextView;

        public TextView adPlayInfoTextView;

        public LinearLayout broadcastLayout;

    }

}
