/*
 * Loads the URL extra in a JavaScript-enabled WebView and shows the BACKNAME and TOPNAME extras as
 * back text and title. Each page start is checked for an AppResult query parameter; when one is
 * present, its value becomes the activity result and the screen closes. The back control closes
 * without setting a result.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 在线申请：在WebView中显示 Activity_02flow 申请宫格选中的申请页面（secondurl 上的 FlowApply.aspx）。
 * 用到的 extras: URL, BACKNAME (返回按钮文字), TOPNAME (标题)。
 * 页面提交成功后转到带 AppResult 参数的地址：-27 切换到申请件页并刷新，-26 切换到授权页并刷新；
 * 本页把该结果码交回 Activity_02flow 并关闭。
 */
public class NewApply_WebViewActivity extends Activity implements View.OnClickListener {
	private TextView newapply_back, newapply_title;
	private WebView newapply_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newapply_webview);
		Intent intent = getIntent();
		newapply_back = (TextView) findViewById(R.id.newapply_back);
		newapply_title = (TextView) findViewById(R.id.newapply_title);
		newapply_webview = (WebView) findViewById(R.id.newapply_webview);

		newapply_back.setText(intent.getStringExtra("BACKNAME"));
		newapply_title.setText(intent.getStringExtra("TOPNAME"));
		newapply_back.setOnClickListener(this);

		newapply_webview.getSettings().setJavaScriptEnabled(true);
		newapply_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 提交成功：把页面给出的结果码交回
				String result = Uri.parse(url).getQueryParameter("AppResult");
				if (result != null) {
					setResult(Integer.parseInt(result));
					finish();
				}
			}
		});
		newapply_webview.loadUrl(intent.getStringExtra("URL"));
	}

	/** 返回：关闭（不带结果） */
	@Override
	public void onClick(View v) {
		finish();
	}
}
