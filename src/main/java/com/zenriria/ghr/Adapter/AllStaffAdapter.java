/*
 * Binds AllStaffInfo records to rows of the same item_department layout used for departments,
 * reusing rows through a tagged ViewHolder. Each bind sets an alternating white or gray
 * background, the staff number, and a name chosen by the LangID in the "userinfo" preferences.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.AllStaffInfo;

import java.util.List;

public class AllStaffAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	private List<AllStaffInfo> AllStaffInfos;
	
	private SharedPreferences codeinfoSharedPreferences_userinfo;

	public AllStaffAdapter(Context context, List<AllStaffInfo> allStaffInfo) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.AllStaffInfos = allStaffInfo;
		codeinfoSharedPreferences_userinfo = context.getSharedPreferences(
				"userinfo", 0);// 用户信息配置文件
	}

	@Override
	public int getCount() {
		return AllStaffInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return AllStaffInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_department, null);
			holder = new ViewHolder();
			holder.linear_dept = (LinearLayout) convertView
					.findViewById(R.id.linear_dept);
			holder.text_no = (TextView) convertView.findViewById(R.id.text_no);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isOddCorrect1(position)) {
			holder.linear_dept.setBackgroundResource(R.drawable.click_white);
		} else {
			holder.linear_dept.setBackgroundResource(R.drawable.click_gray);
		}

		// The staff number is shown as given, without the trim the department list applies.
		holder.text_no.setText(AllStaffInfos.get(position).getStaffNo());
		// LangID "1" and "15" show getStaffName and "16" shows getStaffEname; a missing key counts
		// as "1". With any other value no branch sets text_name, so a recycled row keeps the name
		// from its earlier item.
		if (codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals(
				"1")) {
			holder.text_name
					.setText(AllStaffInfos.get(position).getStaffName());
		} else if (codeinfoSharedPreferences_userinfo.getString("LangID", "1")
				.equals("15")) { // 繁体
			holder.text_name
					.setText(AllStaffInfos.get(position).getStaffName());
		} else if (codeinfoSharedPreferences_userinfo.getString("LangID", "1")
				.equals("16")) {
			holder.text_name.setText(AllStaffInfos.get(position)
					.getStaffEname());
		}
		return convertView;
	}

	/**
	 * Returns true for odd positions, which get click_white; even positions, 0 included, get
	 * click_gray.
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
		TextView text_no;
		TextView text_name;
	}

}
