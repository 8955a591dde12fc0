/*
 * Shows a staff member's leave data on four swipeable pages: leave detail, leave summary,
 * remaining leave per type, and adjust records. Each page is a pull-to-refresh list filled from a
 * POST service. Every request runs on a background thread and posts a numbered Message to the
 * handler, which updates the matching list on the UI thread. A page's first load asks for a count
 * (GetDataType 1); if that count is non-zero the handler requests page 1 of rows (GetDataType 0),
 * while pull-to-refresh, load-more and search request rows directly. The filters, pageIndex and
 * the isRefresh, isLoadMore and needClear flags are single fields shared by all four pages, and
 * selecting a page resets them through resetAllOptions, except for the remaining-leave page.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_search_option;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_collect;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_detial;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_search_adjust;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_search_holiday;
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

public class Activity_04me_zoom_out extends Activity implements View.OnClickListener {
	TextView me_zoom_out_back;
	RelativeLayout me_zoom_out_search;

	private ViewPager viewPager; // 左右滑动
	private List<View> views; // Tab页面列表
	private View view1, view2, view3,view4;// 各个页卡

	/**
	 * One list per page; InitViewPager binds each to an adapter over the matching LinkedList field
	 * declared below.
	 */
	private ListView listview_zoom_out_detial, listview_zoom_out_collect,
			listview_zoom_out_search_holiday,listview_zoom_out_search_adjust;
	
	/**
	 * noData1 to noData4 are the empty-state views inside the four pages; noData5 is the
	 * activity-level view that failure messages show over all pages.
	 */
	FrameLayout noData1,noData2,noData3,noData4,noData5;
	private PullToRefreshLayout pullToRefreshLayout_detial,pullToRefreshLayout_collect,
	pullToRefreshLayout_holiday,pullToRefreshLayout_adjust;
	
	private TextView textView1, textView2, textView3,textView4;
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;

	CustomProgressDialog progressDialog = null;
	
	/**
	 * Set by the pull listeners and cleared when the handler finishes a pull; all four pull
	 * layouts share them, so failure paths finish every layout at once.
	 */
	private boolean isLoadMore = false,isRefresh = false;
	/**
	 * When true, the next page-of-rows message empties its list before appending; refreshes,
	 * searches and the count step set it, and the message that uses it clears it.
	 */
	private boolean needClear = false;

	/**
	 * Parses a date button's text back into a Calendar for the picker, so it must match the
	 * yyyy-MM-dd strings the picker's confirm button builds.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Dialog search_dialog;
	Button btn_stime,btn_etime,me_zoom_out_type;
	/**
	 * Search filters kept between dialog openings: start date, end date, the comma-joined selected
	 * leave-type IDs and their display names; empty means unset, and resetAllOptions empties all
	 * four.
	 */
	String str_stime = "",str_etime="",str_search_key="",str_search_name = "";
	/**
	 * Chooses the query the search dialog runs: 0 runs the detail query, any other value the
	 * summary query.
	 */
	int currentPage = 0;

	ListView myAlertDialog_list;
	ArrayList<HashMap<String, Object>> arrlist_search_jbmc = new ArrayList<HashMap<String, Object>>(); // 查询假别列表
	MyAdapter_search_option adapter_search_jbmc;
	Button myAlertDialog_list_btn_sure;
	WheelMain wheelMain;
	
	
	/**
	 * Rows per request and the 1-based page number last requested; a single pageIndex serves all
	 * four lists.
	 */
	int pageSize = 10,pageIndex = 1;
	MyAdapter_zoom_out_detial adapter_detial0;
	LinkedList<HashMap<String, Object>> arrlist_detial0 = new LinkedList<HashMap<String, Object>>();
	/**
	 * Total from the count request; only zero versus non-zero is used, to choose between the empty
	 * view and a request for page 1.
	 */
	int count_detial;
	
	MyAdapter_zoom_out_collect adapter_collect1;
	LinkedList<HashMap<String, Object>> arrlist_collect1 = new LinkedList<HashMap<String, Object>>();
	int count_sum;
	
	MyAdapter_zoom_out_search_holiday adapter_search_holiday2;
	LinkedList<HashMap<String, Object>> arrlist_search_holiday2 = new LinkedList<HashMap<String, Object>>();
	int count_search_holiday;
	
	MyAdapter_zoom_out_search_adjust adapter_search_adjust3;
	LinkedList<HashMap<String, Object>> arrlist_search_adjust3 = new LinkedList<HashMap<String, Object>>();
	int count_search_adjust;
	
	TextView tv_leaveday;
	
	
	// Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the UI thread for results posted by worker threads: 0 for no network or a null
		// reply, 1, 3, 5 and 7 for a page's count, 2, 4, 6 and 8 for a page of rows, 10 for a
		// reply whose Result is not 1, and 21 for the leave-type list.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Any message other than a failure code hides the activity-level failure view that
			// codes 10 and 11 show.
			if (msg.what != 0 && msg.what != 10 && msg.what != 11) {
				noData5.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				try {
					// A load-more has already advanced pageIndex, so a failure steps it back: a
					// pull from page 2 makes it 3, and the failure returns it to 2, so the next
					// pull asks for page 3 again.
					if (isLoadMore) {
						pageIndex--;
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						pullToRefreshLayout_holiday.loadmoreFinish(1);
						pullToRefreshLayout_adjust.loadmoreFinish(1);
						isLoadMore = false;
					}
					// isRefresh does not record which page pulled, so a failed refresh finishes
					// all four layouts with 1; the obj_null toast below covers both a missing
					// network and a null reply.
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						pullToRefreshLayout_holiday.refreshFinish(1);
						pullToRefreshLayout_adjust.refreshFinish(1);
						isRefresh = false;
					}
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.obj_null),
									Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
				
			case 1:
				try {
					// If the reply lacks an integer Data, count_detial keeps its previous value,
					// so the branch below then follows the last count that did parse.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					count_detial = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//总数不为0时
				if (count_detial != 0) {
					needClear = true;
					pageIndex = 1;
					getDateOfDetial(str_stime, str_etime, "",
							String.valueOf(pageSize), String.valueOf(pageIndex));
				
				} else {
					// With zero records no row request follows, so the progress dialog started by
					// the count request is closed here.
					stopProgressDialog();
					noData1.setVisibility(View.VISIBLE);
					listview_zoom_out_detial.setVisibility(View.GONE);
				}
				break;
			case 2:
				noData1.setVisibility(View.GONE);
				listview_zoom_out_detial.setVisibility(View.VISIBLE);
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					
					// Size before this page is added: after a load-more from 10 rows, scrollPos is
					// 10, the first new row, which the scroll below targets when pageIndex is
					// above 1.
					final int scrollPos = arrlist_detial0.size();
					
					if (needClear) {
						if (arrlist_detial0 != null) {
							arrlist_detial0.clear();
						}
						needClear = false;
					}
					
					// Each server row becomes a map under the keys type, num, time and reason;
					// time and reason get a localized label prefix, so time reads
					// label：BeginTime~EndTime.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("type", jsonObject2.getString("LeaveTypeName"));
						map.put("num", jsonObject2.getString("DayHourNum"));
						map.put("time", getResources().getString(R.string.activity_zoom_out_collect_time)+"："+jsonObject2.getString("BeginTime")+"~"+jsonObject2.getString("EndTime"));
						map.put("reason", getResources().getString(R.string.activity_zoom_out_reason)+"："+jsonObject2.getString("RemarkSz"));
						arrlist_detial0.add(map);
					}
					adapter_detial0.notifyDataSetChanged();
					// A page that comes back empty after a clear still shows the empty view, even
					// though the count was non-zero.
					noData1.setVisibility(arrlist_detial0.isEmpty() ? View.VISIBLE : View.GONE);
					stopProgressDialog();
					// The pull layout is finished after a one-second delay; past page 1 the list
					// first scrolls to the first newly added row.
					if (pageIndex > 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listview_zoom_out_detial.smoothScrollToPosition(scrollPos);
								if (isLoadMore) {
									pullToRefreshLayout_detial.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_detial.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								if (isLoadMore) {
									pullToRefreshLayout_detial.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_detial.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 3:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Same count handling as message 1, here for the summary page.
					count_sum = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//总数不为0时
				if (count_sum != 0) {
					needClear = true;
					pageIndex = 1;
					// Requests page 1 of summary rows with the current dates and an empty leave
					// type.
					getDateOfCollect(str_stime, str_etime, "",
							String.valueOf(pageSize), String.valueOf(pageIndex));
				
				} else {
					stopProgressDialog();
					noData2.setVisibility(View.VISIBLE);
					listview_zoom_out_collect.setVisibility(View.GONE);
				}
				break;
				
			case 4:
				noData2.setVisibility(View.GONE);
				listview_zoom_out_collect.setVisibility(View.VISIBLE);
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					// Same clear, append and delayed-scroll scheme as message 2.
					final int scrollPos = arrlist_collect1.size();
					
					if (needClear) {
						if (arrlist_collect1 != null) {
							arrlist_collect1.clear();
						}
						needClear = false;
					}
					// Summary rows carry the keys name, num and unit.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", jsonObject2.getString("LeaveTypeName"));
						map.put("num", jsonObject2.getString("DayHourNum"));
						map.put("unit", jsonObject2.getString("LeaveUnit"));
						arrlist_collect1.add(map);
					}
					
					stopProgressDialog();
					adapter_collect1.notifyDataSetChanged();
					noData2.setVisibility(arrlist_collect1.isEmpty() ? View.VISIBLE : View.GONE);
					
					
					if (pageIndex > 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listview_zoom_out_collect.smoothScrollToPosition(scrollPos);
								if (isLoadMore) {
									pullToRefreshLayout_collect.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_collect.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								if (isLoadMore) {
									pullToRefreshLayout_collect.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_collect.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 5:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					count_search_holiday = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//总数不为0时
				if (count_search_holiday != 0) {
					needClear = true;
					pageIndex = 1;
					getDateOfSearchHoliday(String.valueOf(pageSize), String.valueOf(pageIndex));
				
				} else {
					stopProgressDialog();
					noData3.setVisibility(View.VISIBLE);
					listview_zoom_out_search_holiday.setVisibility(View.GONE);
				}
				break;
				
			case 6:
				noData3.setVisibility(View.GONE);
				listview_zoom_out_search_holiday.setVisibility(View.VISIBLE);
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					final int scrollPos = arrlist_search_holiday2.size();
					
					if (needClear) {
						if (arrlist_search_holiday2 != null) {
							arrlist_search_holiday2.clear();
						}
						needClear = false;
					}
					// Each row holds one year's figures under year, leaveday, fdts, flts, dyts,
					// njstart, njend and tysxrq, read from the matching server fields.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("year", jsonObject2.getString("YYYY"));
						map.put("leaveday", jsonObject2.getString("LeftDays"));
						map.put("fdts", jsonObject2.getString("AnnualDays"));
						map.put("flts", jsonObject2.getString("WelfareDays"));
						map.put("dyts", jsonObject2.getString("DeferDays"));
						map.put("njstart", jsonObject2.getString("BeginDate"));
						map.put("njend", jsonObject2.getString("EndDate"));
						map.put("tysxrq", jsonObject2.getString("DeferExpireDate"));
						
						arrlist_search_holiday2.add(map);
					}
					
					stopProgressDialog();
					adapter_search_holiday2.notifyDataSetChanged();
					
					
					if (pageIndex > 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listview_zoom_out_search_holiday.smoothScrollToPosition(scrollPos);
								if (isLoadMore) {
									pullToRefreshLayout_holiday.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_holiday.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								if (isLoadMore) {
									pullToRefreshLayout_holiday.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_holiday.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 7:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					count_search_adjust = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//总数不为0时
				if (count_search_adjust != 0) {
					needClear = true;
					pageIndex = 1;
					// Passes the current dates; the adjust page is reset when selected, so they
					// are normally empty here.
					getDateOfSearchAdjust(str_stime, str_etime, String.valueOf(pageSize), String.valueOf(pageIndex));
				
				} else {
					stopProgressDialog();
					noData4.setVisibility(View.VISIBLE);
					listview_zoom_out_search_adjust.setVisibility(View.GONE);
				}
				break;
				
			case 8:
				noData4.setVisibility(View.GONE);
				listview_zoom_out_search_adjust.setVisibility(View.VISIBLE);
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					
					// DataValue fills tv_leaveday on every page of rows, so a load-more rewrites
					// it as well.
					tv_leaveday.setText(jsonObject.getString("DataValue").toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					final int scrollPos = arrlist_search_adjust3.size();
					
					if (needClear) {
						if (arrlist_search_adjust3 != null) {
							arrlist_search_adjust3.clear();
						}
						needClear = false;
					}
					// Adjust rows carry the keys stime, etime, type and num, taken from Cdate,
					// Edate, MendType and MendHour.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("stime", jsonObject2.getString("Cdate"));
						map.put("type", jsonObject2.getString("MendType"));
						map.put("num", jsonObject2.getString("MendHour"));
						map.put("etime", jsonObject2.getString("Edate"));
						arrlist_search_adjust3.add(map);
					}
					
					stopProgressDialog();
					adapter_search_adjust3.notifyDataSetChanged();
					
					
					if (pageIndex > 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listview_zoom_out_search_adjust.smoothScrollToPosition(scrollPos);
								if (isLoadMore) {
									pullToRefreshLayout_adjust.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_adjust.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								if (isLoadMore) {
									pullToRefreshLayout_adjust.loadmoreFinish(0);
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout_adjust.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 10:
				stopProgressDialog();
				// noData5 belongs to the activity layout, not to a page, so it covers all pages
				// until a later request succeeds.
				noData5.setVisibility(View.VISIBLE);
				try {
					
					// Same rollback as message 0: a failed load-more steps pageIndex back so the
					// same page is requested next time.
					if (isLoadMore) {
						pageIndex--;
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						pullToRefreshLayout_holiday.loadmoreFinish(1);
						pullToRefreshLayout_adjust.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						pullToRefreshLayout_holiday.refreshFinish(1);
						pullToRefreshLayout_adjust.refreshFinish(1);
						isRefresh = false;
					}
					new JSONObject(msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 11:
				stopProgressDialog();
				try {
					noData5.setVisibility(View.VISIBLE);
					// Unlike codes 0 and 10, this path leaves pageIndex as it is.
					if (isLoadMore) {
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						pullToRefreshLayout_holiday.loadmoreFinish(1);
						pullToRefreshLayout_adjust.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						pullToRefreshLayout_holiday.refreshFinish(1);
						pullToRefreshLayout_adjust.refreshFinish(1);
						isRefresh = false;
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 21:
				// The leave types for the type picker replace any earlier list and its selections,
				// and every entry starts unselected (LeaveState N).
				stopProgressDialog();
				try {
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject2.getJSONArray("Data");
					if (arrlist_search_jbmc != null) {
						arrlist_search_jbmc.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("LeaveTypeID", jsonObject.getString("LeaveTypeID"));
						map.put("LeaveTypeName", jsonObject.getString("LeaveTypeName"));
						map.put("LeaveState", "N");
						arrlist_search_jbmc.add(map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The picker opens even when parsing failed, listing whatever the list then holds.
				showTypeDialog();
				break;
			default:
				break;
			}
		}
	};

	// 页面创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before InitViewPager, because InitViewPager starts the first request and
		// the handler's replies touch noData5.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_zoom_out);

		initUI();
		InitTextView(); // 初始化头标
		InitViewPager(); // 初始化页卡内容

		
		me_zoom_out_back.setOnClickListener(this);
		me_zoom_out_search.setOnClickListener(this);
	}

	/**
	 * 预定义
	 */
	private void initUI() {
		me_zoom_out_back = (TextView) findViewById(R.id.me_zoom_out_back);
		me_zoom_out_search = (RelativeLayout) findViewById(R.id.me_zoom_out_search);
		// Looked up in the activity layout by the same id each page uses for its own empty view.
		noData5 = (FrameLayout) findViewById(R.id.noData1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_zoom_out_back:
			finish();
			break;
		case R.id.me_zoom_out_search:
			showSearchDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示底部列表dialog
	 */
	private void showSearchDialog() {
		// A new bottom dialog is built on each opening, so its buttons are refilled from the saved
		// filter fields rather than from any earlier dialog.
		View view = getLayoutInflater().inflate(R.layout.activity_security_complaints_search, null);

		search_dialog = new Dialog(this, R.style.myDialogTheme);
		search_dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = search_dialog.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the display height to push the window toward the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置dialog宽度为屏幕宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		btn_stime = (Button) view.findViewById(R.id.btn_stime);
		// An empty filter leaves the button's layout text in place.
		if (!str_stime.equals("")) {
			btn_stime.setText(str_stime);
		}
		btn_stime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String time = btn_stime.getText().toString().trim();
				// Passes the button's current text so the picker opens on that date; text that is
				// not a date opens it on today.
				showDatePickerDialog(1,time);
			}
		});

		btn_etime = (Button) view.findViewById(R.id.btn_etime);
		if (!str_etime.equals("")) {
			btn_etime.setText(str_etime);
		}
		btn_etime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String time = btn_etime.getText().toString().trim();
				showDatePickerDialog(2,time);
			}
		});

		me_zoom_out_type = (Button) view.findViewById(R.id.me_zoom_out_type);
		// The type button shows the saved names only when some keys are saved.
		if (!str_search_key.equals("")) {
			me_zoom_out_type.setText(str_search_name);
		}
		me_zoom_out_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The leave-type list is fetched only while it is empty, as resetAllOptions leaves
				// it; the fetch opens the picker itself through message 21.
				if(arrlist_search_jbmc.size() == 0){
					getKindOptionData();
				}else{
					showTypeDialog();
				}
				
			}
		});

		view.findViewById(R.id.me_zoom_out_search).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						search_dialog.dismiss();
						
						// Search restarts at page 1 and replaces the list, skipping the count step
						// and asking for rows directly with the selected leave types; the
						// activity's search button is hidden on pages 2 and 3, so only the detail
						// and summary queries run here.
						pageIndex = 1;
						if (currentPage == 0) {
							needClear = true;
							startProgressDialog();
							getDateOfDetial(str_stime, str_etime, str_search_key,String.valueOf(pageSize), "1");
						} else {
							needClear = true;
							startProgressDialog();
							getDateOfCollect(str_stime, str_etime, str_search_key,String.valueOf(pageSize), "1");
						}
					}
				});
		view.findViewById(R.id.me_zoom_out_search).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press shows the current filter values; returning false leaves the event
				// unconsumed.
				Toast.makeText(getApplicationContext(), "str_stime="+str_stime +" str_etime="+str_etime+" str_search_key="+str_search_key , Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		

		// Applies the bottom-placed attributes before showing; touching outside closes the dialog
		// without running a search.
		search_dialog.onWindowAttributesChanged(wl);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	}

	/**
	 * 弹出选择时间Dialog
	 * 
	 * @param num 1为开始时间，2为结束时间
	 */
	private void showDatePickerDialog(final int num,String time) {
		// A fresh picker view and WheelMain are made on each call; wheelMain is a field, so the
		// confirm listener reads the wheels of this dialog.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.activity_security_complaint_alert_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(Activity_04me_zoom_out.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		// Starts from today; button text in yyyy-MM-dd form replaces it, so the picker reopens on
		// the date chosen before.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
		final android.app.AlertDialog myAlertDialog = timeDialog.create();

		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();

		Button btn_sure = (Button) timepickerview.findViewById(R.id.myAlertDialog_btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The picker text is split on '-' into year, month and day, and single-digit parts
				// are zero-padded: Y-3-5 becomes Y-03-05, the yyyy-MM-dd form that dateFormat
				// parses when the picker reopens.
				String[] alltime = (new String(wheelMain.getTime())).split("-");
				System.out.println(alltime[0]);
				System.out.println(alltime[1]);
				System.out.println(alltime[2]);
				if (alltime[1].length() == 1) {
					alltime[1] = "0" + alltime[1];
				}
				if (alltime[2].length() == 1) {
					alltime[2] = "0" + alltime[2];
				}
				switch (num) {
				case 1:
					str_stime = alltime[0] + "-" + alltime[1] + "-" + alltime[2];
					btn_stime.setText(str_stime);
					break;
				case 2:
					str_etime = alltime[0] + "-" + alltime[1] + "-" + alltime[2];
					btn_etime.setText(str_etime);
					break;
				default:
					break;
				}
				myAlertDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.myAlertDialog_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});

		// 设置宽度
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The width is applied after show, stretching the dialog to the full display width.
		WindowManager.LayoutParams params = myAlertDialog.getWindow()
				.getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	/**
	 * 弹出选择假别Dialog
	 */
	private void showTypeDialog() {
		// Sizes the picker from the display: pixels divided by density give dp, then 90% of the
		// width and 40% of the height; a 1080 by 1920 pixel screen at density 3 gives 360 by 640,
		// then 324 by 256.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int sizeWidth = (int) (screenWidth / density);
		sizeWidth = (int) (sizeWidth * 0.9);

		int sizeHeight = (int) (screenHeight / density);
		sizeHeight = (int) (sizeHeight * 0.4);

		final CustomDialog myAlertDialog = new CustomDialog(
				Activity_04me_zoom_out.this, sizeWidth, sizeHeight,
				R.layout.activity_01home_myalertdialog, R.style.Theme_dialog, 0);
		// Not cancellable, so only the sure and cancel buttons close it.
		myAlertDialog.setCancelable(false);
		myAlertDialog.show();

		myAlertDialog_list_btn_sure = (Button) myAlertDialog
				.findViewById(R.id.myAlertDialog_btn_sure);
		TextView btn_cancel = (TextView) myAlertDialog
				.findViewById(R.id.myAlertDialog_btn_cancel);
		EditText query = (EditText) myAlertDialog
				.findViewById(R.id.myAlertDialog_search_query);
		// The search box in this layout is hidden, so every fetched type is listed.
		query.setVisibility(View.GONE);
		myAlertDialog_list = (ListView) myAlertDialog
				.findViewById(R.id.myAlertDialog_list);

		// Each opening wraps the same arrlist_search_jbmc in a new adapter, so selections made
		// earlier show again next time.
		adapter_search_jbmc = new MyAdapter_search_option(
				getApplicationContext(), arrlist_search_jbmc);
		myAlertDialog_list.setAdapter(adapter_search_jbmc);
		myAlertDialog_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap flips the row's LeaveState between Y and N in the shared list
						// entry; the change stays even if the dialog is then cancelled.
						HashMap<String, String> map = (HashMap<String, String>) myAlertDialog_list
								.getItemAtPosition(position);
						if (map.get("LeaveState").equals("Y")) {
							map.put("LeaveState", "N");
						} else {
							map.put("LeaveState", "Y");
						}
						adapter_search_jbmc.notifyDataSetChanged();
					}
				});
		myAlertDialog_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		myAlertDialog_list_btn_sure
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Collects the Y entries in list order: names joined by 、 for display, IDs
						// joined by commas for the query.
						StringBuilder selectedList2 = new StringBuilder();
						StringBuilder selectedkey2 = new StringBuilder();
						for (int i = 0; i < arrlist_search_jbmc.size(); i++) {
							if (arrlist_search_jbmc.get(i).get("LeaveState").toString().equals("Y")) {
								selectedList2.append(arrlist_search_jbmc.get(i).get("LeaveTypeName").toString());
								selectedList2.append("、");
								selectedkey2.append(arrlist_search_jbmc.get(i).get("LeaveTypeID").toString());
								selectedkey2.append(",");
							}
						}
						// If nothing is selected, the key and name are cleared and the button shows its layout text.
						// Both separators are one character long, so trimming the last character
						// removes the trailing one: "A、B、" becomes "A、B" and "3,5," becomes "3,5".
						str_search_name = "";
						str_search_key = "";
						me_zoom_out_type.setText(R.string.mr_leave_type);
						if (!selectedkey2.toString().equals("")) {
							str_search_name = selectedList2.toString().substring(0,selectedList2.toString().length() - 1);
							str_search_key = selectedkey2.toString().substring(0,selectedkey2.toString().length() - 1);
							me_zoom_out_type.setText(str_search_name);

						}
						myAlertDialog.dismiss();
					}
				});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Every page layout reuses the ids refresh_view, zoom_out_content_lv and noData1, so each
		// lookup is made on its own page view.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();

		view1 = inflater.inflate(R.layout.activity_04me_zoom_out_detial, null);
		view2 = inflater.inflate(R.layout.activity_04me_zoom_out_collect, null);
		view3 = inflater.inflate(R.layout.activity_04me_zoom_out_search_holiday, null);
		view4 = inflater.inflate(R.layout.activity_04me_zoom_out_search_adjust, null);

		pullToRefreshLayout_detial = (PullToRefreshLayout) view1.findViewById(R.id.refresh_view);
		pullToRefreshLayout_detial.setOnRefreshListener(new MyListener_detial());
		listview_zoom_out_detial = (ListView) view1.findViewById(R.id.zoom_out_content_lv);
		// Adapters wrap the LinkedList fields themselves; the handler edits those lists in place
		// and then calls notifyDataSetChanged.
		adapter_detial0 = new MyAdapter_zoom_out_detial(getApplicationContext(), arrlist_detial0);
		listview_zoom_out_detial.setAdapter(adapter_detial0);

		pullToRefreshLayout_collect = (PullToRefreshLayout) view2.findViewById(R.id.refresh_view);
		pullToRefreshLayout_collect.setOnRefreshListener(new MyListener_collect());
		listview_zoom_out_collect = (ListView) view2.findViewById(R.id.zoom_out_content_lv);
		adapter_collect1 = new MyAdapter_zoom_out_collect(getApplicationContext(), arrlist_collect1);
		listview_zoom_out_collect.setAdapter(adapter_collect1);
		
		pullToRefreshLayout_holiday = (PullToRefreshLayout) view3.findViewById(R.id.refresh_view);
		pullToRefreshLayout_holiday.setOnRefreshListener(new MyListener_holiday());
		listview_zoom_out_search_holiday = (ListView) view3.findViewById(R.id.zoom_out_content_lv);
		adapter_search_holiday2 = new MyAdapter_zoom_out_search_holiday(getApplicationContext(), arrlist_search_holiday2);
		listview_zoom_out_search_holiday.setAdapter(adapter_search_holiday2);
		
		pullToRefreshLayout_adjust = (PullToRefreshLayout) view4.findViewById(R.id.refresh_view);
		pullToRefreshLayout_adjust.setOnRefreshListener(new MyListener_adjust());
		listview_zoom_out_search_adjust = (ListView) view4.findViewById(R.id.zoom_out_content_lv);
		adapter_search_adjust3 = new MyAdapter_zoom_out_search_adjust(getApplicationContext(), arrlist_search_adjust3);
		listview_zoom_out_search_adjust.setAdapter(adapter_search_adjust3);
		tv_leaveday = (TextView) view4.findViewById(R.id.tv_leaveday);
		
		noData1 = (FrameLayout) view1.findViewById(R.id.noData1);
		noData2 = (FrameLayout) view2.findViewById(R.id.noData1);
		noData3 = (FrameLayout) view3.findViewById(R.id.noData1);
		noData4 = (FrameLayout) view4.findViewById(R.id.noData1);
		
		// Page 0 is loaded here because the page listener is attached only after setCurrentItem(0)
		// below, so it does not fire for the first page.
		prepareDateOfDetial();
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);


		// Tab indexes 0 to 3 follow the order in which InitViewPager adds the pages.
		textView1.setOnClickListener(new MyOnClick(0));
		textView2.setOnClickListener(new MyOnClick(1));
		textView3.setOnClickListener(new MyOnClick(2));
		textView4.setOnClickListener(new MyOnClick(3));
	}

	/**
	 * Pull handlers for the detail page: refresh reloads page 1 and replaces the list, while
	 * load-more asks for the next page and appends it, both with the saved dates and leave types.
	 */
	public class MyListener_detial implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			needClear = true;
			pageIndex = 1;
			
			//下拉刷新操作
			getDateOfDetial(str_stime, str_etime, str_search_key,String.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
			// pageIndex advances before the request; a failure message steps it back.
			pageIndex++;
			//加载操作
			getDateOfDetial(str_stime, str_etime, str_search_key, String.valueOf(pageSize), String.valueOf(pageIndex));
	
		}
	}
	
	/**
	 * Same refresh and load-more pattern for the summary page.
	 */
	public class MyListener_collect implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			needClear = true;
			pageIndex = 1;
			
			//下拉刷新操作
			getDateOfCollect(str_stime, str_etime, str_search_key, String.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
			pageIndex++;

			getDateOfCollect(str_stime, str_etime, str_search_key, String.valueOf(pageSize), String.valueOf(pageIndex));
		}
	}
	/**
	 * Remaining-leave page: the query takes only paging, with no filters.
	 */
	public class MyListener_holiday implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			needClear = true;
			pageIndex = 1;
			//下拉刷新操作
			getDateOfSearchHoliday(String.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
			pageIndex++;
			//加载操作
			getDateOfSearchHoliday(String.valueOf(pageSize), String.valueOf(pageIndex));
		}
	}
	/**
	 * Adjust page: filtered by the saved dates only, not by leave type.
	 */
	public class MyListener_adjust implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			needClear = true;
			pageIndex = 1;
			//下拉刷新操作
			getDateOfSearchAdjust(str_stime, str_etime, String.valueOf(pageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
			pageIndex++;
			//加载操作
			getDateOfSearchAdjust(str_stime, str_etime, String.valueOf(pageSize), String.valueOf(pageIndex));
		}
	}

	/**
	 * Clears every filter and empties all four lists, notifying each adapter so no page shows old
	 * rows while the new load runs.
	 */
	private void resetAllOptions(){
		str_stime = "";
		str_etime="";
		str_search_key="";
		str_search_name = "";
		
		ArrayList<HashMap<String, Object>> arrlist_search_jbmc2 = new ArrayList<HashMap<String, Object>>();
		// With the type list emptied, the next tap on the type button fetches the types again,
		// with every entry unselected.
		arrlist_search_jbmc.clear();
		for (int i = 0; i < arrlist_search_jbmc.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("LeaveTypeID",arrlist_search_jbmc.get(i).get("LeaveTypeID"));
			map.put("LeaveTypeName", arrlist_search_jbmc.get(i).get("LeaveTypeName"));
			map.put("LeaveState", "N");
			arrlist_search_jbmc.add(map);
		}
		
		arrlist_detial0.clear();
		arrlist_collect1.clear();
		arrlist_search_holiday2.clear();
		arrlist_search_adjust3.clear();
		adapter_detial0.notifyDataSetChanged();
		adapter_collect1.notifyDataSetChanged();
		adapter_search_holiday2.notifyDataSetChanged();
		adapter_search_adjust3.notifyDataSetChanged();
	}
	
	// 获取假别
	private void getKindOptionData() {
		// Fetches leave types on a worker thread and posts 21 on success, 10 when Result is not 1,
		// and 0 with no network or a null reply.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetLeaveType";
					// jsonstring starts empty, so if sendDataByPost throws it stays empty, the
					// parse below fails, resuit stays 0, and message 10 is sent rather than 0.
					String jsonstring = "";
					// Request fields come from the userinfo preferences, with the given defaults
					// when an entry is missing.
					SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService .sendDataByPost(getApplicationContext(),url, map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring+ "     AS ");
					// Message 0 here carries a null obj; case 0 in the handler never reads obj.
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = jsonstring;
						// Only Result 1 counts as success; any other value, or a reply that is not
						// JSON, becomes message 10.
						message.what = (resuit == 1) ? 21 : 10;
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
	
	
	
	// 获取调休信息-首次进入
		private void prepareSearchAdjust() {
			// First load of the adjust page: GetDataType 1 with empty dates and paging, read as a
			// count by message 7, which then requests rows; the progress dialog it starts is
			// closed by message 7 on zero or by message 8.
			if (internetable()) {
				startProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "GetStaffMend";
						String jsonstring = "";

						SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						Map<String, String> map = new HashMap<String, String>();
						map.put("UserID", sp.getString("UserID", ""));
						map.put("LangID", sp.getString("LangID", "1"));
						map.put("StaffID", sp.getString("StaffID", ""));
						map.put("BeginDate", "");
						map.put("EndDate", "");
						map.put("OrderBy", "");
						map.put("pageSize","");
						map.put("pageNum", "");
						map.put("GetDataType", "1");
						map.put("AppToken", sp.getString("AppToken", "1"));
						map.put("AppID", sp.getString("AppID", "1"));
						try {
							jsonstring = DataService.sendDataByPost(getApplicationContext(), url, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						System.out.println("------jsonstring GetStaffMend size " + jsonstring);
						if (jsonstring == null) {
							Message message = Message.obtain();
							message.obj = jsonstring;
							message.what = 0;
							handler.sendMessage(message);
						} else {
							int resuit = 0;
							try {
								JSONObject jsonObject = new JSONObject(jsonstring);
								resuit = jsonObject.getInt("Result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = jsonstring;
							message.what = (resuit == 1) ? 7 : 10;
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
	
	
	
	

	// 获取调休信息-按条件搜索
	private void getDateOfSearchAdjust( final String BeginDate,final String EndDate,
			final String pageSize,final String pageNum) {
		// Row request for the adjust page (GetDataType 0), answered by message 8; it starts no
		// progress dialog, so callers that want one start it first.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetStaffMend";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), url, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					System.out.println("------jsonstring GetStaffMend data " + jsonstring);
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 8 : 10;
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

	
	//获取各假别剩余天数-首次进入
	private void prepareSearchHoliday() {
		// First load of the remaining-leave page; message 5 reads the count and starts the row
		// request.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetStaffAnnual";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences( "userinfo", Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("OrderBy", "");
					map.put("pageSize", "");
					map.put("pageNum", "");
					map.put("GetDataType", "1");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), url, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("------jsonstring GetStaffAnnual size" + jsonstring);
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 5 : 10;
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
	
	//获取各假别剩余天数-按条件搜索
	private void getDateOfSearchHoliday(final String pageSize,final String pageNum) {
		// Row request for the remaining-leave page, answered by message 6; only pageSize and
		// pageNum vary between calls.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetStaffAnnual";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), url, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("------jsonstring GetStaffAnnual data" + jsonstring);
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 6 : 10;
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
	//获取请假明细-首次进入
	private void prepareDateOfDetial() {
		// First load of the detail page with every filter empty; message 1 turns a non-zero count
		// into a request for page 1 of rows.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetLeaveDetailInfo";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences( "userinfo", Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", "");
					map.put("EndDate", "");
					map.put("LeaveTypeID", "");
					map.put("OrderBy", "");
					map.put("pageSize", "");
					map.put("pageNum", "");
					map.put("GetDataType", "1");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), url, map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 1 : 10;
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

	// 获取请假明细
	private void getDateOfDetial(final String BeginDate,final String EndDate,final String LeaveTypeID,final String pageSize,final String pageNum) {
		// Row request for the detail page, answered by message 2; LeaveTypeID is either empty or
		// the comma-joined IDs chosen in the type picker.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetLeaveDetailInfo";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("LeaveTypeID", LeaveTypeID);
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), url, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 2 : 10;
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
	//获取请假汇总-首次进入
	private void prepareDateOfCollect() {
		// First load of the summary page; message 3 handles the count.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetLeaveSumInfo";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences( "userinfo", Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", "");
					map.put("EndDate", "");
					map.put("LeaveTypeID", "");
					map.put("OrderBy", "");
					map.put("pageSize", "");
					map.put("pageNum", "");
					map.put("GetDataType", "1");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost( getApplicationContext(), url, map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 3 : 10;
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
	
	//获取请假汇总-条件搜索
	private void getDateOfCollect(final String BeginDate, final String EndDate, final String LeaveTypeID,
			final String pageSize, final String pageNum) {
		// Row request for the summary page, answered by message 4, with the same fields as the
		// detail row request.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "GetLeaveSumInfo";
					String jsonstring = "";

					SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("LeaveTypeID", LeaveTypeID);
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), url, map);
						System.out.println("------GetLeaveSumInfo" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int resuit = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							resuit = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = (resuit == 1) ? 4 : 10;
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
	
	/**
	 * 判断网络是否可用
	 */
	boolean internetable() {
		// 判断网络是否可用
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True when an active network exists and reports itself available; each request checks
		// this first and posts message 0 otherwise.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	private void startProgressDialog() {
		// Created lazily; because stopProgressDialog drops the instance, each start after a stop
		// makes a new dialog, while a second start before a stop shows the existing one again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Dropping the reference after dismissing makes a second stop do nothing.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 主卡片点击事件
	class MyOnClick implements View.OnClickListener {
		int index = 0;

		MyOnClick(int i) {
			index = i;
		}

		public void onClick(View v) {
			// 换页时由onPageSelected加载新页，这里只重新加载当前页
			if (viewPager.getCurrentItem() != index) {
				viewPager.setCurrentItem(index);
				return;
			}
			// Tapping the tab already shown reloads it from scratch: filters and lists are reset,
			// then that page's first-load request runs.
			switch (index) {
			case 0:
				currentPage = 0;
				resetAllOptions();
				prepareDateOfDetial();
				break;
			case 1:
				currentPage = 1;
				resetAllOptions();
				prepareDateOfCollect();
				break;
			// Unlike a swipe to this page, the tab click resets the filters and lists first.
			case 2:
				resetAllOptions();
				prepareSearchHoliday();
				break;
			case 3:
				resetAllOptions();
				prepareSearchAdjust();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves the four fixed page views; each view is its own key, added to the container on
	 * instantiate and removed on destroy.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		MyViewPagerAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison, matching instantiateItem's return of the view itself.
			return arg0 == arg1;
		}

	}

	/**
	 * 卡片页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = offset * 2;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int arg0) {
			// All four tabs first get the unselected text colour and a transparent background,
			// then the selected one is highlighted below.
			textView1.setTextColor(Color.parseColor("#4E78A3"));
			textView1.setBackgroundColor(Color.parseColor("#00000000"));

			textView2.setTextColor(Color.parseColor("#4E78A3"));
			textView2.setBackgroundColor(Color.parseColor("#00000000"));

			textView3.setTextColor(Color.parseColor("#4E78A3"));
			textView3.setBackgroundColor(Color.parseColor("#00000000"));

			textView4.setTextColor(Color.parseColor("#4E78A3"));
			textView4.setBackgroundColor(Color.parseColor("#00000000"));

			// Pages 0, 1 and 3 reset the filters and lists before loading (the adjust page's count
			// and rows are then both unfiltered). Page 2 loads without a reset. The search button
			// shows only on pages 0 and 1, which are the pages currentPage can select.
			switch (viewPager.getCurrentItem()) {
			// currentPage follows the selection only for pages 0 and 1; on pages 2 and 3 it keeps
			// its last value while the search button is hidden.
			case 0:
				currentPage = 0;
				resetAllOptions();
				prepareDateOfDetial();
				textView1.setTextColor(Color.parseColor("#FFFFFF"));
				me_zoom_out_search.setVisibility(View.VISIBLE);
				// setBackground exists from API 16; older versions use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					textView1.setBackground(getApplicationContext()
							.getResources().getDrawable(R.drawable.tab_down_lift));
				} else {
					textView1.setBackgroundDrawable(getApplicationContext()
							.getResources().getDrawable(R.drawable.tab_down_lift));
				}
				break;
			case 1:
				currentPage = 1;
				resetAllOptions();
				prepareDateOfCollect();
				textView2.setTextColor(Color.parseColor("#FFFFFF"));
				// The two middle tabs use a flat colour, while the outer tabs use the
				// tab_down_lift and tab_up_right drawables.
				textView2.setBackgroundColor(Color.parseColor("#4E78A3"));
				me_zoom_out_search.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				// Because this page skips the reset, the saved filters and the other pages' rows
				// stay as they were while the holiday reply is awaited.
				prepareSearchHoliday();
				textView3.setTextColor(Color.parseColor("#FFFFFF"));
				textView3.setBackgroundColor(Color.parseColor("#4E78A3"));
				me_zoom_out_search.setVisibility(View.GONE);
				break;
			case 3:
				resetAllOptions();
				prepareSearchAdjust();
				textView4.setTextColor(Color.parseColor("#FFFFFF"));
				me_zoom_out_search.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= 16) {
					textView4.setBackground(getApplicationContext()
							.getResources().getDrawable(R.drawable.tab_up_right));
				} else {
					textView4.setBackgroundDrawable(getApplicationContext()
							.getResources().getDrawable(R.drawable.tab_up_right));
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}
