/*
 * Runs a gesture-pattern screen whose behavior is chosen by the intent extra PARAM. Mode 0 checks
 * a drawn pattern with the server. Mode 1 takes a new pattern drawn twice and registers it. Mode 2
 * first checks the current pattern and then takes a new one. Each mode installs its own
 * GestureContentView callback in setUpViews, and these callbacks start server calls that run
 * DataService.sendDataByPost on a worker thread and report back as message codes to the handler.
 * The handler closes the progress dialog, updates the prompt, chains the second server call after
 * SetSceondConfirmInfo, and ends the activity with result -31 (checked), -32 (stored) or -33 (left
 * by back).
 */
package com.zenriria.ghr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.entity.AppUtil;
import com.zenriria.ghr.entity.GestureContentView;
import com.zenriria.ghr.entity.GestureDrawline;
import com.zenriria.ghr.utils.DataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;

public class Activity_04me_shoushi_onoff extends KJActivity {
	
	private GestureContentView mGestureContentView;
	private Button bt_shoushionoff_back;
	private FrameLayout gesture_container;
	private int[] screenDispaly;
	private int blockWidth;
	/**
	 * Mode 1 only: true until the first valid drawing is kept in mFirstPassword; after that every
	 * drawing is compared with it.
	 */
	private boolean mIsFirstInput = true;
	/**
	 * The first of two matching drawings in modes 1 and 2; null until one is taken.
	 */
	private String mFirstPassword = null;
	private TextView mTextTip;
	private TextView  text_reset;
	/**
	 * Mode 2 step: 0 waits for the current pattern to pass the server check, 1 (set by handler
	 * code 34) takes the first new drawing, and 2 compares the repeat with it.
	 */
	private int num = 0;
	
	/**
	 * Class.toString prefixes "class ", so the log tag reads "class
	 * com.zenriria.ghr.Activity_04me_shoushi_onoff".
	 */
	private String TAG = getClass().toString();
	

	@Override
	public void setRootView() {
		setContentView(R.layout.ysp_activity_shoushi_onoff);
	}
	
	
	  public void initWidget() {
		super.initWidget();
		setUpViews();
	}
	
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.bt_shoushionoff_back:
			// -33 tells the caller the screen was left without a check or a store; the back key
			// below returns the same code.
			setResult(-33);   //返回码
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean returnvalue = false;
		// Only the first event of a held back key finishes the screen; repeats and all other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0){
			setResult(-33);
			finish();
			returnvalue = true;
		}else{
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	private void setUpViews() {
		gesture_container = (FrameLayout) findViewById(R.id.gesture_container);  
		bt_shoushionoff_back=(Button) findViewById(R.id.bt_shoushionoff_back);
		text_reset = (TextView) findViewById(R.id.tip);
		bt_shoushionoff_back.setOnClickListener(this);
		
		screenDispaly = AppUtil.getScreenDispaly(this);
		// A tenth of the first value is used as left and right padding, e.g. 1080 gives 108 on
		// each side, so the pattern grid is inset.
		blockWidth = screenDispaly[0] / 10;
		//                                左 上  右  下
		gesture_container.setPadding(blockWidth, 0, blockWidth, 0);
		
		mTextTip = (TextView) findViewById(R.id.tv_tip);
		
		
		
		/*
		 *  intent 接收到值   0---验证手势  1---设置新手势   2---验证后重新设置手势
		 */
		Intent intent  =  this.getIntent();		
		Bundle  extras = intent.getExtras(); 	
		 // getInt gives 0 when the key is absent, so a Bundle without PARAM runs verification;
		 // values other than 0, 1 and 2 build no gesture view at all.
		 int param=  extras.getInt("PARAM");
		 System.out.println("param = "+param);

		 if(param == 0){
			 text_reset.setText(R.string.tovspgesture_first);// 由服务器验证
				mGestureContentView = new GestureContentView(this, false,"",
						new GestureDrawline.GestureCallBack() {

							@Override
							public void onGestureCodeInput(String inputCode) {
								// Empty input or input shorter than four characters shows a red
								// shaking tip and clears the pattern; nothing is sent.
								if (!isInputPassValidate(inputCode)) {
									mTextTip.setText(Html
											.fromHtml("<font color='#c70c1e'>'"+getResources().getString(R.string.nice)
													+ "'</font>"));
									Animation shakeAnimation = AnimationUtils
											.loadAnimation(
								Activity_04me_shoushi_onoff.this,
								R.anim.shakes);
									mTextTip.startAnimation(shakeAnimation);
									
									mGestureContentView.clearDrawlineState(500L);
									return;
								}
								  else{
						
									GestureDrawline gs = new GestureDrawline(getApplicationContext()); 
									String pwd = gs.backpsw();
									
									// Mode 0 sends the drawn code; success comes back as handler
									// code 32, which closes with -31, and rejection as code 2.
									CheckSceondConfirmPwd(inputCode,0);//检查第一次密码  开启验证操作
								}
								
							}

							@Override
							public void checkedSuccess() {

							}

							@Override
							public void checkedFail() {

							}
						});
				// 设置手势解锁容器
				mGestureContentView.setParentView(gesture_container);   
			
		}else if(param == 1){
			mGestureContentView = new GestureContentView(this, false,
					"", new GestureDrawline.GestureCallBack() {

						@Override
						public void onGestureCodeInput(String inputCode) {

							if (!isInputPassValidate(inputCode)) {
								mTextTip.setText(Html
										.fromHtml("<font color='#c70c1e'>'"+getResources().getString(R.string.nice)
												+ "'</font>"));
								Animation shakeAnimation = AnimationUtils
										.loadAnimation(Activity_04me_shoushi_onoff.this,
												R.anim.shakes);
								mTextTip.startAnimation(shakeAnimation);
								mGestureContentView.clearDrawlineState(500L);
								return;
							}
							
							if (mIsFirstInput) {
								mFirstPassword = inputCode;
								// A valid first drawing is cleared at once, and the prompt asks
								// for the repeat.
								mGestureContentView.clearDrawlineState(0L);
								text_reset.setText(R.string.tosrcondgesture_first);
							} else {
								if (inputCode.equals(mFirstPassword)) {
									// The value sent is backpsw() of a fresh GestureDrawline on
									// the application context, not inputCode itself;
									// SetSceondConfirmInfo sends the flag first and, through
									// handler code 4, the password after.
									GestureDrawline gs = new GestureDrawline(getApplicationContext()); 
									String pwd = gs.backpsw();
                                      //更新手势密码  开启验证操作
                                      SetSceondConfirmInfo("Y",pwd);								 
									mGestureContentView.clearDrawlineState(0L);
								} else {
									mTextTip.setText(Html
											.fromHtml("<font color='#c70c1e'>'"+getResources().getString(R.string.tosrcondgesture_erro)
													+ "'</font>"));
									Animation shakeAnimation = AnimationUtils
											.loadAnimation(
									Activity_04me_shoushi_onoff.this,
									R.anim.shakes);
									mTextTip.startAnimation(shakeAnimation);
									
									mGestureContentView.clearDrawlineState(500L);
								}
							}
							// Reached on every valid drawing, so in this mode later drawings never
							// overwrite mFirstPassword, even after a mismatch.
							mIsFirstInput = false;
						}

						@Override
						public void checkedSuccess() {

						}

						@Override
						public void checkedFail() {

						}
					});
			// 设置手势解锁容器
			mGestureContentView.setParentView(gesture_container);

			
			
		}else if(param ==2){
			text_reset.setText(R.string.tovspgesture_first);
		
			mGestureContentView = new GestureContentView(this, false,"",
					new GestureDrawline.GestureCallBack() {

						@Override
						public void onGestureCodeInput(String inputCode) {

							if (!isInputPassValidate(inputCode)) {
								mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>'"+getResources().getString(R.string.nice)+ "'</font>"));
								Animation shakeAnimation = AnimationUtils
										.loadAnimation(Activity_04me_shoushi_onoff.this,
								R.anim.shakes);
								mTextTip.startAnimation(shakeAnimation);								
								mGestureContentView.clearDrawlineState(500L);
								return;
							}
							
							
							
							
							if(num ==0){
								GestureDrawline gs = new GestureDrawline(getApplicationContext()); 
								String pwd = gs.backpsw();
								
								// num stays 0 until the handler receives code 34, so the check
								// must succeed before a new pattern is accepted.
								CheckSceondConfirmPwd(inputCode,2);//检查第一次密码  
					          
							}else if(num == 1){
								 mFirstPassword = inputCode;
								 mGestureContentView.clearDrawlineState(0L);
								 text_reset.setText(R.string.tosrcondgesture_first);
								 num = 2;
							}else if(num == 2){
								// A mismatch leaves num at 2, so the next drawing is compared with
								// the same first drawing.
								if (inputCode.equals(mFirstPassword)) {
									   GestureDrawline gs = new GestureDrawline(getApplicationContext()); 
									   String psw = gs.backpsw();
									 //更新手势密码
									   SetSceondConfirmInfo("Y",psw);								 
								} else {
									mTextTip.setText(Html
											.fromHtml("<font color='#c70c1e'>'"+getResources().getString(R.string.tosrcondgesture_erro)+ "'</font>"));
									Animation shakeAnimation = AnimationUtils
											.loadAnimation(
											Activity_04me_shoushi_onoff.this,
											R.anim.shakes);
									mTextTip.startAnimation(shakeAnimation);
									
									mGestureContentView.clearDrawlineState(500L);
								}
								
							}

							
						}

						@Override
						public void checkedSuccess() {

						}

						@Override
						public void checkedFail() {

						}
					});
			// 设置手势解锁容器
			mGestureContentView.setParentView(gesture_container);

		}
		 
		
	
	}
	
	
	
	
	// ///////////////////////////////////////////
	
	private boolean isInputPassValidate(String inputPassword) {
		// For example, "123" fails and "1234" passes; null counts as empty.
		return  !(TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4);
	}
	
	
	
	
	//检查第二次密码  
	 private  void CheckSceondConfirmPwd(final String pwd,final int coninue){
			// With no network, no thread starts and code 0 reaches the handler, which shows a
			// toast and does not clear the pattern or change the step.
			if (internetable()) {
		    			
				startProgressDialog();
		   	    	
		    	new Thread(new Runnable() {
					public void run() {
						
						// If sendDataByPost throws, jsonstring stays "" rather than null, so it is
						// parsed below, fails, and is treated as a rejection (code 2).
						String jsonstring = "";
						
						 SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						 Map<String, String> map = new HashMap<String, String>();
						 	map.put("UserID", sp.getString("UserID", ""));
						 	map.put("pwd", pwd);                                         // 验证得出的手势密码
							map.put("AppToken", sp.getString("AppToken", "1"));
							map.put("AppID", sp.getString("AppID", "1"));							
							 
							try{ // 发送验证信息
								jsonstring = DataService.sendDataByPost(getApplicationContext(), "CheckSceondConfirmPwd", map);
								 }catch (Exception e) {
								e.printStackTrace();
								}
							System.out.println(jsonstring+"     AS ");
							
							if(jsonstring ==null){
								Message message = Message.obtain();// 发送网络失败信息  
								message.obj = jsonstring;
								message.what = 0;
								handler.sendMessage(message);
								}else
							    {
								 JSONObject result;
								 // ret starts at 0, so an unparseable reply or a missing Result
								 // counts as failure; only Result 1 is success.
								 int ret = 0;
									try {
									result = new JSONObject(jsonstring);
									ret = result.getInt("Result");
									} catch (JSONException e) {
										e.printStackTrace();
									
								}
									// For mode 2 (coninue 2), success maps to code 34, which moves
									// on to the new-pattern step; for any other value, success
									// maps to 32, which closes the screen.
									if(coninue==2){
									if(ret == 1){
										Message message = Message.obtain();// 身份验证成功  
										message.obj = jsonstring;
										message.what = 34;
										handler.sendMessage(message);
									}else{
										Message message = Message.obtain();//密码验证 验证错误
										message.obj = jsonstring;
										message.what = 2;
										handler.sendMessage(message);
									}
								
									}else{
										if(ret == 1){
											Message message = Message.obtain();// 身份验证成功  
											message.obj = jsonstring;
											message.what = 32;
											handler.sendMessage(message);
										}else{
											Message message = Message.obtain();//密码验证 验证错误
											message.obj = jsonstring;
											message.what = 2;
											handler.sendMessage(message);
										}
										
										
									}
										
										
				                         
										
					
				}
						
						
					}
			}).start();
			
			} else
			{
		
				Message message = Message.obtain();// 网络不可用
				message.what = 0;
				handler.sendMessage(message);
			    }
			 
			
	}
	
	//开启二次验证
		public void SetSceondConfirmInfo(final String onOroff,final String pwd) {               
			
			if(internetable()){
				startProgressDialog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						String jsonstring = "";
						 SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						 Map<String, String> map = new HashMap<String, String>();
						 	map.put("UserID", sp.getString("UserID", ""));
						 	// Unlike the check and password calls, token and ID default to empty
						 	// strings here.
						 	map.put("AppToken",sp.getString("AppToken", ""));   
						 	map.put("NeedSecondConfirm", onOroff);  
						 	map.put("AppID",  sp.getString("AppID", ""));	
						 	
							 try { // 发送验证信息
								 jsonstring = DataService.sendDataByPost(getApplicationContext(), "SetSceondConfirmInfo", map);
								 System.out.println("------jsonstring"+jsonstring);
								  } catch (Exception e) {
								 e.printStackTrace();
									 }
							 System.out.println(jsonstring+"     AS ");
							 
							 if(jsonstring ==null){
									Message message = Message.obtain();// 发送网络失败信息  
									message.obj = jsonstring;
									message.what = 0;
									handler.sendMessage(message);
							 }else{
							       int ret = 0;
								 JSONObject result;
							     try {
								         result = new JSONObject(jsonstring);
								         ret = result.getInt("Result");
							     } catch (JSONException e) {
								         e.printStackTrace();				
						      }
							 Message message = Message.obtain();
 							 // obj carries the password rather than the reply, so handler code 4
 							 // can pass it on to SetSceondConfirmPwd.
 							 message.obj = pwd; 							
							 // Result 1 gives code 4, which starts the second call; anything else
							 // gives code 2.
							 message.what = ret ==1?4:2;
							 handler.sendMessage(message);
						 
						 }
						
					}
					
		    }).start();
				
			} 
			else{
				
				Message message = Message.obtain();// 网络不可用
				message.what = 0;
				handler.sendMessage(message);
			
			}	
		}
		
		
		
		//设置第二次数字密码
		private  void SetSceondConfirmPwd(final String pwd){			
			if(internetable()){
				startProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String jsonstring ="";
						 SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						 Map<String, String> map = new HashMap<String, String>();
						 	map.put("UserID", sp.getString("UserID", ""));
						 	map.put("pwd", pwd);                                         // 验证得出的手势密码
							map.put("AppToken", sp.getString("AppToken", "1"));
							map.put("AppID", sp.getString("AppID", "1"));							
							 
							 try { // 发送验证信息
								 // Same fields as the check call, but sent to SetSceondConfirmPwd;
								 // its success code 33 ends the screen.
								 jsonstring = DataService.sendDataByPost(getApplicationContext(), "SetSceondConfirmPwd", map);
							    } catch (Exception e) {
								         e.printStackTrace();
								   }
				        System.out.println(jsonstring+"     AS ");
								 
							if(jsonstring ==null){
								Message message = Message.obtain();// 发送网络失败信息  
								message.obj = jsonstring;
								message.what = 0;
								handler.sendMessage(message);
								 }else{
							       int ret = 0;
							JSONObject result;
									try {
										result = new JSONObject(jsonstring);
									         ret = result.getInt("Result");
								
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = jsonstring;
									// A failed store is handled like a rejection.
									message.what = ret ==1? 33:2;
									handler.sendMessage(message);
									 }
			}
		}).start();
				
			} else{
				
				Message message = Message.obtain();// 网络不可用
				message.what = 0;
				handler.sendMessage(message);
				
			      }			
         }
		
	//////////////////////////////////////////// 以下代码属于封装的请求网络 进度条 操作
            
	boolean internetable() {                    
		// False when there is no active network or it reports itself unavailable.
		boolean internetable = true;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			internetable = false;
				}
		return internetable;
	}
	/**
	 * @category 数据更新请求等待显示方法
	 */
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog() {
		// Created lazily; stopProgressDialog sets it back to null, so each request after a
		// dismissal gets a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	
	}

	/**
	 * @category 数据更新等待显示结束
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, here
	 * the one constructing the activity, so results posted by the worker threads are handled there
	 * and can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code closes the dialog first, even 4, which then starts another request that
			// opens a new one.
			stopProgressDialog(); // 停止请求等待窗
			
			switch (msg.what) {
			
			case 2:
				// A server rejection keeps the current mode step, so the user can simply draw
				// again. The reply's Msg, such as a network failure, is shown when it has one.
				try {
					// msg.obj must hold a JSON reply with a Msg field; if it does not parse, the
					// exception is caught and the toast is skipped.
					CustomToast.makeText(getApplicationContext(), new JSONObject(msg.obj.toString()).getString("Msg"), 0).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the prompt and the drawing are reset; the pattern is cleared after a delay
				// of 500 instead of at once.
				text_reset.setText(R.string.please_setting);
				mGestureContentView.clearDrawlineState(500L); 
				break;	
				
			// Shows verification_fail; the calls above send only 0, 2, 4, 32, 33 and 34.
			case 3:
				CustomToast.makeText(getApplicationContext(),
						getResources().getString(R.string.verification_fail), 0).show();// 验证失败
					break;	
					
			case 4:  //设置第二次数字密码
				SetSceondConfirmPwd(msg.obj.toString());
				break;
				
			case 34:
				 Log.i(TAG, "checkSecondconfirm and conutine seccuss");
				 // The mode 2 check passed: the pattern is cleared at once, and num 1 makes the
				 // next valid drawing the first of the new pair.
				 mGestureContentView.clearDrawlineState(0L); 
				 text_reset.setText(R.string.todraw_primary_gesture_first);
				 num = 1;
				 break;
				
			case 0: // 网络错误
				CustomToast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_error), 0).show();
				break;
		
			case 32:  //第一次密码验证成功
				Log.i(TAG, "checkSecondconfirm  seccuss");
				// -31 reports a successful check of the existing pattern.
				setResult(-31);
		        finish();
			    break;
			    
			case 33:
				Log.i(TAG, "setSecondconfirm  seccuss");
				// -32 reports that both the flag and the new password were accepted by the server.
				setResult(-32);
				finish();
				break;				
				
			default:
				break;
			}
		}
	};
	
}
