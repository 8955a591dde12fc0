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
 * 加班汇总的列表：每行一个 map，键 type（加班类别）、way（加班方式）、num（时数）。
 */
public class MyAdapter_zoom_in_collect extends BaseAdapter {

    private LayoutInflater mInflater;
    private LinkedList<HashMap<String, Object>> datalist;
    ViewHolder holder = null;

    public MyAdapter_zoom_in_collect(Context context, LinkedList<HashMap<String, Object>> data) {
        this.datalist = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public final class ViewHolder {
        TextView tv_type, tv_way, tv_num;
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
            convertView = mInflater.inflate(R.layout.zoom_in_collect_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_way = (TextView) convertView.findViewById(R.id.tv_way);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(datalist.get(position).get("type").toString());
        holder.tv_way.setText(datalist.get(position).get("way").toString());
        holder.tv_num.setText(datalist.get(position).get("num").toString());
        return convertView;
    }
}
