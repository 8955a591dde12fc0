/*
 * Binds a linked list of maps to rows showing "stime", "type", "num" and "etime" text plus an
 * icon. getView inflates the row layout only for new rows, caching the four TextViews and the
 * ImageView in a ViewHolder kept as the view's tag. Each bind first picks the icon background from
 * the "type" value and then writes the four texts. getCount, getItem and getItemId read the same
 * list, with the position as id.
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

import java.util.HashMap;
import java.util.LinkedList;

public class MyAdapter_zoom_out_search_adjust extends BaseAdapter {

    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    /**
     * Overwritten by each getView call; it only ever points at the row being bound.
     */
    ViewHolder holder = null;
    private Context context;

    public MyAdapter_zoom_out_search_adjust(Context context, LinkedList<HashMap<String, Object>> data) {
        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public final class ViewHolder {
        TextView tv_type, tv_num, tv_etime, tv_stime;
        ImageView iv_mezoom_outimageview;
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
        // Lookups happen once per inflated row; a recycled row supplies its holder from the tag
        // instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zoom_out_reserch_adjust_item, null);
            holder = new ViewHolder();
            holder.tv_stime = (TextView) convertView.findViewById(R.id.tv_stime);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_etime = (TextView) convertView.findViewById(R.id.tv_etime);
            holder.iv_mezoom_outimageview = (ImageView) convertView.findViewById(R.id.iv_mezoom_outimageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is chosen by matching "type" against localized string resources. The data must
        // therefore carry the same text in the current locale. Any other type clears the image
        // background.
        if (datalist.get(position).get("type").toString().equals(context.getResources().getString(R.string.zoom_out_search_choice_longleave))) {
            holder.iv_mezoom_outimageview.setBackgroundResource(R.drawable.calendar_sick_enabled);
        } else if (datalist.get(position).get("type").toString().equals(context.getResources().getString(R.string.zoom_out_search_choice_leave))) {
            holder.iv_mezoom_outimageview.setBackgroundResource(R.drawable.calendar_personal_enabled);
        } else {
            // Passing 0 removes the background, so a recycled row that showed an icon for an
            // earlier type does not keep it.
            holder.iv_mezoom_outimageview.setBackgroundResource(0);
        }

        // Each map needs "stime", "type", "num" and "etime" with non-null values; a missing key
        // makes toString throw NullPointerException.
        holder.tv_stime.setText(datalist.get(position).get("stime").toString() );
        holder.tv_type.setText(datalist.get(position).get("type").toString());
        holder.tv_num.setText(datalist.get(position).get("num").toString());
        holder.tv_etime.setText(datalist.get(position).get("etime").toString());

        return convertView;
    }

}
