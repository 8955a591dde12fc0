package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.uerbean.Picture_Atta;

import java.util.List;

public class PictureListViewAdapter extends BaseAdapter {

	private List<Picture_Atta> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ViewHolder holder = null;
	private DisplayImageOptions options;
	/**
	 * getInstance returns the library's shared loader, which must be initialised with a
	 * configuration before displayImage is called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isNetPic;

	public PictureListViewAdapter(Context _context, List<Picture_Atta> _list,
			boolean isNetPic) {
		list = _list;
		context = _context;
		this.isNetPic = isNetPic;
		layoutInflater = LayoutInflater.from(context);
		// Options are built once here and passed to every displayImage call, so all rows share the
		// placeholder, caching and rounding.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.reimbursement_icon)
				.showImageForEmptyUri(R.drawable.reimbursement_icon)
				.showImageOnFail(R.drawable.reimbursement_icon)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20)).build();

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

		// Views are found once per inflated row and kept in the tag for recycled rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.picture_list_item_view, null);
			holder = new ViewHolder();
			holder.picture = (LititleCircleImageView) convertView
					.findViewById(R.id.img_item_picture_select);
			holder.picture_name = (TextView) convertView
					.findViewById(R.id.text_item_picture_select_name);
			holder.picture_size = (TextView) convertView
					.findViewById(R.id.picture_select_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.picture_name.setText(list.get(position).getPhotoName());
		holder.picture_size.setText(list.get(position).getPhotoSize());
		if (isNetPic) {
			imageLoader.displayImage(list.get(position).getPhotoUrl(),
					holder.picture, options);
		} else {
			imageLoader.displayImage("file://" + list.get(position).getPhotoUrl(),
					holder.picture, options);
		}


		return convertView;
	}

	/**
	 * Holds one row's thumbnail and two text views.
	 */
	public final class ViewHolder {
		LititleCircleImageView picture;
		TextView picture_name;
		TextView picture_size;
	}
}
