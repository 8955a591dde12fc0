/*
 * Shows onboarding text one page at a time with a single button. The button steps through PAGES,
 * and on the last page it opens the login screen when launched with ISFIRST true, or just closes
 * otherwise.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 用户引导：逐页显示，最后一页进入登录（首次启动 ISFIRST=true）或返回（从“关于”进入）
 */
public class Activity_04me_setting_guide extends Activity {

	/**
	 * The array order is the display order. The button label switches to the enter text only at
	 * the last index, so adding a page needs only a new entry here.
	 */
	private static final int[] PAGES = { R.string.guide_page1, R.string.guide_page2, R.string.guide_page3 };
	private int page = 0;
	private TextView guide_text;
	private Button guide_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_04me_setting_guide);
		// Defaults to false, so a launch without the extra takes the plain close path.
		final boolean isFirst = getIntent().getBooleanExtra("ISFIRST", false);
		guide_text = (TextView) findViewById(R.id.guide_text);
		guide_next = (Button) findViewById(R.id.guide_next);
		showPage();
		guide_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page < PAGES.length - 1) {
					page++;
					showPage();
				} else {
					if (isFirst) {
						startActivity(new Intent(Activity_04me_setting_guide.this, LoginActivity.class));
					}
					finish();
				}
			}
		});
	}

	private void showPage() {
		guide_text.setText(PAGES[page]);
		guide_next.setText(page < PAGES.length - 1 ? R.string.guide_next : R.string.guide_enter);
	}
}
