/*
 * Binds maps to checkbox rows from the search_option_item layout, showing "LeaveTypeID" and
 * "LeaveTypeName" and setting the checkbox from "LeaveState". The list is held by reference, and
 * rows are recycled through a ViewHolder stored as the view tag. Every map needs non-null values
 * for all three keys.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter_search_option extends BaseAdapter {
	/**
	 * Overwritten by each getView call; it carries no state between rows.
	 */
	ViewHolder holder = null;
	
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_search_option(Context context,ArrayList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		this.context =context;
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Build and cache the three child views only when no recycled row is supplied.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.search_option_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView)convertView.findViewById(R.id.search_option_item_tv_1);
			// tv2 takes the view with id search_btn_left from this row layout and receives the
			// type name.
			holder.tv2 = (TextView)convertView.findViewById(R.id.search_btn_left);
			holder.item_checkbox = (CheckBox)convertView.findViewById(R.id.search_option_item_checkbox);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv1.setText(datalist.get(position).get("LeaveTypeID").toString());
		holder.tv2.setText(datalist.get(position).get("LeaveTypeName").toString());
		String state = datalist.get(position).get("LeaveState").toString();
		// Only "N" and "Y" change the checkbox. Any other LeaveState leaves the checked state the
		// recycled row already had.
		if(state.equals("N")){
			holder.item_checkbox.setChecked(false);
		}
		if(state.equals("Y")){
			holder.item_checkbox.setChecked(true);
		}
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView tv1;
		TextView tv2;
		CheckBox item_checkbox;
	}

}
