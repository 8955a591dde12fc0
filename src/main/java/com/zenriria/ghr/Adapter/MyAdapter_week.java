/*
 * Shows one cell per day from a list of maps that carry "Year", "Month", "DayNumber" and "Today"
 * entries. getView inflates the day-cell layout only when no recycled view is passed in. It caches
 * the single TextView in a ViewHolder stored as the view's tag, then writes the day number and
 * restyles it for today and for the two end positions. getCount, getItem and getItemId all index
 * the same list, and the item id is simply the position.
 */
package com.zenriria.ghr.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter_week extends BaseAdapter {


    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> datalist;
    /**
     * Shared field that getView overwrites on every call, so it refers only to the cell currently
     * being bound.
     */
    ViewHolder holder = null;
    private Context context;

    public MyAdapter_week(Context context, ArrayList<HashMap<String, Object>> data) {

        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public final class ViewHolder {
        TextView day_number;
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

        // A null convertView means there is no recycled cell, so the layout is inflated and the
        // holder is attached as its tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_wdkq_week_item, null);

            holder = new ViewHolder();
            holder.day_number = (TextView) convertView.findViewById(R.id.day);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must contain every key read here; a missing key makes get return null and
        // toString throw NullPointerException.
        String now_year = datalist.get(position).get("Year").toString();
        String now_mouth = datalist.get(position).get("Month").toString();
        String now_day = datalist.get(position).get("DayNumber").toString();

        String today = datalist.get(position).get("Today").toString();

        // Parsing through Integer drops leading zeros, so "07" is shown as "7"; a non-numeric
        // value throws NumberFormatException.
        holder.day_number.setText(String.valueOf(Integer.valueOf(now_day)));
        // Any non-empty "Today" value marks the cell as today, whatever its text.
        if (!today.equals("")) {
            // setBackground exists from API 16, so older devices take the setBackgroundDrawable
            // branch with the same colour and drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.mainy));
                holder.day_number.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.wdkq_today_back));
            } else {
                holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.mainy));
                holder.day_number.setBackgroundDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.wdkq_today_back));
            }
        }
        // This runs after the today styling, so a today cell at position 0 or 6 keeps the today
        // background but takes the day_week text colour.
        if (position == 0 || position == 6) {
            holder.day_number.setTextColor(context.getApplicationContext().getResources().getColor(R.color.day_week));
        }

        return convertView;
    }


}
