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
 * 选中变化时回调 OnCheckedChangeListener；回调里对按钮的 setChecked 不再被本组处理。
 */
public class NestRadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	/** 本组正在改按钮状态或正在回调，这期间按钮的变化不处理 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			int id = buttonView.getId();
			if (!isChecked) {
				if (id == mCheckedId) {
					mCheckedId = View.NO_ID;
				}
				return;
			}
			if (id == mCheckedId) {
				return;
			}
			mProtectFromCheckedChange = true;
			try {
				if (mCheckedId != View.NO_ID) {
					setCheckedStateForView(mCheckedId, false);
				}
				mCheckedId = id;
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
				}
			} finally {
				mProtectFromCheckedChange = false;
			}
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

	/** 找出任意层下的 RadioButton，接上监听；XML 里已选中的成为当前选中 */
	private void attachRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.getId() == View.NO_ID) {
					button.setId(View.generateViewId());
				}
				if (button.isChecked()) {
					mProtectFromCheckedChange = true;
					if (mCheckedId != View.NO_ID) {
						setCheckedStateForView(mCheckedId, false);
					}
					mProtectFromCheckedChange = false;
					mCheckedId = button.getId();
				}
				button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				attachRadioButtons((ViewGroup) child);
			}
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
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
