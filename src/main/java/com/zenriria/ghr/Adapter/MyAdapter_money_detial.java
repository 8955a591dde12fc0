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

/**
 * 一个月工资单的各项：每行一个 map，键 key（工资项目）、value（金额）。
 */
public class MyAdapter_money_detial extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> datalist;
	ViewHolder holder = null;

	public MyAdapter_money_detial(Context context, ArrayList<HashMap<String, Object>> data) {
		this.datalist = data;
		this.mInflater = LayoutInflater.from(context);
	}

	public final class ViewHolder {
		TextView key, value;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_04me_money_detial, null);
			holder = new ViewHolder();
			holder.key = (TextView) convertView.findViewById(R.id.money_detial_key);
			holder.value = (TextView) convertView.findViewById(R.id.money_detial_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.key.setText(datalist.get(position).get("key").toString());
		holder.value.setText(datalist.get(position).get("value").toString());
		return convertView;
	}
}
