/*
 * Shows the terms-of-use layout and closes when its back control is tapped; it keeps no state and
 * sets no result.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 使用条款（从“关于”进入）
 */
public class Activity_04me_setting_readme extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_04me_setting_readme);
		findViewById(R.id.me_setting_readme_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
