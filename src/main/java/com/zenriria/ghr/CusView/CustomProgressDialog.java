/*
 * Shows a centered loading dialog whose image runs the progress_rotate animation and whose message
 * text can be set after creation. createDialog builds the instance with the custom style and
 * layout and keeps it in a static field. onWindowFocusChanged starts the animation on every focus
 * change, gained or lost. dismiss closes the window and then posts a message to a handler that
 * clears the image's animation. The setters look up the text view in this dialog's own content, so
 * they only find it once createDialog has set the layout.
 */
package com.zenriria.ghr.CusView;

import com.zenriria.ghr.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 自定义progressdialog
 * */
public class CustomProgressDialog extends Dialog {
	private Context context = null;
	/**
	 * Holds the dialog built by the latest createDialog call. The setters and onWindowFocusChanged
	 * act on this, not on this shared instance.
	 */
	private static CustomProgressDialog customProgressDialog = null;
	ImageView imageView;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds a new dialog on every call and overwrites the static reference, so callers that want
	 * one dialog keep their own instance and call this only when it is null.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Until createDialog has run at least once, nothing is animated, even for dialogs built
		// through the public constructor.
		if (customProgressDialog == null) {
			return;
		}
		imageView = (ImageView) findViewById(R.id.loadingImageView);
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
		LinearInterpolator lin = new LinearInterpolator();        //设置匀速旋转
	    operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			imageView.startAnimation(operatingAnim);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The animation is cleared through the handler, so it happens on the thread that
		// constructed this dialog, after dismiss has returned.
		Message message = Message.obtain();
		handler.sendMessage(message);
	}
	
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if (imageView != null) {
				imageView.clearAnimation();
			}
		};
	};

	/**
	 * 设置提示文字
	 * @param strMessage
	 * @return
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		
		return this;
	}
	/**
	 * 设置提示文字，文字不为空时显示
	 * @param strMessage
	 * @return
	 */
	public CustomProgressDialog setVisibileAndMsg(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// strMessage must not be null; an empty message leaves the text view at its layout
		// visibility, while any other text makes it visible.
		if(!strMessage.equals("")){
			tvMsg.setVisibility(View.VISIBLE);
		}
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
	
}
