/*
 * Shows a picker list filled from the server's "GetParaDetail" call for the fixed "DL_IDL" master
 * number and returns the tapped entry to the caller. initData sets the header from the "NAME"
 * extra and starts getDialogAll, which checks connectivity, shows a progress dialog and sends the
 * request from a background thread. handler receives the outcome as a Message, dismisses the
 * dialog, and either shows an error toast or appends the rows to allDeptInfos and binds the
 * adapter. A tap returns the chosen AllDeptInfo under the "ZHIJIE" extra with result code -19.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class Activity_All_ZHIJIE extends KJActivity{

	private CustomProgressDialog progressDialog = null;//旋转圈圈

	@BindView(id=R.id.top_back)
	private TextView btn_back;
	@BindView(id=R.id.top_name)
	private TextView top_name;

	/**
	 * Shared by the adapter and the handler and only ever appended to, so the list holds exactly
	 * what replies have delivered.
	 */
	private List<AllDeptInfo> allDeptInfos=new ArrayList<AllDeptInfo>();
	private AllParamsAdapter allParamsAdapter;
	private ListView listView;

	public void setRootView() {
		// Reuses the same layout, and below the same list id, as the ZHICHENG picker.
		setContentView(R.layout.all_zhicheng_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		btn_back.setOnClickListener(this);

		allParamsAdapter=new AllParamsAdapter(this, allDeptInfos);
		listView=(ListView) findViewById(R.id.listview_ALL_ZHICHENG);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent data=new Intent();
				Bundle bundle=new Bundle();
				// No extra entry is prepended here, so tapped position arg2 maps directly to Data
				// element arg2.
				AllDeptInfo allDeptInfo=(AllDeptInfo) allParamsAdapter.getItem(arg2);
				bundle.putSerializable("ZHIJIE", allDeptInfo);
				data.putExtras(bundle);
				//resultCode
				setResult(-19,data);
				finish();
			}
		});
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.setBackgroundResource(R.drawable.item_selecter);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		String nameString=getIntent().getStringExtra("NAME");
		top_name.setText(nameString);
		getDialogAll();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.top_back:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Cleared before the switch so no outcome leaves the dialog showing.
			stopProgressDialog();
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				break;

			case 2:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				break;
			case 8:
				JSONArray jsonArray=null;
				JSONObject object=null;
				try {
					jsonArray=new JSONObject(msg.obj.toString()).getJSONArray("Data");

					for(int i=0;i<jsonArray.length();i++){
						AllDeptInfo allDeptInfo=new AllDeptInfo();
						object=jsonArray.getJSONObject(i);	
						// Only the number and name come from each row; the ID and English name
						// setters are not called here.
						allDeptInfo.setDeptNO(object.getString("ParaNo"));
						allDeptInfo.setDeptName(object.getString("ParaName"));
						allDeptInfos.add(allDeptInfo);
					}
					Log.i("Activity2Flow", "allDeptInfos = "+String.valueOf(allDeptInfos));
					// The list stays empty until this first successful reply attaches the adapter.
					listView.setAdapter(allParamsAdapter);
					allParamsAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * When offline, message 0 is posted at once and no thread or dialog is started.
	 */
	private void getDialogAll(){
		if(internetable()){
			startProgressDialog();
			new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					int result = 0;
					// Unlike the ZHICHENG picker, the token and app ID fall back to "1" when not
					// stored.
					SharedPreferences sp =getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("ParaMasterNo", "DL_IDL");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(),"GetParaDetail", map);	
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println(jsonstring+"     AS ");
					// A null reply maps to 0; if sendDataByPost throws, jsonstring stays "", the
					// parse fails, result stays 0 and the message is sent as 2.
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						try {
							result = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// Only a Result of exactly 1 leads to the list being filled.
						msg.what = result == 1 ? 8 : 2;	
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
	//判断网络侦测
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Requires both an active network and that it reports itself available.
		return info != null && info.isAvailable();
	}
	/**
	 * 显示一个旋转堆图
	 */
	private void startProgressDialog(){
		// A non-null field means the current dialog is reused; stopProgressDialog nulls it after
		// dismissing.
		if (null == progressDialog) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

}
