// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (map renderer can't be had here): measures the view
// or bitmap for its size instead of rendering it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return new BitmapDescriptor(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? new BitmapDescriptor(40, 40) : new BitmapDescriptor(bitmap.getWidth(), bitmap.getHeight());
	}
}
