/*
 * Binds each map in datalist to one card_item row showing its org, card name, card number, start
 * date, end date and remark. getView inflates a row only when no recycled view is offered and
 * stores its six TextViews in a ViewHolder set as the view's tag. It then fills those views from
 * the map at that position.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter_card extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Replaced on every getView call, so it only means something within one call.
	 */
	ViewHolder holder = null;
	private Context context;

	private ArrayList<HashMap<String, Object>> datalist;


	public MyAdapter_card(Context context,ArrayList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datalist.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled branch relies on every row view carrying the ViewHolder set in the first
		// branch.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_item, null);
			holder = new ViewHolder();

			holder.org = (TextView) convertView.findViewById(R.id.card_item_org);
			holder.cardname = (TextView) convertView.findViewById(R.id.card_item_cardname);
			holder.cardnum = (TextView) convertView.findViewById(R.id.card_item_cardnum);
			holder.sdate = (TextView) convertView.findViewById(R.id.card_item_sdate);
			holder.edate = (TextView) convertView.findViewById(R.id.card_item_edate);
			holder.remark = (TextView) convertView.findViewById(R.id.card_item_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Each of the six keys must be present with a non-null value, because toString is called
		// on it directly. Values of any type are shown through their toString.
		holder.org.setText(datalist.get(position).get("org").toString());
		holder.cardname.setText(datalist.get(position).get("cardname").toString());
		holder.cardnum.setText(datalist.get(position).get("cardnum").toString());
		holder.sdate.setText(datalist.get(position).get("sdate").toString());
		holder.edate.setText(datalist.get(position).get("edate").toString());
		holder.remark.setText(datalist.get(position).get("remark").toString());
		return convertView;

	}

	public final class ViewHolder {
		TextView org;
		TextView cardname;
		TextView cardnum;
		TextView sdate;
		TextView edate;
		TextView remark;
	}


}
