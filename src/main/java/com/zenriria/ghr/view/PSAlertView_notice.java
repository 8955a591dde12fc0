/*
 * Builds and shows a notice dialog with a title and buttons created in code; the back key and
 * outside touches do not close it, and there is no message field. The positive button is added
 * first, then one button per otherButtons entry, and the number of those entries sets the
 * orientation and background shapes. Every button calls its listener, which takes no argument, and
 * then dismisses the dialog.
 */
package com.zenriria.ghr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenriria.ghr.R;

public class PSAlertView_notice {

	/**
	 * 布局文件中添加dialog
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            弹出框标题
	 * @param positiveButton
	 *            上面按钮
	 * @param positiveListener
	 *            上面按钮点击事件
	 * @param otherButtons
	 *            其他按钮
	 * @param otherButtonListeners
	 *            其他按钮点击事件
	 */
	public static Dialog showAlertView(Context mContext, String title,
			String positiveButton, final OnAlertViewClickListener positiveListener,
			String[] otherButtons, final OnAlertViewClickListener[] otherButtonListeners) {
		
		final Dialog dialog = new Dialog(mContext, R.style.AlertView_dialog);//创建Dialog并设置样式主题
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);//初始化布局
		dialog.setCanceledOnTouchOutside(false);//点击Dialog外部不消失
		dialog.setCancelable(false);
		TextView titleTextView = (TextView) view.findViewById(R.id.alertview_title);

		// The title is set exactly as passed in; unlike a hidden-title rule, a null or empty title
		// leaves the view showing.
		titleTextView.setText(title);

		Button pButton = new Button(mContext);
		LayoutParams layoutParams0 = new LayoutParams(dip2px(mContext, 150),
				dip2px(mContext, 44), 1);
		pButton.setLayoutParams(layoutParams0);

		pButton.setTextColor(Color.argb(0xFF, 0x00, 0x79, 0xFF));
		pButton.setTextSize(15);

		final LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.alertview_btnLayout);

		// With no other buttons, the positive button alone is made 300dp wide instead of 150dp,
		// matching the dialog's minimum width. One other button gives a horizontal pair; two or
		// more give a vertical stack with the positive button on top.
		if ((null == otherButtons || otherButtons.length == 0)) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
				pButton.setLayoutParams(new LayoutParams(dip2px(mContext, 300),
						dip2px(mContext, 44), 1));
			pButton.setBackgroundResource(R.drawable.shape_dialog_single_bg);
		} else {
			if (null != otherButtons && otherButtons.length == 1) {
				buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
				pButton.setBackgroundResource(R.drawable.shape_dialog_right_bg);
			} else {
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				pButton.setBackgroundResource(R.drawable.shape_dialog_top_bg);
			}
		}

		pButton.setText(positiveButton);
		pButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != positiveListener) {
					positiveListener.OnAlertViewClick();
				}
				dialog.dismiss();
			}
		});
		buttonLayout.addView(pButton);
		

		if (null != otherButtons && otherButtons.length > 0) {

			for (int i = 0; i < otherButtons.length; i++) {

				final int index = i;
				Button mButton = new Button(mContext);
				LayoutParams layoutParams = new LayoutParams(dip2px(mContext, 150),
						dip2px(mContext, 44), 1);
				mButton.setLayoutParams(layoutParams);
				mButton.setText(otherButtons[i]);

				mButton.setTextColor(Color.argb(0xFF, 0x00, 0x79, 0xFF));
				mButton.setTextSize(15);

				// A lone other button gets the left shape beside the positive button. With
				// several, all but the last get the top shape and the last gets the single shape;
				// for example, with two buttons, index 0 gets top and index 1 gets single.
				if (1 == otherButtons.length) {
					mButton.setBackgroundResource(R.drawable.shape_dialog_left_bg);
				} else if (i < otherButtons.length - 1) {
					mButton.setBackgroundResource(R.drawable.shape_dialog_top_bg);
				} else {
					mButton.setBackgroundResource(R.drawable.shape_dialog_single_bg);
				}

				mButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// No callback runs when the listener array or its entry at this index is
						// null, but the dialog is still dismissed.
						if (null != otherButtonListeners&&null!=otherButtonListeners[index])
							otherButtonListeners[index].OnAlertViewClick();
						dialog.dismiss();
					}
				});

				buttonLayout.addView(mButton);
			}
		}

		int viewWidth=dip2px(mContext, 300);
		view.setMinimumWidth(viewWidth);

		dialog.setCanceledOnTouchOutside(false);//设置屏幕外无法取消消失
		dialog.setContentView(view);
		dialog.show();//显示Dialog
		return dialog;//返回当前dialog

	}

	/**
	 * Converts dp to pixels using the display density and rounds to the nearest pixel; for
	 * example, 300dp at density 2.0 gives 600.5, truncated to 600 px.
	 */
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 定义一个接口
	public interface OnAlertViewClickListener {
		public void OnAlertViewClick();
	}
}
