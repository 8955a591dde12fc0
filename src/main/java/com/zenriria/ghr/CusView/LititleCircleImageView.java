/*
 * A circular avatar subclass that adds no behaviour to CircleImageView.
 */
package com.zenriria.ghr.CusView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表里的小圆形头像，画法同 CircleImageView。
 */
public class LititleCircleImageView extends CircleImageView {

	public LititleCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
