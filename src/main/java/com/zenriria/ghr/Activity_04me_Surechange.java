/*
 * Sets a gesture pattern for second confirmation by having the user draw it twice. The first
 * drawing is kept as a string inside the listener, and the second must match it. On a match, the
 * pattern text, stripped of brackets and comma-space separators, is posted to the server on a
 * worker thread, and the cells are held in pendingPattern. The handler, on the main thread, saves
 * the pattern and sets the lock flag only when the server reports success, and otherwise shows
 * failure toasts. A mismatch counts inputNum down and asks for another drawing.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.LockPatternUtils;
import com.zenriria.ghr.utils.LockPatternView;
import com.zenriria.ghr.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_Surechange extends Activity {

	private TextView titleTV;
	private LockPatternUtils lockPatternUtils;
	private LockPatternView lockPatternView;
	/** 输入手势次数 */
	private int inputNum = 4;
	/**
	 * 标志是否是第一次输入手势
	 */
	private boolean isFristGestrue = true;
	/**
	 * Text sent as pwd; it is written on the main thread just before the upload thread starts, and
	 * that thread reads it.
	 */
	private static String pswnumberend;
	/** Pattern kept until the server accepts it. */
	private List<LockPatternView.Cell> pendingPattern;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_surechange);

		FindViewById();

		titleTV.setText(R.string.surechange_title);
		// Only onPatternDetected does any work; the other callbacks are empty.
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			/**
			 * 保存第一次输入的手势.
			 */
			String currentPattern = "";

			@Override
			public void onPatternStart() {
				// 开始输入图案
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// 输入完成一个图案

				if (!isFristGestrue) {
					// 如果是第二次输入,判断用户两次输入的图案是否一致
					if (currentPattern.equals(LockPatternUtils
							.patternToString(pattern))) {
						String pswnumber=LockPatternUtils
							.patternToString(pattern)+"";
						// For example, a string of the form "[a, b, c]" becomes "abc": the
						// brackets are removed and the ", " separators are dropped.
						pswnumberend=pswnumber.replace("[", "").replace("]", "").replaceAll(", ", "");
							//上传服务器
							new Thread(new Runnable() {
								private int result;

								@Override
								public void run() {
									// 参数
									Map<String, String> map = new HashMap<String, String>();
									SharedPreferences sp = Activity_04me_Surechange.this
											.getSharedPreferences("userinfo",
													Activity.MODE_PRIVATE);
									map.put("userID", sp.getString("UserID", ""));
									map.put("pwd", pswnumberend);
									map.put("appToken", sp.getString("AppToken", ""));
									map.put("appID", sp.getString("AppID", ""));
									String jsonstring = "";
									try {
										jsonstring = DataService.sendDataByPost(
												getApplicationContext(),
												"SetSceondConfirmPwd", map);
										System.out.println("jsonstring============"+jsonstring);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// An empty reply, as left by a failed post, goes to case 3
									// with no server message; a non-empty reply is parsed for
									// Result.
									if (null != jsonstring
											&& jsonstring.length() > 0) {
										try {
											// If the reply is not JSON or lacks Result, result
											// keeps its default 0 and the message becomes what 2.
											result = new JSONObject(jsonstring)
													.getInt("Result");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Message msg = Message.obtain();
										msg.obj = jsonstring;
										switch (result) {
										case 1:
											msg.what = 1;
											break;

										default:
											msg.what = 2;
											break;
										}
										handler.sendMessage(msg);
									} else {
										Message msg = Message.obtain();
										msg.obj = jsonstring;
										msg.what = 3;
										handler.sendMessage(msg);
									}
								}
							}).start();
						// The pattern is kept and only saved, with the lock flag set, once the
						// server replies with success.
						pendingPattern = new ArrayList<LockPatternView.Cell>(pattern);
						// pendingPattern is assigned right after start(), but the handler reads it
						// only while processing the reply on the main thread, after this callback
						// has returned.
						lockPatternView.clearPattern();
					} else {
						// 输入不一致重置状态
						if (inputNum == 0) {
							finish();
							titleTV.setText("\u8bf7\u70b9\u51fb\u91cd\u7f6e\u6309\u94ae\u91cd\u65b0\u7ed8\u5236");
							lockPatternView.clearFocus();
							titleTV.setTextColor(Color.RED);
						}
						titleTV.setText("\u4e24\u6b21\u7ed8\u5236\u4e0d\u4e00\u6837\uff0c\u60a8\u8fd8\u53ef\u4ee5\u7ed8\u5236"
                              + inputNum + "\u6b21");
						inputNum--;
						titleTV.setTextColor(Color.RED);
						// isFristGestrue stays false, so the next drawing is compared with the
						// same first pattern.
						lockPatternView.clearPattern();
					}
					
					
				} else {
					// 第一次输入
					currentPattern = LockPatternUtils.patternToString(pattern);
					titleTV.setText("\u8bf7\u518d\u4e00\u6b21\u7ed8\u5236\u624b\u52bf\u5bc6\u7801");
					titleTV.setTextColor(Color.WHITE);
					lockPatternView.clearPattern();
					// Switching the flag sends every later drawing to the comparison branch.
					isFristGestrue = false;
				}
			}

			@Override
			public void onPatternCleared() {
				// 手势清除事件

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
				// 添加一个图案点事件

			}
		});

	}

	private void FindViewById() {
		titleTV = (TextView) findViewById(R.id.titleTextView);
		// Built with this activity as its context; it saves the pattern once the server accepts
		// it.
		lockPatternUtils = new LockPatternUtils(this);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
	}
	/**
	 * 设置二次确认密码结果的handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				CustomToast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.net_unconnected),
						Toast.LENGTH_SHORT).show();				
				break;
			case 1:// 设置成功
				// Saves only when a pattern was queued, and the flag set through ShareUtils marks
				// the gesture lock as enabled.
				if (pendingPattern != null) {
					lockPatternUtils.saveLockPattern(pendingPattern);
					ShareUtils.setIsLock(Activity_04me_Surechange.this,
							true);
				}
				Toast.makeText(
						Activity_04me_Surechange.this,
						getResources().getString(R.string.gesture_set_success),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				try {
					// If the reply cannot be parsed or lacks Msg, the exception is caught and
					// control still falls into case 3.
					JSONObject obj = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(),
							obj.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 继续提示设置失败
			case 3:
				CustomToast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.setting_failed),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
