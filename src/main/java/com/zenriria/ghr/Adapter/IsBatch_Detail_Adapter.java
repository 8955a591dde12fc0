/*
 * Backs a list of approval requests for batch approval, where each row shows the applicant, a head
 * image and fields taken from the request's flow comment, plus an optional checkbox. Check state
 * lives in the static mChecked list, with one Boolean per row. setCheckSize must run before the
 * list draws, because getView reads mChecked by position. setCheckBoxView decides whether the
 * checkbox frame shows. A tap on a checkbox, or clickItem, makes the checkbox listener write the
 * new state back into mChecked, so the selection survives row recycling.
 */
package com.zenriria.ghr.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.uerbean.MyApplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量审批详情界面列表适配器
 * 
 */
public class IsBatch_Detail_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<MyApplyList> myDaiyueList;
	/**
	 * Scratch reference that every getView call reassigns; it only ever holds the views of the row
	 * being bound.
	 */
	ViewHolder holder = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor: corners rounded with radius 10, the default head image while
	 * loading, for an empty URI and on failure, and caching in memory and on disc.
	 */
	private DisplayImageOptions options;
	/** 是否显示CheckBox */
	boolean isShow = false;
	/** 各项CheckBox的选中状态 */
	public static List<Boolean> mChecked;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so changes to that list show
	 * after the adapter is notified.
	 */
	@SuppressLint("UseSparseArrays")
	public IsBatch_Detail_Adapter(Context context,
			List<MyApplyList> myDaiyueList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.myDaiyueList = myDaiyueList;

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showStubImage(R.drawable.circle_defaultheadimg)
				.showImageForEmptyUri(R.drawable.circle_defaultheadimg)
				.showImageOnFail(R.drawable.circle_defaultheadimg).cacheInMemory()
				.cacheOnDisc().build();

	}

	public int getCount() {
		return myDaiyueList.size();
	}

	public Object getItem(int position) {
		return myDaiyueList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh list of size entries. size must be at least getCount(), because getView calls
	 * mChecked.get(position) for every row it draws. mChecked is static, so the new list replaces
	 * the one seen by every instance of this adapter.
	 */
	public void setCheckSize(int size) {
		// 默认选项都为未选中状态
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			mChecked.add(false);
		}

	}

	/**
	 * Only stores the flag. Rows pick it up the next time getView runs, so the list must be
	 * redrawn for the change to show.
	 */
	public void setCheckBoxView(boolean isShow) {
		this.isShow = isShow;
	}

	// 点击Item时,触发对应位置上CheckBox的点击
	public void clickItem(View v, int p) {
		// v must be a row's CheckBox, or the cast throws ClassCastException. performClick toggles
		// the box and then runs its click listener, which stores the new state in mChecked.
		CheckBox cb = (CheckBox) v;

		cb.performClick();
	}

	public View getView(final  int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no view is offered for reuse. Its views are looked up once
		// and kept in a ViewHolder stored as the row's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sixviews, null);
			holder = new ViewHolder();

			holder.item_checkbox_fram = (FrameLayout) convertView
					.findViewById(R.id.item_checkbox_fram);

			holder.item_checkbox = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);

			holder.maohao = (TextView) convertView.findViewById(R.id.maohao);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView
					.findViewById(R.id.end_time);
			holder.reason_text = (TextView) convertView
					.findViewById(R.id.reason_text);

			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.tv_jiabie = (TextView) convertView
					.findViewById(R.id.tv_jiabie);

			holder.tv_howlong = (TextView) convertView
					.findViewById(R.id.tv_howlong);

			holder.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);

			holder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			holder.tv_reason = (TextView) convertView
					.findViewById(R.id.tv_reason);

			holder.img_head = (LititleCircleImageView) convertView
					.findViewById(R.id.head_img);

			// The box has already toggled when onClick runs, so isChecked() is the new state that
			// gets saved.
			holder.item_checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// 行视图会被复用,位置取自当前绑定的tag
					int p = (Integer) cb.getTag();
					mChecked.set(p, cb.isChecked());
					Log.i("", "mChecked pos = " + p + "---" + cb.isChecked());
				}
			});

			// Even though it does nothing, the listener makes the frame clickable, so taps on the
			// area around the checkbox are taken by the frame instead of the list row.
			holder.item_checkbox_fram.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag and the checked state are set on every bind, for new and reused rows alike. This
		// makes the box show mChecked for this position and makes its listener write to the same
		// index.
		holder.item_checkbox.setTag(position);
		holder.item_checkbox.setChecked(mChecked.get(position));

		// 0 is View.VISIBLE. The punch-correction branch below hides tv_jiabie, tv_howlong and
		// maohao, so each bind shows them again first; otherwise a reused row would keep them
		// hidden.
		holder.start_time.setVisibility(0);
		holder.tv_starttime.setVisibility(0);
		holder.tv_endtime.setVisibility(0);
		holder.tv_reason.setVisibility(0);
		holder.reason_text.setVisibility(0);
		holder.tv_jiabie.setVisibility(0);
		holder.tv_howlong.setVisibility(0);
		holder.maohao.setVisibility(0);

		holder.tv_from.setText(myDaiyueList.get(position).getApplyStaffNoName());

		// findByCom gets the same flow comment and flow name for every view; only the last
		// argument differs: 0 fills tv_starttime, 1 tv_endtime, 2 tv_jiabie, 3 tv_howlong and 4
		// tv_reason.
		holder.tv_jiabie.setText(MyApplyList.findByCom(context, myDaiyueList
				.get(position).getFlowComment(), myDaiyueList.get(position)
				.getFlowName(), 2));

		holder.tv_howlong.setText(MyApplyList.findByCom(context, myDaiyueList
				.get(position).getFlowComment(), myDaiyueList.get(position)
				.getFlowName(), 3));

		holder.tv_starttime.setText(MyApplyList.findByCom(context, myDaiyueList
				.get(position).getFlowComment(), myDaiyueList.get(position)
				.getFlowName(), 0));

		holder.tv_endtime.setText(MyApplyList.findByCom(context, myDaiyueList
				.get(position).getFlowComment(), myDaiyueList.get(position)
				.getFlowName(), 1));

		holder.tv_reason.setText(MyApplyList.findByCom(context, myDaiyueList
				.get(position).getFlowComment(), myDaiyueList.get(position)
				.getFlowName(), 4));

		// Default labels; the punch-correction branch overwrites both.
		holder.start_time.setText(context.getResources().getString(
				R.string.start_time)
				+ "：");
		holder.end_time.setText(context.getResources().getString(
				R.string.end_time)
				+ "：");

		imageLoader.displayImage(myDaiyueList.get(position).getPhotoURL(),
				holder.img_head, options);

		// Labels are picked by comparing the text just put into tv_from with string resources. If
		// none matches, reason_text keeps the text it already had, which on a reused row is the
		// previous row's label.
		if (holder.tv_from.getText().equals(context.getResources().getString(R.string.a_my_oveertime_list))) {
			holder.reason_text.setText((context.getResources()
					.getString(R.string.a_jiaban_list))
					+ "：");
		} else if (holder.tv_from.getText().equals(
				context.getResources().getString(R.string.qingjia_my_pinzhun))) {

			holder.reason_text.setText(context.getResources().getString(
					R.string.qingjia_list));
		} else if (holder.tv_from
				.getText()
				.equals(context.getResources()
						.getString(R.string.corrected_shenqing))) {
			holder.start_time.setText(context.getResources().getString(
					R.string.punchtime)
					+ "：");
			holder.end_time.setText(context.getResources().getString(
					R.string.punchadjustTime)
					+ "：");
			
			holder.reason_text.setText((context.getResources()
					.getString(R.string.punchadjustReason))+ "：");
			holder.tv_jiabie.setVisibility(View.GONE);
			holder.tv_howlong.setVisibility(View.GONE);
			holder.maohao.setVisibility(View.GONE);
		}

		

		// Applied on every bind, so reused rows follow the current isShow value.
		if (isShow) {
			holder.item_checkbox_fram.setVisibility(View.VISIBLE);
		} else {
			holder.item_checkbox_fram.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		LititleCircleImageView img_head;

		TextView tv_from;
		TextView tv_jiabie;
		TextView tv_howlong;
		TextView tv_starttime;
		TextView tv_endtime;
		TextView tv_reason;
		TextView reason_text;
		TextView start_time;
		TextView end_time;
		TextView maohao;

		CheckBox item_checkbox;
		FrameLayout item_checkbox_fram;
	}

}
