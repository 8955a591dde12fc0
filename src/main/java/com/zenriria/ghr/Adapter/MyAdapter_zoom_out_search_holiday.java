/*
 * Binds a linked list of maps to rows of eight text fields, read from the keys "year", "leaveday",
 * "fdts", "flts", "dyts", "njstart", "njend" and "tysxrq". getView inflates the row layout only
 * when no recycled view is passed in. It stores the TextViews in a ViewHolder attached as the
 * view's tag, then copies each map value into the view with the same name. getCount, getItem and
 * getItemId use the same list, and the id is the position.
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

public class MyAdapter_zoom_out_search_holiday extends BaseAdapter {

    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    /**
     * Reassigned on every getView call, so it only describes the row currently being filled.
     */
    ViewHolder holder = null;
    private Context context;

    public MyAdapter_zoom_out_search_holiday(Context context, LinkedList<HashMap<String, Object>> data) {
        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public final class ViewHolder {
        TextView tv_year, tv_leaveday, fdts, flts, dyts, njstart, njend, tysxrq;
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
        // New rows are inflated and all eight views looked up once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zoom_out_reserch_holiday_item, null);
            holder = new ViewHolder();
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_leaveday = (TextView) convertView.findViewById(R.id.tv_leaveday);

            holder.fdts = (TextView) convertView.findViewById(R.id.fdts);
            holder.flts = (TextView) convertView.findViewById(R.id.flts);
            holder.dyts = (TextView) convertView.findViewById(R.id.dyts);
            holder.njstart = (TextView) convertView.findViewById(R.id.njstart);
            holder.njend = (TextView) convertView.findViewById(R.id.njend);
            holder.tysxrq = (TextView) convertView.findViewById(R.id.tysxrq);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each key maps one-to-one onto the view of the same name, so adding a field means adding
        // a holder member, a lookup above and a line here. A missing key makes toString throw
        // NullPointerException.
        holder.tv_year.setText(datalist.get(position).get("year").toString());
        holder.tv_leaveday.setText(datalist.get(position).get("leaveday").toString());

        holder.fdts.setText(datalist.get(position).get("fdts").toString());
        holder.flts.setText(datalist.get(position).get("flts").toString());
        holder.dyts.setText(datalist.get(position).get("dyts").toString());
        holder.njstart.setText(datalist.get(position).get("njstart").toString());
        holder.njend.setText(datalist.get(position).get("njend").toString());
        holder.tysxrq.setText(datalist.get(position).get("tysxrq").toString());

        return convertView;
    }

}
