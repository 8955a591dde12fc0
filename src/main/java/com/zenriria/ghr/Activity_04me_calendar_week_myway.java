/*
 * Shows a Sunday-to-Saturday strip of seven days around a selected date and, below it, a 24-row
 * hourly list that marks planned and actual work on that date. The date arrives as Year, Month and
 * DayNumber extras with a 1-based month, and is kept in scheduleYear, scheduleMonth and
 * scheduleDay. Tapping a cell or swiping sideways changes the date, after which loadWeekView
 * rebuilds the strip and getDayOfJobDate fetches that day again. The fetch runs on a worker thread
 * and passes the raw JSON to the handler, which builds the hour rows on the UI thread. The title
 * button returns the current date with result code 8003.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_calendar_day;
import com.zenriria.ghr.Adapter.MyAdapter_week;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.CardInfo;
import com.zenriria.ghr.utils.DataService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener, so swipes on the activity, the grid and the hour list all
 * reach onFling.
 */
public class Activity_04me_calendar_week_myway extends Activity implements GestureDetector.OnGestureListener,View.OnClickListener {	
	
	/**
	 * Created lazily by startProgressDialog and set back to null on dismiss, so each request after
	 * that gets a new dialog.
	 */
	CustomProgressDialog progressDialog = null;
	private GestureDetector gestureDetector = null;
	GridView gridView = null;
	TextView me_calendar_week_back;
	ListView listview_1;

	/**
	 * Selected date, with a 1-based month; every navigation path updates these before it reloads.
	 */
	int scheduleYear;
	int scheduleMonth;
	int scheduleDay;
	/**
	 * Weekday of the selected date, with Sunday as 0 and Saturday as 6; it sets how many earlier
	 * and later cells the strip gets.
	 */
	int dayInWeek;
	
	/**
	 * Always seven cells after loadWeekView: dayInWeek earlier days, the selected day, then 6 -
	 * dayInWeek later days.
	 */
	ArrayList<HashMap<String, Object>> arrlist_week;
	MyAdapter_week adapter_week;
	
	ArrayList<HashMap<String, Object>> arrlist_jobtime;
	/**
	 * Reused across responses: it is cleared before each successful response is parsed, then
	 * handed to the hour adapter.
	 */
	private List<CardInfo> cardInfos = new ArrayList<CardInfo>();
	MyAdapter_calendar_day myAdapter_calendar_day; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_calendar_week_myway);
		
		// getExtras() must be non-null; the caller has to supply all three keys as ints.
		scheduleYear =  getIntent().getExtras().getInt("Year");
		scheduleMonth = getIntent().getExtras().getInt("Month");
		scheduleDay =   getIntent().getExtras().getInt("DayNumber");
		
		System.out.println("接收到的数据是："+scheduleYear+"-"+scheduleMonth+"-"+scheduleDay);
				
		initUI();
		
		// Must exist before loadWeekView, because the touch listeners set there forward events to
		// it.
		gestureDetector = new GestureDetector(this);
		
		loadWeekView(scheduleYear, scheduleMonth, scheduleDay);
		getDayOfJobDate(scheduleYear, scheduleMonth, scheduleDay);
		
		me_calendar_week_back.setOnClickListener(this);	
	}
	

	private void initUI(){
		me_calendar_week_back = (TextView) findViewById(R.id.me_calendar_week_back);
		me_calendar_week_back.setText(scheduleYear+"-"+scheduleMonth);
		gridView = (GridView) findViewById(R.id.calendar_week_myway_gridview);
		
		listview_1 = (ListView) findViewById(R.id.calendar_week_myway_listview_1);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.me_calendar_week_back:
			Intent mIntent = new Intent();
			
			mIntent.putExtra("year_visited",String.valueOf(scheduleYear));
			mIntent.putExtra("month_visited",String.valueOf(scheduleMonth));
			mIntent.putExtra("day_visited",String.valueOf(scheduleDay));
			
			System.out.println(String.valueOf(scheduleYear)+"-"+String.valueOf(scheduleMonth));
			
			// The caller reads the date back as strings, because String.valueOf is used above.
			this.setResult(8003, mIntent);
			finish();
		break;
		}
	}
	 
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6; month - 1
	 * turns the 1-based month into Calendar's 0-based month.
	 */
	private int getWeekdatOfMonth(int year, int month, int day){
		
		Calendar cal = Calendar.getInstance();
		cal.set(year, month-1, day);
		
		return cal.get(Calendar.DAY_OF_WEEK)-1;
	}
	

	 
	//重新加载星期视图
		private void loadWeekView(int year, int month, int day) {
			
			//设置顶部标题的年和月
			dayInWeek = getWeekdatOfMonth(year, month, day);
			me_calendar_week_back.setText(year+"-"+month);//显示出当前日期
			
			arrlist_week = new ArrayList<HashMap<String, Object>>();
			
			// Counts down from dayInWeek, so the first cell is the furthest past day. For a
			// Wednesday (3) the offsets run 3, 2, 1.
			int shao = dayInWeek;
			
			if(dayInWeek != 0){
			System.out.println("参与计算的数据是："+year+"-"+month+"-"+day);
			for(int i=0;i<dayInWeek;i++){
				String dateStr = getFrontDate(year, month, day, shao--);
				System.out.println(dateStr);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Cells built from a formatted date hold zero-padded strings such as "05"; the
				// current day's cell below holds unpadded strings. All are read back as strings.
				map.put("Year", dateStr.split("-")[0]);
				map.put("Month", dateStr.split("-")[1]);
				map.put("DayNumber", dateStr.split("-")[2]);
				map.put("Today", "");
				arrlist_week.add(map);
			}
			}
			
			//把今天的内容也添加进去
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Year", String.valueOf(year));
			map.put("Month", String.valueOf(month));
			map.put("DayNumber", String.valueOf(day));
			map.put("Today", "Today");
			arrlist_week.add(map);
			
			// A Saturday (6) gets no later cells, because the selected day already fills the last
			// slot.
			if((6 - dayInWeek) > 0){
				
			// Offsets run from 1 to 6 - dayInWeek. For a Wednesday that is +1, +2 and +3, which
			// ends the strip on Saturday.
			for(int i = 0;i<(6 - dayInWeek);i++){
				String dateStr = getLaterDate(year, month, day, i+1);
				System.out.println(dateStr);
				
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("Year", dateStr.split("-")[0]);
				map1.put("Month", dateStr.split("-")[1]);
				map1.put("DayNumber", dateStr.split("-")[2]);
				map1.put("Today", "");
				arrlist_week.add(map1);
			}
			}
			
			 adapter_week = new MyAdapter_week(getApplicationContext(), arrlist_week);
			
			gridView.setAdapter(adapter_week);
			
			//为gridview设置点击监听器
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = (HashMap<String, String>) gridView.getItemAtPosition(position);

					// Integer.valueOf handles both padded ("05") and unpadded cell strings.
					// Tapping a day in the same week rebuilds the same Sunday-to-Saturday span
					// with a new Today cell.
					scheduleYear = Integer.valueOf(map.get("Year"));
					scheduleMonth = Integer.valueOf(map.get("Month"));
					scheduleDay = Integer.valueOf(map.get("DayNumber"));
					
					//加载星期试图
					loadWeekView(scheduleYear, scheduleMonth, scheduleDay);
					
					getDayOfJobDate(scheduleYear, scheduleMonth, scheduleDay);
				}
			});
			// Forwards grid touches to the detector so a swipe across the strip moves the date.
			// The detector's result is returned, so taps still reach the item click listener.
			gridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			    
		}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs before the switch, so every outcome closes the dialog opened by
			// getDayOfJobDate.
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				try {
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.network_unaviable), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					
					if(cardInfos != null) cardInfos.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						CardInfo cardInfo = new CardInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						cardInfo.setCardInfoType(object.getString("CardInfoType"));
						cardInfo.setDateStyle(object.getString("CardInfoType"));
						cardInfo.setEndTime(object.getString("EndTime"));
						cardInfo.setStartTime(object.getString("StartTime"));
						cardInfos.add(cardInfo);
					}
					
					if(arrlist_jobtime != null) arrlist_jobtime.clear();
					arrlist_jobtime = new ArrayList<HashMap<String,Object>>();
					
					// One row per hour from 0 to 23. state1 comes from Plan cards and state2 from
					// Act cards. A key stays absent when there is no card of that type.
					for(int i=0;i<24;i++){
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("hour", i);
						
						// Breaks at the first card that covers hour i, so a later card cannot
						// overwrite its "Y" with "N". If no card covers the hour, the last card
						// checked leaves "N". For example, a plan from 09:xx to 18:xx gives start
						// 9 and end 18, and the ends are inclusive, so hours 9 to 18 get "Y".
						for(int k=0;k<cardInfos.size();k++) {
							
							int StartTime = getHourInJob(cardInfos.get(k).getStartTime());
							int EndTime = getHourInJob(cardInfos.get(k).getEndTime());
							
							if(cardInfos.get(k).getCardInfoType().equals("Plan"))
								if(StartTime==0&&EndTime==0){
									map.put("state1", "N");
								}else{
									map.put("state1", (StartTime<=i&&i<=EndTime)?"Y":"N");
									if((StartTime<=i&&i<=EndTime))
										break;
								}
						}
						
						for(int k=0;k<cardInfos.size();k++) {
							if(cardInfos.get(k).getCardInfoType().equals("Act")){
								int ActWorkBegin = getHourInJob(cardInfos.get(k).getStartTime());
								int ActWorkEnd = getHourInJob(cardInfos.get(k).getEndTime());
								if(ActWorkBegin==0&&ActWorkEnd==0){
									map.put("state2", "N");
								}else{
									map.put("state2", (ActWorkBegin<=i&&i<=ActWorkEnd)?"Y":"N");
									if((ActWorkBegin<=i&&i<=ActWorkEnd))
										break;
								}
							}
						}			
						
						arrlist_jobtime.add(map);
					}
					
					myAdapter_calendar_day = new MyAdapter_calendar_day(Activity_04me_calendar_week_myway.this, arrlist_jobtime,cardInfos);
			        
					listview_1.setAdapter(myAdapter_calendar_day);
					
					// Set here as well so swipes over the hour list also change the day.
					listview_1.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return gestureDetector.onTouchEvent(event);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 10:
				// Clears the previous day's hours so stale rows are not shown for the new date.
				listview_1.setAdapter(null);
				try {
					// When the request itself failed, msg.obj is "" and this parse throws. That is
					// caught, so only the list is cleared and no toast appears.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// An empty string gives 0. Otherwise it takes the text after the first space up to the
		// first colon, so a time part "09:30" gives 9.
		private int getHourInJob(String timeStr) {
			int hour = timeStr.equals("") ? 0 : Integer.valueOf(timeStr.split(" ")[1].split(":")[0]);
			return hour;
		}
	};
	private void getDayOfJobDate(final int year, final int month, final int day) {

		if (internetable()) {

			startProgressDialog(); 
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
										
					// The month and day are zero-padded to two digits, so 5 becomes "05" and the
					// server receives a yyyy-MM-dd date.
					String monthString = String.valueOf(month);
					String daysString = String.valueOf(day);
					if(monthString.length() == 1) {
						monthString = "0"+monthString;
					}
					if(daysString.length() == 1) {
						daysString = "0"+daysString;
					}
					
					// The ID fields default to "" and AppToken and AppID default to "1" when the
					// userinfo preferences lack them.
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("staffID", sp.getString("StaffID", ""));
					map.put("Date", year+"-"+monthString+"-"+daysString);
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(),"GetDayCardInfo", map);
						System.out.println("jsonstring========="+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Stays 0 if the reply is empty or is not JSON, so those cases are sent as
					// message 10.
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						
						success = jsonObject.getInt("Result");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;
					// obj always carries the raw reply string, which the handler parses again in
					// both case 1 and case 10.
					message.what = success == 1 ? 1 : 10;
					handler.sendMessage(message);
				}
			}).start();

		} else {
			// Without a network no dialog is started. The handler's stopProgressDialog then does
			// nothing, and the user sees only the toast.
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Returns the date that is length days earlier, as yyyy-MM-dd. An unpadded input such as "2-3"
	 * parses because the numeric fields are separated by dashes.
	 */
	public String getFrontDate(int year, int month, int day, int length){
		 
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
	    
		String dateStr = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
		
	     try {
			date = dateformat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		// Date.setDate carries over month and year boundaries. Subtracting 1 from the first of a
		// month calls setDate(0), which gives the last day of the month before.
		int days=date.getDate();
	   	days=days-length;
	   	date.setDate(days);

		return dateformat.format(date);
	}
	
	/**
	 * Works like getFrontDate but adds length days, so setDate(32) on the 31st rolls over to the
	 * 1st of the next month.
	 */
	public String getLaterDate(int year, int month, int day, int length){
		 
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
	    
		String dateStr = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
		
	     try {
			date = dateformat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		int days=date.getDate();
	   	days=days+length;
	   	date.setDate(days);

		return dateformat.format(date);
	}
	
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A missing active network counts as offline, just like one that reports it is
		// unavailable.
		return (info != null && info.isAvailable());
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
			progressDialog = null;
		}
	}

		// The back key is swallowed; leaving goes through the title button
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press is consumed; auto-repeat events go on to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					event.getRepeatCount() == 0) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return gestureDetector.onTouchEvent(event); 
		}


		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false leaves the touch to the grid's clicks and the list's scrolling. The
			// detector still sees the whole gesture because each event is fed to it.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int gvFlag = 0;
			try {
				// A leftward swipe of more than 120 pixels moves forward one day and a rightward
				// one moves back one day. A shorter swipe changes nothing and returns false.
				if (e1.getX() - e2.getX() > 120) {
					
					
					String dateStr = getLaterDate(scheduleYear, scheduleMonth, scheduleDay, 1);
					System.out.println(dateStr);
					
					// The values are read from the formatted string, so a swipe past a month or
					// year end updates all three fields together.
					scheduleYear = Integer.valueOf(dateStr.split("-")[0]);
					scheduleMonth = Integer.valueOf(dateStr.split("-")[1]);
					scheduleDay = Integer.valueOf(dateStr.split("-")[2]);

					
					//加载星期视图
					loadWeekView(scheduleYear, scheduleMonth, scheduleDay);
					
					getDayOfJobDate(scheduleYear, scheduleMonth, scheduleDay);
					
					gvFlag++;
				} else if (e1.getX() - e2.getX() < -120) {
					

					String dateStr = getFrontDate(scheduleYear, scheduleMonth, scheduleDay, 1);
					System.out.println(dateStr);
					
					scheduleYear = Integer.valueOf(dateStr.split("-")[0]);
					scheduleMonth = Integer.valueOf(dateStr.split("-")[1]);
					scheduleDay = Integer.valueOf(dateStr.split("-")[2]);

					
					//加载星期视图
					loadWeekView(scheduleYear, scheduleMonth, scheduleDay);
					
					getDayOfJobDate(scheduleYear, scheduleMonth, scheduleDay);
					
					gvFlag++;
				}
			} catch (Exception e) {
			}
			// true only when a swipe changed the date. Any exception, including a null e1, is
			// swallowed and returns false with the date unchanged.
			return gvFlag > 0 ? true : false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
