/*
 * Builds a Toast from the custom_toast layout, puts the text in its toast_message view and centers
 * it vertically with the given duration.
 */
package com.zenriria.ghr.CusView;

import com.zenriria.ghr.R;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 *      自定义的toast
 */
public class CustomToast extends Toast {

	public static Toast makeText(Context context, CharSequence text,  int duration) throws NullPointerException {
		Toast result = null;
		// Any failure is caught and printed, so the caller gets null if the Toast could not be
		// created, or a partly set-up toast otherwise.
		try {
			result = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.custom_toast, null);
			
			TextView tv = (TextView) v.findViewById(R.id.toast_message);

			tv.setText(text);
			result.setView(v);
			result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			result.setDuration(duration);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
		return result;
	}
	
	protected CustomToast() {
		super(null);
	}

 
}
