/*
 * Stand-in for the Baidu map SDK's MapView (map renderer and Baidu's tiles can't be had here): a view that
 * draws nothing more than a plain background and passes taps to its BaiduMap, which keeps the map's state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xe8, 0xe6, 0xdf));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom controls. */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				map.tap((int) event.getX(), (int) event.getY());
			}
		}
		return true;
	}
}
