/*
 * Shows today's day of the month as two digits in a layout whose swipe gesture closes the
 * activity. The date is formatted without padding and split on "-", and the third part gets a
 * leading zero if it has one digit; for example, day 7 gives 07 while 23 stays 23. Pressing back
 * plays a slide-down exit animation.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenriria.ghr.entity.SildingFinishLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_04me_calenda_right extends Activity {

	private TextView tv_current_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_calenda_right);
		// 获取当前日期
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String yyyyMMdd = sdf.format(date);
		String date_split = yyyyMMdd.split("-")[2];
		if (date_split.length() == 1) {
			date_split = "0" + date_split;
		}
		tv_current_day = (TextView) findViewById(R.id.calenda_show_day);
		tv_current_day.setText(date_split);
		// 给Activity设置手势滑动监听，用于关闭当前界面。
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.calenda_layout);

		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						Activity_04me_calenda_right.this.finish();
					}
				});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, so the transition set right after it applies
		// to that exit.
		super.onBackPressed();
		// 退出动画
		overridePendingTransition(0, R.anim.slide_down_out);
	}
}
