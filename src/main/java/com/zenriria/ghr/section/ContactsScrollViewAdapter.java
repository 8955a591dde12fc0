/*
 * Lists department names from the supplied list. Every item shows a leading image except the
 * first, and the last item's text uses tab_blue while the others use tab_yellow.
 */
package com.zenriria.ghr.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.AllDeptInfo;

import java.util.List;

public class ContactsScrollViewAdapter extends BaseAdapter {
	private List<AllDeptInfo> list;
	/**
	 * The holder is kept in a field but is only meaningful during one getView call; each view's
	 * own holder lives in its tag.
	 */
	private ViewHolder holder = null;
	private Context context;
	private LayoutInflater layoutInflater;

	public ContactsScrollViewAdapter(Context _context,
			List<AllDeptInfo> _list) {
		list = _list;
		context = _context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_scrollview, null);
			holder = new ViewHolder();
			holder.image_left = (ImageView) convertView.findViewById(R.id.img_left);
			holder.index_name = (TextView) convertView.findViewById(R.id.index_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.index_name.setText(list.get(position).getDeptName());
		// Visibility and colour are reset before the position checks because a recycled view keeps
		// whatever values a previous position gave it.
		holder.image_left.setVisibility(View.VISIBLE);
		holder.index_name.setTextColor(context.getResources().getColor(R.color.tab_yellow));
		if (position == 0) {
			holder.image_left.setVisibility(View.GONE);
		}
		// With 3 entries, position 0 has no image and position 2 is blue. A single entry gets both
		// rules.
		if(position+1 == list.size()){
			holder.index_name.setTextColor(context.getResources().getColor(R.color.tab_blue));
		}
		return convertView;
	}

	public final class ViewHolder {
		ImageView image_left;
		TextView index_name;
	}

}
