/*
 * Shows one month of a staff member's schedule as a 42-cell grid and lets the user move between
 * months by swiping, picking a date, tapping the today button or returning from the week screen.
 * Each of these paths updates year_show/month_show and calls getMonthDate. getMonthDate stores the
 * month's leading-blank count and the previous month's length, then fetches the month's data on a
 * background thread. The raw JSON goes to the main-thread handler, which builds the cells and
 * binds them to the GridView. Tapping a cell opens the week screen, and its result reloads the
 * month here.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_month;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.calendar.SpecialCalendar;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.wheel.widget.picker.ScreenInfo;
import com.zenriria.ghr.wheel.widget.picker.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_calendar_myway extends Activity implements OnGestureListener, OnClickListener {

	// 自定义加载提示框
	CustomProgressDialog progressDialog = null;
	// 定义变量
	TextView me_calendar_back, me_calendar_today, topText, me_calendar_myday;
	// 初始化手势
	private GestureDetector gestureDetector = null;

	SpecialCalendar sc = null;
	// 当前的年、月、日
	private int year_show = 0;
	/**
	 * Month number 1..12, parsed from the formatted date string, not Calendar's 0..11.
	 */
	private int month_show = 0;
	/**
	 * Today's day of month; the handler uses it as the highlighted day whenever day_visited is 0.
	 */
	private int day_show = 0;
	// 访问的日
	private int day_visited = 0;
	// 获取当前系统日期
	private String currentDate = "";
	GridView gridView = null;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	ImageButton me_calendar_help;
	// 列表适配器
	MyAdapter_month adapter_month;
	ArrayList<HashMap<String, Object>> arrlist_month;

	// 日期滚轮选择
	WheelMain wheelMain;

	/**
	 * 0 for Sunday through 6 for Saturday, so it is also the number of previous-month cells placed
	 * before day 1.
	 */
	int dayOfWeek; // 某月第一天是周几
	/**
	 * Used to number the leading cells backwards from the last day of the previous month.
	 */
	int countOfMonth; // 上月的天数

	// 获取时间的构造方法
	public Activity_04me_calendar_myway() {
		// Fills the year, month and day fields with today before onCreate runs, so initUI can
		// already show a title. Splitting the "yyyy-MM-dd" text yields three parts: year, month,
		// day.
		Date date = new Date();
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当期日期
		year_show = Integer.parseInt(currentDate.split("-")[0]);
		month_show = Integer.parseInt(currentDate.split("-")[1]);
		day_show = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_calendar_month_myway);

		// Must run before getMonthDate, because the handler writes to topText and gridView.
		initUI();

		// Passing the activity makes its onFling the swipe handler for both the activity and the
		// grid.
		gestureDetector = new GestureDetector(this);

		// 设置当前年月
		Date date = new Date();
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当期日期
		// Only year and month are refreshed here; day_show keeps the value set in the constructor.
		year_show = Integer.parseInt(currentDate.split("-")[0]);
		month_show = Integer.parseInt(currentDate.split("-")[1]);
		System.out.println("01当前日期=========" + year_show + "-" + month_show);

		// 加载日历
		getMonthDate(year_show, month_show);

		me_calendar_back.setOnClickListener(this);
		me_calendar_help.setOnClickListener(this);
		me_calendar_today.setOnClickListener(this);
		me_calendar_myday.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the date the week screen ended on, passed back as strings. The month reloads at
		// that date, with that day highlighted. The requestCode is not checked.
		String str_year = data.getStringExtra("year_visited");
		String str_month = data.getStringExtra("month_visited");
		String str_day = data.getStringExtra("day_visited");
		year_show = Integer.valueOf(str_year);
		month_show = Integer.valueOf(str_month);
		day_visited = Integer.valueOf(str_day);
		getMonthDate(year_show, month_show);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initUI() {
		topText = (TextView) findViewById(R.id.calendar_month_layout_topText);
		topText.setText(year_show + "-" + month_show);
		me_calendar_back = (TextView) findViewById(R.id.me_calendar_month_back);
		me_calendar_help = (ImageButton) findViewById(R.id.megister_help);
		gridView = (GridView) findViewById(R.id.week_month_gridView);
		me_calendar_today = (TextView) findViewById(R.id.me_calendar_today);
		me_calendar_myday = (TextView) findViewById(R.id.me_calendar_myday);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.me_calendar_month_back:
			finish();
			break;
		case R.id.megister_help:
			Intent intent = new Intent();
			// Opens the help screen with a slide-up animation.
			intent.setClass(Activity_04me_calendar_myway.this, Activity_04me_calenda_right.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
			break;
		// 自定义日期
		case R.id.me_calendar_myday:
			showDatePickerDialog();
			break;
		case R.id.me_calendar_today:
			Date date = new Date();
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			currentDate = sdf.format(date); // 当期日期
			year_show = Integer.parseInt(currentDate.split("-")[0]);
			month_show = Integer.parseInt(currentDate.split("-")[1]);
			// Zero makes the handler fall back to day_show, so today is highlighted again.
			day_visited = 0;
			getMonthDate(year_show, month_show);
			break;
		}
	}

	// 显示日期框
	private void showDatePickerDialog() {
		View timepickerview = LayoutInflater.from(Activity_04me_calendar_myway.this)
				.inflate(R.layout.wheelview_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(Activity_04me_calendar_myway.this);

		// The picker starts at today. Calendar.MONTH is passed as-is, 0..11.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH); // 0-11
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog myAlertDialog = new AlertDialog.Builder(Activity_04me_calendar_myway.this).create();
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);

		Window window = myAlertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// The window attributes are changed after show(), so the dialog sits at the bottom and
		// spans the full display width.
		myAlertDialog.show();
		// 确定按钮
		Button btn_sure = (Button) timepickerview.findViewById(R.id.resume_picker_btn_inspure);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Splits the picker's time text on "-" and reads three parts as year, month and
				// day. The code relies on that format.
				String[] dateParts = (new String(wheelMain.getTime())).split("-");
				myAlertDialog.dismiss();
				year_show = Integer.valueOf(dateParts[0]).intValue();
				month_show = Integer.valueOf(dateParts[1]).intValue();
				day_visited = Integer.valueOf(dateParts[2]).intValue();
				getMonthDate(year_show, month_show);
			}
		});

		// 取消按钮
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.resume_picker_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	/**
	 * Receives the outcome of getMonthDate. what 1 carries JSON to draw, 10 carries a server reply
	 * whose Msg is toasted, and 0 means no network or no reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs for every message, including 0 sent without a dialog; stopProgressDialog
			// tolerates null.
			stopProgressDialog();
			switch (msg.what) {
			// 更新日程信息
			case 1:
				arrlist_month = new ArrayList<HashMap<String, Object>>();

				int arrayNum = 0;
				// The same visit value is stored in every cell so the adapter can mark that day.
				if (day_visited == 0) {
					day_visited = day_show;
				}
				// Leading cells belong to the previous month, which is December of the prior year
				// when month_show is 1. Example: dayOfWeek 3 and countOfMonth 30 give day numbers
				// 30-3+1=28, then 29 and 30.
				if (dayOfWeek != 0) {
					// 当月的的空白
					for (arrayNum = 0; arrayNum < dayOfWeek; arrayNum++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Year", String.valueOf(month_show == 1 ? year_show - 1 : year_show));
						map.put("Month", String.valueOf(month_show == 1 ? 12 : month_show - 1));
						map.put("DayNumber", String.valueOf((countOfMonth - (dayOfWeek - arrayNum) + 1)));
						map.put("DateType", "EMPTY");
						map.put("IsLeave", "");
						map.put("IsOverTime", "");
						map.put("ShiftName", "");
						map.put("visit", String.valueOf(day_visited));

						arrlist_month.add(map);
					}
				}
				System.out.println("----------" + arrayNum);
				// 获取拿到的字符 JSON数据流
				try {
					// Expects Data to hold objects keyed "1", "2" and so on by day of month. The
					// number of keys sets how many current-month cells are made.
					JSONObject Object = new JSONObject(msg.obj.toString());
					JSONObject data = Object.getJSONObject("Data");
					System.out.println("03解析数据长度====" + data.length());
					for (int i = 0; i < data.length(); i++) {
						JSONObject CurMonthObj = data.getJSONObject(String.valueOf(i + 1));

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Year", String.valueOf(year_show));
						map.put("Month", String.valueOf(month_show));
						map.put("DayNumber", String.valueOf((i + 1)));

						map.put("DateType", CurMonthObj.getString("DateType"));
						map.put("IsLeave", CurMonthObj.getString("IsLeave"));
						map.put("IsOverTime", CurMonthObj.getString("IsOverTime"));
						map.put("ShiftName", CurMonthObj.getString("ShiftName"));

						map.put("visit", String.valueOf(day_visited));

						arrlist_month.add(map);
						// arrayNum counts every cell placed so far, leading blanks included, so
						// the trailing loop knows how many remain.
						arrayNum++;
					}

				} catch (JSONException e) {
					// Cells added before a parse failure are kept, and the trailing loop pads from
					// wherever arrayNum stopped.
					e.printStackTrace();
				}

				// 下月的空白，补满 42 格
				for (int i = 0; i < 42 - arrayNum; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Year", String.valueOf(month_show == 12 ? year_show + 1 : year_show));
					map.put("Month", String.valueOf(month_show == 12 ? 1 : month_show + 1));
					map.put("DayNumber", String.valueOf((i + 1)));

					map.put("DateType", "EMPTY");
					map.put("IsLeave", "");
					map.put("IsOverTime", "");
					map.put("ShiftName", "");

					map.put("visit", String.valueOf(day_visited));

					arrlist_month.add(map);
				}
				topText.setText(new StringBuilder(String.valueOf(year_show)).append("-")
						.append(String.valueOf(month_show)).toString());
				// A new adapter is made over the freshly built list on every load.
				adapter_month = new MyAdapter_month(getApplicationContext(), arrlist_month);
				gridView.setAdapter(adapter_month);

				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// All map values were stored as Strings, so reading them as a String map
						// works.
						@SuppressWarnings("unchecked")
						HashMap<String, String> itemclick = (HashMap<String, String>) gridView
								.getItemAtPosition(position);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("Year", Integer.valueOf(itemclick.get("Year")));
						bundle.putInt("Month", Integer.valueOf(itemclick.get("Month")));
						bundle.putInt("DayNumber", Integer.valueOf(itemclick.get("DayNumber")));
						intent.putExtras(bundle);
						intent.setClass(getApplicationContext(), Activity_04me_calendar_week_myway.class);
						// The week screen is opened with the tapped cell's own year and month, so
						// a blank cell opens the neighbouring month.
						startActivityForResult(intent, 8003);
						// The grid is emptied at once and stays blank until onActivityResult
						// reloads it.
						arrlist_month.clear();
						adapter_month = new MyAdapter_month(getApplicationContext(), arrlist_month);
						gridView.setAdapter(adapter_month);
					}
				});

				gridView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Forwards grid touches to the gesture detector so swipes over the grid
						// change the month too. A false return leaves the event to the grid for
						// item clicks.
						return Activity_04me_calendar_myway.this.gestureDetector.onTouchEvent(event);
					}
				});

				break;
			case 10:
				try {
					JSONObject job = new JSONObject(msg.obj.toString());
					// Shows the server's Msg text. A reply that is not JSON is caught here, and no
					// toast appears.
					CustomToast.makeText(getApplicationContext(), job.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0:
				try {
					// Shown both when there is no network and when the request thread got a null
					// reply.
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.go_network),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	/**
	 * 根据年 月 获取对应的月份 天数
	 */
	private void getMonthDate(final int year, final int month) {
		// Both fields are set on the main thread before the request starts; the handler reads them
		// later when drawing.
		dayOfWeek = getFirstdatOfMonth(year, month);
		countOfMonth = getLastdatOfLastMonth(year, month);
		System.out.println(year + "-" + month + "====dayOfWeek====" + dayOfWeek);
		System.out.println(year + "-" + month + "====countOfMonth====" + countOfMonth);

		// 判断是否有网络
		if (Activity_04me_calendar_myway.this.internetable()) {
			// 开始加载框
			Activity_04me_calendar_myway.this.startProgressDialog();
			// The network call runs off the main thread. Only the handler touches views.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					// 返回一个SharedPreferences
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

					Map<String, String> map = new HashMap<String, String>();
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("UserId", sp.getString("UserID", ""));
					// DateMonth is sent without zero padding, so month 3 goes out as "-3", not
					// "-03".
					map.put("DateMonth", new StringBuilder(String.valueOf(String.valueOf(year))).append("-")
							.append(String.valueOf(month)).toString());
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						// If this throws, jsonstring stays "" rather than null. Parsing "" then
						// fails, Result stays 0 and the message goes out as 10.
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetStaffCalendarByStaffID",
								map);
						System.out.println("02获取数据=========" + jsonstring);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					System.out.println(new StringBuilder(String.valueOf(jsonstring)).append("     AS ").toString());
					if (jsonstring == null) {

						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						Activity_04me_calendar_myway.this.handler.sendMessage(msg);
					} else {
						// 判断是否有获取到返回的数据
						int Result = 0;
						try {
							JSONObject jsonObj = new JSONObject(jsonstring);
							Result = jsonObj.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// Only Result 1 is drawn; any other value, or a reply without Result, is
						// treated as 10.
						msg.what = (Result == 1 ? (1) : 10);
						Activity_04me_calendar_myway.this.handler.sendMessage(msg);
					}
				}
			});
			thread.start();

		} else {
			// Without a network no dialog is started and no request is made.
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 根据年 月 返回当月第一天是周几
	 */
	private int getFirstdatOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. DAY_OF_WEEK runs from 1 for Sunday to 7,
		// so subtracting 1 gives 0..6.
		cal.set(year, month - 1, 1);
		int FirstdayofMonth = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return FirstdayofMonth;

	}

	/**
	 * 根据年 月 返回上月一共有多少天
	 */
	private int getLastdatOfLastMonth(int year, int month) {

		int day;
		// For January the previous month is December of year - 1.
		if (month - 1 > 0) {
			day = days(year, month - 1);
		} else {
			day = days(year - 1, 12);
		}

		return day;
	}

	/**
	 * 判断月分 有几天
	 */
	public static int days(int year, int month) {
		// Any month outside 1..12 falls through every case and returns 0.
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			// 闰年二月 29 天
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		return days;
	}

	/**
	 * 判断网络是否畅通
	 */
	boolean internetable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one reported unavailable, counts as offline.
		NetworkInfo netWork = connectivity.getActiveNetworkInfo();
		if (netWork == null || !netWork.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 加载框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog clears it, so each load gets a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Activity_04me_calendar_myway.this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 判断月份事件
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean flag = false;
		// A horizontal drag of more than 120 pixels counts. Moving the finger right to left
		// advances one month, with December rolling to January of the next year. Left to right
		// goes back, with January rolling to December of the prior year. Vertical movement is
		// ignored. day_visited is not reset, so the same day number stays highlighted in the new
		// month.
		if (e1.getX() - e2.getX() > 120) {
			if ((month_show + 1) > 12) {
				year_show++;
				month_show = 1;
				getMonthDate(year_show, month_show);
			} else {
				month_show++;
				getMonthDate(year_show, month_show);
			}
			flag = true;
		} else if (e1.getX() - e2.getX() < -120) {
			if ((month_show - 1) == 0) {
				year_show--;
				month_show = 12;
				getMonthDate(year_show, month_show);
			} else {
				month_show--;
				getMonthDate(year_show, month_show);
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returns false so a touch down alone is not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the exit animation with a slide-down after the activity finishes.
		overridePendingTransition(0, R.anim.slide_down_out);
	}
}
