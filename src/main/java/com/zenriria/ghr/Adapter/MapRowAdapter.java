/*
 * Binds a list of maps to a row layout. keys[i] is shown in the TextView with ids[i], and the
 * views found on first inflation are kept as an array in the row's tag so recycled rows skip
 * findViewById.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 每行一个 map 的列表：行布局里的各个 TextView 依次显示各键的值。
 */
public class MapRowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> datalist;
	private int layout;
	private String[] keys;
	private int[] ids;

	public MapRowAdapter(Context context, List<HashMap<String, Object>> data, int layout, String[] keys, int[] ids) {
		this.datalist = data;
		this.mInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.keys = keys;
		this.ids = ids;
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
		TextView[] holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null);
			// The holder is sized by ids, while the binding loop below runs over keys.
			holder = new TextView[ids.length];
			for (int i = 0; i < ids.length; i++) {
				holder[i] = (TextView) convertView.findViewById(ids[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (TextView[]) convertView.getTag();
		}
		// Keys and ids pair by index, so keys must be no longer than ids. Every value must be
		// non-null because toString is called on it; a row missing "num", for example, throws
		// here.
		for (int i = 0; i < keys.length; i++) {
			holder[i].setText(datalist.get(position).get(keys[i]).toString());
		}
		return convertView;
	}
}
