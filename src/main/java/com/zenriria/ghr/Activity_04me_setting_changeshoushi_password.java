/*
 * Manages a second-confirmation setting, shown as a switch, and the change of its password. The
 * current state is fetched by a POST on a worker thread, using the user ID and tokens from the
 * `"userinfo"` preferences. Results come back to the main-thread handler as message codes: 0 means
 * no network or no data, 10 carries the server message, 31 carries the state data and 2 asks for a
 * reload. The switch and the change row open `Activity_04me_shoushi_onoff` for a result, with
 * `PARAM` 0, 1 or 2. Its result code either turns the setting off through
 * `SetSceondConfirmInfo("N")` or triggers a fresh load. The forgot-password row offers to phone
 * `phoneNumber`.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.SecondConfirmInfo;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;
import com.zenriria.ghr.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_setting_changeshoushi_password extends Activity implements View.OnClickListener{
	private TextView me_setting_back;
	private RelativeLayout rl_changeshoushi_forgetpsw;
	private RelativeLayout rl_changeshoushi_change;
	private SwitchButton sb_changeshoushi_switchbutton;//开关
	/**
	 * Created lazily and nulled on dismiss, the same way as on the about screen; only
	 * `GetSceondConfirmInfo` shows it.
	 */
	CustomProgressDialog progressDialog = null;
	
	/**
	 * Filled only by handler message 31. Clicking the change row reads element 0, and reloads the
	 * state instead while the list is still empty.
	 */
	private  List<SecondConfirmInfo> secondConfirmInfos = new ArrayList<SecondConfirmInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_04me_setting_changeshoushi_password);	
		findView();
		fillData();
		setListener();
		
		// Runs after `setListener`, so the switch starts off and is corrected once message 31
		// arrives.
		GetSceondConfirmInfo();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dispatches on `resultCode`, not `requestCode`, because every launch here uses request
		// code 0. Result -31 sends "N" to the server, and -32 or -33 only reload the state.
		switch (resultCode) {
		case -31:
			SetSceondConfirmInfo("N");
			break;
		case -32:
			GetSceondConfirmInfo();
			break;
		case -33:
			GetSceondConfirmInfo();
			break;
		}
	}
	private void findView() {

		me_setting_back =(TextView) findViewById(R.id.me_setting_back);
		rl_changeshoushi_forgetpsw =(RelativeLayout) findViewById(R.id.rl_changeshoushi_forgetpsw);
		rl_changeshoushi_change =(RelativeLayout) findViewById(R.id.rl_changeshoushi_change);
		sb_changeshoushi_switchbutton =(SwitchButton) findViewById(R.id.sb_changeshoushi_switchbutton);
	}
	private void fillData() {
	}
	
	private void setListener() {

		me_setting_back.setOnClickListener(this);
		rl_changeshoushi_forgetpsw.setOnClickListener(this);
		rl_changeshoushi_change.setOnClickListener(this);
		sb_changeshoushi_switchbutton.setSwitchStatus(false);
		
		// Turning the switch on opens the onoff screen with `PARAM` 1, and turning it off opens it
		// with `PARAM` 0; the server state is only changed or reloaded once that screen returns.
		sb_changeshoushi_switchbutton.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean open) {
				
				Log.i("", "open = "+open);
				if(open)
				{
					
					Intent intent = new Intent();
					intent.setClass(Activity_04me_setting_changeshoushi_password.this, Activity_04me_shoushi_onoff.class);
					intent.putExtra("PARAM", 1);
					startActivityForResult(intent, 0);			
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(Activity_04me_setting_changeshoushi_password.this, Activity_04me_shoushi_onoff.class);
					intent.putExtra("PARAM", 0);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		positiveListener_call = new PSAlertView_notice.OnAlertViewClickListener() {

			@Override
			public void OnAlertViewClick() {
				
				// `ACTION_CALL` dials at once without a confirmation screen and needs the
				// `CALL_PHONE` permission.
				Intent CallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber)); 
			    startActivity(CallIntent);
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler handler =  new Handler() {
		
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first, including replies to
			// `SetSceondConfirmInfo`, which never shows one; the null check makes that harmless.
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				try {
					CustomToast.makeText(getApplicationContext(),getResources().getString(R.string.missdata), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 10:
				
				try {
					
					// Reached when `Result` is not 1. The server's `Msg` text is shown, and if the
					// body is not valid JSON the exception is only printed and no toast appears.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"),Toast.LENGTH_SHORT).show();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
				
			case 11:
				
				try {
					
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.messages_timeout),Toast.LENGTH_SHORT).show();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
				
			case 1:
				sb_changeshoushi_switchbutton.setSwitchStatus(false);
				break;
				
			case 2:
			    
				GetSceondConfirmInfo();
				
				break;
				
			case 31:
				try {
						JSONObject jsonObject= new JSONObject(msg.obj.toString());
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						// Cleared before refilling, so each successful reply replaces the previous
						// state rather than adding to it.
						if (secondConfirmInfos != null) {
							secondConfirmInfos.clear();
						}
						
						for(int i = 0; i < jsonArray.length(); i++){ 
							JSONObject jsonObject2 = jsonArray.getJSONObject(i); 

							SecondConfirmInfo secondConfirmInfo = new SecondConfirmInfo();
							secondConfirmInfo.setNeedConfirm(jsonObject2.getString("NeedConfirm"));
							secondConfirmInfo.setNeedConfirmHasPwd(jsonObject2.getString("NeedConfirmHasPwd"));
							secondConfirmInfos.add(secondConfirmInfo);
							// Runs once for every element of `Data`, so when there are several,
							// the last element decides the switch position.
							setSwitchButtonState(jsonObject2.getString("NeedConfirm"),jsonObject2.getString("NeedConfirmHasPwd"));
							Log.i("Activity_money", "NeedConfirm = "+jsonObject2.getString("NeedConfirm")+"NeedConfirmHasPwd = "+jsonObject2.getString("NeedConfirmHasPwd"));
							
						} 
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		
		}
	};
	
	/**
	 * Only `needpwd` is compared. "Y" turns the switch on, "N" turns it off, and any other value
	 * leaves the switch as it was.
	 */
	public void setSwitchButtonState(String need, String needpwd){
		if(needpwd.equals("Y"))
		{
			sb_changeshoushi_switchbutton.setSwitchStatus(true);
			
		}else if(needpwd.equals("N"))
		{
			sb_changeshoushi_switchbutton.setSwitchStatus(false);
		}
	
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.me_setting_back:
			finish();
			break;
			
		case R.id.rl_changeshoushi_change:
			
			// An empty list means no state has loaded yet, so the click triggers a reload instead
			// of opening the onoff screen.
			if (secondConfirmInfos.isEmpty()) {
				GetSceondConfirmInfo();
				break;
			}
			// Opens the onoff screen with `PARAM` 1 when `NeedConfirmHasPwd` is "N" and with
			// `PARAM` 2 for any other value.
			if(secondConfirmInfos.get(0).getNeedConfirmHasPwd().equals("N"))
			{
				Intent intent = new Intent();
				intent.setClass(this, Activity_04me_shoushi_onoff.class);
				intent.putExtra("PARAM", 1);
				startActivityForResult(intent, 0);
				
			}else {

				Intent intent = new Intent();
				intent.setClass(this, Activity_04me_shoushi_onoff.class);
				intent.putExtra("PARAM", 2);
				startActivityForResult(intent, 0);
			}
				
			break;
			
		case R.id.rl_changeshoushi_forgetpsw:
			// The alert text is the `call_` string followed by `phoneNumber` and then the
			// `call_call` string.
			showAlert1ButtonView(this, getResources().getString(R.string.call_)+phoneNumber+getResources().getString(R.string.call_call), positiveListener_call);
			break;

		}
		
	}
	
	/**
	 * Shows the progress dialog, then posts on a new thread. Missing `AppToken` and `AppID` values
	 * default to "1" here, while `SetSceondConfirmInfo` defaults them to an empty string.
	 */
	private void GetSceondConfirmInfo(){
		//联网
			if (internetable()) //判断网络连接情况
				{
					
					startProgressDialog();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String jsonstring = "";	
							SharedPreferences sp = getSharedPreferences("userinfo", LoginActivity.MODE_PRIVATE);//放置登录成功后的用户信息
							Map<String, String> map = new HashMap<String, String>();
							map.put("UserID", sp.getString("UserID", ""));
							map.put("AppToken", sp.getString("AppToken", "1"));	
							map.put("AppID", sp.getString("AppID", "1"));
							try {
								// If this throws, `jsonstring` keeps its initial value "" rather
								// than null. For example, the JSON parse below then fails,
								// `action` stays 0 and message 10 is sent; its own parse fails
								// too, so no toast appears.
								jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetSceondConfirmInfo", map);// 获取网络数据
							} catch (Exception e) {
								e.printStackTrace();
							}

							System.out.println(jsonstring+"     AS ");
							// Only a null return from `DataService` leads to message 0 and the
							// missing-data toast.
							if(jsonstring == null){//数据请求失败
								
								Message message = Message.obtain();
								message.obj = jsonstring;
								message.what = 0;
								handler.sendMessage(message);
							}
							else {
								// Defaults to 0, so a reply with no integer `Result` is handled
								// like a failure and sent as message 10.
								int action = 0;
								JSONObject jsonobject;
								try {
									jsonobject = new JSONObject(jsonstring);
									action = jsonobject.getInt("Result");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Message message = Message.obtain();
								message.obj = jsonstring;
								if (action == 1) {

									message.what = 31;
								}
								else {
									message.what = 10;
								}
								handler.sendMessage(message);
							
							}
							
						}
					}).start();
				}
				else
				{
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
			
	
	
	}
	
	/**
	 * Sends `onOroff` as `NeedSecondConfirm`, and this screen only ever calls it with "N". Unlike
	 * a load, it shows no progress dialog. Any non-null reply becomes message 2, which reloads the
	 * state.
	 */
	public void SetSceondConfirmInfo(final String onOroff) {

		// 联网
		if (internetable()) // 判断网络连接情况
		{

			new Thread(new Runnable() {

				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							LoginActivity.MODE_PRIVATE);// 放置登录成功后的用户信息
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("NeedSecondConfirm", onOroff);
					map.put("AppID", sp.getString("AppID", ""));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(),
								"SetSceondConfirmInfo", map);// 获取网络数据
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {// 数据请求失败

						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int action = 0;
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(jsonstring);
							action = jsonobject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = jsonstring;
						// the result is not checked; the state is reloaded either way
						message.what = 2;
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

	String phoneNumber = "0000-00000000";
	PSAlertView_notice.OnAlertViewClickListener positiveListener_call;
	
	 /**
	  * Returns true only when there is an active network and it reports itself available.
	  */
	 boolean internetable() {
		    ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = cManager.getActiveNetworkInfo();
		    if (info == null || !info.isAvailable()) {
		      return false;
		    } else {
		      return true;
		    }
		  }
	 
	 /**
	  * Static, so it takes the `Context` explicitly. The `getText` results are cast to `String`,
	  * which holds for plain string resources; a styled resource returns a `Spanned` and the cast
	  * would fail.
	  */
	 public static void showAlert1ButtonView(Context context, String s,
			 PSAlertView_notice.OnAlertViewClickListener positiveListener) {
		PSAlertView_notice.showAlertView(context, s, (String) context
				.getResources().getText(R.string.call_), positiveListener,
				new String[] { (String) context.getResources().getText(
						R.string.cancle) }, null).show();	
	}
	 

		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);

			}
			progressDialog.show();
		}
		
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Nulling after dismiss lets the handler call this for every message without
				// checking which request started a dialog.
				progressDialog = null;
			}
		}
	
		
}
