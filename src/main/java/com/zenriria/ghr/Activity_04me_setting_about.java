/*
 * Shows the about screen: it puts the installed version name in a text view and sends taps on its
 * rows to close the screen, run an upgrade check, open the guide screen, open a web page or open
 * the clause screen. For an upgrade check, the shared `mListener` is handed to the `UpgradeLoader`
 * singleton before `checkUpdate` runs, and then a progress dialog is shown. The listener's
 * callbacks dismiss that dialog. They then either build the upgrade dialog through `handlerUpdate`
 * or show a centred "no new version" toast.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.upgrade.BaseUpdateListener;
import com.zenriria.ghr.upgrade.UpgradeDialog;
import com.zenriria.ghr.upgrade.UpgradeLoader;
import com.zenriria.ghr.view.PSAlertView_notice;

public class Activity_04me_setting_about extends Activity implements View.OnClickListener{

	TextView  me_setting_about_back;
	 RelativeLayout me_setting_about_update;//检查更新
	 RelativeLayout me_setting_about_wwelcome;//用户引导
	 RelativeLayout me_setting_about_grade;//给我们好评
	 TextView versionCode;
	 TextView textView_clause;
	 
	/**
	 * Null whenever no progress dialog is showing: `startProgressDialog` creates it lazily and
	 * `stopProgressDialog` dismisses it and resets it to null, so each check gets a fresh dialog.
	 */
	CustomProgressDialog progressDialog = null;
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.layout_04me_setting_about);
	    
	    	// Must run before the `setOnClickListener` calls below, because it assigns the view
	    	// fields they use; otherwise they would throw `NullPointerException`.
	    	initUI();
	         me_setting_about_update.setOnClickListener(this);
	         me_setting_about_back.setOnClickListener(this);
	         me_setting_about_wwelcome.setOnClickListener(this);
	         me_setting_about_grade.setOnClickListener(this);
	         textView_clause.setOnClickListener(this);
	         
	   }
	 
	 
	 //初始化控件
	 private void initUI()
	 {  
		 me_setting_about_back =(TextView) findViewById(R.id.me_setting_about_back);
		 versionCode =(TextView) findViewById(R.id.versionCode);
		 // `getVersionName` returns null when the package lookup fails, so the text view then
		 // shows nothing.
		 versionCode.setText(getVersionName());
		 me_setting_about_update =(RelativeLayout) findViewById(R.id.me_setting_about_update);
		 me_setting_about_wwelcome =(RelativeLayout) findViewById(R.id.me_setting_about_wwelcome);
		 me_setting_about_grade =(RelativeLayout) findViewById(R.id.me_setting_about_grade);
		 textView_clause =(TextView) findViewById(R.id.clause);
		 
		 // Assigned here, before any click can reach `checkUpgrade`, which passes this listener to
		 // the loader.
		 mListener = new BaseUpdateListener(){
				public void onUpgrade(String version, String decription_cn,
						String decription_en, String size, String url_str) {
					super.onUpgrade(version, decription_cn, decription_en, size, url_str);
					// The progress dialog is dismissed before the upgrade dialog is built, so the
					// two never show together.
					stopProgressDialog();
					handlerUpdate(version,decription_cn,decription_en,size,url_str);
				}
				@Override
				public void onNoUpgrade() {
					super.onNoUpgrade();
					stopProgressDialog();
					// `runOnUiThread` runs the toast code on the main thread, at once if the
					// callback is already there or posted otherwise; `stopProgressDialog` may run
					// twice this way, which is harmless because it nulls the field.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							stopProgressDialog();
							// A duration of 0 is the value of `Toast.LENGTH_SHORT`.
							Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.versionupdate_nonew), 0);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
			};
			
			
			 positiveListener_nothing = new PSAlertView_notice.OnAlertViewClickListener() {

					@Override
					public void OnAlertViewClick() {
					}
				};
	 }
	 
	 PSAlertView_notice.OnAlertViewClickListener positiveListener_nothing;
	 
	 
	 @Override
	public void onClick(View view) {
		
		 // Each case matches a view id that `initUI` looked up and `onCreate` gave this listener;
		 // any other id falls through to `default` and does nothing.
		 switch (view.getId()) 
		 {
			case R.id.me_setting_about_back:
				this.finish();
				break;
			case R.id.me_setting_about_update:
				checkUpgrade();
				break;
				
			case R.id.me_setting_about_wwelcome:
				Intent intent_guide = new Intent();
				intent_guide.putExtra("ISFIRST", false);
				intent_guide.setClass(getApplicationContext(), Activity_04me_setting_guide.class);
				startActivity(intent_guide);
				break;
				
				
			case R.id.me_setting_about_grade:
				
				  Uri uri = Uri.parse("http://www.vendor.example");    
				  Intent it = new Intent(Intent.ACTION_VIEW, uri);    
				  startActivity(it); 	
				
				break;
				
			case R.id.clause:
				Intent intent_clause = new Intent();
				intent_clause.setClass(getApplicationContext(), Activity_04me_setting_readme.class);
				startActivity(intent_clause);
				break;

			default:
				break;
			}
		
	
	}
	 
	 /**
	  * Message 1 dismisses the progress dialog and shows the "no new version" toast, and message 2
	  * shows the missing-data toast; toast failures are only printed.
	  */
	 @SuppressLint("HandlerLeak")
	 Handler handler2 = new Handler() 
		  
	 {
		    	public void handleMessage(Message msg) 
		    	{
		    		switch (msg.what)
		    		{
					case 1:
						stopProgressDialog();
						try {
							CustomToast.makeText(getApplicationContext(),
									getResources().getString(R.string.versionupdate_nonew), Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2:
						try {
							CustomToast.makeText(getApplicationContext(),
									getResources().getString(R.string.missdata), Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}

				}	  
		       };
			 
		       
	 private BaseUpdateListener mListener;
	 private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);

			}
			progressDialog.show();
		}
		
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Resetting to null makes a second call a no-op and lets the next
				// `startProgressDialog` create a new dialog.
				progressDialog = null;
			}
		}
	 
		//获取当前应用的版本号
				private String getVersionName()
				{
					PackageManager packageManager = getPackageManager();
					PackageInfo packInfo;
					// Stays null if `NameNotFoundException` is thrown, and that null is what the
					// method returns.
					String version1 = null;
					try 
					{
						packInfo = packageManager.getPackageInfo(getPackageName(), 0);
						String version = packInfo.versionName;
						version1 = version;
					} catch (PackageManager.NameNotFoundException e) 
					{
						e.printStackTrace();
					}
					return version1;
				}
		
	 private void checkUpgrade() 
		{
			UpgradeLoader loader1 = UpgradeLoader.getInstance();
			// When the singleton is null, nothing happens, and no progress dialog is shown.
			if (loader1 != null) 
			{
				// The listener is set before `checkUpdate` so that any result the loader reports
				// is delivered to this screen's callbacks.
				loader1.setUpdateListener(mListener);
				
				loader1.checkUpdate(getApplicationContext());
				startProgressDialog();
			}
		}
	 
	 
	 /**
	  * Wraps a styled `Dialog` in an `UpgradeDialog` that gets the version and both descriptions;
	  * `size` and `url_str` are not passed on. Its dismiss callback opens a fixed download page in
	  * a browser, and its cancel callback does nothing.
	  */
	 private void handlerUpdate(String  version,String  decription_cn,String  decription_en,String size,String url_str) 
		{
		 // 创建升级对话窗口   
		    Dialog builder = new Dialog(this, R.style.dialog);   
		    builder.setContentView(R.layout.dialog_updatetorship);   
		    
		    UpgradeDialog udialog = new UpgradeDialog(getApplicationContext(),builder, decription_cn,decription_en,version);
		    udialog.setUpdateDismissListener(new UpgradeDialog.onUpgradeListener() {
				
				@Override
				public void onDismiss() {
					Uri uri = Uri.parse("http://apk.hiapk.com/appdown/com.zenriria.ghr.app");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);    
					startActivity(it); 	
					
				}
				
				@Override
				public void onCancel() {
				}
			});
		    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		    builder.show();

		}
	 
	
}
