/*
 * Binds maps to rows from the search_option_item_switch layout, the same row layout the ParaNo
 * adapter uses, but fills it from "LeaveTypeID" and "LeaveTypeName". A tick image is shown or
 * hidden by "LeaveState", rows are recycled through a ViewHolder kept as the view tag, and the
 * list is held by reference. Each map must hold non-null values for the three keys.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter_switchItem_jiabie extends BaseAdapter {
	/**
	 * Overwritten on each getView call; only meaningful during that call.
	 */
	ViewHolder holder = null;
	
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_switchItem_jiabie(Context context,ArrayList<HashMap<String, Object>> datalist) {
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
		if(convertView == null) {
			// Built only when no recycled row is given. The layout's checkbox id must resolve to
			// an ImageView for the cast below.
			convertView = mInflater.inflate(R.layout.search_option_item_switch, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView)convertView.findViewById(R.id.search_option_item_tv_1);
			holder.tv2 = (TextView)convertView.findViewById(R.id.search_btn_left);
			holder.item_checkbox = (ImageView)convertView.findViewById(R.id.search_option_item_checkbox);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv1.setText(datalist.get(position).get("LeaveTypeID").toString());
		holder.tv2.setText(datalist.get(position).get("LeaveTypeName").toString());
		String state = datalist.get(position).get("LeaveState").toString();
		// "N" hides the image but keeps its space and "Y" shows it. Other values leave whatever
		// visibility the recycled row had.
		if(state.equals("N")){
			holder.item_checkbox.setVisibility(View.INVISIBLE);
		}
		if(state.equals("Y")){
			holder.item_checkbox.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView tv1;
		TextView tv2;
		ImageView item_checkbox;
	}

}
