/*
 * Shows the activity_01msg layout and does nothing else: no state, no click handling.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.os.Bundle;

public class Activity_01msg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_01msg);		
	}
}
