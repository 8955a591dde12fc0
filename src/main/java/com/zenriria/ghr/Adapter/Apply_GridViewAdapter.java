/*
 * Fills grid cells of item_apply from a list of maps. Each map gives a "ParaName" label and a
 * "ParaNo" code that picks the cell's icon. Cells are recycled through a ViewHolder kept in the
 * view's tag. Both keys must be present in each map, since their values are dereferenced without a
 * null check.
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

public class Apply_GridViewAdapter extends BaseAdapter {
	// 之前界面传过来的数据
	private ArrayList<HashMap<String, Object>> arrlist_search_type_daiqian;
	private Context context;
	private LayoutInflater layoutInflater;
	// 节省中间调用findviewbyid的时间
	private ViewHolder holder = null;

	public Apply_GridViewAdapter(Context _context,
			ArrayList<HashMap<String, Object>> _arrlist_search_type_daiqian) {
		this.arrlist_search_type_daiqian = _arrlist_search_type_daiqian;
		context = _context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The grid shows exactly as many cells as the list has maps, so an empty list gives an
		// empty grid.
		return arrlist_search_type_daiqian.size();
	}

	@Override
	public Object getItem(int position) {
		return arrlist_search_type_daiqian.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The null parent leaves the cell's root layout parameters to the grid.
			convertView = layoutInflater.inflate(R.layout.item_apply, null);
			holder = new ViewHolder();
			holder.applyImg = (ImageView) convertView
					.findViewById(R.id.apply_img);
			holder.applyName = (TextView) convertView
					.findViewById(R.id.apply_name);

			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			// A recycled cell already has its holder in the tag, so only the text and icon are
			// reset below.
			holder = (ViewHolder) convertView.getTag();
		}
		// 给对象赋值
		holder.applyName.setText(arrlist_search_type_daiqian.get(position)
				.get("ParaName").toString());

		// ParaNo is matched as a string, so "005" and "5" differ. Only "005", "007", "011" and
		// "520" set an icon. Any other code clears it.
		if (arrlist_search_type_daiqian.get(position).get("ParaNo")
				.equals("005")) {
			// 出差图标
			holder.applyImg.setImageResource(R.drawable.evection);
		} else if (arrlist_search_type_daiqian.get(position).get("ParaNo")
				.equals("007")) {
			// 外出图标
			holder.applyImg.setImageResource(R.drawable.outgoing);
		} else if (arrlist_search_type_daiqian.get(position).get("ParaNo")
				.equals("011")) {
			// 调休图标
			holder.applyImg.setImageResource(R.drawable.relax);
		} else if (arrlist_search_type_daiqian.get(position).get("ParaNo")
				.equals("520")) {
			// 工资图标
			holder.applyImg.setImageResource(R.drawable.wage_system);
		} else {
			// Clearing here matters for recycling: a cell that showed "005" and is reused for an
			// unknown code would otherwise keep the evection icon.
			holder.applyImg.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Keeps the icon and label views of one cell.
	 */
	public final class ViewHolder {
		ImageView applyImg;
		TextView applyName;
	}

}
