/*
 * Feeds a swipe-to-delete list of contacts with no section headers. Every row shows the person
 * section with name and photo, and dragging from the right edge reveals a trash area. Tapping
 * trash passes the view and position to the deleteClick callback given to the constructor, then
 * closes that row. This adapter never changes myContacts, so removing the entry is left to the
 * callback. The two header tap areas, wired when a view is first inflated, open
 * Activity_Contacts_Next with the header text.
 */
package com.zenriria.ghr.section;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.Activity_Contacts_Next;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.R;
import com.zenriria.ghr.swipetodelete.SwipeAdapter;
import com.zenriria.ghr.swipetodelete.SwipeLayout;
import com.zenriria.ghr.uerbean.MyContacts;

import java.util.ArrayList;
import java.util.List;

public class NoSection_Adapter extends SwipeAdapter  {

	private Context context;
	private List<MyContacts> myContacts;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private deleteClick callback;

	public NoSection_Adapter(Context context, List<MyContacts> myContacts,deleteClick callback) {
		this.context = context;
		this.callback = callback;
		this.myContacts = myContacts;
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
		// Every position returns id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemView iv;
		if (convertView == null) {
			iv = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_swipe_trash_contacts, parent, false);
			// The swipe layout is found through getSwipeLayoutResourceId, which returns R.id.swipe
			// for every position.
			iv.swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			iv.view_line = convertView.findViewById(R.id.view);
			iv.faceImage = (CircleImageView) convertView
					.findViewById(R.id.faceImage);
			iv.trash = (LinearLayout) convertView.findViewById(R.id.trash);
			iv.title = (TextView) convertView.findViewById(R.id.title);
			iv.content = (TextView) convertView.findViewById(R.id.content);
			iv.one = (LinearLayout) convertView.findViewById(R.id.one);
			iv.two = (LinearLayout) convertView.findViewById(R.id.two);
			
			iv.mycp = (TextView) convertView.findViewById(R.id.mycp);
			iv.mybt = (TextView) convertView.findViewById(R.id.mybt);
			iv.contacts_all = (RelativeLayout) convertView.findViewById(R.id.contacts_all);
			iv.contacts_my = (RelativeLayout) convertView.findViewById(R.id.contacts_my);
			
			// These listeners are attached only when a view is first inflated. They read the mycp
			// or mybt text at click time, so they still match after recycling. Each sends
			// "topname" as that text and "gridlist" as ["Contacts", text].
			iv.contacts_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent_detail = new Intent(context,
							Activity_Contacts_Next.class);
					intent_detail.putExtra("topname", iv.mycp.getText());
					ArrayList<String> ll = new ArrayList<String>();
					ll.add("Contacts");
					ll.add(iv.mycp.getText().toString());
					intent_detail.putStringArrayListExtra("gridlist", ll);
					context.startActivity(intent_detail);
				}
			});
			
			iv.contacts_my.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent_detail = new Intent(context,
							Activity_Contacts_Next.class);
					intent_detail.putExtra("topname", iv.mybt.getText());

					ArrayList<String> ll = new ArrayList<String>();
					ll.add("Contacts");
					ll.add(iv.mybt.getText().toString());
					intent_detail.putStringArrayListExtra("gridlist", ll);
					context.startActivity(intent_detail);
				}
			});

			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}

		// Every entry is bound as a person row regardless of getIsContact(), and the right drag
		// edge is reapplied on each bind.
		iv.two.setVisibility(View.VISIBLE);
		iv.one.setVisibility(View.GONE);
		iv.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

		String itemInfo = myContacts.get(position).getName();
		iv.content.setText(itemInfo);

		imageLoader.displayImage(myContacts.get(position).getPhotourl(),
				iv.faceImage, options);

		// A new listener is attached on every bind so that it captures this call's final position.
		// For example, a view recycled from row 2 to row 7 reports 7. The callback must be
		// non-null, or a tap throws.
		iv.trash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.click(v,position);
				// After the callback runs, the SwipeAdapter base is asked to close the item at
				// this position.
				closeItem(position);
			}
		});

		iv.title.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	class ItemView {
		RelativeLayout contacts_all,contacts_my;
		SwipeLayout swipeLayout;
		LinearLayout trash;
		TextView title;
		TextView content;
		LinearLayout one, two;
		
		View view_line;
		CircleImageView faceImage;
		TextView mycp, mybt;
	}

	/**
	 * Rows are built in this class's own getView override, so these base-class hooks return null
	 * and do nothing.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		return null;
	}

	@Override
	public void fillValues(int position, View convertView) {
		
	}
	/**
	 * Implemented by the owner to handle a trash tap. It receives the tapped trash view and the
	 * row position.
	 */
	public interface deleteClick {
		public void click(View v,int position);
	}

}
