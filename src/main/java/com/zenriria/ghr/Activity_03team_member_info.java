/*
 * Shows one staff member's profile in six sections (education, basic info, work experience,
 * licences, training, skills), chosen on a wheel whose position 0 to 5 is the section code used
 * everywhere below. Choosing a section goes through updateUI, which records the code in
 * currentCode, shows that page and calls getUserDate. getUserDate posts a request on a background
 * thread and sends the raw JSON reply to handler with the code in arg1; what is the code on
 * success, 1002 when Result is not 1, and 1003 when offline. The handler runs on the main thread
 * and parses the Data field into list rows or the basic-info text views, toggling the noData
 * overlay. Tapping the mobile or emergency number stores it in phoneNumber and offers a call
 * dialog whose listener dials that stored number.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.Adapter.MyAdapter_card;
import com.zenriria.ghr.Adapter.MyAdapter_education;
import com.zenriria.ghr.Adapter.MyAdapter_experience;
import com.zenriria.ghr.Adapter.MyAdapter_skill;
import com.zenriria.ghr.Adapter.MyAdapter_train;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;
import com.zenriria.ghr.wheel.widget.menu.OnWheelChangedListener;
import com.zenriria.ghr.wheel.widget.menu.OnWheelScrollListener;
import com.zenriria.ghr.wheel.widget.menu.WheelView;
import com.zenriria.ghr.wheel.widget.menu.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_03team_member_info extends Activity implements
		View.OnClickListener {
	/**
	 * True between the wheel's scroll-start and scroll-finish callbacks. While it is set,
	 * onChanged skips updateUI, so positions passed during a fling don't each start a request;
	 * only the item the wheel stops on is loaded.
	 */
	private boolean scrolling = false;
	/**
	 * Section code of the visible page. updateUI writes it, and handler compares it with each
	 * reply's arg1. It starts at 1 so the basic-info reply requested directly in onCreate is
	 * accepted.
	 */
	private int currentCode = 1;
	LinearLayout page_education;
	LinearLayout page_baseinfo;
	LinearLayout page_experience;
	LinearLayout page_card;
	LinearLayout page_train;
	LinearLayout page_skill;
	ListView listview_education;
	ListView listview_experience;
	ListView listview_card;
	ListView listview_train;
	ListView listview_skill;
	/**
	 * Row lists, each replaced by a new list on every successful reply for its section. Each map
	 * holds the display strings built from one JSON entry.
	 */
	private ArrayList<HashMap<String, Object>> arrlist_education;
	private ArrayList<HashMap<String, Object>> arrlist_experience;
	private ArrayList<HashMap<String, Object>> arrlist_card;
	private ArrayList<HashMap<String, Object>> arrlist_skill;
	private ArrayList<HashMap<String, Object>> arrlist_train;
	MyAdapter_education adapter_education;
	MyAdapter_experience adapter_experience;
	MyAdapter_card adapter_card;
	MyAdapter_train adapter_train;
	MyAdapter_skill adapter_skill;
	String mStaffID;
	/**
	 * The userinfo preferences. Its LangID picks which name goes in the title.
	 */
	private SharedPreferences codeinfoSharedPreferences;
	private SharedPreferences codeinfoSharedPreferences_codeinfo;
	TextView value_education;// 基础信息-学历
	TextView value_sex;// 基础信息-性别
	TextView value_age;// 基础信息-年龄
	TextView value_nation;// 基础信息-民族
	TextView value_marriage;// 基础信息-婚姻
	TextView value_tel;// 基础信息-手机
	TextView value_email;// 基础信息-邮箱
	TextView value_phone;// 基础信息-电话
	TextView value_address;// 基础信息-现住址
	TextView value_urgencylinkman;// 基础信息-联系人
	TextView value_urgencytel;// 基础信息-紧急电话
	LititleCircleImageView imageview_faceimg;// 头像
	/**
	 * Number dialed by positiveListener_call. onClick sets it from the tapped text view, and the
	 * basic-info reply sets it from Mobile, so it must be assigned before the dialog's call button
	 * is pressed.
	 */
	String phoneNumber = "";
	Bitmap bitmap;
	String name;
	String eName;
	TextView team_member_info_back;
	TextView top_name;

	/**
	 * Positive action of the call dialog. It reads phoneNumber when pressed, not when the dialog
	 * is built.
	 */
	PSAlertView_notice.OnAlertViewClickListener positiveListener_call;// 弹框拨打电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_team_member_info);

		initUI();

		codeinfoSharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		codeinfoSharedPreferences_codeinfo = getSharedPreferences("codeinfo",
				Context.MODE_PRIVATE);

		// Faces are drawn with rounded corners of radius 10, with pho_image shown while loading,
		// for an empty URI and on failure. Results are cached in memory and on disc.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showStubImage(R.drawable.pho_image)
				.showImageForEmptyUri(R.drawable.pho_image)
				.showImageOnFail(R.drawable.pho_image).cacheInMemory()
				.cacheOnDisc().build();

		// The extras name, eName, StaffID and imgurl are read without null checks, so the starting
		// Intent must carry all of them.
		name = this.getIntent().getExtras().getString("name");
		eName = getIntent().getExtras().getString("eName");
		
		//判断名字
		if(codeinfoSharedPreferences.getString("LangID", "1").equals("16")){
			top_name.setText(eName);	
		}else{
			top_name.setText(name);	
		}
		
		mStaffID = this.getIntent().getExtras().getString("StaffID");

		String ItemImageURL = getIntent().getExtras().getString("imgurl");

		// An empty imgurl skips loading entirely, so no placeholder is requested either.
		if (!ItemImageURL.equals("")) {
			imageLoader.displayImage(ItemImageURL, imageview_faceimg, options);
		}

		// 设置6个选项卡
		final WheelView country = (WheelView) findViewById(R.id.country);
		// Three rows are visible at a time out of the adapter's six sections.
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		// 设置滑动事件
		country.addChangingListener(new OnWheelChangedListener() {
			// Changes reported during a user scroll are ignored here and handled once in
			// onScrollingFinished.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateUI(newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Loads the item the wheel settled on, covering the changes onChanged skipped
				// while scrolling was true.
				updateUI(country.getCurrentItem());
			}
		});
		// Position 1 is the basic-info section, matching currentCode's starting value.
		country.setCurrentItem(1);// 设置当前选项卡位基础信息

		// 获取基础信息
		getUserDate(1);
		team_member_info_back.setOnClickListener(this);
		value_tel.setOnClickListener(this);
		value_urgencytel.setOnClickListener(this);
		value_address.setOnClickListener(this);
	}

	/** 初始化 */
	private void initUI() {
		team_member_info_back = (TextView) findViewById(R.id.team_member_info_back);
		top_name = (TextView) findViewById(R.id.top_name);
		imageview_faceimg = (LititleCircleImageView) findViewById(R.id.imageview_faceimg);// 头像
		page_education = (LinearLayout) findViewById(R.id.page_education);// 学历
		page_baseinfo = (LinearLayout) findViewById(R.id.page_baseinfo);// 基础信息
		page_experience = (LinearLayout) findViewById(R.id.page_experience);// 工作经历
		page_card = (LinearLayout) findViewById(R.id.page_card);// 职称技能证书
		page_train = (LinearLayout) findViewById(R.id.page_train);// 培训
		page_skill = (LinearLayout) findViewById(R.id.page_skill);// 技能
		listview_education = (ListView) findViewById(R.id.listview_education);// 学历-listview
		listview_experience = (ListView) findViewById(R.id.listview_experience);// 工作经历-listview
		listview_card = (ListView) findViewById(R.id.listview_card);// 职称技能证书-listview
		listview_train = (ListView) findViewById(R.id.listview_train);// 培训-listview
		listview_skill = (ListView) findViewById(R.id.listview_skill);// 技能-listview
		value_education = (TextView) findViewById(R.id.value_education);// 基础信息-学历
		value_sex = (TextView) findViewById(R.id.value_sex);// 基础信息-性别
		value_age = (TextView) findViewById(R.id.value_age);// 基础信息-年龄
		value_nation = (TextView) findViewById(R.id.value_nation);// 基础信息-民族
		value_marriage = (TextView) findViewById(R.id.value_marriage);// 基础信息-婚姻
		value_tel = (TextView) findViewById(R.id.value_tel);// 基础信息-手机号
		value_email = (TextView) findViewById(R.id.value_email);// 基础信息-邮箱
		value_phone = (TextView) findViewById(R.id.value_phone);// 基础信息-电话
		value_address = (TextView) findViewById(R.id.value_address);// 基础信息-现住址
		value_urgencylinkman = (TextView) findViewById(R.id.value_urgencylinkman);// 基础信息-紧急联系人
		value_urgencytel = (TextView) findViewById(R.id.value_urgencytel);// 基础信息-紧急电话
		noData = (FrameLayout) findViewById(R.id.noData);

		// ACTION_CALL places the call without stopping at the dialer screen and requires the
		// CALL_PHONE permission.
		positiveListener_call = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				// 拨打电话
				Intent CallIntent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + Activity_03team_member_info.this.phoneNumber));
				startActivity(CallIntent);
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_member_info_back:// 返回

			finish();
			break;
		case R.id.value_tel:// 手机号
			// Text that is empty after trimming shows no dialog. Otherwise the number is stored
			// first, because the call listener reads phoneNumber only when its button is pressed.
			String phonenumber = value_tel.getText().toString().trim();
			if (!phonenumber.equals("")) {
				phoneNumber = phonenumber;
				showAlert1ButtonView(this, phonenumber, positiveListener_call);
			}
			break;
		case R.id.value_urgencytel:// 紧急联系人号码
			// Handled the same way as the mobile number, so whichever number was tapped last is
			// the one dialed.
			String urgencytel = value_urgencytel.getText().toString().trim();
			if (!urgencytel.equals("")) {
				phoneNumber = urgencytel;
				showAlert1ButtonView(this, urgencytel, positiveListener_call);
			}
			break;
		case R.id.value_address:// 住址

			// The address gets the copy-labelled dialog, which has no callback.
			String address = value_address.getText().toString().trim();
			if (!address.equals("")) {
				showAlert1ButtonView(this, address);
			}
			break;
		}
	}

	/** 只有一个按钮的警告框，onAlertViewClickListener是确定的点击回调 */
	public static void showAlert1ButtonView(Context context, String title,
			PSAlertView_notice.OnAlertViewClickListener positiveListener) {
		// Builds a dialog titled with the given text. R.string.call is the positive label tied to
		// positiveListener, and a single cancel label fills the other-buttons array.
		PSAlertView_notice
				.showAlertView(
						context,
						title,
						(String) context.getResources().getText(R.string.call),
						positiveListener,
						new String[] { (String) context.getResources()
								.getText(R.string.cancels) }, null).show();
	}

	/** 只有一个按钮的警告框，无点击回调 */
	public static void showAlert1ButtonView(Context context, String title) {
		// Passes null for both the listener and the other-buttons array, so only the copy label is
		// supplied and pressing it runs no callback here.
		PSAlertView_notice
				.showAlertView(
						context,
						title,
						(String) context.getResources().getText(R.string.copy),
						null, null, null).show();
	}

	/**
	 * Empty-state overlay, shown for empty lists, non-1 results and no network. Every accepted
	 * message hides it first.
	 */
	FrameLayout noData;
	/** DisplayImageOption是用于设置图片显示的类 */
	private DisplayImageOptions options;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// what 0..5 are successful responses for the matching tab, 1002 means Result was not 1,
		// 1003 means no network, and 1001 shows the bitmap field. noData is hidden first, then
		// reshown for empty or failed results. Messages for a tab other than the visible one are
		// ignored, since selecting that tab again requests its data anew.
		public void handleMessage(android.os.Message msg) {
			// 1001 carries no section code, so it bypasses the check. Example: section 2 is
			// loading and the wheel moves to 3. The section 2 reply has arg1 2 against currentCode
			// 3 and is dropped.
			if (msg.what != 1001 && msg.arg1 != currentCode) {
				return;
			}
			noData.setVisibility(View.GONE);
			String JSString;
			JSONObject jsonObject;
			JSONArray jsonArray;
			switch (msg.what) {
			case 0:
				// 展示 学历信息
				try {
					// Data must be an array here. Malformed text or any missing key throws
					// JSONException, which is only logged; the previous adapter stays in place and
					// noData stays hidden.
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json数组
					jsonArray = js.getJSONArray("Data");
					// 解析json数据
					arrlist_education = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// time joins the two dates; for example, BeginDate X and EndDate Y give "X
						// ~ Y".
						map.put("time", jsonobject.getString("BeginDate") + " ~ "
								+ jsonobject.getString("EndDate"));
						map.put("school", jsonobject.getString("SchoolName"));
						map.put("profession", jsonobject.getString("DeptName"));
						map.put("degree", jsonobject.getString("DegreeLevel"));
						arrlist_education.add(map);
					}

					// 如果数据为空添加 空置页面
					if (arrlist_education.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					}

					adapter_education = new MyAdapter_education(
							getApplicationContext(), arrlist_education);

					listview_education.setAdapter(adapter_education);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// 展示 基础信息
				try {
					// Data is a single object for this section. Its fields go straight into the
					// text views, and noData is never shown here, even when they are blank.
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json对象
					jsonObject = js.getJSONObject("Data");
					// 解析json数据
					value_education.setText(jsonObject.getString("HighSchool")); // 学历
					value_sex.setText(jsonObject.getString("Sex")); // 性别
					value_age.setText(jsonObject.getString("Age")); // 年龄
					value_marriage.setText(jsonObject.getString("MarriageType")); // 婚姻
					value_address.setText(jsonObject.getString("HomeAdress")); // 现住址
					value_phone.setText(jsonObject.getString("TelExtend")); // 电话
					value_urgencylinkman.setText(jsonObject
							.getString("RelationMan")); // 紧急联系人
					value_urgencytel.setText(jsonObject.getString("RelationTel")); // 紧急联系人电话
					value_nation.setText(jsonObject.getString("Native")); // 籍贯
					value_email.setText(jsonObject.getString("Email")); // 邮箱
					value_tel.setText(jsonObject.getString("Mobile")); // 手机
					// The mobile number also becomes the number dialed if the call dialog is
					// confirmed before any tap sets another one.
					phoneNumber = jsonObject.getString("Mobile");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				System.out.println("=========2===============");
				// 展示 工作经历
				try {
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json数组
					jsonArray = js.getJSONArray("Data");
					// 解析json数据
					arrlist_experience = new ArrayList<HashMap<String, Object>>();
					// getString throws on the first entry missing one of these keys, so one bad
					// entry abandons the whole list rather than one row.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time", jsonobject.getString("BeginDate") + " ~ "
								+ jsonobject.getString("EndDate"));
						map.put("company", jsonobject.getString("ComapnyName"));
						map.put("department", jsonobject.getString("DeptName"));
						map.put("position", jsonobject.getString("TitleName"));
						arrlist_experience.add(map);
					}

					// 如果数据为空添加 空置页面
					if (arrlist_experience.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					}

					adapter_experience = new MyAdapter_experience(
							getApplicationContext(), arrlist_experience);

					listview_experience.setAdapter(adapter_experience);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// 展示 职称技能证书
				try {
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json数组
					jsonArray = js.getJSONArray("Data");
					// 解析json数据
					arrlist_card = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The licence dates are kept apart as sdate and edate instead of joined
						// into one time string.
						map.put("org", jsonobject.getString("Authority"));
						map.put("cardname", jsonobject.getString("LicenceName"));
						map.put("cardnum", jsonobject.getString("LicenceNo"));
						map.put("sdate", jsonobject.getString("BeginDate"));
						map.put("edate", jsonobject.getString("EndDate"));
						map.put("remark", jsonobject.getString("Remark"));
						arrlist_card.add(map);
					}

					// 如果数据为空添加 空置页面
					if (arrlist_card.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					}

					adapter_card = new MyAdapter_card(getApplicationContext(),
							arrlist_card);

					listview_card.setAdapter(adapter_card);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// 展示 培训
				try {
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json数组
					jsonArray = js.getJSONArray("Data");
					// 解析json数据
					arrlist_train = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time", jsonobject.getString("BeginDate") + " ~ "
								+ jsonobject.getString("EndDate"));
						// Every training value except time is prefixed by its localized label and
						// four spaces, so each map entry is ready to display as is.
						map.put("org",
								getResources().getString(R.string.org) + "    "
										+ jsonobject.getString("TrainingOragn"));
						map.put("course",
								getResources().getString(R.string.course)
										+ "    "
										+ jsonobject.getString("CourseName"));
						map.put("coursenum",
								getResources().getString(R.string.coursenum)
										+ "    "
										+ jsonobject.getString("ClassTime"));
						map.put("qualified",
								getResources().getString(R.string.qualified)
										+ "    "
										+ jsonobject.getString("IsPass"));
						map.put("score",
								getResources().getString(R.string.score)
										+ "    " + jsonobject.getString("Score"));
						map.put("credit",
								getResources().getString(R.string.credit)
										+ "    "
										+ jsonobject.getString("StudyScore"));
						map.put("remark",
								getResources().getString(R.string.remark)
										+ "    " + jsonobject.getString("Remark"));
						arrlist_train.add(map);
					}

					// 如果数据为空添加 空置页面
					if (arrlist_train.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					}

					adapter_train = new MyAdapter_train(getApplicationContext(),
							arrlist_train);

					listview_train.setAdapter(adapter_train);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// 展示 技能
				try {
					JSONObject js = new JSONObject(msg.obj.toString());
					// 获得json数组
					jsonArray = js.getJSONArray("Data");
					// 解析json数据
					arrlist_skill = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("skillname", jsonobject.getString("SkillName"));
						// The level and month values follow their labels directly, while remark
						// gets a colon after its label.
						map.put("level",
								getResources().getString(R.string.level)
										+ jsonobject.getString("SkillLevel"));
						map.put("monthnum",
								getResources().getString(R.string.monthnum)
										+ jsonobject.getString("SkillMonth"));
						map.put("remark",
								getResources().getString(R.string.remark) + ":"
										+ jsonobject.getString("Remark"));
						arrlist_skill.add(map);
					}

					// 如果数据为空添加 空置页面
					if (arrlist_skill.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					}
					adapter_skill = new MyAdapter_skill(getApplicationContext(),
							arrlist_skill);

					listview_skill.setAdapter(adapter_skill);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				// Shows whatever bitmap holds at the moment the message is handled.
				imageview_faceimg.setImageBitmap(bitmap);
				break;

			case 1002:
				// noData is shown before parsing, so the overlay stays even when the body can't be
				// parsed, such as the empty string left by a failed request.
				noData.setVisibility(View.VISIBLE);
				try {
					JSString = msg.obj.toString();
					jsonObject = new JSONObject(JSString);
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1003:
				// 判断网络时使用
				noData.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	/** 声明ImageLoader对象 */
	private ImageLoader imageLoader;

	// 获取人员信息
	private void getUserDate(final int code) {
		// When offline, no thread starts. A 1003 message is queued instead and handled after this
		// call returns.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 请求接口
					String jsonstring = "";
					// The userinfo preferences are read again on the worker thread. CompanyID
					// defaults to an empty string, and AppToken and AppID default to 1.
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					Map<String, String> map_date = new HashMap<String, String>();
					map_date.put("CompanyId", sp.getString("CompanyID", ""));
					map_date.put("StaffID", mStaffID);
					map_date.put("AppToken",sp.getString("AppToken", "1"));
					map_date.put("AppID", sp.getString("AppID", "1"));

					String servicename = "";
					switch (code) {
					case 0:
						servicename = "GetStaffEduBGByStaffID";
						break;
					case 1:
						// Only the basic-info request carries LangID.
						map_date.put("LangID", sp.getString("LangID", "1"));
						servicename = "GetStaffBaseInfoByStaffIDNew";
						break;
					case 2:
						servicename = "GetStaffWorkExpByStaffID";
						break;
					case 3:
						servicename = "GetStaffLicenceByStaffID";
						break;
					case 4:
						servicename = "GetStaffTrainingByStaffID";
						break;
					case 5:
						servicename = "GetStaffSkillByStaffID";
						break;
					default:
						break;
					}

					// If the request throws, jsonstring stays empty. The parse below then fails,
					// result stays 0, and the reply is routed to 1002.
					try {
						jsonstring = DataService.sendDataByPost(
								Activity_03team_member_info.this
										.getApplicationContext(), servicename,
								map_date);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Success needs Result to be exactly 1. A body that isn't JSON or lacks Result
					// leaves 0.
					int result = 0;
					try {
						JSONObject resultJSString = new JSONObject(jsonstring);
						result = resultJSString.getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// arg1 always carries the code so the handler can reject stale replies.
					// Example: code 3 with Result 1 gives what 3; with Result 0 it gives what
					// 1002, and arg1 is still 3.
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.arg1 = code;
					switch (code) {
					case 0:// 获取 学历信息
						message.what = (result == 1) ? 0 : 1002;
						break;
					case 1:// 获取 基础信息
						message.what = (result == 1) ? 1 : 1002;
						break;
					case 2:// 获取 工作经历信息
						message.what = (result == 1) ? 2 : 1002;
						break;
					case 3:// 获取 职称技能证书信息
						message.what = (result == 1) ? 3 : 1002;
						break;
					case 4:// 获取 培训信息
						message.what = (result == 1) ? 4 : 1002;
						break;
					case 5:// 获取 技能信息
						message.what = (result == 1) ? 5 : 1002;
						break;
					default:
						break;
					}
					// handler was created on the main thread, so sending from this worker moves
					// all view updates there.
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 1003;
			message.arg1 = code;
			handler.sendMessage(message);
		}

	}

	/**
	 * 滑动变更数据
	 * 
	 * @return void
	 */
	private void updateUI(int code) {
		// currentCode is set before the new request, so from this point replies for the previous
		// section are rejected.
		currentCode = code;
		// All six pages are hidden first, then only the chosen one is shown. An unknown code
		// leaves every page hidden and requests nothing.
		page_education.setVisibility(View.GONE);
		page_baseinfo.setVisibility(View.GONE);
		page_experience.setVisibility(View.GONE);
		page_card.setVisibility(View.GONE);
		page_train.setVisibility(View.GONE);
		page_skill.setVisibility(View.GONE);
		switch (code) {
		case 0:// 展示学历信息
			page_education.setVisibility(View.VISIBLE);
			getUserDate(0);
			break;
		case 1:// 展示基础信息
			page_baseinfo.setVisibility(View.VISIBLE);
			getUserDate(1);
			break;
		case 2:// 展示工作经历信息
			page_experience.setVisibility(View.VISIBLE);
			getUserDate(2);
			break;
		case 3:// 展示获取职称技能证书信息
			page_card.setVisibility(View.VISIBLE);
			getUserDate(3);
			break;
		case 4:// 展示培训信息
			page_train.setVisibility(View.VISIBLE);
			getUserDate(4);
			break;
		case 5:// 展示 技能信息
			page_skill.setVisibility(View.VISIBLE);
			getUserDate(5);
			break;
		default:
			break;
		}
	}

	/** 下滑 item  数据*/
	private class CountryAdapter extends AbstractWheelTextAdapter {
		/**
		 * Labels come from the outer activity's resources while the adapter is constructed, so the
		 * activity must already have its resources available.
		 */
		private String countries[] = { getResources().getString(
				R.string.mwheel_tab1), getResources().getString(
				R.string.mwheel_tab2), getResources().getString(
				R.string.mwheel_tab3), getResources().getString(
				R.string.mwheel_tab4), getResources().getString(
				R.string.mwheel_tab5), getResources().getString(
				R.string.mwheel_tab6) };
		
		/**
		 * One icon per position, indexed by the same position as countries, so both arrays must
		 * keep the same length and order. Positions 4 and 5 use w_6 and w_5, in that order.
		 */
		private int[] flags = { R.drawable.w_1, R.drawable.w_2,
				R.drawable.w_3, R.drawable.w_4, R.drawable.w_6, R.drawable.w_5 };

		/** Constructor */
		protected CountryAdapter(Context context) {
			super(context, R.layout.item_wheel_country,
					0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base view carries the label text. The icon and font colour are applied on every
			// call, so recycled views get the right icon for their new position.
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			TextView textView = (TextView) view.findViewById(R.id.country_name);
			textView.setTextColor(context.getResources().getColor(R.color.font));
			img.setImageResource(flags[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The count comes from the label array, so flags must have at least this many entries
			// or getItem indexes past its end.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * True only when there is an active network that reports itself available. It doesn't test
	 * whether the server can be reached.
	 */
	boolean internetable() {
		ConnectivityManager cManager;
		NetworkInfo info;
		cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}

	}

}
