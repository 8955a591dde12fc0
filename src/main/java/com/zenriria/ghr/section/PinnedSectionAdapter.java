/*
 * Feeds a PinnedSectionListView from one shared list of MyContacts rows: rows whose type field is
 * 0 become letter headers that the list keeps pinned at the top, and every other row is drawn as
 * an avatar plus a name. The adapter holds the caller's List itself, so any change to it shows
 * only after notifyDataSetChanged. getPositionForSection lets a letter index find the first header
 * for that letter.
 */
package com.zenriria.ghr.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.MyContacts;

import java.util.List;

/**
 * 按字母分组的员工列表：type 0 行是字母标题（置顶），type 1 行是员工（头像和姓名）。
 */
public class PinnedSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context context;
	private List<MyContacts> myContacts;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Every avatar load shares one options object: the load_failed drawable shows while loading,
	 * for an empty URL and on failure, and results are cached in memory and on disk.
	 */
	public PinnedSectionAdapter(Context context, List<MyContacts> myContacts) {
		this.context = context;
		this.myContacts = myContacts;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load_failed)
				.showImageForEmptyUri(R.drawable.load_failed).showImageOnFail(R.drawable.load_failed)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return myContacts.size();
	}

	@Override
	public MyContacts getItem(int position) {
		return myContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 0 maps to view type 1, so for example a row with type 2 is still
		// drawn as an employee row.
		return myContacts.get(position).type == 0 ? 0 : 1;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only view type 0 (the headers) is pinned by PinnedSectionListView.
		return viewType == 0;
	}

	/** 以该字母开头的分组标题的位置，没有时为 -1。 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < myContacts.size(); i++) {
			// The match is an exact char comparison, so it is case sensitive, and the first
			// matching header in list order wins; a header row with an empty title would throw
			// here.
			if (myContacts.get(i).type == 0 && myContacts.get(i).getTitle().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyContacts contact = myContacts.get(position);
		// Because getViewTypeCount is 2 and getItemViewType separates the rows, ListView only
		// hands back a recycled view of the same type, so convertView already has the right
		// layout.
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_section_title, parent, false);
			}
			((TextView) convertView.findViewById(R.id.section_title)).setText(contact.getTitle());
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
			// The one/two visibility is set only when inflating; recycled employee rows keep it
			// because they come only from this branch.
			convertView.findViewById(R.id.one).setVisibility(View.GONE);
			convertView.findViewById(R.id.two).setVisibility(View.VISIBLE);
		}
		((TextView) convertView.findViewById(R.id.content)).setText(contact.getName());
		// The image is requested on every bind so that a recycled row does not keep the previous
		// person's photo; a null or empty URL shows load_failed.
		imageLoader.displayImage(contact.getPhotourl(), (ImageView) convertView.findViewById(R.id.faceImage), options);
		return convertView;
	}
}
