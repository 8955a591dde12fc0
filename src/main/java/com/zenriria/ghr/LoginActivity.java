/*
 * Runs a login screen that restores the last company, user number, password and photo from two
 * SharedPreferences files. "codeinfo" holds the currently chosen company's mainurl, companyname,
 * secondurl and englishname. "userinfo" holds session fields plus two Gson JSON history lists
 * stored under COMPANY_INFO and USER_INFO. The user can pick a company from a history grid, pick a
 * past account from a horizontal grid, or scan a code that fills the company fields. Login, the
 * company-phone lookup and the staff-detail lookup each POST on a new thread and post a Message
 * whose what code picks a branch in the Handler on the main thread. After a successful login the
 * staff-detail request runs; unless its response is empty, the handler saves the account to
 * USER_INFO and opens MainActivity.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.Adapter.MyAapter_historygridadapter;
import com.zenriria.ghr.Adapter.MyAapter_historygridadapter_user;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.CusView.NoScrollGridView;
import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.uerbean.CompanyInfo;
import com.zenriria.ghr.uerbean.LoginUserInfo;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;
import com.zenriria.ghr.view.PSAlertView_notice.OnAlertViewClickListener;
import com.zenriria.ghr.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	CircleImageView me_faceImage;
	TextView edit_company;
	EditText edit_user,edit_pwd;
	TextView text_login,text_forgetpasseord;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The first holds the selected company ("codeinfo"); the second ("userinfo") holds session
	 * data and both history JSON lists, read and written through readSharePlayList and
	 * saveSharePlayList.
	 */
	private SharedPreferences codeinfoSharedPreferences,codeinfoSharedPreferences_userinfo;
	CustomProgressDialog progressDialog = null;//登录时等待进度加载
	/**
	 * Replaced wholesale by getfromJson whenever COMPANY_INFO holds a non-empty string; otherwise
	 * it keeps its current contents.
	 */
	public List<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();
	/**
	 * Replaced wholesale by getfromJson_user whenever USER_INFO holds a non-empty string; the
	 * history grid's listener keeps the list it was built with.
	 */
	public List<LoginUserInfo> loginUserInfos = new ArrayList<LoginUserInfo>();
	NoScrollGridView historygridview;
	MyAapter_historygridadapter history_gridadapter;
	MyAapter_historygridadapter_user history_gridadapter_user;
	LinearLayout historyLayout;
	LinearLayout historyLayout_user;
	GridView historygridview_user;
	ImageView img_pulldown,img_pulldown_user;
	ImageView img_smcode;//扫码
	/**
	 * Filled by handler case 123 and read by positiveListener_call when it builds the tel: URI, so
	 * it holds whatever number was last fetched.
	 */
	public String phoneNumber = "";
	/**
	 * false means the matching history panel is treated as closed, so the first tap on its arrow
	 * shows it.
	 */
	private boolean ispull = false,ispull_user = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		
		// Must run before any view field is used, since every view field is null until
		// findViewById fills it here.
		initUI();
		
		imageLoader = ImageLoader.getInstance();
		// Stub, empty-URI and failure all use default_head, so a missing StaffPhoto (read with an
		// empty default) still shows a head image.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head).build();
		
		codeinfoSharedPreferences = getSharedPreferences("codeinfo", 0);
				
		codeinfoSharedPreferences_userinfo = getSharedPreferences("userinfo", 0);

		//先判断软件上一次的语言设置
		if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("1"))
		{
			// Reached when LangID is missing or "1"; the "15" and "16" branches do the same with
			// their own code, and any other stored value skips both the configuration update and
			// filling the company field.
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,1);
			edit_company.setText(codeinfoSharedPreferences.getString("companyname", ""));
		}
		else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("15"))
		{
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,15);
			edit_company.setText(codeinfoSharedPreferences.getString("companyname", ""));
		}
		else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("16"))
		{
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,16);
			edit_company.setText(codeinfoSharedPreferences.getString("companyname", ""));
		}
		
		if(codeinfoSharedPreferences_userinfo.getString("StaffPhotoReview", "").equals("Y"))
		{
			
		}
		Log.i("", "imagehead = " + codeinfoSharedPreferences_userinfo.getString("StaffPhoto", ""));
		// With no saved StaffPhoto the URI is empty and the options above show default_head.
		imageLoader.displayImage(codeinfoSharedPreferences_userinfo.getString("StaffPhoto", ""), me_faceImage, options);
		edit_user.setText(codeinfoSharedPreferences_userinfo.getString("UserNo", ""));
		edit_pwd.setText(codeinfoSharedPreferences_userinfo.getString("UserPsw", ""));
		
		// Both lists come from JSON strings in "userinfo"; with nothing stored they stay the empty
		// ArrayLists the fields start with.
		companyInfos = getfromJson(this, "COMPANY_INFO");
		loginUserInfos = getfromJson_user(this, "USER_INFO");		
		
		// With no history the arrow is hidden, so the empty panel cannot be opened.
		if(companyInfos.size() == 0)
		{
			img_pulldown.setVisibility(View.GONE);
		}
		if(loginUserInfos.size() == 0)
		{
			img_pulldown_user.setVisibility(View.GONE);
		}
		history_gridadapter = new MyAapter_historygridadapter(companyInfos, this);
		historygridview.setAdapter(history_gridadapter);
		historygridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position in companyInfos, the same list the adapter was built
				// from. Only a LangID of "1", "15" or "16" puts values into this editor.
				Editor mySharedPreferences_editor = codeinfoSharedPreferences.edit();
				if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("1"))
				{
					edit_company.setText(companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("mainurl", companyInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("secondurl", companyInfos.get(arg2).getSecondurl());
					mySharedPreferences_editor.putString("englishname", companyInfos.get(arg2).getEnglishname());
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("15"))
				{
					edit_company.setText(companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("mainurl", companyInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("secondurl", companyInfos.get(arg2).getSecondurl());
					mySharedPreferences_editor.putString("englishname", companyInfos.get(arg2).getEnglishname());
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("16"))
				{
					edit_company.setText(companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("mainurl", companyInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", companyInfos.get(arg2).getCompanyname());
					mySharedPreferences_editor.putString("secondurl", companyInfos.get(arg2).getSecondurl());
					mySharedPreferences_editor.putString("englishname", companyInfos.get(arg2).getEnglishname());
				}
				// commit writes synchronously, so the chosen company is what onCreate shows on the
				// next launch.
				mySharedPreferences_editor.commit();
			}
			
		});
		
		setGridView(loginUserInfos);
		
		text_login.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{
				// Checked in order company, user, password, each after trimming; the first empty
				// one shows its own message, and only when all three are filled does clickLogin
				// run.
				if(edit_company.getText().toString().trim().equals(""))
				{
					showAlert1ButtonView(LoginActivity.this , getResources().getString(R.string.company_no_empty) , getResources().getString(R.string.alert_confirm_cancle));
				}
				else if(edit_user.getText().toString().trim().equals(""))
				{
					showAlert1ButtonView(LoginActivity.this , getResources().getString(R.string.user_no_empty) , getResources().getString(R.string.alert_confirm_cancle));
				}
				else if(edit_pwd.getText().toString().trim().equals(""))
				{
					showAlert1ButtonView(LoginActivity.this , getResources().getString(R.string.pwd_no_empty) , getResources().getString(R.string.alert_confirm_cancle));
				}
				else
				{
					clickLogin();
				}
				
			}
			
		});
		
		text_forgetpasseord.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				getCompanyTel();
			}
			
		});
		
		img_pulldown.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				if(ispull)
				{
					historyLayout.setVisibility(View.GONE);
					// Same as ispull = !ispull. The panel visibility and arrow icon follow the
					// flag: drop_up while open, drop_down while closed.
					ispull = !ispull ? true : false;
					img_pulldown.setImageResource(R.drawable.drop_down);
				}
				else
				{
					historyLayout.setVisibility(View.VISIBLE);
					ispull = !ispull ? true : false;
					img_pulldown.setImageResource(R.drawable.drop_up);
				}
			}
			
		});
		
		img_pulldown_user.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				if(ispull_user)
				{
					historyLayout_user.setVisibility(View.GONE);
					// Same negation as for the company panel, applied to the account panel.
					ispull_user = !ispull_user ? true : false;
					img_pulldown_user.setImageResource(R.drawable.drop_down);
				}
				else
				{
					historyLayout_user.setVisibility(View.VISIBLE);
					ispull_user = !ispull_user ? true : false;
					img_pulldown_user.setImageResource(R.drawable.drop_up);
				}
			}
			
		});
		
		img_smcode.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				//扫码进入登录
				Intent openCameraIntent = new Intent(LoginActivity.this,
						CaptureActivity.class);
				// Request code 0; the scan text comes back in onActivityResult, which does not
				// check the request code.
				startActivityForResult(openCameraIntent, 0);
			}
			
		});

	}
	
	/**
	 * Lays the account grid out as a single row: one column per account, each a third of the
	 * screen wide, so the grid grows wider than the screen once there are more than three
	 * accounts.
	 */
	private void setGridView(final List<LoginUserInfo> loginUserInfos) {

		int size = loginUserInfos.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Multiplying before dividing keeps integer precision. For example, 1080 px and 5 accounts
		// gives 1080*5/3 = 1800 px; zero accounts gives a zero-width grid.
		int gridviewWidth = dm.widthPixels * size / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		historygridview_user.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		historygridview_user.setColumnWidth(dm.widthPixels / 3); // 设置列表项宽
		historygridview_user.setHorizontalSpacing(0); // 设置列表项水平间距
		historygridview_user.setStretchMode(GridView.NO_STRETCH);
		// One column per item is what turns the GridView into a single horizontal row.
		historygridview_user.setNumColumns(size); // 设置列数量=列表集合数

		
		history_gridadapter_user = new MyAapter_historygridadapter_user(loginUserInfos, this);
		historygridview_user.setAdapter(
				history_gridadapter_user);
		
		// The listener reads the final parameter, not the field, so it indexes the list this grid
		// was built from even after loginUserInfos is reassigned.
		historygridview_user.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Fills all three input fields and the photo from the tapped account, and stores
				// that account's company URLs and names in "codeinfo", as a company pick does.
				Editor mySharedPreferences_editor = codeinfoSharedPreferences.edit();
				if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("1"))
				{
					edit_company.setText(loginUserInfos.get(arg2).getCompanyName());
					edit_user.setText(loginUserInfos.get(arg2).getUserID());
					edit_pwd.setText(loginUserInfos.get(arg2).getPwd());
					imageLoader.displayImage(loginUserInfos.get(arg2).getHeadImage(), me_faceImage, options);
					mySharedPreferences_editor.putString("mainurl", loginUserInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", loginUserInfos.get(arg2).getCompanyName());
					mySharedPreferences_editor.putString("secondurl", loginUserInfos.get(arg2).getSecendurl());
					mySharedPreferences_editor.putString("englishname", loginUserInfos.get(arg2).getCompanyEname());
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("15"))
				{
					edit_company.setText(loginUserInfos.get(arg2).getCompanyName());
					edit_user.setText(loginUserInfos.get(arg2).getUserID());
					edit_pwd.setText(loginUserInfos.get(arg2).getPwd());
					imageLoader.displayImage(loginUserInfos.get(arg2).getHeadImage(), me_faceImage, options);
					mySharedPreferences_editor.putString("mainurl", loginUserInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", loginUserInfos.get(arg2).getCompanyName());
					mySharedPreferences_editor.putString("secondurl", loginUserInfos.get(arg2).getSecendurl());
					mySharedPreferences_editor.putString("englishname", loginUserInfos.get(arg2).getCompanyEname());
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("16"))
				{
					edit_company.setText(loginUserInfos.get(arg2).getCompanyName());
					edit_user.setText(loginUserInfos.get(arg2).getUserID());
					edit_pwd.setText(loginUserInfos.get(arg2).getPwd());
					imageLoader.displayImage(loginUserInfos.get(arg2).getHeadImage(), me_faceImage, options);
					mySharedPreferences_editor.putString("mainurl", loginUserInfos.get(arg2).getMainurl());
					mySharedPreferences_editor.putString("companyname", loginUserInfos.get(arg2).getCompanyName());
					mySharedPreferences_editor.putString("secondurl", loginUserInfos.get(arg2).getSecendurl());
					mySharedPreferences_editor.putString("englishname", loginUserInfos.get(arg2).getCompanyEname());
				}
				
				mySharedPreferences_editor.commit();
				// Missing keys log as "null" and "empty" so absent values stand out.
				Log.i("LoginActivity", "MAINURL = " + codeinfoSharedPreferences.getString("mainurl", "null") +
						"SECONDURL = " + codeinfoSharedPreferences.getString("secondurl", "empty"));
			}
			
		});
	}
	
	/**
	 * Assigned in initUI and handed to the alert in handler case 123; confirming the alert places
	 * the call.
	 */
	PSAlertView_notice.OnAlertViewClickListener positiveListener_call;
	
	/**
	 * Uses title as given, the gettel string as the second text, and a single confirm label with
	 * the given listener.
	 */
	public static void showAlert1ButtonView(Context context ,String title , OnAlertViewClickListener positiveListener) {
		PSAlertView_notice.showAlertView(context, title,
				(String)context.getResources().getText(R.string.gettel), 
				positiveListener,
				new String[] {(String)context.getResources().getText(R.string.alert_button_confirm)},
				null)
				.show();
	}
	
	/**
	 * Passes button where the other overload passes the gettel text, with no listener and null for
	 * the remaining arguments.
	 */
	public static void showAlert1ButtonView(Context context ,String title ,String button) {
		PSAlertView_notice.showAlertView(context, title,
				button ,(OnAlertViewClickListener) null,null,null)
				.show();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Codes: 0
	 * offline, 1 login ok, 2 staff lookup failed, 3 empty response, 5 server error, 123 company
	 * phone, 35 staff details ok.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismisses the dialog for every code. In case 1 the follow-up staff request therefore
			// runs without a dialog.
			stopProgressDialog();
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_online), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				JSONObject userInfoObject = null;
				try {
					
					JSONObject jObject = new JSONObject(msg.obj.toString());
					userInfoObject = jObject.getJSONObject("Data");
					SharedPreferences mySharedPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
					Editor editor = mySharedPreferences.edit();
					// Any key missing from Data makes getString throw; the catch then skips the
					// commit and the staff request, but the language update below still runs.
					editor.putString("CompanyID", userInfoObject.getString("CompanyID"));
					editor.putString("LangID", userInfoObject.getString("LangID"));
					editor.putString("StaffID", userInfoObject.getString("StaffID"));
					if(userInfoObject.getString("LangID").equals(""))
					{
						// The second put in the same editor overrides the empty LangID written
						// above, so an empty value is saved as "1".
						editor.putString("LangID", "1");
					}
					editor.putString("UserID", userInfoObject.getString("UserID"));
					editor.putString("UserName", userInfoObject.getString("UserName"));
					editor.putString("UserNo", userInfoObject.getString("UserNo"));
					// The password comes from the input field, not the response; case 2 and case
					// 35 copy it into the history entry.
					editor.putString("UserPsw", edit_pwd.getText().toString().trim());
					editor.putString("AppToken", userInfoObject.getString("AppToken"));
					editor.putString("AddressBookYN", userInfoObject.getString("AddressBookYN"));
					
					TelephonyManager tm = (TelephonyManager) LoginActivity.this  
				             .getSystemService(Context.TELEPHONY_SERVICE);  
					String szImei = tm.getDeviceId();  
					// Stored as AppID, which baseInfoByStaffID sends back as appID.
					editor.putString("AppID", szImei);
					
					// Must commit before baseInfoByStaffID starts, because its thread reads
					// CompanyID, StaffID, AppToken, AppID and LangID from this file.
					editor.commit();
					
					baseInfoByStaffID();
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//先判断软件上一次的语言设置
				if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("1"))
				{
					// Reads the "userinfo" file just committed, so the language follows the LangID
					// from the login response.
					SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,1);
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("15"))
				{
					SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,15);
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("16"))
				{
					SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(LoginActivity.this,16);
				}
				break;
			case 2:
				// Staff lookup did not return Result 1: the history entry is built with an empty
				// head image, saved, and MainActivity opens anyway.
				LoginUserInfo loginUserInfo = new LoginUserInfo();
				loginUserInfo.setCompanyName(codeinfoSharedPreferences.getString("companyname", ""));
				loginUserInfo.setCompanyEname(codeinfoSharedPreferences.getString("englishname", ""));
				loginUserInfo.setMainurl(codeinfoSharedPreferences.getString("mainurl", ""));
				loginUserInfo.setSecendurl(codeinfoSharedPreferences.getString("secondurl", ""));
				loginUserInfo.setPwd(edit_pwd.getText().toString().trim());
				loginUserInfo.setUserID(codeinfoSharedPreferences_userinfo.getString("UserNo", ""));
				loginUserInfo.setHeadImage("");
				
				// Reloads stored history first so entries saved earlier are kept; a user whose
				// UserID already matches the stored UserNo is not added again, and the existing
				// entry is left as it was.
				loginUserInfos = getfromJson_user(LoginActivity.this, "USER_INFO");
				boolean hasExits_user = false;
				for(int i = 0;i < loginUserInfos.size();i++)
				{
					if(loginUserInfos.get(i).getUserID().equals(codeinfoSharedPreferences_userinfo.getString("UserNo", "")))
					{
						hasExits_user = true;
					}
				}
				if(!hasExits_user)
				{
					loginUserInfos.add(loginUserInfo);	
				}
				
				getJsonStringByEntity(LoginActivity.this, loginUserInfos, "USER_INFO");

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// finish removes the login screen from the back stack.
				finish();
				
				break;
			case 3:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_online_afresh), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				try
				{
					jsonObject = new JSONObject(msg.obj.toString());
					// Shows the server's own Msg text for any non-1 Result.
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 123:
				
				JSONArray resultInfo = null;
				try {
					
					JSONObject jObject = new JSONObject(msg.obj.toString());
					resultInfo = jObject.getJSONArray("Data");
					
					for(int i = 0;i < resultInfo.length();i++)
					{
						jsonObject = resultInfo.getJSONObject(i);
						// Each element overwrites the number, so the last CompanyTel wins; an
						// empty array leaves the earlier value, initially "".
						phoneNumber = jsonObject.getString("CompanyTel");
						
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Builds the message as gettel, number, gettelphone; confirming triggers
				// positiveListener_call.
				showAlert1ButtonView(LoginActivity.this ,getResources().getString(R.string.gettel) + phoneNumber + getResources().getString(R.string.gettelphone) 
						, positiveListener_call);
				break;
			case 35:
				//登录成功后获取员工基本信息
				JSONObject resultObject = null;
				try {
					JSONObject jObject = new JSONObject(msg.obj.toString());
					resultObject = jObject.getJSONObject("Data");
					//读取本地用户数据
					LoginUserInfo userInfo = new LoginUserInfo();
					userInfo.setCompanyName(codeinfoSharedPreferences.getString("companyname", ""));
					userInfo.setCompanyEname(codeinfoSharedPreferences.getString("englishname", ""));
					userInfo.setMainurl(codeinfoSharedPreferences.getString("mainurl", ""));
					userInfo.setSecendurl(codeinfoSharedPreferences.getString("secondurl", ""));
					userInfo.setPwd(edit_pwd.getText().toString().trim());
					userInfo.setUserID(codeinfoSharedPreferences_userinfo.getString("UserNo", ""));
					// A StaffPhoto starting with "http" is used as is; otherwise secondurl is
					// prepended. For example, secondurl "S" and photo "p.jpg" give "Sp.jpg".
					if(resultObject.getString("StaffPhoto").startsWith("http"))
					{
						userInfo.setHeadImage(resultObject.getString("StaffPhoto"));
					}
					else
					{
						userInfo.setHeadImage(codeinfoSharedPreferences.getString("secondurl", "") + resultObject.getString("StaffPhoto"));
					}
					
					
					// The same reload-and-deduplicate step as case 2, with the head image set.
					loginUserInfos = getfromJson_user(LoginActivity.this, "USER_INFO");
					boolean hasExits = false;
					for(int i = 0;i < loginUserInfos.size();i++)
					{
						if(loginUserInfos.get(i).getUserID().equals(codeinfoSharedPreferences_userinfo.getString("UserNo", "")))
						{
							hasExits = true;
						}
					}
					if(!hasExits)
					{
						loginUserInfos.add(userInfo);	
					}
					
					getJsonStringByEntity(LoginActivity.this, loginUserInfos, "USER_INFO");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Runs even if parsing threw above, so MainActivity opens once any non-empty staff
				// response arrives.
				Intent intent_main = new Intent();
				intent_main.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent_main);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	//获取公司联系电话
	public void getCompanyTel() {
		// When offline it returns without posting anything, unlike clickLogin.
		if(internetable())
		{
			startProgressDialog();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("appID", GetPhoneKey());
				
					String jsonstring = "";
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetCompanyTel", params);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A null or empty body posts code 3.
					if (jsonstring != null && jsonstring.length() > 0) {
						// success stays 0 if the body is not JSON or lacks Result, which posts
						// code 5; the handler's own parse then throws and only prints the stack
						// trace.
						int success = 0;
						try {
							JSONObject json = new JSONObject(jsonstring);
							success = json.getInt("Result");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// The raw body travels in obj and the handler parses it again.
						message.what = success == 1 ? 123 : 5;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
			thread.start();
		}
	}
	
	//账号密码登录
	public void clickLogin() {
		if(internetable())
		{
			startProgressDialog();
			// 登陆操作
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The server receives the trimmed field texts, the same ones the click
					// listener checked for emptiness.
					params.put("company", edit_company.getText().toString().trim());
					params.put("userNo", edit_user.getText().toString().trim());
					params.put("pwd", edit_pwd.getText().toString().trim());
					params.put("appID", GetPhoneKey());
					String jsonstring = "";
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "Login", params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonstring != null && jsonstring.length() > 0) {
						int success = 0;
						try {
							JSONObject json = new JSONObject(jsonstring);
							success = json.getInt("Result");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 leads to case 1 (store session, fetch staff details); anything
						// else leads to case 5.
						message.what = success == 1 ? 1 : 5;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
			thread.start();
		}
		else
		{
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Replaced by the split result on each successful scan; the initial array of four is never
	 * read.
	 */
	private String[] ss = new String[4];
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// split takes a regex, so the pipe is escaped. A scan "a|B|c|d" gives mainurl "a",
				// companyname "B", secondurl "c", englishname "d"; fewer than four parts, or null
				// data, throws into the catch below, which shows the scanfalse alert.
				ss = bundle.getString("result").split("\\|");
				//先判断软件上一次的语言设置
				if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("1"))
				{
					edit_company.setText(ss[1]);
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("15"))
				{
					edit_company.setText(ss[1]);
				}
				else if(codeinfoSharedPreferences_userinfo.getString("LangID", "1").equals("16"))
				{
					edit_company.setText(ss[1]);
				}
				Editor mySharedPreferences_editor = codeinfoSharedPreferences.edit();
				mySharedPreferences_editor.putString("mainurl", ss[0].trim());
				mySharedPreferences_editor.putString("companyname", ss[1].trim());
				mySharedPreferences_editor.putString("secondurl", ss[2].trim());
				mySharedPreferences_editor.putString("englishname", ss[3].trim());
				mySharedPreferences_editor.commit();
				CompanyInfo companyInfo = new CompanyInfo();
				companyInfo.setCompanyname(ss[1].trim());
				companyInfo.setEnglishname(ss[3].trim());
				companyInfo.setMainurl(ss[0].trim());
				companyInfo.setSecondurl(ss[2].trim());
				companyInfos = getfromJson(this, "COMPANY_INFO");
				boolean hasExits = false;
				for(int i = 0;i < companyInfos.size();i++)
				{
					// Companies are matched by trimmed name; an existing entry is kept unchanged.
					if(companyInfos.get(i).getCompanyname().equals(ss[1].trim()))
					{
						hasExits = true;
					}
				}
				if(!hasExits)
				{
					companyInfos.add(companyInfo);
				}
				
				getJsonStringByEntity(LoginActivity.this, companyInfos, "COMPANY_INFO");
				// A new adapter is needed because getfromJson may have replaced companyInfos with
				// a new list object that the old adapter does not hold.
				historygridview.setAdapter(history_gridadapter = new MyAapter_historygridadapter(companyInfos, this));
				// The list now has at least one entry, so the arrow is shown even if onCreate hid
				// it.
				img_pulldown.setVisibility(View.VISIBLE);
			}
		}catch(Exception e)
		{
			showAlert1ButtonView(LoginActivity.this ,getResources().getString(R.string.scanfalse) 
					, getResources().getString(R.string.false_alert_confirm_cancle));
			e.printStackTrace();
		}
			
	}
	
	//根据员工编号获取员工基本信息
	public void baseInfoByStaffID() {
		// 判断是否联网
		if (internetable()) {
			// Everything it sends was committed by handler case 1 just before this call.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);  
					params.put("CompanyId", sp.getString("CompanyID", ""));
					params.put("StaffID", sp.getString("StaffID", ""));
					params.put("appToken", sp.getString("AppToken", ""));
					params.put("appID", sp.getString("AppID", ""));
					params.put("LangID", sp.getString("LangID", "1"));
				
					String jsonstring = "";
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffBaseInfoByStaffIDNew", params);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonstring != null && jsonstring.length() > 0) {
						int success = 0;
						try {
							JSONObject json = new JSONObject(jsonstring);
							success = json.getInt("Result");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 leads to case 35 (history with photo); any other Result leads
						// to case 2, which still logs the user in.
						message.what = success == 1 ? 35 : 2;//返回码为1时表示有员工基本信息
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
			thread.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}
	
	private void initUI()
	{
		me_faceImage = (CircleImageView)findViewById(R.id.me_image);
		edit_company = (TextView)findViewById(R.id.edit_company);
		img_smcode = (ImageView)findViewById(R.id.img_smcode);
		edit_user = (EditText)findViewById(R.id.edit_user);
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		text_login = (TextView)findViewById(R.id.text_login);
		text_forgetpasseord = (TextView)findViewById(R.id.text_forgetpasseord);
		historygridview = (NoScrollGridView)findViewById(R.id.history_gridview);
		historyLayout = (LinearLayout)findViewById(R.id.historyLayout);
		img_pulldown = (ImageView)findViewById(R.id.img_pulldown);
		historygridview_user = (GridView)findViewById(R.id.gv_item_able_select);
		historyLayout_user = (LinearLayout)findViewById(R.id.historyLayout_user);
		img_pulldown_user = (ImageView)findViewById(R.id.img_pulldown_user);
		
		//注册Alert监听
		positiveListener_call=new PSAlertView_notice.OnAlertViewClickListener()
        {
         	 // ACTION_CALL dials at once rather than opening the dialer, which on Android needs
         	 // the CALL_PHONE permission.
         	 @Override
         	 public void OnAlertViewClick()
         	 {
         		//拨打电话
         		 Intent CallIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber)); 
         		 startActivity(CallIntent);
         	 }
        };	
	}
	
	//根据数据实体转成JSON数据，保存到本地
	public void getJsonStringByEntity(Context context,Object object,String fileKey){
		 		 
			// Serializes the list to JSON and stores it under fileKey in "userinfo"; the
			// getfromJson methods read it back.
			Gson gson = new Gson();
			String strJson = gson.toJson(object);
		 
			saveSharePlayList(context, strJson, fileKey);	 
	}
	
	public List<CompanyInfo> getfromJson(Context context,String fileKey){
		 
		// An empty string means nothing is stored.
		String str = readSharePlayList(context, fileKey);
	 
		if(str!=null&&!str.equals("")){
		Gson gson = new Gson();
		// Assigns the field as well as returning it, so callers and the field share the result;
		// with nothing stored the current field is returned unchanged.
		companyInfos = gson.fromJson(str, 
				 	new TypeToken<List<CompanyInfo>>(){}.getType());
		}
		return companyInfos;
		 
	 }
	
	public List<LoginUserInfo> getfromJson_user(Context context,String fileKey){
		 
		String str = readSharePlayList(context, fileKey);
	 
		if(str!=null&&!str.equals("")){
		Gson gson = new Gson();
		// Same pattern as getfromJson: the field is reassigned and returned, or returned as it is
		// when nothing is stored.
		loginUserInfos = gson.fromJson(str, 
				 	new TypeToken<List<LoginUserInfo>>(){}.getType());
		}
		return loginUserInfos;
		 
	 }
	
	 
	  /**
	  * 保存列表
	  * 根据KEY(哑)值来存取
	  */
	 public void saveSharePlayList(Context context,String strJson,String fileKey){
		 
			// Both history lists share the "userinfo" file with the session fields, each under its
			// own key.
			Editor editor = codeinfoSharedPreferences_userinfo.edit();
			editor.putString(fileKey, strJson);
			editor.commit();
	 }
	 
	 /**
	  * 读取列表
	  * 根据KEY(哑)值来读取
	  */
	 public String readSharePlayList(Context context,String fileKey){
		
		// Returns "" for a missing key, which the getfromJson methods treat as no history.
		String str = codeinfoSharedPreferences_userinfo.getString(fileKey, "");
		 
		 return str;
	 }
	 
	//获取网络是否可用标志位
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Checks only that an active network is reported available, not that the server can be
		// reached.
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 显示进度条
	 */
	private void startProgressDialog() {
		// Created lazily; stopProgressDialog nulls the field, so each start after a stop builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private String GetPhoneKey()
	{
		TelephonyManager tm = (TelephonyManager) this  
	             .getSystemService(Context.TELEPHONY_SERVICE);  
		// The device ID from TelephonyManager is sent as appID in the login and phone requests;
		// reading it needs the READ_PHONE_STATE permission.
		String szImei = tm.getDeviceId();
		return szImei;
	}
}
