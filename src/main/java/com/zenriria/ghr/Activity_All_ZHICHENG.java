/*
 * Shows a picker list filled from the server's "GetTitleList" call and hands the tapped entry back
 * to the calling screen. initData puts the caller's "NAME" extra in the header and starts
 * getDialogAll, which checks connectivity, shows a progress dialog and runs the request on a
 * background thread. The reply comes back as a Message to handler, which dismisses the dialog
 * first and then either shows an error toast or fills allDeptInfos and binds the adapter. A tap
 * returns the chosen AllDeptInfo under the "ZHICHENG" extra with result code -18.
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

public class Activity_All_ZHICHENG extends KJActivity{


	//progressDialog 全局变量
	private CustomProgressDialog progressDialog = null;//旋转圈圈

	@BindView(id=R.id.top_back)
	private TextView btn_back;
	@BindView(id=R.id.top_name)
	private TextView top_name;

	/**
	 * Backing list shared by the adapter and the handler; it is only appended to, so a second
	 * successful reply would add its rows after the ones already present.
	 */
	private List<AllDeptInfo> allDeptInfos=new ArrayList<AllDeptInfo>();
	private AllParamsAdapter allParamsAdapter;
	private ListView listView;

	public void setRootView() {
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

		// The adapter wraps this same list instance, so rows added later in handleMessage appear
		// once notifyDataSetChanged is called.
		allParamsAdapter=new AllParamsAdapter(this, allDeptInfos);
		listView=(ListView) findViewById(R.id.listview_ALL_ZHICHENG);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent data=new Intent();
				Bundle bundle=new Bundle();
				// arg2 is the tapped position; position 0 is the "all" entry prepended in
				// handleMessage, so server row i sits at position i + 1.
				AllDeptInfo allDeptInfo=(AllDeptInfo) allParamsAdapter.getItem(arg2);
				bundle.putSerializable("ZHICHENG", allDeptInfo);
				data.putExtras(bundle);
				//resultCode
				setResult(-18,data);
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
		//根据bundle取值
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
			// Dismissed before the switch so every outcome clears the dialog; on the offline path
			// no dialog was shown and this does nothing.
			stopProgressDialog();
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				break;

			case 2:
				try {
					// msg.obj holds the raw reply text, and its "Msg" field becomes the toast
					// text.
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
					// A synthetic first entry with an empty DeptID and the localized "all" label;
					// for a Data array of 3 rows the list ends up with 4 items.
					AllDeptInfo allDeptInfo_all=new AllDeptInfo();
					allDeptInfo_all.setDeptName(getResources().getString(R.string.all));
					allDeptInfo_all.setDeptID("");
					allDeptInfos.add(allDeptInfo_all);
					for(int i=0;i<jsonArray.length();i++){
						AllDeptInfo allDeptInfo=new AllDeptInfo();
						object=jsonArray.getJSONObject(i);
						allDeptInfo.setDeptID(object.getString("TitleID"));
						allDeptInfo.setDeptNO(object.getString("TitleNO"));
						allDeptInfo.setDeptName(object.getString("TitleName"));
						allDeptInfo.setDeptEname(object.getString("TitleEname"));
						allDeptInfos.add(allDeptInfo);
					}
					Log.i("Activity2Flow", "allDeptInfos = "+String.valueOf(allDeptInfos));
					// The adapter is attached only once data has arrived, so the list stays empty
					// until a successful reply.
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
	 * When internetable() is false, message 0 is sent straight from the calling thread and no
	 * worker thread is started.
	 */
	private void getDialogAll(){
		if(internetable()){
			startProgressDialog();
			new Thread(new Runnable(){
				@Override
				public void run() {

					String jsonstring = "";
					int result = 0;
					// Mode 0 is private mode; keys not yet stored fall back to the literal
					// defaults given below.
					SharedPreferences sp =getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("UserID", sp.getString("UserID", "1"));
					map.put("WhereString", "");
					map.put("AppToken", sp.getString("AppToken", "6"));
					map.put("AppID", sp.getString("AppID", "6"));
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(),"GetTitleList", map);	
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println(jsonstring+"     AS ");
					// A null return from sendDataByPost is reported the same way as no network. If
					// the call throws instead, jsonstring stays "" and the parse below fails, so
					// result stays 0 and the message goes out as 2.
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
						// Only a Result of exactly 1 counts as success.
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
		// True only when there is an active network and it reports itself available.
		return info != null && info.isAvailable();
	}
	/**
	 * 显示一个旋转堆图
	 */
	private void startProgressDialog(){
		// Reuses a dialog that is still open; stopProgressDialog nulls the field, so the next call
		// builds a new one.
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
