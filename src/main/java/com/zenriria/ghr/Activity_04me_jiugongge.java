/*
 * Runs a nine-dot gesture password screen in one of two modes chosen by the "NeedConfirmHasPwd"
 * extra: checking the existing gesture with the server, or drawing a new one twice and registering
 * it. Each drawn pattern is flattened into a digit string in the static pswnumberend and posted
 * from a worker thread. The reply's "Result" field becomes a message code for the handler, which
 * runs on the main thread and updates the view, shows toasts or moves on. Only a server-accepted
 * new gesture is saved locally, together with the lock flag.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.LockPatternUtils;
import com.zenriria.ghr.utils.LockPatternView;
import com.zenriria.ghr.utils.LockPatternView.Cell;
import com.zenriria.ghr.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_jiugongge extends Activity {
	private TextView titleTV;
	private LockPatternUtils lockPatternUtils; // 配置手势密码
	private LockPatternView lockPatternView; // 手势密码控件
	/**
	 * Flattened pattern shared between the listener that writes it and the worker thread that
	 * posts it, so it holds whichever pattern was drawn last.
	 */
	private static String pswnumberend;
	public static int plun = 1;
	/**
	 * Counts down once per mismatched second drawing, starting at 4, so the user sees "4", then
	 * "3" and so on; at 0 the screen is finished.
	 */
	private int inputNum = 4; // 输入密码次数
	/**
	 * True until the first drawing of a new gesture is captured; after that each drawing is
	 * compared with the captured one.
	 */
	private boolean isFristGestrue = true; // 是否完成第一次手势密码的编写
	public static String str;
	CustomProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiugongge);

		// 获取intent通过key值获得value
		Intent intent = getIntent();
		// The extra is read as a string and compared with an exact literal, so any other value,
		// including "N", selects the set-password branch.
		str = intent.getExtras().getString("NeedConfirmHasPwd");
		System.out.println("获取的值" + str);

		findView();

		// 如果为"Y",已设置过密码,先验证原密码
		if (str.equals("{NeedConfirmHasPwd=Y}")) {
			titleTV.setText("请输入原密码");
			lockPatternView
					.setOnPatternListener(new LockPatternView.OnPatternListener() {
						String currentPattern = "";

						@Override
						public void onPatternDetected(List<Cell> pattern) {
							String pswnumbers = LockPatternUtils
									.patternToString(pattern)
									+ "";
							// Strips "[" and "]" and every ", " from the pattern's string form,
							// leaving one run of characters that is sent as "pwd".
							pswnumberend = pswnumbers.replace("[", "")
									.replace("]", "").replaceAll(", ", "");
							// The dialog is dismissed by the handler, which every reply code
							// reaches.
							startProgressDialog();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 传出去再验证
									Map<String, String> map = new HashMap<String, String>();
									SharedPreferences sp = getSharedPreferences(
											"userinfo", Context.MODE_PRIVATE);
									// Sends the same stored token and app id under both lower- and
									// upper-case keys; the upper-case ones default to "1" instead
									// of an empty string.
									map.put("userID",
											sp.getString("UserID", ""));
									map.put("pwd", pswnumberend);
									map.put("appToken",
											sp.getString("AppToken", ""));
									map.put("appID", sp.getString("AppID", ""));
									map.put("AppToken",
											sp.getString("AppToken", "1"));
									map.put("AppID", sp.getString("AppID", "1"));
									String jsonstring = "";
									// Any exception from the request leaves jsonstring empty,
									// which falls through to the "server did not respond" code 3.
									try {
										jsonstring = DataService
												.sendDataByPost(
														Activity_04me_jiugongge.this
																.getApplicationContext(),
														"CheckSceondConfirmPwd",
														map);
										System.out.println("jsonstring============"
												+ jsonstring);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (jsonstring != null
											&& jsonstring.length() > 0) {
										int success = 0;
										// A missing "Result" key or unparseable JSON leaves
										// success at 0, so such replies count as a rejection
										// rather than no reply.
										try {
											JSONObject jsonObject = new JSONObject(
													jsonstring);
											success = jsonObject
													.getInt("Result");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Message message = Message.obtain();
										message.obj = jsonstring;
										if (success == 1) {
											message.what = 4;
										} else {
											message.what = 5;
										}
										handler.sendMessage(message);
									} else {
										Message message = Message.obtain();
										message.obj = jsonstring;
										message.what = 3;
										handler.sendMessage(message);
									}
								}
							}).start();

						}

						@Override
						public void onPatternStart() {

						}

						@Override
						public void onPatternCleared() {

						}

						@Override
						public void onPatternCellAdded(List<Cell> pattern) {
						}
					});

		} else {
			// Set mode: the first drawing is only remembered, and the second must produce the same
			// pattern string before anything is sent to "SetSceondConfirmPwd".
			titleTV.setText("请设置密码");
			lockPatternView
					.setOnPatternListener(new LockPatternView.OnPatternListener() {

						String currentPattern = "";

						@Override
						public void onPatternStart() {

						}

						@Override
						public void onPatternDetected(List<Cell> pattern) {
							// 第一步
							if (isFristGestrue) {
								currentPattern = LockPatternUtils
										.patternToString(pattern);
								titleTV.setText("请再一次绘制手势密码");
								titleTV.setTextColor(Color.WHITE);
								// Clearing the view lets the user draw the confirmation on a blank
								// grid; the flag flip makes the next detection take the comparison
								// branch.
								lockPatternView.clearPattern();
								isFristGestrue = false;
							} else { // 第二步
								if (currentPattern.equals(LockPatternUtils
										.patternToString(pattern))) { // 密码第二次的密码相同
									String pswnumbers = LockPatternUtils
											.patternToString(pattern) + "";
									pswnumberend = pswnumbers.replace("[", "")
											.replace("]", "")
											.replaceAll(", ", "");
									// 网络设置密码
									final List<Cell> newPattern = new ArrayList<Cell>(
											pattern);
									new Thread(new Runnable() {
										@Override
										public void run() {
											Map<String, String> map = new HashMap<String, String>();
											SharedPreferences sp = getSharedPreferences(
													"userinfo",
													Context.MODE_PRIVATE);
											map.put("userID",
													sp.getString("UserID", ""));
											map.put("pwd", pswnumberend);
											map.put("appToken",
													sp.getString("AppToken", ""));
											map.put("appID",
													sp.getString("AppID", ""));
											map.put("AppToken",
													sp.getString("AppToken",
															"1"));
											map.put("AppID",
													sp.getString("AppID", "1"));
											String jsonstring = "";
											try {
												jsonstring = DataService
														.sendDataByPost(
																Activity_04me_jiugongge.this
																		.getApplicationContext(),
																"SetSceondConfirmPwd",
																map);
												System.out
														.println("jsonstring============"
																+ jsonstring);
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (jsonstring != null
													&& jsonstring.length() > 0) {
												int success = 0;
												try {
													JSONObject jsonObject = new JSONObject(
															jsonstring);
													success = jsonObject
															.getInt("Result");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												Message message = Message
														.obtain();
												message.obj = jsonstring;
												if (success == 1) {
													// The pattern is saved and the lock flag is set
													// only once the server accepts it.
													lockPatternUtils
															.saveLockPattern(newPattern);
													ShareUtils
															.setIsLock(
																	Activity_04me_jiugongge.this,
																	true);
													message.what = 1;
												} else {
													message.what = 2;
												}
												handler.sendMessage(message);
											} else {
												Message message = Message
														.obtain();
												message.obj = jsonstring;
												message.what = 3;
												handler.sendMessage(message);
											}
										}
									}).start();

									lockPatternView.clearPattern();
								} else { // 密码第二次的密码不相同
									// Reached on the fifth mismatch, after the warning has counted
									// 4, 3, 2 and 1 remaining attempts.
									if (inputNum == 0) {
										Activity_04me_jiugongge.this.finish();
										titleTV.setText("请点击重置按钮重新绘制");
										lockPatternView.clearFocus();
										titleTV.setTextColor(Color.RED);
									}
									titleTV.setText("两次绘制不一样，您还可以绘制"
											+ inputNum + "次");
									inputNum--;
									titleTV.setTextColor(Color.RED);
									lockPatternView.clearPattern();
								}
							}

						}

						@Override
						public void onPatternCleared() {

						}

						@Override
						public void onPatternCellAdded(List<Cell> pattern) {

						}
					});

		}
	}

	private void findView() {
		titleTV = (TextView) findViewById(R.id.textView1);
		lockPatternUtils = new LockPatternUtils(this);
		lockPatternView = (LockPatternView) findViewById(R.id.right_brain_lockView);
	}

	/**
	 * Created as a field on the main thread, so messages posted by the worker threads are handled
	 * there and may touch views. Codes 1 and 2 answer a set request, 4 and 5 answer a verify
	 * request, and 3 means an empty or failed reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				try {
					CustomToast.makeText(Activity_04me_jiugongge.this
							.getApplicationContext(), "当前网络不可用", 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(Activity_04me_jiugongge.this, "设置密码成功", 1)
						.show();
				Activity_04me_jiugongge.this.finish();
				break;
			case 2:
				// The rejection text is read from the reply's "Msg" field; if it can't be parsed,
				// the pattern is still cleared but no toast is shown.
				lockPatternView.clearPattern();
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(Activity_04me_jiugongge.this
							.getApplicationContext(), jsonObject
							.getString("Msg"), 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					lockPatternView.clearPattern();
					CustomToast.makeText(Activity_04me_jiugongge.this
							.getApplicationContext(), "服务器无响应", 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// A correct old gesture opens the change screen and closes this one, so going back
				// does not return to the verify prompt.
				lockPatternView.clearPattern();
				Intent intent = new Intent(Activity_04me_jiugongge.this,
						Activity_04me_Surechange.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_out, R.anim.zoom_in);
				Activity_04me_jiugongge.this.finish();
				break;
			case 5:
				lockPatternView.clearPattern();
				titleTV.setText("原始密码输入错误");
				titleTV.setTextColor(Color.RED);
				break;

			default:
				break;
			}
		};
	};

	private void startProgressDialog() {
		// Reuses a dialog that is still open and creates one only after stopProgressDialog has
		// released the previous one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Safe to call when no dialog was started, as in the set-password flow, because of the
		// null check; nulling the field forces the next start to build a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
