package com.zenriria.ghr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的 RadioGroup：管理布局里任意层下的 RadioButton，同一时刻只选中一个。
 * 选中变化时回调 OnCheckedChangeListener。
 */
public class NestRadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	/** 本组正在取消原来选中的按钮，这时按钮的变化不处理 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID) {
				((RadioButton) findViewById(mCheckedId)).setChecked(false);
			}
			mProtectFromCheckedChange = false;
			mCheckedId = buttonView.getId();
			mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, mCheckedId);
		}
	};

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachRadioButtons(this);
	}

	/** 找出任意层下的 RadioButton，接上监听；XML 里选中的成为当前选中 */
	private void attachRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (((RadioButton) child).isChecked()) {
					mCheckedId = child.getId();
				}
				((RadioButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				attachRadioButtons((ViewGroup) child);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * 选中的按钮变化时回调
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
