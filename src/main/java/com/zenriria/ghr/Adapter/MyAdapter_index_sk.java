/*
 * Binds a list of string-keyed maps to rows built from the index_sk_item layout. Each row shows
 * time, location and reason text, plus an icon chosen by the row's "CardFrom" value. The adapter
 * keeps a reference to the caller's list rather than a copy, so getCount and getView read whatever
 * the list holds when the list view asks. Rows are recycled through a ViewHolder stored as the
 * view tag. Every map must hold non-null "time", "location", "reason" and "CardFrom" entries,
 * because each one is read with toString().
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

public class MyAdapter_index_sk extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being bound at
	 * that moment and carries nothing from one row to the next.
	 */
	ViewHolder holder = null;
	
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_index_sk(Context context,ArrayList<HashMap<String, Object>> datalist) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available: inflate one and cache its child
		// views in a holder so later rebinds skip the findViewById lookups.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.index_sk_item, null);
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
		// Reset on every bind because a recycled row may still have reason hidden by the app
		// branch below; without this, a later row would lose its reason text.
		holder.reason.setVisibility(View.VISIBLE);
		
		// CardFrom is matched against localized resource strings. For the pc and app sources the
		// location text written above is replaced by the CardFrom text itself.
		if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.wap))){
			holder.imageView1.setBackgroundResource(R.drawable.green_icon);
		}else if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.pc))){
			holder.imageView1.setBackgroundResource(R.drawable.blue_icon);
			holder.location.setText(datalist.get(position).get("CardFrom").toString());
		}else if(datalist.get(position).get("CardFrom").toString().equals(context.getResources().getString(R.string.app))){
			holder.imageView1.setBackgroundResource(R.drawable.yellow_icon);
			holder.location.setText(datalist.get(position).get("CardFrom").toString());
			holder.reason.setVisibility(View.GONE);
		}else{
			// An unmatched source clears the background, so a recycled row does not keep the icon
			// of the row it showed before.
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
