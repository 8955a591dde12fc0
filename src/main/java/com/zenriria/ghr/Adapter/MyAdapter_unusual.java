/*
 * Binds a LinkedList of maps to rows from the unusual_item layout, filling seven text views from
 * "time", "type", "depname", "jobname", "immediate", "people1" and "people2". Rows are recycled
 * through a ViewHolder stored as the view tag, and the list is read by reference. Each
 * get(position) call walks the linked nodes, and getView makes seven such calls per row. A null
 * value under any key throws NullPointerException at its toString() call.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.HashMap;
import java.util.LinkedList;

public class MyAdapter_unusual extends BaseAdapter {
	/**
	 * Overwritten by every getView call and only valid inside it.
	 */
	ViewHolder holder = null;
	
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_unusual(Context context,LinkedList<HashMap<String, Object>> datalist) {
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
		// Ids are positions and change when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and cache the seven views only when no recycled row is supplied; the time view
		// uses the id shared with the sign-in row layout.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.unusual_item, null);
			holder = new ViewHolder();
			holder.time = (TextView)convertView.findViewById(R.id.index_sk_item_time);
			holder.type = (TextView)convertView.findViewById(R.id.unusual_type);
			holder.depname = (TextView)convertView.findViewById(R.id.unusual_depname);
			holder.jobname = (TextView)convertView.findViewById(R.id.unusual_jobname);
			holder.immediate = (TextView)convertView.findViewById(R.id.unusual_immediate);
			holder.people1 = (TextView)convertView.findViewById(R.id.unusual_people1);
			holder.people2 = (TextView)convertView.findViewById(R.id.unusual_people2);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Each text is rewritten on every bind so a recycled row shows only the current item.
		holder.time.setText(datalist.get(position).get("time").toString());
		holder.type.setText(datalist.get(position).get("type").toString());
		holder.depname.setText(datalist.get(position).get("depname").toString());
		holder.jobname.setText(datalist.get(position).get("jobname").toString());
		holder.immediate.setText(datalist.get(position).get("immediate").toString());
		holder.people1.setText(datalist.get(position).get("people1").toString());
		holder.people2.setText(datalist.get(position).get("people2").toString());
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView time;
		TextView type;
		TextView depname;
		TextView jobname;
		TextView immediate;
		TextView people1;
		TextView people2;
	}
}
