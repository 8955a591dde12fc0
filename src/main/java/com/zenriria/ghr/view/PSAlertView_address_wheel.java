/*
 * Shows a screen-wide, cancelable dialog holding a wheel of card addresses taken from a list of
 * maps, starts the wheel at the caller's position, and reports the chosen index through a
 * listener. A choice is reported either when the wheel's value changes while no scroll is under
 * way, or when a scroll finishes. Each report also dismisses the dialog. A static scrolling flag,
 * shared by every dialog from this class, tells the change listener whether a scroll is in
 * progress.
 */
package com.zenriria.ghr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.wheel.widget.dialog.OnWheelChangedListener;
import com.zenriria.ghr.wheel.widget.dialog.OnWheelScrollListener;
import com.zenriria.ghr.wheel.widget.dialog.WheelView;
import com.zenriria.ghr.wheel.widget.menu.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PSAlertView_address_wheel {

	/**
	 * Every map in mobile_setup needs a non-null "CardAddress" value.
	 */
	public static Dialog showAlertView(Context mContext, final int pos,ArrayList<HashMap<String, Object>> mobile_setup,
									   final OnAlertViewClickListener positiveListener) {
		final Dialog dialog = new Dialog(mContext, R.style.AlertView_dialog);//创建Dialog并设置样式主题
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_number, null);//初始化布局
		dialog.setCanceledOnTouchOutside(true);//点击Dialog外部消失
		dialog.setCancelable(true);


		WheelView country = (WheelView) view.findViewById(R.id.country);
		country.setVisibleItems(2);
		country.setViewAdapter(new CountryAdapter(mContext,mobile_setup));
		// 添加change事件
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that happen during a scroll are skipped, because onScrollingFinished
				// reports the final item instead; this depends on the shared static flag.
				if(!scrolling) {
					System.out.println("======onChanged");
					if (null != positiveListener) {
						positiveListener.OnAlertViewClick(newValue);
					}
					dialog.dismiss();
				}
			}
		});
		// 添加滚动事件
		country.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				System.out.println("======onScrollingStarted");

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				System.out.println("======onScrollingFinished");
				if (null != positiveListener) {
					// Reads the wheel's current item when the scroll ends instead of using a value
					// carried by the event.
					positiveListener.OnAlertViewClick(country.getCurrentItem());
				}
				dialog.dismiss();

			}
		});

		country.setCurrentItem(pos);

		// The minimum width is taken from the current display width.
		int viewWidth=mContext.getResources().getDisplayMetrics().widthPixels;
		view.setMinimumWidth(viewWidth);

		dialog.setContentView(view);
		dialog.show();//显示Dialog
		return dialog;//返回当前dialog
	}



	// Countries adapter
	private static class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Held by reference, and the count and texts are read from it each time the wheel asks, so
		 * later changes to the list show up on the next query.
		 */
		ArrayList<HashMap<String, Object>> mobile_setup;

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context,ArrayList<HashMap<String, Object>> mobile_setup) {
			super(context, R.layout.country_layout, 0);
			this.mobile_setup=mobile_setup;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			TextView textView=(TextView) view.findViewById(R.id.country_name);
			// Every row, whether newly created or reused, is restyled to black 14sp text with its
			// flag image hidden.
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setTextSize(14);
			img.setVisibility(View.GONE);
			return view;
		}

		@Override
		public int getItemsCount() {
			return mobile_setup.size();
		}

		@Override
		protected String getItemText(int index) {
			return mobile_setup.get(index).get("CardAddress").toString();
		}
	}

	/**
	 * Static, so one dialog's scroll state is seen by every other dialog from this class; it goes
	 * back to false only when a scroll finishes.
	 */
	static boolean scrolling=false;
	// 定义一个接口
	public interface OnAlertViewClickListener {
		public void OnAlertViewClick(int pos);
	}
}
