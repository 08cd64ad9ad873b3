/*
 * Adapter that shows each district entry as one row displaying its group name, backed by the list
 * it is given. getView inflates the row layout only when no recycled view is offered. It keeps the
 * TextView in a ViewHolder stored as the view's tag, so recycled rows skip the view lookup.
 */
package com.melletor.speaker.main.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melletor.speaker.R;

import java.util.List;

public class BindDistrictAdapter extends ArrayAdapter<BindDistrictData.DataBean> {

	private final int resourceId;
	private Context context;
	/**
	 * This is the same list passed to the ArrayAdapter superclass, so the rows show whatever the
	 * activity puts into it.
	 */
	List<BindDistrictData.DataBean> dataList;
	public BindDistrictAdapter(Context context, int resourceId, List<BindDistrictData.DataBean> dataList) {
		super(context, resourceId, dataList);
		this.resourceId = resourceId;
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public BindDistrictData.DataBean getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final BindDistrictData.DataBean dataBean = getItem(position); // 获取当前项
		ViewHolder viewHolder;
		View view;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// The row is inflated without a parent, so layout params from the row's root element
			// are not applied.
			view=LayoutInflater.from(getContext()).inflate(resourceId,null);// 实例化一个对象
			viewHolder.districtAdapterText = view.findViewById(R.id.DistrictAdapterText);
			view.setTag(viewHolder);// 将ViewHolder存储在View中
		} else {
			view=convertView;
			viewHolder=(ViewHolder)view.getTag();
		}

		if(dataBean != null) {
			viewHolder.districtAdapterText.setText(dataBean.getGroupName());
		}

		return view;
	}

	static class ViewHolder{
		///地区
		public TextView districtAdapterText;
	}
}
