/*
 * Shows a staff member's salary history, filters it by month text, and opens a detail screen for a
 * chosen or searched month. Startup first asks the server whether the user must pass a second
 * check. Depending on the reply, it launches the check screen or shows a prompt, and the salary
 * list is loaded only after one of those flows ends. Both requests run on background threads, post
 * coded messages to the main-thread handler, and read their credentials from the "userinfo"
 * preferences. The full list and the filtered list share the same adapter and click handling, and
 * a bottom dialog plus a date wheel let the user pick a month the list may not contain.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenriria.ghr.Adapter.MyAdapter_money;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.SecondConfirmInfo;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;
import com.zenriria.ghr.wheel.widget.picker.JudgeDate;
import com.zenriria.ghr.wheel.widget.picker.ScreenInfo;
import com.zenriria.ghr.wheel.widget.picker.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Title: Activity_04me_money.java 
 * @Package com.zenriria.ghr 
 * @Description: 历史工资单
 */
public class Activity_04me_money extends Activity implements View.OnClickListener {

	/**
	 * Overlay shown while the search box is active; tapping it clears the text and leaves search
	 * mode, and typing hides it again.
	 */
	private FrameLayout linear_pop;

	TextView me_money_back;
	RelativeLayout me_money_search;
	ListView listview_money;

	SearchView search_view;

	/** 全局数组 */
	MyAdapter_money adapter_money;
	/**
	 * Complete list built from the last salary response; it stays null until that response
	 * arrives, so searchItem checks for null before filtering.
	 */
	private ArrayList<HashMap<String, Object>> arrlist_money;
	/**
	 * Last filtered result; searchItem replaces this field on every call and also returns it.
	 */
	ArrayList<HashMap<String, Object>> templist_money;

	RelativeLayout top_header;

	/**
	 * btn_search_a and btn_search_b are always shown opposite to each other: a is the idle search
	 * entry and b the active input bar.
	 */
	RelativeLayout btn_search_a;
	RelativeLayout btn_search_b;
	EditText ed_searchtext;
	TextView btn_search_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_money);
		initUI();

		linear_pop.setOnClickListener(this);
		me_money_back.setOnClickListener(this);
		me_money_search.setOnClickListener(this);

		btn_search_a.setOnClickListener(this);
		btn_search_cancel.setOnClickListener(this);

		// Runs after initUI, so both alert listeners already exist when a confirm-info reply
		// reaches judgeNeedConfirm.
		GetSceondConfirmInfo();
	}

	/*
	 * 处理验证页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code decides the outcome: -31 and -32 both load the salary list, -33
		// closes this screen, and any other code leaves the screen as it is with no list loaded.
		switch (resultCode) { //resultCode为回传的标记
		case -31:
			getMoneyDate();
			break;
		case -32:
			getMoneyDate();
			break;
		case -33:
			finish();
			break;

		default:
			break;
		}
	}

	/** 获取当前薪资单是否需要二次验证 */
	private void GetSceondConfirmInfo() {
		// With no network, message 0 is posted straight away, and the handler shows the connection
		// error toast without any request.
		if (internetable()) {// 检查网络是否可用
			startProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					int result = 0;
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

					Map<String, String> params = new HashMap<String, String>();
					params.put("UserID", sp.getString("UserID", ""));
					params.put("AppToken", sp.getString("AppToken", "1"));
					params.put("AppID", sp.getString("AppID", "1"));

					try {
						// If the post throws, jsonstring keeps its initial empty value instead of
						// null, so control goes to the parsing branch below.
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetSceondConfirmInfo", params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					// A null reply is treated as a network failure (message 0).
					if (jsonstring == null) {
						Message m = Message.obtain();
						m.obj = jsonstring;
						m.what = 0;
						handler.sendMessage(m);
					} else {
						try {
							// Unparseable or empty text throws here and leaves result at 0. The
							// message then goes out as 10, and the handler's own parse fails in
							// turn and is caught.
							result = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message m = Message.obtain();
						m.obj = jsonstring;
						// Result 1 routes to the confirm-info handling (31); anything else goes to
						// the server-message toast (10).
						m.what = result == 1 ? 31 : 10;
						handler.sendMessage(m);
					}
				}
			}).start();
		} else {
			Message m = Message.obtain();
			m.what = 0;
			handler.sendMessage(m);
		}// internetable
	}

	/** 信息交互接口 */
	private void getMoneyDate() {
		if (internetable()) {// 检查网络是否可用
			startProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					int result = 0;
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

					Map<String, String> params = new HashMap<String, String>();
					// Sends the company and staff identifiers rather than the UserID that the
					// confirm-info request uses.
					params.put("CompanyId", sp.getString("CompanyID", ""));
					params.put("StaffID", sp.getString("StaffID", ""));
					params.put("AppToken", sp.getString("AppToken", "1"));
					params.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetSalaryDateByStaffID", params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {
						Message m = Message.obtain();
						m.obj = jsonstring;
						m.what = 0;
						handler.sendMessage(m);
					} else {
						try {
							result = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message m = Message.obtain();
						m.obj = jsonstring;
						// Result 1 routes to list building (1); any other value shows the server's
						// "Msg" text (10).
						m.what = result == 1 ? 1 : 10;
						handler.sendMessage(m);
					}
				}
			}).start();
		} else {
			Message m = Message.obtain();
			m.what = 0;
			handler.sendMessage(m);
		}// internetable
	}

	/**
	 * Lazily created by startProgressDialog and set back to null on every stop, so each request
	 * gets a fresh dialog.
	 */
	CustomProgressDialog progressDialog = null;
	/**
	 * Only ever appended to; each confirm-info reply adds one entry per element of its Data array.
	 */
	private List<SecondConfirmInfo> secondConfirmInfos = new ArrayList<SecondConfirmInfo>();

	/** 更新UI */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code. When no dialog was shown, as on the offline path, the
			// field is null and this does nothing.
			stopProgressDialog();
			switch (msg.what) {

			case 0: //网络失败
				try {
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.Information_Common_Connectionerror),
							0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1: {//历史工资单
				JSONArray Data = null;
				
				try {
					// Expects a "Data" array whose elements carry SalaryDate, ActAmount and
					// ShouldTaxAmount. A missing key aborts the whole rebuild, and the earlier
					// list and adapter stay in place.
					Data = new JSONObject(msg.obj.toString()).getJSONArray("Data");
					
					// Replaces the full list, so later searches filter the newest response.
					arrlist_money = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < Data.length(); i++) {
						JSONObject datetime = Data.getJSONObject(i);
						
						/** HashMap */
						HashMap<String, Object> item = new HashMap<String, Object>();
						// Row keys "title", "smail" and "big" are also read by searchItem, the
						// click handlers and the detail screen, so all of them must change
						// together.
						item.put("title", datetime.getString("SalaryDate"));
						item.put("smail", datetime.getString("ActAmount"));
						item.put("big", datetime.getString("ShouldTaxAmount"));
						arrlist_money.add(item);
					}
					adapter_money = new MyAdapter_money(getApplicationContext(), arrlist_money);
					listview_money.setAdapter(adapter_money);

					// Duplicates the handler that updateLayout installs, because this path sets
					// the adapter directly instead of calling updateLayout.
					listview_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							
							// The unchecked cast works because every value stored in the row maps
							// is a String taken from getString.
							@SuppressWarnings("unchecked")
							HashMap<String, String> map = (HashMap<String, String>) listview_money.getItemAtPosition(position);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();//传递的数据对象
							bundle.putString("title", map.get("title"));
							bundle.putString("smail", map.get("smail"));
							bundle.putString("big",map.get("big"));
							intent.putExtras(bundle);
							intent.setClass(getApplicationContext(), Activity_04me_money_detial.class);
							startActivity(intent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case 10: {//错误信息
				
				try {
					// Error replies are expected to carry a "Msg" field; if it is missing or the
					// text is not JSON, the exception is caught and no toast appears.
					JSONObject jo = new JSONObject(msg.obj.toString());
					
					CustomToast.makeText(getApplicationContext(), jo.getString("Msg"), 0).show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
			case 31:
				// Each Data element yields one stored SecondConfirmInfo and one judgeNeedConfirm
				// call. A reply with two elements would therefore start two prompts or screen
				// launches.
				JSONArray Data = null;
				try {
					Data = new JSONObject(msg.obj.toString()).getJSONArray("Data");
					for (int i = 0; i < Data.length(); i++) {
						JSONObject work = Data.getJSONObject(i);

						SecondConfirmInfo info = new SecondConfirmInfo();
						info.setNeedConfirm(work.getString("NeedConfirm"));
						info.setNeedConfirmHasPwd(work.getString("NeedConfirmHasPwd"));
						secondConfirmInfos.add(info);
						// Only NeedConfirmHasPwd decides the branch; NeedConfirm is passed along
						// but not read by judgeNeedConfirm.
						judgeNeedConfirm(work.getString("NeedConfirm"), work.getString("NeedConfirmHasPwd"));
						Log.i("Activity_money", "NeedConfirm = " + work.getString("NeedConfirm") + "NeedConfirmHasPwd = "
								+ work.getString("NeedConfirmHasPwd"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void initUI() {
		linear_pop = (FrameLayout) findViewById(R.id.linear_pop);
		me_money_back = (TextView) findViewById(R.id.tv_title);
		me_money_search = (RelativeLayout) findViewById(R.id.btn_dwell);
		listview_money = (ListView) findViewById(R.id.me_money_listview);

		search_view = (SearchView) findViewById(R.id.search_view);
		// The SearchView filters on every change without trimming, unlike the EditText path below.
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				System.out.println("开始搜索");
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newtext) {
				// 过滤列表信息
				templist_money = searchItem(newtext);

				/** 更新listview */
				updateLayout(templist_money);
				// Returning false leaves the default SearchView behaviour in place.
				return false;// 返回false，让系统也显示自己的事件监听设置结果。
			}
		});
		search_view.setSubmitButtonEnabled(false);// 显示/隐藏提交按钮

		top_header = (RelativeLayout) findViewById(R.id.top_header);

		btn_search_a = (RelativeLayout) findViewById(R.id.btn_search_a);
		btn_search_b = (RelativeLayout) findViewById(R.id.btn_search_b);
		ed_searchtext = (EditText) findViewById(R.id.ed_searchtext);
		btn_search_cancel = (TextView) findViewById(R.id.btn_search_cancel);
		btn_search_a.setVisibility(View.VISIBLE);
		btn_search_b.setVisibility(View.GONE);

		// The EditText is the active search input: non-empty text hides the overlay and shows
		// matches, and empty text restores the overlay and the full list.
		ed_searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length is measured before trimming. For example, "  " gives len 2, the trimmed
				// query becomes "", and since every title contains "", all rows are shown.
				int len = ed_searchtext.getText().length();
				if (len > 0) {
					linear_pop.setVisibility(View.GONE);
					String searchtext = ed_searchtext.getText().toString().trim();// 去掉空格

					// 过滤列表信息
					templist_money = searchItem(searchtext);

					/** 更新listview */
					updateLayout(templist_money);
				} else {
					// Passing arrlist_money may pass null if no salary data has loaded yet; the
					// adapter receives whatever the field holds.
					linear_pop.setVisibility(View.VISIBLE);
					/** 更新listview */
					updateLayout(arrlist_money);
				}
			}
		});
		// Listener that loads the salary list; it is handed to the alert shown when
		// NeedConfirmHasPwd is "N".
		positiveListener_commit = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				getMoneyDate();
			}
		};
		// Held in a one-element array because showAlert2ButtonView takes the button listeners as
		// an array. It opens the check screen with PARAM 1 and waits for a result.
		positiveListener_dismiss[0] = new PSAlertView_notice.OnAlertViewClickListener() {

			@Override
			public void OnAlertViewClick() {
				Intent intent = new Intent();
				intent.setClass(Activity_04me_money.this, Activity_04me_shoushi_onoff.class);
				intent.putExtra("PARAM", 1);
				startActivityForResult(intent, 0);
			}
		};

	}

	/**
	 * 查询列表中存在的item
	 * @param name
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> searchItem(String name) {
		// Always returns a new list, even when nothing has loaded, so callers never receive null.
		templist_money = new ArrayList<HashMap<String, Object>>();
		// 数据尚未加载
		if (arrlist_money == null) {
			return templist_money;
		}
		for (int i = 0; i < arrlist_money.size(); i++) {
			String ss = arrlist_money.get(i).get("title").toString();
			// Plain case-sensitive substring match on the date title. For example, "2015-0"
			// matches "2015-03" but not "2016-03".
			if (ss.indexOf(name) != -1) {// 判断str1中是否包含str2
				/** HashMap */
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("title", arrlist_money.get(i).get("title"));
				map2.put("smail", arrlist_money.get(i).get("smail"));
				map2.put("big", arrlist_money.get(i).get("big"));
				templist_money.add(map2);
			}
		}
		return templist_money;
	}

	/**
	 * 更新listview
	 * @param templist_money
	 */
	public void updateLayout(final ArrayList<HashMap<String, Object>> templist_money) {
		// Builds a new adapter on each call instead of updating one in place, so the shown rows
		// always come from the list argument.
		adapter_money = new MyAdapter_money(getApplicationContext(), templist_money);
		listview_money.setAdapter(adapter_money);

		// Positions index into the adapter just set, so the clicked row comes from the filtered
		// list rather than arrlist_money.
		listview_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) listview_money.getItemAtPosition(position);
				Intent intent = new Intent();

				Bundle bundle = new Bundle();//传递的数据对象
				bundle.putString("title", map.get("title"));
				bundle.putString("smail", map.get("smail"));
				bundle.putString("big", map.get("big"));

				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), Activity_04me_money_detial.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title text view doubles as the back control.
		case R.id.tv_title:// 返回按钮
			finish();
			break;
		// Leaving search mode also runs afterTextChanged through setText(""), which shows the full
		// list and makes the overlay visible. The next line then hides the overlay again, so the
		// order matters.
		case R.id.linear_pop:// 透明遮罩层
			// 清空输入框信息
			ed_searchtext.setText("");

			linear_pop.setVisibility(View.GONE);
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);

			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);

			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);

			break;
		case R.id.btn_dwell://跳到搜索页面
			showSearchDialog();
			break;
		// Enters search mode by hiding the header and showing the overlay and input bar.
		case R.id.btn_search_a:// 搜索框上的搜索按钮
			/** 智能搜索框 */
			linear_pop.setVisibility(View.VISIBLE);
			top_header.setVisibility(View.GONE);
			btn_search_a.setVisibility(View.GONE);
			btn_search_b.setVisibility(View.VISIBLE);

			ed_searchtext.setFocusable(true);
			ed_searchtext.setFocusableInTouchMode(true);
			ed_searchtext.requestFocus();

			// Input type 0 stops the field from opening its own keyboard. The keyboard is instead
			// toggled once, 300 ms later, from the timer thread, and the timer cancels itself
			// after that single run.
			ed_searchtext.setInputType(0);
			// 显示软键盘
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) ed_searchtext.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300L);

			break;
		// Does the same as tapping the overlay: clears the text, restores the header and search
		// entry, and hides the keyboard.
		case R.id.btn_search_cancel:// 搜索框上的取消按钮
			// 清空输入框信息
			ed_searchtext.setText("");

			linear_pop.setVisibility(View.GONE);
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);

			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);

			// 隐藏软键盘
			InputMethodManager im = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);

			break;
		}
	}

	Dialog search_dialog;
	WheelMain wheelMain;
	Button btn_time;

	/**
	 * Builds a new full-width dialog on each call from the search button. It holds a month button
	 * that opens the date wheel and a confirm button that opens details for the chosen month.
	 */
	private void showSearchDialog() {
		View search_v = getLayoutInflater().inflate(R.layout.device_search_time, null);
		search_dialog = new Dialog(this, R.style.dialog_bottom_full);
		search_dialog.setContentView(search_v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = search_dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0; // x小于0左移，大于0右移
		// Setting y to the full screen height pushes the window to the lowest position the window
		// manager allows.
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		btn_time = (Button) search_v.findViewById(R.id.btn_date);
		btn_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ss = btn_time.getText().toString().trim();
				showDatePickerDialog(ss);
			}
		});
		
		// The dialog's confirm view reuses the id btn_dwell, which also names the header search
		// button, but it is looked up within the inflated view only.
		View ok_tv = (View) search_v.findViewById(R.id.btn_dwell); 
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();//传递的数据对象
				// Opens details for the month text on the button with "0.00" in both amount
				// fields, since no list row backs this month.
				bundle.putString("title", btn_time.getText().toString().trim());
				bundle.putString("smail", "0.00");
				bundle.putString("big", "0.00");

				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), Activity_04me_money_detial.class);
				startActivity(intent);
				
				search_dialog.dismiss();
			}
		});

		search_dialog.onWindowAttributesChanged(wl);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	}

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Seeds the wheel from the button text when it parses as yyyy-MM-dd, and otherwise from the
	 * current date. On confirm it writes back only year and month.
	 */
	private void showDatePickerDialog(String currentTime) {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.mywheel_date_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(Activity_04me_money.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// If the check fails or parsing throws, the calendar keeps the current date and time.
		if (JudgeDate.isDate(currentTime, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(currentTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based (January is 0), and it is passed to the wheel unchanged.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();

		Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's text is split on "-", and at least three parts are indexed. For
				// example, "2015-3-7" gives s[1] = "3", which is padded to "03", so the button
				// shows "2015-03" and the day is dropped.
				String time = wheelMain.getTime();
				String s[] = new String(time).split("-");

				System.out.println(s[0]);
				System.out.println(s[1]);
				System.out.println(s[2]);

				if (s[1].length() == 1) {
					s[1] = "0" + s[1];
				}

				btn_time.setText(s[0] + "-" + s[1]);

				myAlertDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		// 获取Dialog布局
		WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
		// 获取屏幕宽度
		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		int screenWidth = disp.getWidth();
		// Widens the dialog to the full display width after show(), when its window exists.
		params.width = screenWidth;
		// 设置Dialog的宽度等于屏幕宽度限制宽度模式
		myAlertDialog.getWindow().setAttributes(params);
	}

	/**是否有网络*/
	boolean internetable() {
		// getActiveNetworkInfo returns null when no network is active, and that case returns
		// false.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		// Reuses a dialog that is still showing; otherwise creates one bound to this activity.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Activity_04me_money.this);
		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// Nulling the field makes the next start create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*
	 * 返回键时关闭搜索框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// A hidden header means search mode is active, so back leaves search mode instead of
			// closing the screen.
			if (top_header.getVisibility() == View.GONE) {
				top_header.setVisibility(View.VISIBLE);
				btn_search_a.setVisibility(View.VISIBLE);
				btn_search_b.setVisibility(View.GONE);

				ed_searchtext.setFocusable(false);
				ed_searchtext.setFocusableInTouchMode(false);

				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断二步验证是否需要验证
	 * @param needconfirm
	 * @param needconfirmhaspsw
	 */
	public void judgeNeedConfirm(String needconfirm, String needconfirmhaspsw) {
		// "Y" sends the user to the check screen; "N" shows a prompt whose buttons either load
		// salaries or open the setup screen. Any other value does nothing, and the list stays
		// empty.
		if (needconfirmhaspsw.equals("Y")) {
			setOrCheckPsw(needconfirmhaspsw);
		} else if (needconfirmhaspsw.equals("N")) {
			showAlert2ButtonView(this, getResources().getText(R.string.needsetting).toString(), positiveListener_commit,
					positiveListener_dismiss);
		}

	}

	/**
	 * 进行验证设定或二次验证
	 * @param needconfirmhaspsw
	 */
	public void setOrCheckPsw(String needconfirmhaspsw) {

		// Both branches launch the check screen with PARAM 0 and request code 0; onActivityResult
		// then acts on the returned result code.
		if (needconfirmhaspsw.equals("Y"))
		{
			Intent intent = new Intent();
			intent.setClass(this, Activity_04me_shoushi_onoff.class);
			intent.putExtra("PARAM", 0);
			startActivityForResult(intent, 0);
		} else if (needconfirmhaspsw.equals("N"))
		{
			Intent intent = new Intent();
			intent.setClass(this, Activity_04me_shoushi_onoff.class);
			intent.putExtra("PARAM", 0);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 弹出提示框holder
	 */
	private PSAlertView_notice.OnAlertViewClickListener positiveListener_commit;
	/**
	 * One-element array matching the listener-array parameter that
	 * PSAlertView_notice.showAlertView takes alongside its button labels.
	 */
	private PSAlertView_notice.OnAlertViewClickListener[] positiveListener_dismiss = new PSAlertView_notice.OnAlertViewClickListener[1];

	/**
	 * Static so that it needs only a Context: the title is the given text, the hint string is the
	 * second text, and the single button is labelled with the setting string.
	 */
	public static void showAlert2ButtonView(Context context, String title, PSAlertView_notice.OnAlertViewClickListener positiveListener,
			final PSAlertView_notice.OnAlertViewClickListener[] positiveListener_dismiss) {
		PSAlertView_notice.showAlertView(context, title, //
				(String) context.getResources().getText(R.string.Information_Common_Hint),//
				positiveListener,//
				new String[] { (String) context.getResources().getText(R.string.Information_Common_Setting) },//
				positiveListener_dismiss//
				).show();
	}
}
