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
 * 历史工资单列表：每行一个 map，键 title（工资月份）、smail（实发）、big（应发）。
 */
public class MyAdapter_money extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> datalist;
	ViewHolder holder = null;

	public MyAdapter_money(Context context, ArrayList<HashMap<String, Object>> data) {
		this.datalist = data;
		this.mInflater = LayoutInflater.from(context);
	}

	public final class ViewHolder {
		TextView title, smail, big;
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
			convertView = mInflater.inflate(R.layout.item_04me_money, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.money_item_title);
			holder.smail = (TextView) convertView.findViewById(R.id.money_item_smail);
			holder.big = (TextView) convertView.findViewById(R.id.money_item_big);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(datalist.get(position).get("title").toString());
		holder.smail.setText(datalist.get(position).get("smail").toString());
		holder.big.setText(datalist.get(position).get("big").toString());
		return convertView;
	}
}
