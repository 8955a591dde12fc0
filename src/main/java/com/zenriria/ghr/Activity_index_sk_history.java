/*
 * Shows one staff member's clock-in records from the GetStaffCardRecord service as a paged list
 * with pull-to-refresh, load-more and a date-range search. onCreate first posts a count request
 * (GetDataType 1). When the handler sees a nonzero count it requests page 1 (GetDataType 0), and
 * load-more fetches the later pages. Each request runs on its own thread and reports back to the
 * handler with a code: 0 for no network or no page reply, 1 for the count, 2 for page data, 10 for
 * a service failure and 11 for no count reply. The handler, dialogs and listeners share pageIndex,
 * needClear, isLoadMore, isRefresh and the filter fields on the main thread.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_index_sk_history;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.pulltorefresh.PullToRefreshLayout;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.wheel.widget.picker.JudgeDate;
import com.zenriria.ghr.wheel.widget.picker.ScreenInfo;
import com.zenriria.ghr.wheel.widget.picker.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener that onCreate registers on the back and search views.
 */
public class Activity_index_sk_history extends Activity implements
		View.OnClickListener {

	private ListView listView;
	TextView topName;
	TextView me_index_sk_history_back;
	RelativeLayout me_index_sk_history_search;
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a dismissal builds a new dialog.
	 */
	CustomProgressDialog progressDialog = null;
	/**
	 * isLoadMore and isRefresh are set by MyListener before a request. The handler clears them
	 * once it has told the pull layout the outcome, and they decide whether the footer or the
	 * header gets finished.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	private boolean needClear = false;// 下次数据返回时是否先清空列表

	/**
	 * Rows shown by the adapter; each map holds time, location, reason and CardFrom, built in the
	 * handler's case 2. Rows build up across pages until a reply arrives with needClear set.
	 */
	LinkedList<HashMap<String, Object>> arrlist_index_sk_history = new LinkedList<HashMap<String, Object>>();
	MyAdapter_index_sk_history adapter_index_sk_history;

	/**
	 * Record total from the count request; zero stops the first page request and shows a message
	 * instead.
	 */
	int count_indexSK;
	int pageSize = 10;//每页条数
	int pageIndex = 1;// 页码
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Filter dates as yyyy-MM-dd with zero-padded month and day, or empty until chosen in the date
	 * picker; they are sent as BeginDate and EndDate.
	 */
	String str_stime = "";
	String str_etime = "";
	/**
	 * Name and code of the entry picked in the type dialog; str_search_key also prefills the type
	 * button.
	 */
	String str_search_key = "";
	String str_search_id = "";

	Dialog search_dialog;
	Button me_index_sk_type;
	Button btn_stime;
	Button btn_etime;
	WheelMain wheelMain;
	/**
	 * Read from the STAFFID extra; every page request sends it as StaffID.
	 */
	private String staffID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_index_sk_history);

		// initUI must run first, because it assigns listView and the pull layout that the adapter
		// and the listeners below use.
		initUI();
		adapter_index_sk_history = new MyAdapter_index_sk_history(
				getApplicationContext(), arrlist_index_sk_history);
		listView.setAdapter(adapter_index_sk_history);

		me_index_sk_history_back.setOnClickListener(this);
		me_index_sk_history_search.setOnClickListener(this);

		// 获取初始数据
		Intent intent = getIntent();
		String name = intent.getStringExtra("NAME");
		staffID = intent.getStringExtra("STAFFID");
		topName.setText(name);

		// Starts the count request; rows only load after the handler sees a nonzero count.
		prepareDateOfIndexSK(staffID);
	}

	/**
	 * Asks the service for the record count, with no dates or paging, and turns the reply into a
	 * handler code: a null reply gives 11, Result 1 gives 1, and anything else gives 10.
	 */
	private void prepareDateOfIndexSK(final String StaffID) {
		// 注意判断有无网络
		if (this.internetable()) {
			// The handler stops this dialog for every message, so each outcome below dismisses it.
			startProgressDialog();

			new Thread(new Runnable() {
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					// Session values saved elsewhere; the fallbacks apply when a key is absent.
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID",
							sp.getString("LangID", "1"));
					map.put("StaffID", StaffID);
					map.put("BeginDate", "");
					map.put("EndDate", "");
					map.put("CardFrom", "");
					map.put("OrderBy", "");
					map.put("pageSize", "");
					map.put("pageNum", "");
					map.put("GetDataType", "1");

					map.put("AppToken",
							sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffCardRecord",
								map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only a null reply is handled apart. If sendDataByPost throws, jsonstring
					// stays empty, the JSON parse below fails, wfvc stays 0, and code 10 is sent.
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 11;
						handler.sendMessage(msg);
					} else {
						int wfvc = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							wfvc = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = wfvc == 1 ? 1 : 10;
						handler.sendMessage(msg);
					}

				}
			}).start();
		} else {
			// Sent from the main thread; the handler still runs it only after this method returns.
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Requests one page of records between BeginDate and EndDate. The parameter named
	 * str_search_key shadows the field and carries the staff id, since every caller passes
	 * staffID. It shows no progress dialog itself, so callers that want one start it first. A null
	 * reply maps to code 0, like no network; Result 1 maps to 2, and any other reply to 10.
	 */
	private void getIndexSkDate(final String BeginDate, final String EndDate,
			final String str_search_key, final String pageSize,
			final String pageNum) {
		if (this.internetable()) {

			new Thread(new Runnable() {
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();

					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID",
							sp.getString("LangID", "1"));
					map.put("StaffID", str_search_key);
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("CardFrom", "");
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					// GetDataType 0 returns the Data array that case 2 reads, while
					// prepareDateOfIndexSK sends 1 and gets the integer count that case 1 reads.
					map.put("GetDataType", "0");

					map.put("AppToken",
							sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffCardRecord",
								map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						int wfvc = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							wfvc = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = wfvc == 1 ? 2 : 10;
						handler.sendMessage(msg);
					}

				}
			}).start();
		} else {
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);

		}

	}

	/**
	 * Created as a field on the main thread, so it uses the main looper and every branch can touch
	 * views and the paging state. It stops the progress dialog before handling any code.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			stopProgressDialog();
			JSONObject jsonObject;
			JSONArray jsonArray;
			switch (msg.what) {

			case 99: {

				// Puts the last row of the previous page in view: with pageIndex 3 and pageSize 10
				// it selects row 19.
				listView.setSelection((pageIndex - 1) * pageSize - 1);// 列表刷新完后尾部还是定在底部
				break;
			}
			// Failure codes 0, 10 and 11 finish a pending pull with result 1 and undo the
			// increment onLoadMore made, so the next load-more asks for the same page again.
			case 0: {
				try {
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);
						pageIndex--;
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}

					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.me_index_no_network),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 1:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					// If parsing fails, count_indexSK keeps its previous value, which is 0 on the
					// first call.
					count_indexSK = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (count_indexSK==0) {
					CustomToast.makeText(
							getApplicationContext(),							
							getResources().getString(R.string.me_index_sk_history_error), Toast.LENGTH_SHORT).show();
				} else {
					// Restarts at page 1 and marks the rows for clearing once the data arrives.
					startProgressDialog();
					needClear=true;
					pageIndex=1;
					getIndexSkDate(str_stime, str_etime, staffID,
							String.valueOf(pageSize),
							String.valueOf(pageIndex));
				}
				break;
			case 2:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					jsonArray = jsonObject.getJSONArray("Data");
					// Row count before this page is merged, read before any clear. On a load-more
					// it is the index of the first new row, for example 10 after one page of size
					// 10.
					final int scrollPos = arrlist_index_sk_history.size();
					// Clearing only after the reply has parsed keeps the old rows on screen during
					// a pull refresh. The flag is used up by the first page that arrives.
					if (needClear) {
						if (arrlist_index_sk_history != null) {
							arrlist_index_sk_history.clear();
						}
						needClear = false;
					}
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(k);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time", jsonObject2.getString("CardTime"));// 打卡时间
						map.put("location", jsonObject2.getString("CardAddress"));// 打卡地点
						// The reason text is the localized label followed by RemarkSz.
						map.put("reason",
								getResources().getString(
										R.string.me_index_sk_detail_reason)
										+ jsonObject2.getString("RemarkSz"));
						map.put("CardFrom", jsonObject2.getString("CardFrom"));
						arrlist_index_sk_history.add(map);
					}
					adapter_index_sk_history.notifyDataSetChanged();
					// 延迟1秒再执行
					if (pageIndex>1) {
						// Beyond page 1, the list scrolls to the first new row after a one-second
						// delay. The same delayed task finishes the pending header or footer with
						// result 0, so the pull lock lasts until then.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.smoothScrollToPosition(scrollPos);
								// 刷新完成，释放滚动锁定，同时恢复头部或尾部的提示
								if (isLoadMore) {
									pullToRefreshLayout
											.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout
											.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}else {
						// Page 1 gets no scroll; only the pull state is finished after the same
						// delay.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 刷新完成，释放滚动锁定，同时恢复头部或尾部的提示
								if (isLoadMore) {
									pullToRefreshLayout
											.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout
											.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The service replied with a Result other than 1, and its Msg text is shown. If the
			// reply was not JSON, this parse throws after the pull state is reset, and no toast
			// appears.
			case 10: {
				try {
					if (isLoadMore) {
						pullToRefreshLayout
								.loadmoreFinish(1);
						pageIndex--;
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout
								.refreshFinish(1);
						isRefresh = false;
					}
					jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Code 11 comes only from a null reply to the count request. It shows a network-error
			// text rather than the no-network text of code 0.
			case 11: {
				try {
					if (isLoadMore) {
						pageIndex--;
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.me_setting_network_error),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the views and attaches MyListener, so pull gestures drive paging.
	 */
	private void initUI() {
		topName = (TextView) this.findViewById(R.id.me_top_center);
		me_index_sk_history_back = (TextView) this
				.findViewById(R.id.me_index_sk_history_back);
		me_index_sk_history_search = (RelativeLayout) this
				.findViewById(R.id.me_index_sk_history_search);

		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		listView = (ListView) findViewById(R.id.content_view);

	}

	@Override
	public void onClick(View arg0) {

		// The back view closes the screen; the search view opens the filter dialog.
		switch (arg0.getId()) {
		case R.id.me_index_sk_history_back: {
			this.finish();
			break;
		}
		case R.id.me_index_sk_history_search: {
			this.showSearchDialog();
			break;
		}
		default:
			break;
		}

	}

	// 显示时间筛选dialog
	private void showSearchDialog() {
		// Builds a new bottom dialog each time it opens, prefilled from the filter fields. Picking
		// a date updates those fields at once, and only the submit view starts a new query.
		View dialog_view = null;
		LayoutInflater inflater = getLayoutInflater();
		dialog_view = inflater.inflate(R.layout.me_index_sk_searchdialog, null);
		search_dialog = new Dialog(Activity_index_sk_history.this,
				R.style.category_dialog);
		search_dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = search_dialog.getWindow();
		// 设置dialog弹出时的动画效果
		window.setWindowAnimations(R.style.search_dialog_style);
		// 设置dialog在屏幕底部
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset of the full display height pushes the window to the bottom edge. These
		// attributes take effect through onWindowAttributesChanged further down.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口的宽度充满全屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		btn_stime = (Button) dialog_view
				.findViewById(R.id.me_index_sk_searchdialog_stime);
		if (!str_stime.equals("")) {
			btn_stime.setText(str_stime);
		}
		btn_stime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The button's current text seeds the picker; showDatePickerDialog falls back to
				// today when that text is not a yyyy-MM-dd date.
				String time = btn_stime.getText().toString().trim();
				showDatePickerDialog(1, time);
			}
		});

		btn_etime = (Button) dialog_view
				.findViewById(R.id.me_index_sk_searchdialog_etime);
		if (!str_etime.equals("")) {
			btn_etime.setText(str_etime);
		}
		btn_etime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String time = btn_etime.getText().toString().trim();
				showDatePickerDialog(2, time);
			}
		});

		me_index_sk_type = (Button) dialog_view
				.findViewById(R.id.me_index_sk_type);
		// The type button is hidden, though it is still prefilled and wired to showTypeDialog.
		me_index_sk_type.setVisibility(View.GONE);
		if (!str_search_key.equals("")) {
			me_index_sk_type.setText(str_search_key);
		}
		me_index_sk_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showTypeDialog();
			}
		});

		dialog_view.findViewById(R.id.index_sk_sbt_imageview)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Clears the rows at once, so the list is empty while page 1 loads and
						// needClear finds nothing left to clear.
						if (arrlist_index_sk_history != null) {
							arrlist_index_sk_history.clear();
						}
						startProgressDialog();
						needClear=true;
						pageIndex=1;
						getIndexSkDate(str_stime, str_etime, staffID,
								String.valueOf(pageSize),
								String.valueOf(pageIndex));
						search_dialog.dismiss();
					}
				});
		dialog_view.findViewById(R.id.index_sk_sbt_imageview)
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						// Shows the current filter values; returning false leaves the long press
						// unconsumed.
						Toast.makeText(getApplicationContext(),
								"str_stime=" + str_stime + " str_etime="+ str_etime+" str_search_key="+str_search_key,
								Toast.LENGTH_SHORT).show();
						return false;
					}

				});

		// Applies the bottom position and full width set on wl above.
		search_dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	}

	// 显示日期选择dialog
	private void showDatePickerDialog(final int num, final String time) {
		// num 1 writes the chosen date to str_stime and the start button, num 2 writes it to
		// str_etime and the end button, and any other value only closes the picker.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		// Calendar defaults to the current date and is overwritten only when time passes
		// JudgeDate.isDate and parses.
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Calendar.MONTH is zero-based and is passed on unchanged.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();

		Button btn_sure = (Button) timepickerview
				.findViewById(R.id.btn_datetime_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// WheelMain returns a dash-separated date. Month and day are padded to two digits
				// so the stored value matches yyyy-MM-dd, for example a month part 3 becomes 03
				// while 11 stays.
				String str = wheelMain.getTime();
				
				String[] result=new String(str).split("-");
				
				System.out.println(result[0] );
				System.out.println(result[1]);
				System.out.println(result[2]);
				if (result[1].length()==1) {
					result[1]="0"+result[1];
				}
				if (result[2].length()==1) {
					result[2]="0"+result[2];
				}
				switch (num) {
				case 1:
					str_stime = result[0]
							+ "-" + result[1]
							+ "-" + result[2];
					btn_stime.setText(str_stime);
					break;
				case 2:
					str_etime = result[0]
							+ "-" + result[1]
							+ "-" + result[2];
					btn_etime.setText(str_etime);
					break;
				default:
					break;
				}
				myAlertDialog.dismiss();
			}
		});

		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.btn_datetime_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});
		// 让弹出的AlertDialog宽度充满屏幕
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Stretches the picker to the full display width in pixels.
		android.view.WindowManager.LayoutParams params = myAlertDialog
				.getWindow().getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	// 显示内容筛选dialog
	private void showTypeDialog() {

		// 根据屏幕宽，计算出dialog的宽；根据屏幕高，计算出dialog的高；
		DisplayMetrics dm = new DisplayMetrics();
		// Converts the screen size from pixels to dp and asks CustomDialog for 90% of the width
		// and half the height. For example, 1080 px at density 3 is 360 dp, which gives 324.
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = (int) (dm.widthPixels);
		int screenHeight = (int) (dm.heightPixels);
		int sizeWidth = (int) (screenWidth / density);// 屏幕宽（dp，如：320dp）
		int sizeHeight = (int) (screenHeight / density);// 屏幕高（dp，同密度）

		final CustomDialog myAlertDialog = new CustomDialog(this,
				(int) (sizeWidth * 0.9),
				(int) (sizeHeight * 0.5),
				R.layout.customer_dialog, R.style.Theme_dialog);

		myAlertDialog.setCancelable(true);// 能否点击屏幕返回键消失dialog
		myAlertDialog.show();

		RelativeLayout relativeLayout1 = (RelativeLayout) myAlertDialog
				.findViewById(R.id.customer_dialog_title);

		Button btn_sure = (Button) myAlertDialog
				.findViewById(R.id.dialog_btn_sure);
		Button btn_cancel = (Button) myAlertDialog
				.findViewById(R.id.dialog_btn_cancel);

		EditText editText_reason = (EditText) myAlertDialog
				.findViewById(R.id.dialog_editText_reason);
		// Only the list of the shared layout is used here; its title bar and reason field are
		// hidden.
		editText_reason.setVisibility(View.GONE);
		relativeLayout1.setVisibility(View.GONE);
		final ListView myAlertDialog_list = (ListView) myAlertDialog
				.findViewById(R.id.dialog_listView);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The sure button only shows a fixed toast and closes the dialog; the selection
				// comes from item clicks.
				Toast.makeText(getApplicationContext(), "uhiouiu",
						Toast.LENGTH_SHORT).show();
				myAlertDialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});

		// Each entry maps v1 to a code and v2 to a localized name, bound to _value1 and _value2 of
		// the item layout.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("v1", "001");// myhrid
		map.put("v2", getResources().getString(R.string.index_my_hr_001));// myhrname
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("v1", "002");
		map1.put("v2", getResources().getString(R.string.index_my_hr_002));
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("v1", "003");
		map2.put("v2", getResources().getString(R.string.index_my_hr_003));
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("v1", "004");
		map3.put("v2", getResources().getString(R.string.index_my_hr_004));
		list.add(map3);

		SimpleAdapter adapter = new SimpleAdapter(
				Activity_index_sk_history.this, list,
				R.layout.me_index_akm_hr_item, new String[] { "v1", "v2" },
				new int[] { R.id._value1, R.id._value2 });
		myAlertDialog_list.setAdapter(adapter);

		myAlertDialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 获取listView的点击内容
				HashMap<String, String> map = (HashMap<String, String>) myAlertDialog_list
						.getItemAtPosition(arg2);
				str_search_id = map.get("v1");
				str_search_key = map.get("v2");
				me_index_sk_type.setText(str_search_key);
				myAlertDialog.dismiss();
			}
		});

	}

	/**
	 * Returns true only when an active network exists and reports itself available; no active
	 * network counts as offline.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reuses the current dialog or creates one, so two starts before a stop show the same dialog.
	 */
	private void startProgressDialog() {

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Dismissing the dialog and dropping the reference lets a later start create a fresh one; a
	 * second stop does nothing.
	 */
	private void stopProgressDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Maps pull gestures to paging: refresh restarts at page 1 with needClear set, and load-more
	 * asks for the next page. Neither shows the progress dialog, because the pull layout's own
	 * header or footer stays up until the handler finishes it.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			needClear=true;
			pageIndex = 1;
			getIndexSkDate(str_stime, str_etime, staffID,
					String.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			isLoadMore = true;
			// Incremented before the request, and the failure codes decrement it again: if page 2
			// fails, pageIndex returns to 1.
			pageIndex++;
			getIndexSkDate(str_stime, str_etime, staffID,
					String.valueOf(pageSize), String.valueOf(pageIndex));
		}

	}
}
