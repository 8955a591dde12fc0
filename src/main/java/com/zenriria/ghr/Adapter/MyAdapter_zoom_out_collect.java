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

/**
 * 请假汇总的列表：每行一个 map，键 name（假别）、num（天数或时数）、unit（单位）。
 */
public class MyAdapter_zoom_out_collect extends BaseAdapter {

    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    ViewHolder holder = null;

    public MyAdapter_zoom_out_collect(Context context, LinkedList<HashMap<String, Object>> data) {
        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public final class ViewHolder {
        TextView tv_name, tv_num, tv_unit;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zoom_out_collect_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datalist.get(position).get("name").toString());
        holder.tv_num.setText(datalist.get(position).get("num").toString());
        holder.tv_unit.setText(datalist.get(position).get("unit").toString());
        return convertView;
    }
}
