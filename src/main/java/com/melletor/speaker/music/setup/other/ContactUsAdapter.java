/*
 * Renders a mixed list of ContactUsData1 and ContactUsData2 objects in one ListView, using a
 * separate row layout and view holder for each class. getItemViewType maps each element's class to
 * a type code, and getView uses that code to choose which layout to inflate or which holder to
 * fetch from a recycled row, then copies the element's getters into the holder's text views.
 * getViewTypeCount must return the number of codes in use so the ListView keeps a separate recycle
 * pool per layout.
 */
package com.melletor.speaker.music.setup.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletor.speaker.R;

import java.util.List;

public class ContactUsAdapter extends BaseAdapter {
    /**
     * Type codes must lie from 0 to getViewTypeCount() minus 1, here 0 and 1.
     */
    private static final int TYPE_DATA1 = 0;
    private static final int TYPE_DATA2 = 1;

    private Context mContext;
    /**
     * The caller's list itself; entries are read by position on every call.
     */
    private List<Object> mData;

    public ContactUsAdapter(Context context, List<Object> dataList) {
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An element of neither class, null included, fails both instanceof tests and gets the base
     * adapter's type, which is 0 and so equals TYPE_DATA1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof ContactUsData1) {
            return TYPE_DATA1;
        } else if (mData.get(position) instanceof ContactUsData2) {
            return TYPE_DATA2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only hands back a convertView made for the same type, so the holder fetched
        // below under that type's tag key belongs to the matching layout.
        int itemViewType = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            if (itemViewType == TYPE_DATA1) {
                holder1 = new ViewHolder1();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_us_item1, parent, false);
                holder1.title = convertView.findViewById(R.id.ContactUsTitle);
                holder1.textKey1 = convertView.findViewById(R.id.ContactUsKey1);
                holder1.textKey2 = convertView.findViewById(R.id.ContactUsKey2);
                holder1.textValue1 = convertView.findViewById(R.id.ContactUsValue1);
                holder1.textValue2 = convertView.findViewById(R.id.ContactUsValue2);
                // Each holder class has its own tag key, so reading a row with the other key would
                // yield null rather than a holder of the wrong class.
                convertView.setTag(R.id.ContactUsViewHolder1_Tag, holder1);
            } else if (itemViewType == TYPE_DATA2) {
                holder2 = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_us_item2, parent, false);
                holder2.title = convertView.findViewById(R.id.ContactUsTitle2);

                holder2.nameKey = convertView.findViewById(R.id.ContactUsItemNameKey);
                holder2.nameValue = convertView.findViewById(R.id.ContactUsItemNameValue);
                holder2.phoneKey = convertView.findViewById(R.id.ContactUsItemPhoneKey);
                holder2.phoneValue = convertView.findViewById(R.id.ContactUsItemPhoneValue);
                holder2.webKey1 = convertView.findViewById(R.id.ContactUsItemWebKey1);
                holder2.webKey2 = convertView.findViewById(R.id.ContactUsItemWebKey2);
                holder2.webValue1 = convertView.findViewById(R.id.ContactUsItemWebValue1);
                holder2.webValue2 = convertView.findViewById(R.id.ContactUsItemWebValue2);
                holder2.addressKey = convertView.findViewById(R.id.ContactUsItemAddressKey);
                holder2.addressValue = convertView.findViewById(R.id.ContactUsItemAddressValue);

                convertView.setTag(R.id.ContactUsViewHolder2_Tag, holder2);
            }
        } else {
            if (itemViewType == TYPE_DATA1) {
                holder1 = (ViewHolder1) convertView.getTag(R.id.ContactUsViewHolder1_Tag);
            } else if (itemViewType == TYPE_DATA2) {
                holder2 = (ViewHolder2) convertView.getTag(R.id.ContactUsViewHolder2_Tag);
            }
        }

        // The casts follow the instanceof tests in getItemViewType; a null element reaches the
        // first branch as type 0, casts to null and is skipped by the null check, leaving the
        // row's text unchanged.
        Object object = mData.get(position);
        if (itemViewType == TYPE_DATA1) {
            ContactUsData1 data1 = (ContactUsData1) object;
            if (data1 != null) {
                holder1.title.setText(data1.getTitle());
                holder1.textKey1.setText(data1.getTextKey1());
                holder1.textKey2.setText(data1.getTextKey2());
                holder1.textValue1.setText(data1.getTextValue1());
                holder1.textValue2.setText(data1.getTextValue2());
            }
        } else if (itemViewType == TYPE_DATA2) {
            ContactUsData2 data2 = (ContactUsData2) object;
            if (data2 != null) {
                holder2.title.setText(data2.getTitle());
                holder2.nameKey.setText(data2.getNameKey());
                holder2.nameValue.setText(data2.getNameValue());
                holder2.phoneKey.setText(data2.getPhoneKey());
                holder2.phoneValue.setText(data2.getPhoneValue());
                holder2.webKey1.setText(data2.getWebKey1());
                holder2.webKey2.setText(data2.getWebKey2());
                holder2.webValue1.setText(data2.getWebValue1());
                holder2.webValue2.setText(data2.getWebValue2());
                holder2.addressKey.setText(data2.getAddressKey());
                holder2.addressValue.setText(data2.getAddressValue());
            }
        }

        return convertView;
    }

    /**
     * Caches the five text views of the contact_us_item1 layout so a recycled row skips
     * findViewById.
     */
    private static class ViewHolder1 {
        TextView title;
        TextView textKey1;
        TextView textKey2;
        TextView textValue1;
        TextView textValue2;
    }

    /**
     * Caches the eleven text views of the contact_us_item2 layout: one title plus five key/value
     * pairs.
     */
    private static class ViewHolder2 {
        TextView title;
        TextView nameKey;
        TextView nameValue;
        TextView phoneKey;
        TextView phoneValue;
        TextView webKey1;
        TextView webKey2;
        TextView webValue1;
        TextView webValue2;
        TextView addressKey;
        TextView addressValue;
    }
}
