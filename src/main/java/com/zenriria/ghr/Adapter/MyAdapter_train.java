/*
 * Binds maps to rows from the train_item layout, copying eight string values ("time", "org",
 * "course", "coursenum", "qualified", "score", "credit", "remark") into matching text views. Rows
 * are recycled through a ViewHolder stored as the view tag, and the list is read by reference on
 * each call. Every key must map to a non-null value, since each is read with toString().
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

public class MyAdapter_train extends BaseAdapter {
	/**
	 * Reassigned per getView call; it keeps no data between rows.
	 */
	ViewHolder holder = null;
	
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	
	public MyAdapter_train(Context context,ArrayList<HashMap<String, Object>> datalist) {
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
		// The position is the id, so ids shift when items move.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The time and remark views are looked up under ids also used by the sign-in and skill
			// rows, so train_item must declare views with those ids.
			convertView = mInflater.inflate(R.layout.train_item, null);
			holder = new ViewHolder();
			holder.time = (TextView)convertView.findViewById(R.id.index_sk_item_time);
			holder.org = (TextView)convertView.findViewById(R.id.train_org);
			holder.course = (TextView)convertView.findViewById(R.id.train_course);
			holder.coursenum = (TextView)convertView.findViewById(R.id.train_coursenum);
			holder.qualified = (TextView)convertView.findViewById(R.id.train_qualified);
			holder.score = (TextView)convertView.findViewById(R.id.train_score);
			holder.credit = (TextView)convertView.findViewById(R.id.train_credit);
			holder.remark = (TextView)convertView.findViewById(R.id.skill_remark);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		// All eight texts are rewritten on every bind, so recycled rows cannot keep old values.
		holder.time.setText(datalist.get(position).get("time").toString());
		holder.org.setText(datalist.get(position).get("org").toString());
		holder.course.setText(datalist.get(position).get("course").toString());
		holder.coursenum.setText(datalist.get(position).get("coursenum").toString());
		holder.qualified.setText(datalist.get(position).get("qualified").toString());
		holder.score.setText(datalist.get(position).get("score").toString());
		holder.credit.setText(datalist.get(position).get("credit").toString());
		holder.remark.setText(datalist.get(position).get("remark").toString());
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView time;
		TextView org;
		TextView course;
		TextView coursenum;
		TextView qualified;
		TextView score;
		TextView credit;
		TextView remark;
	}

}
