/*
 * Shows a list of string-keyed maps as history rows from the index_sk_item_history layout, with
 * time, location, reason and an icon chosen by "CardFrom". The data is a LinkedList held by
 * reference, so the list view always sees its current contents. Each get(position) call on it
 * walks the nodes from the nearer end. Rows are recycled through a ViewHolder kept as the view
 * tag, and every map needs non-null "time", "location", "reason" and "CardFrom" values.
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

import java.util.HashMap;
import java.util.LinkedList;

public class MyAdapter_index_sk_history extends BaseAdapter {
	/**
	 * Overwritten by each getView call and only meaningful during that call.
	 */
	ViewHolder holder = null;
	
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_index_sk_history(Context context,LinkedList<HashMap<String, Object>> datalist) {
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
		// Ids are plain positions and change when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches child views only when no recycled row is handed in; otherwise the
		// holder is read back from the tag set here.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.index_sk_item_history, null);
			holder = new ViewHolder();
			holder.time = (TextView)convertView.findViewById(R.id.index_sk_item_time);
			holder.location = (TextView)convertView.findViewById(R.id.index_sk_item_location);
			holder.reason = (TextView)convertView.findViewById(R.id.index_sk_item_reason);
			holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.time.setText(datalist.get(position).get("time").toString());
		holder.location.setText(datalist.get(position).get("location").toString());
		holder.reason.setText(datalist.get(position).get("reason").toString());
		// Made visible again on every bind, since a recycled row may still carry GONE from the app
		// branch.
		holder.reason.setVisibility(View.VISIBLE);
		
		// Each branch picks the icon for a CardFrom value equal to one of three resource strings.
		// The pc and app branches also overwrite location with the CardFrom text, and app hides
		// reason.
		if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.wap))){
			holder.imageView1.setBackgroundResource(R.drawable.green_icon);
		}else if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.pc))){
			// Loads the drawable through Resources and sets it as the background, which shows the
			// same icon that setBackgroundResource would.
			holder.imageView1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_icon));
			holder.location.setText(datalist.get(position).get("CardFrom").toString());
		}else if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.app))){
			holder.imageView1.setBackgroundResource(R.drawable.yellow_icon);
			holder.location.setText(datalist.get(position).get("CardFrom").toString());
			holder.reason.setVisibility(View.GONE);
		}else{
			// Resource 0 removes any background, so recycled rows with an unknown source show no
			// stale icon.
			holder.imageView1.setBackgroundResource(0);
		}
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView time;
		TextView location;
		TextView reason;
		ImageView imageView1;
	}

}
