/*
 * Binds maps to rows from the skill_item layout, copying the "skillname", "level", "monthnum" and
 * "remark" values into four text views. Rows are recycled through a ViewHolder stored as the view
 * tag, and the list is read by reference, so later changes to it show after the list view
 * refreshes. A missing or null value for any key throws NullPointerException at its toString()
 * call.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter_skill extends BaseAdapter {
	/**
	 * Reassigned in getView for the row being bound; it keeps nothing across rows.
	 */
	ViewHolder holder = null;
	
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_skill(Context context,ArrayList<HashMap<String, Object>> datalist) {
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
		// Position serves as the id, so ids do not survive insertions or removals.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up the four text views once per new row; recycled rows reuse the cached
		// holder.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.skill_item, null);
			holder = new ViewHolder();
			holder.skillname = (TextView)convertView.findViewById(R.id.skill_skillname);
			holder.level = (TextView)convertView.findViewById(R.id.skill_level);
			holder.monthnum = (TextView)convertView.findViewById(R.id.skill_monthnum);
			holder.remark = (TextView)convertView.findViewById(R.id.skill_remark);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Every text is overwritten on each bind, so recycled rows never show stale values.
		holder.skillname.setText(datalist.get(position).get("skillname").toString());
		holder.level.setText(datalist.get(position).get("level").toString());
		holder.monthnum.setText(datalist.get(position).get("monthnum").toString());
		holder.remark.setText(datalist.get(position).get("remark").toString());
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView skillname;
		TextView level;
		TextView monthnum;
		TextView remark;
	}

}
