/*
 * Feeds a pinned-section list in which each MyContacts entry is either a person row or a
 * department header. getItemViewType splits entries on getIsContact() being "0" (type 0, person)
 * or anything else (type 1, header), and isItemViewTypePinned pins type 1. getView applies the
 * same test to show one of two sections inside a shared row layout. Person rows show the name and
 * load the photo URL through the shared Universal Image Loader, with one placeholder drawable for
 * loading, an empty URL and a failure.
 */
package com.zenriria.ghr.section;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.MyContacts;

import java.util.List;

public class ContactsByDepart_Adapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context context;
	private List<MyContacts> myContacts;
	private SharedPreferences mySharedPreferences,mySharedPreferences_code;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactsByDepart_Adapter(Context context, List<MyContacts> myContacts) {
		this.context = context;
		this.myContacts = myContacts;
		
		// The userinfo preferences supply the LangID used when filling header rows.
		mySharedPreferences = context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
		mySharedPreferences_code = context.getSharedPreferences("codeinfo", context.MODE_PRIVATE);
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_failed)
				.showImageForEmptyUri(R.drawable.load_failed)
				.showImageOnFail(R.drawable.load_failed).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return myContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return myContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView iv;
		// Row views are recycled: the holder is built once per inflated view and stored as its
		// tag, so the branch below must reset the visibility of both sections on every bind.
		if (convertView == null) {
			iv = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
			iv.one = (LinearLayout) convertView.findViewById(R.id.one);
			iv.two = (LinearLayout) convertView.findViewById(R.id.two);
			iv.faceImage = (CircleImageView) convertView.findViewById(R.id.faceImage);
			iv.mybt = (TextView) convertView.findViewById(R.id.mybt);
			iv.content = (TextView) convertView.findViewById(R.id.content);
			iv.total = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}
		// Every entry's getIsContact() must be non-null. "0" marks a person and any other value
		// marks a header.
		if (myContacts.get(position).getIsContact().equals("0")) {
			iv.two.setVisibility(View.VISIBLE);
			iv.one.setVisibility(View.GONE);
			String itemInfo = myContacts.get(position).getName();
			iv.content.setText(itemInfo);
			
			imageLoader.displayImage(myContacts.get(position).getPhotourl(), iv.faceImage, options);

		} else {
			iv.two.setVisibility(View.GONE);
			iv.one.setVisibility(View.VISIBLE);
			// Concatenating with "" makes the total a String, so setText shows it as text whatever
			// type getTotal returns.
			iv.total.setText(myContacts.get(position).getTotal()+"");
			// For LangID "1" (the default when it is unset), "15" or "16", the header shows the
			// department name. Any other value leaves whatever text the recycled view already
			// held.
			if(mySharedPreferences.getString("LangID", "1").equals("1")){
				iv.mybt.setText(myContacts.get(position).getDepartment());
			}else if(mySharedPreferences.getString("LangID", "1").equals("15")){
				iv.mybt.setText(myContacts.get(position).getDepartment());
			}else if(mySharedPreferences.getString("LangID", "1").equals("16")){
				iv.mybt.setText(myContacts.get(position).getDepartment());
			}
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	class ItemView {
		LinearLayout one, two;
		TextView mybt, content,total;
		CircleImageView faceImage;
	}
	

	@Override
	public int getItemViewType(int position) {
		return myContacts.get(position).getIsContact().equals("0") ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
