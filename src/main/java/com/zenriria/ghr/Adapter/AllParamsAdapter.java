/*
 * Shows each AllDeptInfo's trimmed name in an item_code row, with a white or gray background by
 * position parity. Recycled rows are reused through a ViewHolder kept in the view's tag. Unlike
 * the department list it has no number column and no language switch, so getDeptName is always the
 * text.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.AllDeptInfo;

import java.util.List;

public class AllParamsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	private List<AllDeptInfo> allDeptInfos;
	
	public AllParamsAdapter(Context context,List<AllDeptInfo> allDeptInfos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.allDeptInfos = allDeptInfos;
	}

	@Override
	public int getCount() {
		return allDeptInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return allDeptInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		if (convertView == null) {
			// The null parent means the layout's root layout parameters are not applied; the list
			// gives the row its own parameters.
			convertView = mInflater.inflate(R.layout.item_code, null);
			holder = new ViewHolder();
			holder.linear_dept=(LinearLayout) convertView.findViewById(R.id.linear_dept);
			holder.text_name=(TextView)convertView.findViewById(R.id.text_name);
			
			
			convertView.setTag(holder);
		} else {
			// The tag set when the row was first inflated is read back, so no lookup runs for
			// recycled rows.
			holder = (ViewHolder) convertView.getTag();
		}
		if (isOddCorrect1(position)) {
			holder.linear_dept.setBackgroundResource(R.drawable.click_white);
		} else {
			holder.linear_dept.setBackgroundResource(R.drawable.click_gray);
		}
		// getDeptName must not be null, because trim is called on it.
		holder.text_name.setText(allDeptInfos.get(position).getDeptName().trim());
		
		return convertView;
	}

	/**
	 * Same parity rule as the other adapters: even positions, 0 included, return false and get the
	 * gray background.
	 */
	public static boolean isOddCorrect1(int i) {
		if (i % 2 == 0) {
			return false;
		}
		return true;
	}

	// 节省中间调用 findviewbyid的时间
	public final class ViewHolder {
		LinearLayout linear_dept;
		TextView text_name;
	}

}
