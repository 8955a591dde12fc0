/*
 * Shows the companies of earlier logins in a list of TextViews, one per company, using the name
 * that matches the language saved under "LangID" in the "userinfo" preferences.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史登录公司列表适配器
 * 
 */
public class MyAapter_historygridadapter extends BaseAdapter {

	Context context;
	private SharedPreferences codeinfoSharedPreferences;
	/**
	 * Replaced by the constructor argument, so the grid shows the caller's list itself.
	 */
	private List<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();

	public MyAapter_historygridadapter(List<CompanyInfo> companyInfos, Context context) {
		
		super();
		this.context = context;
		this.companyInfos =companyInfos;;
		// LangID is read from these preferences on every bind, so a change shows the next time
		// rows are drawn.
		codeinfoSharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	public int getCount() {
		return companyInfos.size();
	}

	public Object getItem(int i) {
		return companyInfos.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {

		TextView tv;
		// The layout root must be a TextView, since both inflated and reused views are cast to it.
		if (convertView == null) {
			tv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.item_history_company_login, viewGroup, false);
		} else {
			tv = (TextView) convertView;
		}
		// LangID "1" and "15" show the company name and "16" shows the English name; "1" is used
		// when nothing is saved. An empty name, or any other LangID, leaves text and visibility
		// unchanged, which on a reused view means the previous company's text stays.
		if (codeinfoSharedPreferences.getString("LangID", "1").equals("1")) {
			if (!companyInfos.get(position).getCompanyname().equals("")) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(companyInfos.get(position).getCompanyname());
			}
		} else if (codeinfoSharedPreferences.getString("LangID", "1").equals("15")) {
			if (!companyInfos.get(position).getCompanyname().equals("")) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(companyInfos.get(position).getCompanyname());
			}
		} else if (codeinfoSharedPreferences.getString("LangID", "1").equals("16")) {
			if (!companyInfos.get(position).getEnglishname().equals("")) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(companyInfos.get(position).getEnglishname());
			}
		}

		return tv;
	}
}
