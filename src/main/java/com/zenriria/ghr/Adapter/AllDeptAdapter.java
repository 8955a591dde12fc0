/*
 * Binds a list of AllDeptInfo records to item_department rows and reuses recycled rows through a
 * ViewHolder stored as the view's tag. Each bind colours the row white or gray by position parity
 * and shows the trimmed department number. The shown name is picked from the LangID value in the
 * "userinfo" preferences.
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
import com.zenriria.ghr.uerbean.AllDeptInfo;

import java.util.List;

public class AllDeptAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	private List<AllDeptInfo> allDeptInfos;
	// 获取配置文件
	private SharedPreferences codeinfoSharedPreferences_userinfo;
	public AllDeptAdapter(Context context,List<AllDeptInfo> allDeptInfos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.allDeptInfos = allDeptInfos;
		// Only the preferences object is kept here; LangID is read again on every getView, so a
		// language change shows on the next redraw without rebuilding the adapter.
		codeinfoSharedPreferences_userinfo=context.getSharedPreferences("userinfo", 0);// 用户信息配置文件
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
			convertView = mInflater.inflate(R.layout.item_department, null);
			holder = new ViewHolder();
			holder.linear_dept=(LinearLayout) convertView.findViewById(R.id.linear_dept);
			holder.text_no = (TextView) convertView.findViewById(R.id.text_no);
			holder.text_name=(TextView)convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Parity picks the background: position 0 is gray, position 1 white, position 2 gray, and
		// so on.
		if (isOddCorrect1(position)) {
			holder.linear_dept.setBackgroundResource(R.drawable.click_white);
		} else {
			holder.linear_dept.setBackgroundResource(R.drawable.click_gray);
		}
		// getDeptNO and getDeptName must not be null, since trim is called on them.
		holder.text_no.setText(allDeptInfos.get(position).getDeptNO().trim());
		// This default stays for LangID "1", "15" and any unmatched value, and is replaced by the
		// English name only for "16". A missing key counts as "1".
		holder.text_name.setText(allDeptInfos.get(position).getDeptName().trim());
		 if(codeinfoSharedPreferences_userinfo.getString("LangID","1").equals("1")){
			holder.text_name.setText(allDeptInfos.get(position).getDeptName().trim());
		 }else if(codeinfoSharedPreferences_userinfo.getString("LangID","1").equals("15")){
			 holder.text_name.setText(allDeptInfos.get(position).getDeptName().trim());
		 }else if(codeinfoSharedPreferences_userinfo.getString("LangID","1").equals("16")){
			 holder.text_name.setText(allDeptInfos.get(position).getDeptEname().trim());
	        }
		return convertView;
	}

	/**
	 * Any i whose remainder is not 0 counts as odd, including negatives: -3 % 2 is -1, so it
	 * returns true.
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
