/*
 * Renders the tracks of a song list as numbered rows, showing one selected row in red and the rest
 * in the default text colour. The activity sets the selected row with setSelectIndex before
 * calling notifyDataSetChanged, and -1 selects none. Rows are recycled through a ViewHolder in the
 * view's tag, and each bind resets the number, background, name and colours.
 */
package com.melletor.speaker.music.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import java.util.List;

public class SongParticularsAdapter extends ArrayAdapter<SpacedMenuData.DataBean> {

    private final int resourceId;
    private Context context;

    List<SpacedMenuData.DataBean> musicPlayList;

    /**
     * Row position drawn in red. The starting value -1 matches no row.
     */
    int selectIndex;

    public SongParticularsAdapter(Context context, int textViewResourceId, List<SpacedMenuData.DataBean> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.context = context;
        this.musicPlayList = objects;
        this.selectIndex = -1;
    }

    @Nullable
    @Override
    public SpacedMenuData.DataBean getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null item leaves the recycled row showing its previous content.
        SpacedMenuData.DataBean music = getItem(position);

        View view;

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            view = LayoutInflater.from(getContext()).inflate(resourceId, null);

            viewHolder.songParticularsNum = view.findViewById(R.id.SongParticularsNum);
            viewHolder.songParticularsName = view.findViewById(R.id.SongParticularsName);
            viewHolder.songParticularsTime = view.findViewById(R.id.SongParticularsTime);
            viewHolder.songParticularsLayout = view.findViewById(R.id.SongParticularsLayout);

            view.setTag(viewHolder);
        } else {

            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
        }


        if (music != null) {

            setNumAndBackground(position, viewHolder);

            viewHolder.songParticularsName.setText(music.getName());

            // Both branches set the colours, so a recycled row that was red returns to
            // default_text when it is no longer selected.
            if (selectIndex == position) {

                viewHolder.songParticularsNum.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.songParticularsName.setTextColor(context.getResources().getColor(R.color.red));

            } else {

                viewHolder.songParticularsNum.setTextColor(context.getResources().getColor(R.color.default_text));
                viewHolder.songParticularsName.setTextColor(context.getResources().getColor(R.color.default_text));

            }
        }

        return view;
    }

    private void setNumAndBackground(int position, ViewHolder viewHolder) {

        // Rows are numbered from 1: position 0 shows "01", position 9 shows "10" and position 99
        // shows "100".
        int num = position + 1;

        // Even numbers (odd positions) get the style_list_bg drawable and odd numbers get a white
        // background, striping the list.
        if (num % 2 == 0) {

            Drawable resDrawable = ContextCompat.getDrawable(context, R.drawable.style_list_bg);
            viewHolder.songParticularsLayout.setBackground(resDrawable);

        } else {

            viewHolder.songParticularsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        String string;

        // Numbers below 10 get a leading zero so that single digits line up as two characters.
        if (num < 10) {

            string = "0" + num;
        } else {

            string = num + "";
        }

        viewHolder.songParticularsNum.setText(string);
    }

    /**
     * Takes effect on the next redraw, so callers follow it with notifyDataSetChanged.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    static class ViewHolder {

        public LinearLayout songParticularsLayout;
        public TextView songParticularsNum;
        public TextView songParticularsName;
        public TextView songParticularsTime;
    }

}
