/*
 * Feeds a pinned-section list of search results and highlights the query inside them. Entries
 * whose getIsContact() is "0" are person rows (view type 0) showing photo, name and phone; any
 * other value is a department header (type 1, pinned). getView colours the first occurrence of
 * keyWords in the name, phone or department by wrapping it in an HTML font tag and parsing the
 * result with Html.fromHtml.
 */
package com.zenriria.ghr.section;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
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

public class ContactsByQuery_Adapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context context;
	private List<MyContacts> myContacts;
	private String keyWords;
	private SharedPreferences mySharedPreferences,mySharedPreferences_code;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactsByQuery_Adapter(Context context, List<MyContacts> myContacts, String keyWords) {
		this.context = context;
		this.myContacts = myContacts;
		// keyWords must be non-null, because String.contains throws on a null argument.
		this.keyWords = keyWords;
		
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
		// Views are recycled through the tag holder, so every branch below must set both
		// visibilities and all the texts it uses.
		if (convertView == null) {
			iv = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_query, parent, false);
			iv.one = (LinearLayout) convertView.findViewById(R.id.one);
			iv.two = (LinearLayout) convertView.findViewById(R.id.two);
			iv.mybt = (TextView) convertView.findViewById(R.id.mybt);
			iv.faceImage = (CircleImageView) convertView.findViewById(R.id.faceImage);
			iv.phone = (TextView) convertView.findViewById(R.id.phone);
			iv.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}
		// getIsContact() must be non-null for every entry; "0" selects the person layout.
		if (myContacts.get(position).getIsContact().equals("0")) {
			iv.two.setVisibility(View.VISIBLE);
			iv.one.setVisibility(View.GONE);
			imageLoader.displayImage(myContacts.get(position).getPhotourl(), iv.faceImage, options);
			String itemInfo = myContacts.get(position).getName();

			// Only the first match is coloured. For example, name "Zhang Wei" with keyWords "Wei"
			// gives index 6 and len 3, producing "Zhang " + "<font color=#517ba3>Wei</font>" + "".
			// A null name falls through to setText(null).
			if (itemInfo != null && itemInfo.contains(keyWords)) {
				int index = itemInfo.indexOf(keyWords);
				int len = keyWords.length();
				// The whole name is parsed as HTML, so markup characters such as < or & in it are
				// interpreted rather than shown literally.
				Spanned temp = Html.fromHtml(itemInfo.substring(0, index)
						+ "<font color=#517ba3>"
						+ itemInfo.substring(index, index + len) + "</font>"
						+ itemInfo.substring(index + len, itemInfo.length()));
				iv.content.setText(temp);
			} else {
				iv.content.setText(itemInfo);
			}

			String itemPhone = myContacts.get(position).getPhoneNum();

			// The phone is highlighted the same way. For example, "13800001234" with keyWords
			// "0000" gives index 3, and the four zeros are coloured.
			if (itemPhone != null && itemPhone.contains(keyWords)) {
				int index = itemPhone.indexOf(keyWords);
				int len = keyWords.length();
				Spanned temp = Html.fromHtml(itemPhone.substring(0, index)
						+ "<font color=#517ba3>"
						+ itemPhone.substring(index, index + len) + "</font>"
						+ itemPhone.substring(index + len, itemPhone.length()));
				iv.phone.setText(temp);
			} else {
				iv.phone.setText(itemPhone);
			}

		} else {
			iv.two.setVisibility(View.GONE);
			iv.one.setVisibility(View.VISIBLE);
			String itemInfo = myContacts.get(position).getDepartment();
			// Header rows highlight the department name with the same substring split and font
			// tag.
			if (itemInfo != null && itemInfo.contains(keyWords)) {
				int index = itemInfo.indexOf(keyWords);
				int len = keyWords.length();
				Spanned temp = Html.fromHtml(itemInfo.substring(0, index)
						+ "<font color=#517ba3>"
						+ itemInfo.substring(index, index + len) + "</font>"
						+ itemInfo.substring(index + len, itemInfo.length()));
				iv.mybt.setText(temp);
			} else {
				iv.mybt.setText(itemInfo);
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
		TextView mybt, content, phone;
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
