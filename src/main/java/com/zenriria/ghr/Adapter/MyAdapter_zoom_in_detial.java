/*
 * Binds a linked list of maps to rows with four text fields, read from the "date", "long", "time"
 * and "reason" keys. getView inflates the row layout only when no recycled view is given. It
 * caches the four TextViews in a ViewHolder stored as the view's tag, so reused rows skip
 * findViewById. getCount, getItem and getItemId index the same list, and the id is the position.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.HashMap;
import java.util.LinkedList;

public class MyAdapter_zoom_in_detial extends BaseAdapter {


    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    /**
     * Overwritten on every getView call; it refers only to the row being bound.
     */
    ViewHolder holder = null;
    private Context context;

    public MyAdapter_zoom_in_detial(Context context, LinkedList<HashMap<String, Object>> data) {

        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public final class ViewHolder {
        TextView tv_date, tv_long, tv_time, tv_reason;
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
        // A recycled row already holds its ViewHolder in its tag, so only new rows are inflated
        // and looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zoom_in_detial_item, null);
            holder = new ViewHolder();

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_long = (TextView) convertView.findViewById(R.id.tv_long);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each map needs all four keys with non-null values, or toString throws
        // NullPointerException. LinkedList.get walks the list, so each lookup costs time in
        // proportion to the position.
        holder.tv_date.setText(datalist.get(position).get("date").toString());
        holder.tv_long.setText(datalist.get(position).get("long").toString() );
        holder.tv_time.setText(datalist.get(position).get("time").toString());
        holder.tv_reason.setText(datalist.get(position).get("reason").toString());
        return convertView;
    }
}
