/*
 * Renders one calendar cell per map: a day number and a shift label, colored by "DateType", plus
 * two marker images driven by "IsLeave" and "IsOverTime". getView formats today's date into year,
 * month and day strings. It pads the row's month, day and "visit" values to two digits and
 * compares them, so the visited day gets one circle background and today gets another. Working-day
 * labels are hidden when the "LangID" read from the "userinfo" preferences equals "16". Every map
 * must supply non-null "Year", "Month", "DayNumber", "visit", "ShiftName", "DateType", "IsLeave"
 * and "IsOverTime".
 */
package com.zenriria.ghr.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyAdapter_month extends BaseAdapter {
	/**
	 * Reassigned per getView call and only valid within it.
	 */
	ViewHolder holder = null;
	private ArrayList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Opened on the "userinfo" file; getView reads its "LangID" key, defaulting to "1".
	 */
	private SharedPreferences codeinfoSharedPreferences;
	private SharedPreferences codeinfoSharedPreferences_codeinfo;
	
	public MyAdapter_month(Context context,ArrayList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		this.context =context;
		codeinfoSharedPreferences = context.getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		codeinfoSharedPreferences_codeinfo = context.getSharedPreferences("codeinfo",Activity.MODE_PRIVATE);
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
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Today is recomputed on every bind. The "yyyy-MM-dd" pattern already yields two-digit
		// months and days (the 7th formats as "07"), so the padding checks below leave these
		// values unchanged.
		Date mDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String mDateStr = format.format(mDate);
		String year_c = mDateStr.split("-")[0];
		String month_c = mDateStr.split("-")[1];
		if(month_c.length()==1){
			month_c = "0"+month_c;
		}
		String day_c = mDateStr.split("-")[2];
		if(day_c.length()==1){
			day_c = "0"+day_c;
		}
		// Inflate and cache the four child views only when no recycled cell is supplied.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.month_item, null);
			holder = new ViewHolder();
			holder.day_number = (TextView)convertView.findViewById(R.id.month_item_day_number);
			holder.day_state = (TextView)convertView.findViewById(R.id.month_item_day_state);
			holder.imageView_green = (ImageView)convertView.findViewById(R.id.month_item_green);
			holder.imageView_red = (ImageView)convertView.findViewById(R.id.month_item_red);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		String now_year = datalist.get(position).get("Year").toString();
		String now_month = datalist.get(position).get("Month").toString();
		// Data values may arrive unpadded. Month "3" becomes "03" and DayNumber "9" becomes "09",
		// so the strings can be compared with today's formatted parts.
		if(now_month.length()==1){
			now_month = "0"+now_month;
		}
		String now_day = datalist.get(position).get("DayNumber").toString();
		if(now_day.length()==1){
			now_day = "0"+now_day;
		}
		
		// This is compared with the padded day, so it is padded the same way, e.g. "7" becomes "07".
		String day_visited = datalist.get(position).get("visit").toString();
		if(day_visited.length()==1){
			day_visited = "0"+day_visited;
		}
		
		// Integer.valueOf strips the padding again for display ("09" shows as "9"); a non-numeric
		// DayNumber throws NumberFormatException here.
		holder.day_number.setText(String.valueOf(Integer.valueOf(now_day)));
		holder.day_state.setText(datalist.get(position).get("ShiftName").toString());
		
		String mDateType = datalist.get(position).get("DateType").toString();
		
		// Reset first because a recycled cell may still be INVISIBLE from the rest-day branch or
		// from the LangID check.
		holder.day_state.setVisibility(View.VISIBLE);
		// EMPTY cells are grey, RestDay shows a red number and hides the label, NationalDay is
		// orange and replaces the shift name with the plan_calendar_tv_jia string, and any other
		// type counts as a working day.
		if(mDateType.equals("EMPTY")){//空白状态
			holder.day_number.setTextColor(Color.parseColor("#c0c0c0"));
			holder.day_state.setTextColor(Color.parseColor("#c0c0c0"));
			
		}else if(mDateType.equals("RestDay")){//周末
			holder.day_number.setTextColor(Color.parseColor("#FF0000"));
			holder.day_state.setVisibility(View.INVISIBLE);
		}else if(mDateType.equals("NationalDay")){//法定节假日
			holder.day_number.setTextColor(Color.parseColor("#FFA200"));
			holder.day_state.setTextColor(Color.parseColor("#FFA200"));
			holder.day_state.setText(R.string.plan_calendar_tv_jia);
		}else{	//工作日
			// Only the LangID value "16" hides the label; the default "1" and every other value
			// keep it visible.
			if(codeinfoSharedPreferences.getString("LangID","1").equals("16")){
				holder.day_state.setVisibility(View.INVISIBLE);
			}else{
				holder.day_state.setVisibility(View.VISIBLE);
			}
			holder.day_number.setTextColor(Color.parseColor("#697c8d"));
			holder.day_state.setTextColor(Color.parseColor("#697c8d"));
		}
		
		
		// Each marker is shown only for an exact "Y" and is removed from layout (GONE) otherwise,
		// so recycled cells never keep a marker.
		if(datalist.get(position).get("IsLeave").toString().equals("Y")){
			holder.imageView_green.setVisibility(View.VISIBLE);
		}else{
			holder.imageView_green.setVisibility(View.GONE);
		}
		if(datalist.get(position).get("IsOverTime").toString().equals("Y")){
			holder.imageView_red.setVisibility(View.VISIBLE);
		}else{
			holder.imageView_red.setVisibility(View.GONE);
		}
		// Cleared before the two checks below so a recycled cell drops its old circle. The today
		// check runs last, so when the visited day is also today its circle_not_selected_2
		// background wins.
		holder.day_number.setBackgroundResource(0);
		// Only the day part is compared with visit, so the cell whose padded DayNumber equals
		// padded visit is marked ("7" and "07" both match "07"). EMPTY cells are skipped even when
		// their day matches.
		if (!mDateType.equals("EMPTY") && now_day.equals(day_visited)) {
			// View.setBackground exists from API 16; older devices use setBackgroundDrawable. Both
			// branches set the same white text and drawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
				holder.day_number.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.circle_not_selected));
			} else {
				holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
				holder.day_number.setBackgroundDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.circle_not_selected));
			}
		}
		// Joins the padded parts without separators. Month "3" and DayNumber "9" become "…0309"
		// and are compared with today's year, month and day joined the same way.
		if((String.valueOf(now_year)+String.valueOf(now_month)+String.valueOf(now_day)).equals(year_c+month_c+day_c)){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
				holder.day_number.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.circle_not_selected_2));
			} else {
				holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
				holder.day_number.setBackgroundDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.circle_not_selected_2));
			}
		}
		return convertView;
	}
	
	public final class ViewHolder {
		TextView day_number;
		TextView day_state;
		ImageView imageView_green;
		ImageView imageView_red;
	}

}
