/*
 * Lets the user pick an entry from the server's "Degree" dictionary and hands it back to the
 * calling activity. KJActivity callbacks drive the setup: setRootView sets the layout, initWidget
 * wires the list, and initData shows the "NAME" extra as the title and calls getDialogAll.
 * getDialogAll posts "GetParaDetail" on a worker thread, and the handler turns a Result of 1 into
 * message 8, which builds the entries and attaches the adapter. Tapping an entry returns it under
 * "XUELI" and closes the screen.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.AllParamsAdapter;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_All_XUELI extends KJActivity {

	/**
	 * Filled by the framework from the layout id, so it has no findViewById call.
	 */
	@BindView(id = R.id.top_name)
	private TextView top_name;
	@BindView(id = R.id.btn_back)
	private TextView btn_back;

	private AllParamsAdapter allParamsAdapter;
	/**
	 * Found in initWidget, but given its adapter only once message 8 has data.
	 */
	private ListView listView;// 所有字典项

	private CustomProgressDialog progressDialog = null;
	/**
	 * The adapter is built on this same list, so entries added in message 8 show after
	 * notifyDataSetChanged.
	 */
	private List<AllDeptInfo> allDeptInfos = new ArrayList<AllDeptInfo>();// 所有字典项显示
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_dialog_all);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Clicks on the back view are handled in widgetClick below.
		btn_back.setOnClickListener(this);
		allParamsAdapter = new AllParamsAdapter(this, allDeptInfos);
		listView = (ListView) findViewById(R.id.content_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();

				// The tapped entry is sent back as a Serializable in the result bundle; the "all"
				// entry carries an empty code.
				AllDeptInfo allDeptInfo = (AllDeptInfo) allParamsAdapter.getItem(position);
				bundle.putSerializable("XUELI", allDeptInfo);
				resultIntent.putExtras(bundle);
				// 0xffffffef is the int -17, so the caller's onActivityResult must compare against
				// that value to accept the entry.
				Activity_All_XUELI.this.setResult(0xffffffef, resultIntent);
				Activity_All_XUELI.this.finish();
			}

		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the row selected by keyboard or trackball with the selected-item drawable.
				view.setBackgroundResource(R.drawable.listview_selected_item);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		String nameString = getIntent().getStringExtra("NAME");
		top_name.setText(nameString);
		getDialogAll();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Each message closes the progress dialog before it is handled.
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 一般失败

				CustomToast.makeText(getApplicationContext(),
						getResources().getString(R.string.p_fail), Toast.LENGTH_SHORT).show();

				break;

			case 2:// 请求失败
				try {
					// Shows the server's "Msg" text; a reply that is not JSON leaves only a stack
					// trace.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:// token过期

				CustomToast.makeText(getApplicationContext(),
						getResources().getString(R.string.tokennull), Toast.LENGTH_SHORT)
						.show();

				break;

			case 8:// 取得学历字典项
				try {
					JSONObject jsonObject3 = new JSONObject(msg.obj.toString());
					JSONArray jsonArray3 = jsonObject3.getJSONArray("Data");
					// An "all" entry with an empty code is put before the server entries, so it is
					// always the first item.
					AllDeptInfo allDeptInfo_all = new AllDeptInfo();
					allDeptInfo_all.setDeptName(getResources().getString(R.string.p_all));
					allDeptInfo_all.setDeptNO("");
					allDeptInfos.add(allDeptInfo_all);
					for (int i = 0; i < jsonArray3.length(); i++) {
						AllDeptInfo allDeptInfo = new AllDeptInfo();
						JSONObject jsonObject2 = jsonArray3.getJSONObject(i);
						// ParaNo becomes the entry code and ParaName its label; a missing key
						// aborts the loop, and entries added before it stay in the list.
						allDeptInfo.setDeptNO(jsonObject2.getString("ParaNo"));
						allDeptInfo.setDeptName(jsonObject2.getString("ParaName"));
						allDeptInfos.add(allDeptInfo);
					}
					Log.i("Activity2Flow", "allDeptInfos = "
							+ String.valueOf(allDeptInfos));
					// The adapter is attached only now, so the list stays empty until the
					// dictionary has loaded.
					listView.setAdapter(allParamsAdapter);
					allParamsAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	


	// 取得学历字典项
	private void getDialogAll() {
		if (internetable()) {
			// The dialog is shown only when a request is really made; offline, message 0 shows the
			// failure toast.
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					// Selects which dictionary the server returns; the other values come from the
					// "userinfo" preferences.
					map.put("ParaMasterNo", "Degree");
					map.put("AppToken", sp.getString("AppToken","1"));
					map.put("AppID", sp.getString("AppID","1"));
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetParaDetail", map);
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring+"     AS ");
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int success = 0;
						try {
							success = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 sends the reply as message 8 to build the list; any other
						// Result, or a reply that is not JSON (success stays 0), is shown as an
						// error in message 2.
						message.what = success == 1 ? 8 : 2;
						handler.sendMessage(message);
					}
				}
			}).start();

		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/** 判断网络是否连接 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, which counts as offline.
		return info != null && info.isAvailable();
	}
	/**
	 * 进度条对话框
	 */
	private void startProgressDialog() {
		// After stopProgressDialog nulls the field, the next call builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
