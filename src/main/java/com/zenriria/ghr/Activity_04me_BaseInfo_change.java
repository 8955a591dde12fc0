/*
 * Lets the user edit one personal-information field that arrives in the launching Intent, then
 * submits the change to the server. onCreate reads title, value and mode_code from the extras,
 * shows the value in the edit box and picks a keyboard type from mode_code. The finish button
 * compares the trimmed text with the original and, if they differ, maps mode_code to a table and
 * column and calls doChange. doChange posts the request on a worker thread and passes the reply to
 * the handler. The handler runs on the main thread, closes the progress dialog, and either shows a
 * toast or returns mode_code as the result code.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_BaseInfo_change extends Activity implements View.OnClickListener {

	TextView top_name, me_baseinfo_change_finish, me_baseinfo_change_back;
	EditText my_editText;
	/**
	 * Field selector from the launching Intent. Codes 100 to 105 each pick an input type and a
	 * table and column, other codes do nothing, and on success the same number is handed back as
	 * the result code.
	 */
	int mode_code;
	String title;
	/**
	 * Original field text as received; the finish button compares the edited text with it, and
	 * doChange sends it as oldValue.
	 */
	String value;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request gets a fresh dialog.
	 */
	CustomProgressDialog progressDialog = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Each outcome ends the wait, so the dialog is closed before the switch; on the
			// offline path no dialog was started and this call does nothing.
			stopProgressDialog();
			switch (msg.what) {
			// 无网络连接
			case 0:
				try {
					CustomToast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.net_unconnected),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 链接成功,修改成功
			case 1:
				CustomToast
						.makeText(
								getApplicationContext(),
								title
										+ getResources()
												.getString(
														R.string.me_baseinfo_change_success),
								Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("result", "BASE");
				// The caller gets mode_code as resultCode and "BASE" under "result"; for example,
				// a changed email returns 101.
				setResult(mode_code, intent);
				finish();
				break;

			case 10:
				try {
					// msg.obj is the raw reply text. If it is empty, not JSON or has no Msg, the
					// exception is caught and no toast appears.
					JSONObject obj = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(),
							obj.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_baseinfo_change);
		initUI();
		// 获取Intent中的Bundle对象
		Bundle bundle = this.getIntent().getExtras();
		// 获得标题
		title = bundle.getString("title");
		// 获取字段值
		value = bundle.getString("value");
		// 获取模式类型
		mode_code = bundle.getInt("mode_code");
		// 设置标题
		top_name.setText(title);
		// 设置内容
		my_editText.setText(value);
		setEditTextStyle(mode_code);
		my_editText.setFocusable(true);
		my_editText.setFocusableInTouchMode(true);
		my_editText.requestFocus();
		me_baseinfo_change_finish.setOnClickListener(this);
		me_baseinfo_change_back.setOnClickListener(this);
		// The soft keyboard is toggled 300 ms later from a one-shot timer rather than directly in
		// onCreate; the task cancels its own timer so the timer thread ends after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) my_editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	/**
	 * Phone keypad for 100, 102 and 105 and e-mail text for 101; 103, 104 and any other code keep
	 * the input type from the layout.
	 */
	private void setEditTextStyle(int mode_code) {
		// 输入内容类型
		switch (mode_code) {
		case 100:// 手机
			my_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 105:// 家庭电话
			my_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 101:// 邮箱
			my_editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 102:// 分机号
			my_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 103:// 地址
			break;
		case 104:// 紧急联系人
			break;

		default:
			break;
		}

	}

	private void initUI() {
		top_name = (TextView) findViewById(R.id.top_title);
		me_baseinfo_change_finish = (TextView) findViewById(R.id.me_baseinfo_change_finish);
		me_baseinfo_change_back = (TextView) findViewById(R.id.me_baseinfo_change_back);
		my_editText = (EditText) findViewById(R.id.me_baseinfo_change_editText);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.me_baseinfo_change_back:
			finish();
			break;
		// 完成更改
		// 1.连接服务器
		// 2.修改成功/失败.
		case R.id.me_baseinfo_change_finish:

			// 没有任何的修改, 提示 "未做任何修改"
			if (my_editText.getText().toString().trim().equals(value)) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.me_baseinfo_change_nochange),
						Toast.LENGTH_SHORT).show();
			}
			// 需要更改的项
			else {
				// Mobile, address, contact and home phone go to Ghra_StaffOther, while email and
				// extension go to Ghra_Staff; the third argument is the localized label sent as
				// columnDesc.
				switch (mode_code) {
				// 手机号
				case 100:
					doChange("Ghra_StaffOther", "Mobile", getResources()
							.getString(R.string.me_baseinfo_mobile));
					break;
				// 邮箱
				case 101:
					doChange("Ghra_Staff", "Email",
							getResources().getString(R.string.me_baseinfo_email));
					break;
				// 内部分机号
				case 102:
					doChange("Ghra_Staff", "TelExtend",
							getResources()
									.getString(R.string.me_baseinfo_telextend));
					break;
				// 家庭住址
				case 103:
					doChange("Ghra_StaffOther", "NowAddress", getResources()
							.getString(R.string.me_baseinfo_address));
					break;
				// 紧急联系人
				case 104:
					doChange("Ghra_StaffOther", "RelationMan", getResources()
							.getString(R.string.me_baseinfo_relationman));
					break;
				// 家庭电话
				case 105:
					doChange("Ghra_StaffOther", "RelationTel", getResources()
							.getString(R.string.me_baseinfo_relationtel));
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	// 修改连接服务器
	private void doChange(final String tableName, final String columnName,
			final String columnDesc) {
		// 联网
		if (internetable()) {
			// The dialog is shown on the main thread before the worker starts, and the handler
			// closes it when the reply message arrives.
			startProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays empty if the post throws, so the JSON parse below fails and result keeps
				// 0.
				String jsonstring = "";
				SharedPreferences sp = getSharedPreferences(
						"userinfo", Activity.MODE_PRIVATE);
				Map<String, String> map = new HashMap<String, String>();
				// Identity, language and token values come from the userinfo preferences: a
				// missing StaffID or UserID is sent as an empty string, and a missing LangID,
				// AppToken or AppID as "1".
				map.put("staffID",
						sp.getString("StaffID", ""));
				map.put("createBy",
						sp.getString("UserID", ""));
				// 外表名
				map.put("tableName", tableName);
				// 字段名
				map.put("columnName", columnName);
				// 旧值
				map.put("oldValue", value);
				// 新值
				map.put("newValue", my_editText.getText().toString().trim());
				// 主管ID
				map.put("checkUserID", "");
				// 是否提交主管确认
				map.put("isCheck", "");
				// 语种ID
				map.put("langKeyID",
						sp.getString("LangID", "1"));
				// 字段描述
				map.put("columnDesc", columnDesc);
				map.put("AppToken",
						sp.getString("AppToken", "1"));
				map.put("AppID",
						sp.getString("AppID", "1"));
				try {
					jsonstring = DataService.sendDataByPost(
							getApplicationContext(),
							"StaffInfoUpdate", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int result = 0;
				try {
					// Only Result equal to 1 counts as success; any other number, or a reply that
					// cannot be parsed, is sent to the handler as what 10.
					result = new JSONObject(jsonstring).getInt("Result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				Bundle b = new Bundle();// 存放数据
				b.putString("tableName", tableName);
				b.putString("columnName", columnName);
				msg.setData(b);
				msg.obj = jsonstring;
				switch (result) {
				case 1:
					msg.what = 1;
					break;
				default:
					msg.what = 10;
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
		}else{
			// The offline path sends what 0 without starting the dialog or the worker thread.
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	boolean internetable() {
		// 检查网络连接,获得网络连接管理的对象
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as offline; otherwise isAvailable decides.
		NetworkInfo info = cManager.getActiveNetworkInfo();

		if (null == info) {
			return false;
		} else {
			return info.isAvailable();
		}
	}
	/**
	 * 创建进度条对话框
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.show();
	}

	/**
	 * 停掉进度条对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
