/*
 * Lets a signed-in user change their password. The form is checked locally, then the request is
 * sent to the "ChangePwd" service on a worker thread, using ids and tokens from the "userinfo"
 * preferences. The worker reports back through a Handler on the main thread, where a message code
 * picks the outcome: 0 for no network, 1 for success, and 10 for any other reply. On success the
 * user is sent to the login screen and this screen, the settings screen and the main screen are
 * all closed.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.utils.DataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_setting_pwd extends Activity implements
		View.OnClickListener {
	CustomProgressDialog progressDialog = null;
	TextView me_setting_pwd_back;
	EditText my_editText_oldpwd, my_editText_newpwd, my_editText_newpwd2;
	Button me_setting_pwd_finish;
	/**
	 * isAvailable fills these from the text fields, and the worker thread reads them, so
	 * validation must run before the thread starts.
	 */
	String str_oldpwd, str_newpwd, str_newpwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting_pwd);
		initUI();
		me_setting_pwd_back.setOnClickListener(this);
		me_setting_pwd_finish.setOnClickListener(this);
	}

	private void initUI() {
		me_setting_pwd_back = (TextView) findViewById(R.id.me_setting_pwd_back);
		my_editText_oldpwd = (EditText) findViewById(R.id.my_editText_oldpwd);
		my_editText_newpwd = (EditText) findViewById(R.id.my_editText_newpwd);
		my_editText_newpwd2 = (EditText) findViewById(R.id.my_editText_newpwd2);
		me_setting_pwd_finish = (Button) findViewById(R.id.me_setting_pwd_finish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_setting_pwd_back:
			finish();
			break;
		case R.id.me_setting_pwd_finish:
			doChangePwd();
			break;
		}
	}

	/**
	 * The Handler is created along with the activity, so handleMessage runs on the main thread,
	 * where toasts and activity changes are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// This runs for every code; for code 0 no dialog was shown, and the null check in
			// stopProgressDialog covers that case.
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.ConnectExeption), 0)
						.show();
				break;

			case 1:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.me_setting_modifypwd_success), 0)
						.show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				// Goes through the static instance fields of those activities to close them, so
				// the back stack holds only the login screen.
				Activity_04me_setting.instance.finish();
				MainActivity.instance.finish();
				break;

			case 10:
				try {
					// The raw reply is parsed again here to show its "Msg" text; if parsing fails,
					// only a stack trace is printed and no toast appears.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), 0).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	private void doChangePwd() {
		if (isAvailable()) {
			if (internetable()) {
				startProgressDialog();
				// The network call runs off the main thread; results return only through the
				// handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String jsonstring = "";

						SharedPreferences sp = getSharedPreferences("userinfo",
								MODE_PRIVATE);
						Map<String, String> map = new HashMap<String, String>();
						map.put("CompanyId", sp.getString("CompanyID", ""));
						map.put("userID", sp.getString("UserID", ""));
						map.put("OldPwd", str_oldpwd);
						map.put("NewPwd", str_newpwd);
						// A missing token or app id defaults to "1", while missing company and
						// user ids default to "".
						map.put("AppToken", sp.getString("AppToken", "1"));
						map.put("AppID", sp.getString("AppID", "1"));
						try {
							jsonstring = DataService.sendDataByPost(
									getApplicationContext(), "ChangePwd", map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If the call throws or the reply is empty or lacks "Result", success
						// stays 0 and code 10 is sent.
						int success = 0;

						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = success == 1 ? 1 : 10;
						handler.sendMessage(message);
					}
				}).start();
			} else {
				Message message = Message.obtain();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

	private boolean isAvailable() {
		str_oldpwd = my_editText_oldpwd.getText().toString().trim();
		str_newpwd = my_editText_newpwd.getText().toString().trim();
		str_newpwd2 = my_editText_newpwd2.getText().toString().trim();

		// The checks run in order, and each shows its own warning and stops at the first failure;
		// values are trimmed, so "abc " matches "abc".
		if (str_oldpwd.equals("")) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.me_setting_modifypwd_warn1),
					0).show();
			return false;
		}

		if (str_newpwd.equals("") && str_newpwd2.equals("")) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.me_setting_modifypwd_warn2),
					0).show();
			return false;
		}

		// This also catches the case where only one of the two new-password fields is empty.
		if (!str_newpwd.equals(str_newpwd2)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.me_setting_modifypwd_warn3),
					0).show();
			return false;
		}

		return true;
	}

	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself available.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	// show dialog
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	// close dialog
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog create a fresh dialog.
			progressDialog = null;
		}
	}

	
}
