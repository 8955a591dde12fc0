/*
 * Binds an already inflated upgrade Dialog to a version label, a scrollable description chosen by
 * the stored language, and OK and cancel buttons. The constructor loads the "userinfo" preferences
 * and wires the views. Each button dismisses the dialog and then tells the optional
 * onUpgradeListener which choice was made.
 */
package com.zenriria.ghr.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenriria.ghr.R;

public class UpgradeDialog {
	private TextView mTvDescr, mVersion;
	private Button mBtnCancel, mBtnOk;
	private UpgradeLoader mLoader = UpgradeLoader.getInstance();
	private Context context;
	/**
	 * Static, so every new dialog replaces the preferences object that all instances read.
	 */
	private static SharedPreferences codeinfoSharedPreferences;

	private Dialog mDialog;

	/**
	 * The Dialog must already contain the four view ids looked up in initView; otherwise
	 * findViewById returns null and the setup calls fail.
	 */
	public UpgradeDialog(Context c, Dialog v, String descr_cn,String descr_en, String version) {
		this.mDialog = v;
		this.context = c;
		codeinfoSharedPreferences = c.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		initView(v, descr_cn,descr_en, version);
	}

	/**
	 * Read only when a button is clicked, so it can be set after construction.
	 */
	public void setUpdateDismissListener(onUpgradeListener l) {
		mListener = l;
	}

	private void initView(Dialog view, String descr_cn,String descr_en, String version) {
		mBtnOk = (Button) view.findViewById(R.id.btn_upgrade_ok);
		mBtnCancel = (Button) view.findViewById(R.id.btn_upgrade_cancel);
		mVersion = (TextView) view.findViewById(R.id.tv_upgrade_version);

		mTvDescr = (TextView) view.findViewById(R.id.tv_upgrade_descr);

		// Lets a long description scroll inside its TextView.
		mTvDescr.setMovementMethod(ScrollingMovementMethod.getInstance());

		mVersion.setText(version);

		// LangID defaults to "1". "1" and "15" show the Chinese text, "16" shows the English text,
		// and any other value leaves the layout's text in place.
		if (codeinfoSharedPreferences.getString("LangID", "1").equals("1")) {
			mTvDescr.setText(descr_cn);
		} else if (codeinfoSharedPreferences.getString("LangID", "1").equals("15")) {
			mTvDescr.setText(descr_cn);
		} else if (codeinfoSharedPreferences.getString("LangID", "1").equals("16")) {
			mTvDescr.setText(descr_en);
		}
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		// OK runs handlerClickOk before dismissing and then reports onDismiss, whereas cancel
		// reports onCancel.
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerClickOk();
				mDialog.dismiss();
				if (mListener != null) {
					mListener.onDismiss();
				}
			}
		});
	}

	private void handlerClickOk() {
	}

	private onUpgradeListener mListener;

	public interface onUpgradeListener {
		public void onDismiss();

		public void onCancel();
	}
}
