/*
 * Pixel measurements: the default display's height, and a view's bottom edge relative to its
 * parent.
 */
package com.zenriria.ghr.utils;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
	public static int getScreenHeight(Context context){
		WindowManager manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = manager.getDefaultDisplay(); 
		return display.getHeight();
	}

	public static int getScreenViewBottomHeight(View view) {    
		// Zero until the view has been laid out.
		return view.getBottom();  
	}   
}
