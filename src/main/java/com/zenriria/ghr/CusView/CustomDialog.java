/*
 * A dialog whose content layout and window size are given in dp. The size is converted by screen
 * density and applied, with the gravity, to the window's layout params.
 */
package com.zenriria.ghr.CusView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 指定大小（dp）和布局的对话框
 */
public class CustomDialog extends Dialog {

	/**
	 * 居中显示
	 * 
	 * @param width
	 *            宽（dp）
	 * @param height
	 *            高（dp）
	 * @param layout
	 *            内容布局
	 * @param style
	 *            主题
	 */
	public CustomDialog(Context context, int width, int height, int layout, int style) {
		// Defaults the position to Gravity.CENTER.
		this(context, width, height, layout, style, Gravity.CENTER);
	}

	/**
	 * @param gravity
	 *            窗口位置，0 为窗口默认（居中）
	 */
	public CustomDialog(Context context, int width, int height, int layout, int style, int gravity) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The cast truncates: 300 dp at density 1.5 gives 450 px, and 301 dp at 0.75 gives 225 px.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = gravity;
		window.setAttributes(params);
	}
}
