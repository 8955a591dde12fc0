/*
 * Builds a toast with a custom layout holding a main message and a sub-message, and shows it at
 * the screen centre.
 */
package com.zenriria.ghr.kpi.chart;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.R;

public class CenterToast extends Toast {

    public static Toast makeText(Context context,String text,String subText, int duration) throws NullPointerException {
        Toast result = null;
        try {
			result = new Toast(context);
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflate
					.inflate(R.layout.view_toast, null);
	 
			TextView tv = (TextView) v.findViewById(R.id.toast_message);
			TextView tv1 = (TextView) v.findViewById(R.id.toast_mag_child);
			tv.setText(text);
			tv1.setText(subText);
			result.setView(v);
			result.setGravity(Gravity.CENTER, 0, 0);
			result.setDuration(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
 
        return result;

    }

    protected CenterToast() {
        super(null);
    }
}
