/*
 * Binds each map in datalist to one education_item row showing a time span, school, profession and
 * degree. A ViewHolder stored in the row's tag keeps the four TextViews, so recycled rows only
 * have their text replaced. getCount and getItem read straight from datalist, and the position
 * doubles as the id.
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

public class MyAdapter_education extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Replaced on every getView call and meaningful only within it.
	 */
	ViewHolder holder = null;
	private Context context;

	private ArrayList<HashMap<String, Object>> datalist;


	public MyAdapter_education(Context context,ArrayList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datalist.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view to reuse, and the lookups are done
		// once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.education_item, null);
			holder = new ViewHolder();
			
			holder.time = (TextView) convertView.findViewById(R.id.resume_item_time);
			holder.school = (TextView) convertView.findViewById(R.id.education_item_school);
			holder.profession = (TextView) convertView.findViewById(R.id.education_item_profession);
			holder.degree = (TextView) convertView.findViewById(R.id.education_item_degree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The keys "time", "school", "profession" and "degree" must each map to a non-null value,
		// or toString throws.
		holder.time.setText(datalist.get(position).get("time").toString());
		holder.school.setText(datalist.get(position).get("school").toString());
		holder.profession.setText(datalist.get(position).get("profession").toString());
		holder.degree.setText(datalist.get(position).get("degree").toString());
		return convertView;

	}

	public final class ViewHolder {
		TextView time;
		TextView school;
		TextView profession;
		TextView degree;
	}


}
