/*
 * Binds each MusicPlayData row to a view showing its name, whether it plays from a local file or
 * the network, its duration looked up in the local music database, and a highlight when selected.
 * Views are recycled through a ViewHolder kept as the view's tag, so each getView call must set
 * every field again.
 */
package com.melletor.speaker.music.play;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;
import com.melletor.speaker.data.MusicInfoData;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.util.Utils;

import java.util.List;

public class MusicPlayAdapter extends ArrayAdapter<MusicPlayData> {
    private final int resourceId;
    private Context context;
    /**
     * Same list object handed to ArrayAdapter, so edits the owner makes show after
     * notifyDataSetChanged.
     */
    List<MusicPlayData> musicPlayList;

    public MusicPlayAdapter(Context context, int resource, List<MusicPlayData> objects) {
        super(context, resource, objects);
        resourceId = resource;
        this.context = context;
        musicPlayList = objects;
    }

    @Nullable
    @Override
    public MusicPlayData getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MusicPlayData data = getItem(position);
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder.musicNameTextView = view.findViewById(R.id.musicNameTextView);
                viewHolder.musicInfoTextView = view.findViewById(R.id.musicInfoTextView);
                viewHolder.onLineStateTextView = view.findViewById(R.id.OnLineState);
                viewHolder.musicLayout = view.findViewById(R.id.Music_Layout);
                // The holder rides on the view so a recycled convertView skips the findViewById
                // lookups.
                view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (data != null) {
            viewHolder.musicNameTextView.setText(data.getMusicName());
            // getLocalURL returning the URL unchanged is read as having no local copy, so the row
            // says network play; any other result means local play.
            String url = Utils.getLocalURL(data.getMusicUrl());
            if (url.equals(data.getMusicUrl())) {
                viewHolder.onLineStateTextView.setText(context.getResources().getString(R.string.Network_Play));
            }else {
                viewHolder.onLineStateTextView.setText(context.getResources().getString(R.string.Local_Play));
            }
            // The file name before the first dot is used as the MD5 key. For "abc.mp3" the query
            // uses "abc", and a name with no dot leaves the time empty.
            String fileName = Utils.getNameFromUrl(data.getMusicUrl());
            String[] name = fileName.split("\\.");
            String time = "";
            if (name.length > 1){
                MusicInfoData musicInfoData = XUtilsSQLite.getInstance().queryMusicInfoByMd5(name[0]);
                if (musicInfoData != null) {
                    if (!TextUtils.isEmpty(musicInfoData.getTime())){
                        time = musicInfoData.getTime();
                    }
                }
            }
            // Set even when empty, so a recycled row never keeps another song's duration.
            viewHolder.musicInfoTextView.setText(time);
            boolean selectState = data.isSelectState();
            // Selected rows get red text on the list selection drawable; others get default text
            // on white.
            if (selectState) {
                setTextColor(viewHolder, R.color.red, R.drawable.layout_list_select);
            } else {
                setTextColor(viewHolder, R.color.default_text, R.color.white);
            }
        }
        return view;
    }

    /**
     * Applies one text colour to all three labels. background is passed to
     * ContextCompat.getDrawable, which accepts a colour resource here as well as a drawable.
     */
    private void setTextColor(ViewHolder viewHolder, int textColor, int background) {
        viewHolder.musicNameTextView.setTextColor(context.getResources().getColor(textColor));
        viewHolder.musicInfoTextView.setTextColor(context.getResources().getColor(textColor));
        viewHolder.onLineStateTextView.setTextColor(context.getResources().getColor(textColor));
        Drawable drawable = ContextCompat.getDrawable(context, background);
        viewHolder.musicLayout.setBackground(drawable);
    }

    static class ViewHolder {
        public TextView musicNameTextView;
        public TextView musicInfoTextView;
        public TextView onLineStateTextView;
        public LinearLayout musicLayout;
    }
}
