/*
 * Stand-in for MPAndroidChart 2.1's ComponentBase (a chart renderer no registry serves): what axes and the legend
 * share: shown or not, typeface, text size (sp).
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
	private boolean mEnabled = true;
	private Typeface mTypeface;
	private float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	/** The stand-in places its texts itself. */
	public void setYOffset(float offset) {
	}
}
