/*
 * Shows the salary item breakdown for one salary date: onCreate fills the header from intent
 * extras, then getData_money_detial opens a progress dialog and either queues a no-network message
 * or starts a worker thread that posts GetStaffSalaryByStaffID with IDs read from the "userinfo"
 * preferences. The worker passes the raw response string to the handler, which runs on the main
 * thread, dismisses the dialog and then either shows a toast or binds key/value rows to the list.
 * The progress dialog field is shared by the start and stop helpers and onDestroy.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_money_detial;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_money_detial extends Activity implements OnClickListener{
	TextView me_money_detial_back;
	TextView top_name;
	TextView value_after;
	TextView value_before;
	ListView listview_money_detial;
	CustomProgressDialog progressDialog = null;
	MyAdapter_money_detial adapter_money_detial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_money_detial);
		initUI();
		// The title extra also serves as the SalaryDate request parameter, because the worker
		// reads it back from top_name, so it must be set before getData_money_detial runs.
		top_name.setText(getIntent().getExtras().getString("title"));
		value_after.setText(getIntent().getExtras().getString("smail"));
		value_before.setText(getIntent().getExtras().getString("big"));
		me_money_detial_back.setOnClickListener(this);
		getData_money_detial();
	}
@Override
protected void onDestroy() {
	// Dismissing here keeps the dialog from outliving the window if no reply has arrived yet.
	stopProgressDialog();
	super.onDestroy();
}
private void initUI() {
	me_money_detial_back = (TextView) findViewById(R.id.me_money_detial_back);
	top_name = (TextView) findViewById(R.id.top_name);
	value_after = (TextView) findViewById(R.id.value_after);
	value_before = (TextView) findViewById(R.id.value_before);
	listview_money_detial = (ListView) findViewById(R.id.listview_money_detial);
	
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.me_money_detial_back:
		finish();
		break;
	}
}

private ArrayList<HashMap<String,Object>> arrlist_money_detial;
private void getData_money_detial() {
	startProgressDialog();
	if (internetable()) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Starts empty, so if the POST throws, the parse below fails as well and code
				// stays 0.
				String jsonstring="";
				SharedPreferences sp = getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				Map<String, String> VALUE = new HashMap<String, String>();
				VALUE.put("CompanyId", sp.getString("CompanyID", ""));  
				VALUE.put("StaffID", sp.getString("StaffID", ""));
				VALUE.put("SalaryDate", top_name.getText().toString());
				VALUE.put("AppToken", sp.getString("AppToken", "1"));
				VALUE.put("AppID", sp.getString("AppID", "1"));
				try {
					jsonstring= DataService.sendDataByPost(getApplicationContext(), "GetStaffSalaryByStaffID", VALUE);
				} catch (Exception e) {
					
					e.printStackTrace();
				} 
				
				// Any Result other than 1 becomes what 10, including 0 from a reply that is not
				// JSON or has no Result field.
				int code=0;
				try {
					JSONObject jsoninfo=new JSONObject(jsonstring);
					code=jsoninfo.getInt("Result");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				Message message = Message.obtain();
				// The raw string is passed on, and the handler parses it again in case 1 or 10.
				message.obj = jsonstring;
				if (code == 1) {
					message.what = 1;
				} else {
					message.what = 10;
				}
				handler.sendMessage(message);
			}
		}).start();
	}else{
		// Although it is sent from the main thread, it is still delivered later through the
		// message queue, which closes the dialog opened above.
		Message message = Message.obtain();
		message.what = 0;
		handler.sendMessage(message);
	}
	
}
// 0: no network, 1: salary items loaded, 10: server reported an error
@SuppressLint("HandlerLeak")
private Handler handler = new Handler() {
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(final Message msg) {
		stopProgressDialog();
		switch (msg.what) {
		case 0:
			try {
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.exception1), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
					JSONObject jsoninfo=new JSONObject(msg.obj.toString());
					JSONArray data=jsoninfo.getJSONArray("Data");
					// Each load builds a fresh list and adapter. Every Data element needs
					// SalaryItem and SalaryItemValue, otherwise a JSONException ends the load and
					// the list keeps its old adapter;
					// [{"SalaryItem":"Base","SalaryItemValue":"3000"}] gives one row with key
					// "Base" and value "3000".
					arrlist_money_detial = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject _jo=data.getJSONObject(i);
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("key", _jo.getString("SalaryItem"));
						map.put("value", _jo.getString("SalaryItemValue"));
						arrlist_money_detial.add(map);
					}
					adapter_money_detial = new MyAdapter_money_detial(getApplicationContext(), arrlist_money_detial);
					listview_money_detial.setAdapter(adapter_money_detial);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			break;
		case 10:
			try {
				// If the reply was not valid JSON, this parse throws and is caught, so no toast
				// appears.
				JSONObject jsoninfo=new JSONObject(msg.obj.toString());
				CustomToast.makeText(getApplicationContext(), jsoninfo.getString("Msg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		}
	}

};
boolean internetable() {
	ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = cManager.getActiveNetworkInfo();
	// getActiveNetworkInfo returns null when no network is active, so the null check must come
	// first.
	return info != null && info.isAvailable();
	
}
private void startProgressDialog() {
	// The dialog is created lazily so that repeated starts reuse it; stopProgressDialog sets it to
	// null, so the next start builds a new one.
	if (progressDialog == null) {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("");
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
