/*
 * Binds a linked list of maps to rows with four text fields, read from the "type", "num", "time"
 * and "reason" keys. getView inflates the row layout only when no recycled view is passed. It
 * keeps the TextViews in a ViewHolder set as the view's tag, so reused rows are only refilled. The
 * count, items and ids all come from the same list, and the id equals the position.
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

public class MyAdapter_zoom_out_detial extends BaseAdapter {

    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    /**
     * Reassigned in every getView call, so it holds only the row being filled at that moment.
     */
    ViewHolder holder = null;
    private Context context;

    public MyAdapter_zoom_out_detial(Context context, LinkedList<HashMap<String, Object>> data) {
        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public final class ViewHolder {
        TextView tv_type, tv_num, tv_time, tv_reason;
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
        // Rows are inflated and looked up once; later calls with a recycled view reuse the holder
        // from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zoom_out_detial_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every map must hold these four keys with non-null values, since toString on a missing
        // entry throws NullPointerException. Each LinkedList.get walks from an end of the list,
        // costing time that grows with the position.
        holder.tv_type.setText(datalist.get(position).get("type").toString());
        holder.tv_num.setText(datalist.get(position).get("num").toString());
        holder.tv_time.setText(datalist.get(position).get("time").toString());
        holder.tv_reason.setText(datalist.get(position).get("reason").toString());

        return convertView;
    }

}
