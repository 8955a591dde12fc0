/*
 * Shows the signed-in staff member's attendance card records in a pull-to-refresh list, fetched
 * page by page from the "GetStaffCardRecord" service. On start, one background request with
 * GetDataType "1" asks only for the total record count. When the handler gets a non-zero count, it
 * requests the first page with GetDataType "0". Each page reply is appended to
 * arrlist_index_sk_history, which backs the list adapter. Worker threads only build requests and
 * post messages; the main-thread handler alone changes the list, the paging fields and the
 * dialogs. A search dialog sets the date range and card-source filter, then reloads from page 1.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

public class Activity_04me_index_sk_history extends Activity implements
		View.OnClickListener {
	/**
	 * Created on first use by startProgressDialog and set back to null by stopProgressDialog, so
	 * each show after a dismiss builds a new dialog.
	 */
	CustomProgressDialog progressDialog = null;
	TextView me_index_sk_history_back;
	RelativeLayout me_index_sk_history_search;
	MyAdapter_index_sk_history adapter_index_sk_history;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	/**
	 * Pull-state flags: the handler uses them to tell the pull layout which gesture finished and
	 * to undo paging when a request fails.
	 */
	private boolean isPullLoadMore = false;
	private boolean isPullRefresh = false;
	/**
	 * When true, the next page reply replaces the list instead of adding to it; the handler clears
	 * it after use or when a refresh fails.
	 */
	private boolean needClear = false;
	/**
	 * Backing store for the adapter, shared by reference with it, so changes appear only after
	 * notifyDataSetChanged.
	 */
	LinkedList<HashMap<String, Object>> arrlist_index_sk_history = new LinkedList<HashMap<String, Object>>();
	Dialog search_dialog;
	WheelMain wheelMain;
	Button btn_stime;
	Button btn_etime;
	Button me_index_sk_type;
	/**
	 * Total record count from the count request; onLoadMore compares it with pageIndex * pageSize
	 * to decide whether more pages exist.
	 */
	int count_indexSK;
	/**
	 * pageIndex is 1-based and is sent as pageNum.
	 */
	int pageSize = 10, pageIndex = 1;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * str_search_key is the CardFrom value sent to the server, and str_search_id is the label
	 * shown on the type button; empty strings mean no filter.
	 */
	String str_stime = "", str_etime = "", str_search_key = "", str_search_id = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_index_sk_history);
		initUI();
		me_index_sk_history_back.setOnClickListener(this);
		me_index_sk_history_search.setOnClickListener(this);
		// Starts the count request; the first page is only fetched after its reply reaches the
		// handler.
		prepareDateOfIndexSK();
	}

	/**
	 * Runs on the main thread and receives every result posted by the worker threads, keyed by
	 * msg.what.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// Every message, whatever its code, first hides any progress dialog.
			stopProgressDialog();
			switch (msg.what) {
			// Posted when there is no network, or when the page request got a null response.
			case 0: {
				// loadmoreFinish/refreshFinish: 0 成功, 1 失败
				if (isPullLoadMore) {
					pullToRefreshLayout.loadmoreFinish(1);
					isPullLoadMore = false;
					// Rolls back the increment onLoadMore made before requesting, so the next pull
					// asks for the same page again.
					pageIndex--;
				}
				if (isPullRefresh) {
					pullToRefreshLayout.refreshFinish(1);
					isPullRefresh = false;
					needClear = false;
				}
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_toast_no_net),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:// 查詢考勤記錄總數
			{
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// If parsing fails, count_indexSK keeps its previous value, which is 0 before
					// the first success, so the no-data toast is shown.
					count_indexSK = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (count_indexSK != 0) {
					needClear = true;
					startProgressDialog();
					// Requests the page at the current pageIndex, which is 1 at this point on
					// first launch.
					getIndexSkDate(str_stime, str_etime, str_search_key, String
							.valueOf(pageSize), String.valueOf(pageIndex));
				} else {
					CustomToast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.indexsk_history_no_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2:// 返回
			{
				try {
					JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject1.getJSONArray("Data");
					// Captured before any clearing, as the old size; on a load-more this is the
					// index of the first new row, which is where the list scrolls to.
					final int scrollPos = arrlist_index_sk_history.size();
					if (needClear) {
						if (arrlist_index_sk_history != null)
							arrlist_index_sk_history.clear();
						needClear = false;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time", jsonObject2.getString("CardTime"));
						map.put("location", jsonObject2.getString("CardAddress"));
						map.put("reason", new StringBuilder(String
								.valueOf(getResources().getString(
										R.string.indexsk_history_reason)))
								.append(jsonObject2.getString("RemarkSz"))
								.toString());
						map.put("CardFrom", jsonObject2.getString("CardFrom"));
						arrlist_index_sk_history.add(map);
					}
					adapter_index_sk_history.notifyDataSetChanged();
					if (pageIndex > 1) {
						// The pull layout is told of success after a one-second delay. For a
						// load-more (pageIndex above 1) the list also scrolls to the first new
						// row; for example, with 10 rows shown, it scrolls to position 10.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.smoothScrollToPosition(scrollPos);
								if (isPullLoadMore) {
									pullToRefreshLayout.loadmoreFinish(0);
									isPullLoadMore = false;
								}
								if (isPullRefresh) {
									pullToRefreshLayout.refreshFinish(0);
									isPullRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (isPullLoadMore) {
									pullToRefreshLayout
											.loadmoreFinish(0);
									isPullLoadMore = false;
								}
								if (isPullRefresh) {
									pullToRefreshLayout
											.refreshFinish(0);
									isPullRefresh = false;
								}
							}
						}, 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Posted when the server's Result is not 1, or when the reply could not be parsed as
			// JSON; the message text comes from the reply's "Msg" field.
			case 10:// 失败
			{
				try {
					if (isPullLoadMore) {
						pullToRefreshLayout
								.loadmoreFinish(1);
						isPullLoadMore = false;
						pageIndex--;
					}
					if (isPullRefresh) {
						pullToRefreshLayout
								.refreshFinish(1);
						isPullRefresh = false;
						needClear = false;
					}
					// If obj is not valid JSON, the catch below swallows the error and no toast
					// appears, but the pull state has already been reset.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 11:// 數據錯誤
			{
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.net_toast_data_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 99:// 请求更多数据时定位到上次浏览位置
				// Selects the last row of the previous page; for example, with pageIndex 3 and
				// pageSize 10 this is position 19.
				listView.setSelection((pageIndex - 1) * pageSize - 1);
				break;
			}
		};
	};

	// 查詢考勤記錄總數
	private void prepareDateOfIndexSK() {
		// Without a network connection, no thread is started and code 0 is posted directly.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					// Filters and paging are sent empty here because GetDataType "1" asks only for
					// the record count.
					map.put("BeginDate", "");
					map.put("EndDate", "");
					map.put("CardFrom", "");
					map.put("OrderBy", "");
					map.put("pageSize", "");
					map.put("pageNum", "");
					map.put("GetDataType", "1");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffCardRecord",
								map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int result = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						result = jsonObject.getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					// Any Result other than 1, including the 0 left when parsing fails, is sent as
					// failure code 10.
					message.what = result == 1 ? 1 : 10;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			//没网络
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	// 獲取考勤記錄
	private void getIndexSkDate(final String BeginDate, final String EndDate,
			final String str_search_key, final String pageSize,
			final String pageNum) {
		// Unlike prepareDateOfIndexSK, this does not start the progress dialog itself; the search
		// button and the count handler start it, while pull gestures rely on the pull layout's own
		// indicator.
		if(internetable()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("CardFrom", str_search_key);
					map.put("OrderBy", "");// 排序字段
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffCardRecord",
								map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					// A null response is reported as code 0, the same as having no network, so a
					// load-more still rolls back its page.
					if(jsonstring==null){
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					}else{
						int result = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							result = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 delivers the page as code 2; anything else, including an
						// unparsable reply, becomes code 10.
						message.what = result == 1 ? 2 : 10;
						handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			//没网络
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	private void initUI() {
		me_index_sk_history_back = (TextView) findViewById(R.id.me_index_sk_history_back);
		me_index_sk_history_search = (RelativeLayout) findViewById(R.id.me_index_sk_history_search);
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Pull-down and pull-up gestures go to MyListener, which shares the paging fields with the
		// handler.
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		listView = ((ListView) findViewById(R.id.content_view));
		adapter_index_sk_history = new MyAdapter_index_sk_history(
				getApplicationContext(), arrlist_index_sk_history);
		listView.setAdapter(adapter_index_sk_history);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_index_sk_history_back: {
			this.finish();
			break;
		}
		case R.id.me_index_sk_history_search: {
			showSearchDialog();
			break;
		}
		}
	}

	private void showSearchDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_indexsk_search,
				null);
		search_dialog = new Dialog(Activity_04me_index_sk_history.this,
				R.style.dialog);
		search_dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = search_dialog.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the dialog vertically by the full display height; x is 0 and the width is set to
		// match the parent.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		btn_stime = (Button) view.findViewById(R.id.search_date_time);
		// Filters chosen earlier are put back on the buttons, so reopening the dialog shows the
		// current search.
		if (!str_stime.equals(""))
			btn_stime.setText(str_stime);
		btn_stime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_stime.getText().toString().trim();
				// Code 1 tells the date picker to write the result into the start date; code 2
				// below is for the end date.
				showDatePickerDialog(1, time);
			}
		});
		btn_etime = (Button) view.findViewById(R.id.search_date_time_end);
		if (!str_etime.equals(""))
			btn_etime.setText(str_etime);
		btn_etime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_etime.getText().toString().trim();
				showDatePickerDialog(2, time);
			}
		});
		me_index_sk_type = (Button) view.findViewById(R.id.search_order_type);
		if (!str_search_id.equals(""))
			me_index_sk_type.setText(str_search_id);
		me_index_sk_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
		View btn_search = view.findViewById(R.id.search_btn);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new search at page 1 with the current filters. count_indexSK is not
				// fetched again, so onLoadMore still limits paging by the total from the first
				// count request.
				if (arrlist_index_sk_history != null)
					arrlist_index_sk_history.clear();
				adapter_index_sk_history.notifyDataSetChanged();
				needClear = true;
				pageIndex = 1;
				startProgressDialog();
				getIndexSkDate(str_stime, str_etime, str_search_key, String
						.valueOf(pageSize), "1");
				search_dialog.dismiss();
			}
		});
		btn_search.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		search_dialog.onWindowAttributesChanged(wl);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	}

	/**
	 * num chooses the field to update: 1 is the start date, 2 is the end date, and any other value
	 * only closes the picker. time is the button's current text.
	 */
	private void showDatePickerDialog(final int num, String time) {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.activity_indexsk_alert, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// The wheels start at the date already shown if it parses as yyyy-MM-dd; otherwise they
		// start at today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and it is passed to the picker as is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();
		Button btn_sure = (Button) timepickerview.findViewById(R.id.dateSure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] time = new String(wheelMain.getTime()).split("-");
				System.out.println(time[0]);
				System.out.println(time[1]);
				System.out.println(time[2]);
				// Parts of one digit are padded so the date always has the yyyy-MM-dd form; a
				// month of "3" becomes "03" and a day of "5" becomes "05".
				if (time[1].length() == 1)
					time[1] = "0" + time[1];
				if (time[2].length() == 1)
					time[2] = "0" + time[2];
				switch (num) {
				case 1: {
					str_stime = new StringBuilder(String.valueOf(time[0]))
							.append("-").append(time[1]).append("-")
							.append(time[2]).toString();
					btn_stime.setText(str_stime);
					break;
				}
				case 2: {
					str_etime = new StringBuilder(String.valueOf(time[0]))
							.append("-").append(time[1]).append("-")
							.append(time[2]).toString();
					btn_etime.setText(str_etime);
					break;
				}
				default:
					break;
				}
				myAlertDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.dateCancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		// Widens the dialog to the full display width after show(), when its window attributes
		// already exist.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	private void showTypeDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = this.getResources().getDisplayMetrics();
		float scale = dm.density;
		int densityDpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Screen pixels are divided by density before scaling; for example, a width of 1080 pixels
		// at density 3 gives 360, and 90% of that is 324. A height of 1920 gives 640, and 50% of
		// that is 320.
		int sizeWidth = (int) ((int) (screenWidth / scale) * 0.9);
		int sizeHeight = (int) ((int) (screenHeight / scale) * 0.5);
		final CustomDialog myAlertDialog = new CustomDialog(this, sizeWidth,
				sizeHeight, R.layout.dialog_indexsk_type, R.style.Theme_CustomDialog);
		myAlertDialog.setCancelable(true);
		myAlertDialog.show();
		RelativeLayout relativeLayout1 = (RelativeLayout) myAlertDialog
				.findViewById(R.id.dialog_show_editText);
		Button btn_sure = (Button) myAlertDialog.findViewById(R.id.dateSure);
		Button btn_cancel = (Button) myAlertDialog.findViewById(R.id.dateCancel);
		EditText editText_reason = (EditText) myAlertDialog
				.findViewById(R.id.editText_reason);
		// The layout's text input and its container are hidden, because this dialog is used only
		// as a pick list.
		editText_reason.setVisibility(View.GONE);
		relativeLayout1.setVisibility(View.GONE);
		final ListView myAlertDialog_list = (ListView) myAlertDialog
				.findViewById(R.id.myAlertDialog_list);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "uhiouiu",
						Toast.LENGTH_SHORT).show();
				myAlertDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		// Each entry maps "v1", the CardFrom value sent to the server, and "v2", its display
		// label; the first entry has an empty v1, which means all sources.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("v1", "");
		map.put("v2", getResources().getString(R.string.indesk_me_all));
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("v1", "Mobile");
		map1.put("v2", getResources().getString(R.string.indesk_me_phone));
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("v1", "Machine");
		map2.put("v2", getResources().getString(R.string.indesk_me_pc));
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("v1", "Appy");
		map3.put("v2", getResources().getString(R.string.adapter_type_8));
		list.add(map3);
		// The adapter binds v1 to the image view and v2 to the text view of each row.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.dialog_list_item_sub, new String[] { "v1", "v2" },
				new int[] { R.id.dialog_sub_imageView, R.id.dialog_sub_text });
		myAlertDialog_list.setAdapter(adapter);
		// 监听器
		myAlertDialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are HashMap instances whose values are all strings, so this cast works
				// when the values are read.
				HashMap<String, String> map = (HashMap<String, String>) myAlertDialog_list
						.getItemAtPosition(position);
				// The label is stored for redisplay, and v1 is stored as the filter; the new
				// filter only takes effect when the search button is pressed.
				str_search_id = map.get("v2");
				str_search_key = map.get("v1");
				me_index_sk_type.setText(str_search_id);
				myAlertDialog.dismiss();
			}
		});
	}

	// 下拉刷新和上拉加载更多的回调接口
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh reloads page 1 and replaces the list. It keeps the current date and type
			// filters.
			isPullRefresh = true;
			needClear = true;
			pageIndex = 1;
			getIndexSkDate(str_stime, str_etime, str_search_key, String
					.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// With count 23 and pageSize 10: pageIndex 1 gives 10 < 23, so page 2 is loaded;
			// pageIndex 2 gives 20 < 23, so page 3 is loaded; pageIndex 3 gives 30 >= 23, so the
			// toast appears and the load finishes as a success.
			if (pageIndex * pageSize >= count_indexSK) {
				CustomToast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.indexsk_history_mode_3),
						Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.loadmoreFinish(0);
			} else {
				isPullLoadMore = true;
				// Advanced before the request; it is rolled back if the request fails.
				pageIndex++;
				getIndexSkDate(str_stime, str_etime, str_search_key, String
						.valueOf(pageSize), String.valueOf(pageIndex));
			}
		}
	}

	/**
	 * Returns true only when there is an active network that reports itself available; this does
	 * not test whether the server can be reached.
	 */
	boolean internetable() {
		ConnectivityManager cManager;
		cManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the dialog lazily, because stopProgressDialog discards it after each use.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Setting the field to null here makes a later dismiss do nothing and lets the next start
		// create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
