/*
 * Adapts a list of label strings to the settings ListView, inflating one single-text row layout
 * and recycling rows through a view holder.
 */
package com.melletor.speaker.music.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletor.speaker.R;

import java.util.List;

public class SetupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, not a copy; the row count and texts follow whatever it holds.
     */
    private List<String> mData;

    public SetupAdapter(Context context, List<String> dataList) {
        mContext = context;
        mData = dataList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if the list order changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * A new row is inflated only when no recycled view is offered; its holder is stored under the
     * R.id.ContactUsViewHolder1_Tag key, and a recycled row is read back with that same key, so
     * the two must match.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_setup, parent, false);
            holder.title = convertView.findViewById(R.id.SetupText);
            convertView.setTag(R.id.ContactUsViewHolder1_Tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.ContactUsViewHolder1_Tag);
        }

        String itemText = mData.get(position);
        holder.title.setText(itemText);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
    }
}
