/*
 * Shows a user's overtime records in two swipeable tabs, a per-record detail list and a summary
 * list, each in a pull-to-refresh list that pages through server results. Every request runs on a
 * new worker thread that posts the JSON reply to one Handler, keyed by a message code, and the
 * Handler makes all list, dialog and indicator updates on the main thread. Opening a tab first
 * asks the server for a record count and, if it is non-zero, chains a request for page one. A
 * bottom search sheet collects a date range and two multi-select filters, whose chosen IDs are
 * kept in fields and reused by search, refresh and load-more. The paging state in pageIndex,
 * needClear, isLoadMore and isRefresh is shared by both tabs.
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
import com.zenriria.ghr.Adapter.MyAdapter_zoom_in_collect;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_in_detial;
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
 * Handles taps on the back label and the search area; the two tab titles and the pager use
 * listeners of their own.
 */
public class Activity_04me_zoom_in extends Activity implements View.OnClickListener{
	
	/**
	 * Created on demand by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a dismiss uses a new dialog.
	 */
	CustomProgressDialog progressDialog = null;
	TextView me_zoom_in_back;
	private PullToRefreshLayout pullToRefreshLayout_detial;
	private PullToRefreshLayout pullToRefreshLayout_collect;
	Button me_zoom_in_name,me_zoom_in_type;
	
	private ListView listview_zoom_in_detial;
	ListView myAlertDialog_list;
	private ListView listview_zoom_in_collect;
	private ViewPager viewPager;
	private List<View> views;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private View view1,view2;
	/**
	 * True from a load-more pull until its reply is handled. It tells the handler to finish the
	 * load-more indicator and, on failure, to step pageIndex back; both tabs share it.
	 */
	private boolean isLoadMore = false;
	/**
	 * True from a refresh pull until its reply is handled, so the handler knows to close the
	 * refresh indicator.
	 */
	private boolean isRefresh = false;
	/**
	 * Set before a request for page one. The next row reply empties its list before appending and
	 * then clears the flag; without it, rows from a new query would be added after the old ones.
	 */
	private boolean needClear = false;
	
	/**
	 * Parses the start and end button text in showDatePickerDialog; the picker's result is rebuilt
	 * in the same yyyy-MM-dd form.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	RelativeLayout me_zoom_in_search;
	Dialog search_dialog;
	WheelMain wheelMain;
	Button btn_stime,btn_etime,myAlertDialog_list_btn_sure ;
	
	/**
	 * Options for the name filter, loaded once by getKindOptionData_name. Each map holds
	 * LeaveTypeID, LeaveTypeName and a LeaveState of Y or N for whether it is ticked; the list
	 * lives as long as the activity, so later opens reuse the ticks.
	 */
	ArrayList<HashMap<String,Object>> arrlist_search_name= new ArrayList<HashMap<String,Object>>();
	/**
	 * Options for the type filter, filled the same way by getKindOptionData_type.
	 */
	ArrayList<HashMap<String,Object>> arrlist_search_type= new ArrayList<HashMap<String,Object>>();
	MyAdapter_zoom_in_detial adapter_detial0;
	MyAdapter_zoom_in_collect adapter_collect1;
	MyAdapter_search_option adapter_search_name,adapter_search_type;
	
	/**
	 * Current search filters. The key strings hold display names joined by 、 and the id strings
	 * hold the matching IDs joined by commas; an empty date means no limit. clearSearchTemp
	 * empties all of them whenever a tab is selected.
	 */
	String str_stime="",str_etime="",str_search_key_name="",str_search_id_name="",str_search_key_type="",str_search_id_type="";
	/**
	 * Tab last chosen by a title tap or page change: 0 for detail, 1 for summary. The search
	 * button reads it to decide which list to query.
	 */
	int currentPage =0;
	/**
	 * Rows of the detail tab, owned here and shown by adapter_detial0. Each map has the keys date,
	 * long, time and reason, built in the handler.
	 */
	LinkedList<HashMap<String, Object>> arrlist_detial0 = new LinkedList<HashMap<String, Object>>();
	/**
	 * Rows of the summary tab, shown by adapter_collect1, with the keys type, way and num.
	 */
	LinkedList<HashMap<String, Object>> arrlist_collect1 = new LinkedList<HashMap<String, Object>>();
	/**
	 * Record counts returned by the count requests. A zero count shows the empty view instead of
	 * asking for rows.
	 */
	int count_detial,count_sum;
	
	/**
	 * noData1 and noData2 are the empty views inside each tab page. noData3 belongs to the
	 * activity layout and is shown when a request or the server fails.
	 */
	FrameLayout noData1,noData2,noData3;

	private boolean isLoadingFinish = true;
	private TextView textView1,textView2;
	/**
	 * Rows asked for per page; sent as a string with each row request.
	 */
	int pageSize = 10;
	/**
	 * One-based page number last requested, shared by both tabs. Load-more raises it before the
	 * request and a failed reply lowers it again; searches, refreshes and count replies reset it
	 * to 1.
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_zoom_in);
		initUI();
		
		InitTextView();
		InitViewPager();
		me_zoom_in_back.setOnClickListener(this);
		me_zoom_in_search.setOnClickListener(this);
	}

	
	/**
	 * Binds the views that belong to the activity layout rather than to a pager page.
	 */
	private void initUI() {
		me_zoom_in_back = (TextView)findViewById(R.id.me_zoom_in_back);
		me_zoom_in_search = (RelativeLayout) findViewById(R.id.me_zoom_in_search);
		noData3 = (FrameLayout) findViewById(R.id.noData);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.me_zoom_in_back:
			finish();
			break;
		case R.id.me_zoom_in_search:
			showSearchDialog();
			break;
		}
	}

	@SuppressLint("ResourceAsColor") 
	private void showSearchDialog() {
		View view = getLayoutInflater().inflate( R.layout.dialog_me_zoom_in_search, null );
		search_dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		search_dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = search_dialog.getWindow();
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the window to the bottom edge, where the sheet
		// animation brings it in.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		btn_stime = (Button) view.findViewById(R.id.me_zoom_in_search_btn_stime);
		// An empty field means no date was picked, so the button keeps its layout text.
		if(!str_stime.equals(""))
			btn_stime.setText(str_stime);
		btn_stime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button's current text is passed on; the picker starts at that date if it is
				// valid, and at today otherwise.
				String time = btn_stime.getText().toString().trim();
				showDatePickerDialog(1,time);
			}
		});
		btn_etime = (Button) view.findViewById(R.id.me_zoom_in_search_btn_etime);
		if(!str_etime.equals(""))
			btn_etime.setText(str_etime);
		btn_etime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String time = btn_etime.getText().toString().trim();
				showDatePickerDialog(2,time);
			}
		});
		me_zoom_in_name = (Button) view.findViewById(R.id.me_zoom_in_search_btn_name);
		if(!str_search_key_name.equals(""))
			me_zoom_in_name.setText(str_search_key_name);
		me_zoom_in_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Options are fetched on the first tap only, and the handler opens the dialog when
				// the reply arrives as message 12. Later taps show the cached list with its ticks.
				if(arrlist_search_name.size() == 0){
					getKindOptionData_name();
				}else{
					showTypeDialog(0);
				}
				
			}
		});
		me_zoom_in_type = (Button) view.findViewById(R.id.me_zoom_in_search_btn_type);
		if(!str_search_key_type.equals(""))
			me_zoom_in_type.setText(str_search_key_type);
		me_zoom_in_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same lazy load for the type options, which arrive as message 13.
				if(arrlist_search_type.size() == 0 ){
					getKindOptionData_type();
				}else{
					showTypeDialog(1);
				}
				
			}
		});

		view.findViewById(R.id.me_zoom_in_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				search_dialog.dismiss();
				// A search always starts over at page one, and needClear makes the reply replace
				// the current rows.
				pageIndex = 1;
				if(currentPage == 0){
			        needClear = true;
			        startProgressDialog();
			        // The type filter's IDs go in as OvertimeType and the name filter's IDs as
			        // OvertimeStyle, following getDateOfDetial's parameter order.
			        getDateOfDetial(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),"1");
				}else {
			        needClear = true;
			        startProgressDialog();
			        getDateOfCollect(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),"1");
				}
			}

			
		});
		view.findViewById(R.id.me_zoom_in_search).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Shows the current filter values as a toast and returns false, so the press is
				// not reported as consumed.
				if(currentPage == 0){
					Toast.makeText(getApplicationContext(), "str_stime="+str_stime+" str_etime="+str_etime+" key_name="+str_search_id_name+
							" key_type="+str_search_id_type, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), "str_stime="+str_stime+" str_etime="+str_etime+" key_name"+str_search_id_name+
							" key_type="+str_search_id_type, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		// Applies the bottom position and full width set on wl above.
		search_dialog.onWindowAttributesChanged(wl);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	
	}
	
	/**
	 * Opens a wheel date picker for the start date when num is 1 or the end date when num is 2.
	 * Confirming stores a zero-padded date in the matching field and button; cancelling changes
	 * nothing.
	 */
	private void showDatePickerDialog(final int num,String time)
	{
		View timepickerview = LayoutInflater
				.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// A failed parse leaves the calendar at the current moment, the same as text that is not a
		// date.
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
		myAlertDialog.setView(timepickerview,10,10,10,10);
		myAlertDialog.show();
		Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		// Final copy so the button listeners below can close this dialog.
		final AlertDialog myAlertDialog_final = myAlertDialog;
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The picker text must hold at least three hyphen-separated parts, read as year,
				// month and day. Month and day are padded to two digits, so a month part of 3
				// becomes 03 and the result matches dateFormat.
				String[] dateParts = new String(wheelMain.getTime()).split("-");
				System.out.println(dateParts[0]);System.out.println(dateParts[1]);System.out.println(dateParts[2]);
				if(dateParts[1].length() == 1) dateParts[1] = "0"+dateParts[1];
				if(dateParts[2].length() == 1) dateParts[2] = "0"+dateParts[2];
				switch(num){
				case 1:
					str_stime = dateParts[0]+"-"+dateParts[1]+"-"+dateParts[2];
					btn_stime.setText(str_stime);
					break;
				case 2:
					str_etime = dateParts[0]+"-"+dateParts[1]+"-"+dateParts[2];
					btn_etime.setText(str_etime);
					break;
				}
				myAlertDialog_final.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				myAlertDialog_final.dismiss();
			}
		});
		// Widens the dialog to the full display width after show(), once its window exists.
		int width = getWindowManager().getDefaultDisplay().getWidth();
	    WindowManager.LayoutParams params =myAlertDialog.getWindow().getAttributes();
	    params.width = width;
	    myAlertDialog.getWindow().setAttributes(params);
		
	}

	/**
	 * Opens a multi-select list over the name options (code 0) or the type options (code 1). Taps
	 * flip each option's LeaveState in the shared list, so ticks persist even after Cancel; Sure
	 * turns the ticked options into that filter's display text and ID list.
	 */
	private void showTypeDialog(final int code) {
		DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density  = dm.density;
        int densityDpi = dm.densityDpi;
        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Pixel sizes are divided by density before scaling. A 1080 by 1920 pixel screen at
        // density 3 gives 360 and 640, so the dialog is asked for 324 by 192.
        int sizeWidth = (int)((int)(screenWidth/density)*0.9);
        int sizeHeight = (int)((int)(screenHeight/density)*0.3);
		final CustomDialog myAlertDialog = new CustomDialog(this,sizeWidth,sizeHeight,R.layout.dialog_search_option_list,
				R.style.MyDialog,0);  
		// Not cancelable, so it closes only through Sure or Cancel.
		myAlertDialog.setCancelable(false);
        myAlertDialog.show();  
        myAlertDialog_list_btn_sure = (Button) myAlertDialog.findViewById(R.id.btn_sure);
        TextView btn_cancel = (TextView) myAlertDialog.findViewById(R.id.btn_cancel);
        EditText myAlertDialog_list_search_key =  (EditText)myAlertDialog.findViewById(R.id.myAlertDialog_list_search_key);
        // The search box in this layout is hidden, and every option is listed.
        myAlertDialog_list_search_key.setVisibility(View.GONE);
        myAlertDialog_list = (ListView) myAlertDialog.findViewById(R.id.myAlertDialog_list);
        if(code == 0){
        	adapter_search_name = new MyAdapter_search_option(getApplicationContext(),arrlist_search_name);
        	myAlertDialog_list.setAdapter(adapter_search_name);
        	myAlertDialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// Flips the tapped option between Y and N in its backing map, then redraws the
    				// list to show the new tick state.
    				HashMap<String, String> map = (HashMap<String, String>) myAlertDialog_list.getItemAtPosition(position);
    				if(map.get("LeaveState").equals("Y")){
    					map.put("LeaveState", "N");
    				}else {
    					map.put("LeaveState", "Y");
    				}
    				adapter_search_name.notifyDataSetChanged();
    			}
    		});
        }else {
        	adapter_search_type = new MyAdapter_search_option(getApplicationContext(),arrlist_search_type);
        	myAlertDialog_list.setAdapter(adapter_search_type);
        	myAlertDialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				HashMap<String, String> map = (HashMap<String, String>) myAlertDialog_list.getItemAtPosition(position);
    				if(map.get("LeaveState").equals("Y")){
    					map.put("LeaveState", "N");
    				}else {
    					map.put("LeaveState", "Y");
    				}
    				adapter_search_type.notifyDataSetChanged();
    			}
    		});
        }
		myAlertDialog_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		myAlertDialog_list_btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StringBuilder selectedList2 = new StringBuilder();
				StringBuilder selectedkey2 = new StringBuilder();
				if(code == 0){
					// Collects ticked options in list order, each followed by a separator. For IDs
					// A and B the keys grow to A,B, with a trailing comma, and the cut below
					// leaves A,B.
					for(int i=0;i<arrlist_search_name.size();i++){  
		                if(arrlist_search_name.get(i).get("LeaveState").toString().equals("Y")){  
		                	selectedList2.append(arrlist_search_name.get(i).get("LeaveTypeName").toString());  
		                	selectedList2.append("、");
		                	selectedkey2.append(arrlist_search_name.get(i).get("LeaveTypeID").toString());  
		                	selectedkey2.append(",");
		                }  
		            }
					// With nothing ticked, the earlier filter and button text are kept. Filters
					// are cleared only by clearSearchTemp on tab selection.
					if(!selectedkey2.toString().equals("")){
						str_search_key_name = selectedList2.toString().substring(0, selectedList2.toString().length()-1);
						str_search_id_name = selectedkey2.toString().substring(0, selectedkey2.toString().length()-1);
						me_zoom_in_name.setText(str_search_key_name);
					}
				}else {
					for(int i=0;i<arrlist_search_type.size();i++){  
		                if(arrlist_search_type.get(i).get("LeaveState").toString().equals("Y")){  
		                	selectedList2.append(arrlist_search_type.get(i).get("LeaveTypeName").toString());  
		                	selectedList2.append("、");
		                	selectedkey2.append(arrlist_search_type.get(i).get("LeaveTypeID").toString());  
		                	selectedkey2.append(",");
		                }  
		            }
					if(!selectedkey2.toString().equals("")){
						str_search_key_type = selectedList2.toString().substring(0, selectedList2.toString().length()-1);
						str_search_id_type = selectedkey2.toString().substring(0, selectedkey2.toString().length()-1);
						me_zoom_in_type.setText(str_search_key_type);
					}
				}
				myAlertDialog.dismiss();
			}
		});
			
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});
	
	}
	
	/**
	 * Drops every filter and empties both lists together, then redraws both adapters, so it needs
	 * the adapters made in InitViewPager. pageIndex is left alone because the following count
	 * reply resets it.
	 */
	private void clearSearchTemp() {
		str_stime="";
		str_etime="";
		str_search_key_name="";
		str_search_key_type="";
		str_search_id_name="";
		str_search_id_type="";
		arrlist_detial0.clear();
		arrlist_collect1.clear();
		adapter_detial0.notifyDataSetChanged();
		adapter_collect1.notifyDataSetChanged();
	}
	
	/**
	 * Builds the two pager pages from separate layouts. Each page has its own pull-to-refresh
	 * layout, list and empty view, and each list is bound to an adapter over the activity's row
	 * list.
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.loadmoredetial, null);
		view2 = inflater.inflate(R.layout.loadmorecollect, null);
		pullToRefreshLayout_detial = ((PullToRefreshLayout) view1.findViewById(R.id.refresh_view));
        pullToRefreshLayout_detial.setOnRefreshListener(new MyListener_detial());
        listview_zoom_in_detial = (ListView) view1.findViewById(R.id.content_view);
        
        pullToRefreshLayout_collect = ((PullToRefreshLayout) view2.findViewById(R.id.refresh_view));
        pullToRefreshLayout_collect.setOnRefreshListener(new MyListener_collect());
        listview_zoom_in_collect = (ListView) view2.findViewById(R.id.content_view);

        adapter_collect1 = new MyAdapter_zoom_in_collect(getApplicationContext(),arrlist_collect1);
        listview_zoom_in_collect.setAdapter(adapter_collect1);
        adapter_detial0 = new MyAdapter_zoom_in_detial(getApplicationContext(),arrlist_detial0);
        listview_zoom_in_detial.setAdapter(adapter_detial0);
        
        noData1 = (FrameLayout) view1.findViewById(R.id.noData);
        noData2 = (FrameLayout) view2.findViewById(R.id.noData);
    	// Starts the first detail load. The page change listener is attached only after
    	// setCurrentItem(0) below, so the opening page does not trigger a second load.
    	prepareDateOfDetial();

		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Tab titles switch the pager by position: index 0 is detail and 1 is summary.
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView1.setOnClickListener(new MyOnClick(0));
		textView2.setOnClickListener(new MyOnClick(1));
	}
	
	/**
	 * Serves a fixed list of pages that are already inflated. Each page's own View is its key, so
	 * isViewFromObject is an identity check.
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
			// The same View objects are added on instantiate and removed on destroy, so a page
			// keeps its list and adapter.
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	class MyOnClick implements View.OnClickListener {
		/**
		 * Pager position this title stands for.
		 */
		int index = 0;
		MyOnClick(int i) {
			this.index = i;
		}
		@Override
		public void onClick(View v) {
			// 换页时由onPageSelected加载新页，这里只重新加载当前页
			if (viewPager.getCurrentItem() != index) {
				viewPager.setCurrentItem(index);
				return;
			}
			// Tapping the tab already shown resets its filters and reloads it from the count
			// request.
			switch (index) {
			case 0:
				currentPage = 0;
				clearSearchTemp();
		    	prepareDateOfDetial();
				break;
			case 1:
				currentPage = 1;
				clearSearchTemp();
		    	prepareDateOfCollect();
				break;
			}
		}
	}

	/**
	 * Reloads a tab whenever it becomes the selected page and moves the highlight to its title.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		/**
		 * Computed once when the listener is built. offset and bmpW still hold their initial 0
		 * then, so both values come out as 0.
		 */
		int one = offset * 2 + bmpW;
		int two = offset * 2;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int arg0) {
			// Both titles return to the unselected colours first; then the selected one is
			// highlighted.
			textView1.setTextColor(Color.parseColor("#4E78A3"));
			textView1.setBackgroundColor(Color.parseColor("#00000000"));
			textView2.setTextColor(Color.parseColor("#4E78A3"));
			textView2.setBackgroundColor(Color.parseColor("#00000000"));
			
			// The pager's current item decides the tab, not the position argument.
			switch (viewPager.getCurrentItem()) {
			case 0:	
				currentPage = 0;
				// Switching tabs drops the filters and rows of both tabs before the new tab is
				// counted.
				clearSearchTemp();
		    	prepareDateOfDetial();
				textView1.setTextColor(Color.parseColor("#FFFFFF"));
				// setBackground exists from API 16, and older devices use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					textView1.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_text_on));
				} else {
					textView1.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.bg_text_on));
				}
				break;
			case 1:
				currentPage = 1;
				clearSearchTemp();
		    	prepareDateOfCollect();
				textView2.setTextColor(Color.parseColor("#FFFFFF"));
				if (Build.VERSION.SDK_INT >= 16) {
					textView2.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_text_on02));
				} else {
					textView2.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.bg_text_on02));
				}
				break;
			}
		}
	}

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override  
	    public void handleMessage(Message msg) {  
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				try {
					// A failed load-more steps pageIndex back so the next pull asks for the same
					// page again. If page 2 fails, pageIndex returns to 1 and the next pull
					// requests 2. Both tabs' indicators are finished because the flags are shared.
					if (isLoadMore) {
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						isLoadMore = false;
						pageIndex--;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						isRefresh = false;
					}
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.Alert_UnableToConnet), Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Data holds the count here; if it cannot be read, the previous count_detial
					// is used.
					count_detial = jsonObject.getInt("Data");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A non-zero count chains a request for page one with the current dates and no
				// type or style filter. The progress dialog stays up until the rows arrive.
				if(count_detial != 0){
					needClear = true;
					pageIndex = 1;
					getDateOfDetial(str_stime,str_etime,"","",String.valueOf(pageSize),String.valueOf(pageIndex));
				}else {
					stopProgressDialog();
					noData1.setVisibility(View.VISIBLE);
					listview_zoom_in_detial.setVisibility(View.GONE);
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Taken before any clear or append. On a later page it is the index of the
					// first new row: with 10 rows shown, page 2's rows start at 10 and the list
					// scrolls there.
					final int scrollPos = arrlist_detial0.size();
					// The list is emptied only here, after the reply has parsed, so old rows stay
					// in place if the request fails.
					if(needClear){
						if(arrlist_detial0 != null ){
							arrlist_detial0.clear();
						}
						needClear = false;
					}
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// BeginTime must have at least ten characters, and its first ten form the
						// date shown beside the style. A missing key throws JSONException, and
						// rows added before it stay in the list.
						map.put("date", jsonObject2.getString("BeginTime").substring(0,10)+" "+jsonObject2.getString("OvertimeStyle"));
						map.put("long", jsonObject2.getString("OvertimeType")+jsonObject2.getString("SalaryHour")+
								getResources().getString(R.string.Me_ZoomIn_Hour));
						map.put("time", getResources().getString(R.string.Me_ZoomIn_TimeText)+"："+jsonObject2.getString("BeginTime")+"~"+jsonObject2.getString("EndTime"));
						map.put("reason", getResources().getString(R.string.Me_ZoomIn_ReamrkSz)+"："+jsonObject2.getString("RemarkSz"));
						arrlist_detial0.add(map);
					}
					stopProgressDialog();
					// The empty view shows only when no rows remain after this reply.
					noData1.setVisibility(arrlist_detial0.isEmpty() ? View.VISIBLE : View.GONE);
					listview_zoom_in_detial.setVisibility(View.VISIBLE);
					isLoadingFinish = true;
					adapter_detial0.notifyDataSetChanged();
					// After a later page the list scrolls to its first new row. In both branches
					// the pull indicator is closed with 0 after a one-second delay; the failure
					// paths pass 1.
					if(pageIndex >1){
						handler.postDelayed(new Runnable(){
	  						@Override
	  						public void run() {
	  							listview_zoom_in_detial.smoothScrollToPosition(scrollPos);
	  							if (isLoadMore) {
	  								pullToRefreshLayout_detial.loadmoreFinish(0);
	  								isLoadMore = false;
	  							}
	  							if (isRefresh) {
	  								pullToRefreshLayout_detial.refreshFinish(0);
	  								isRefresh = false;
	  							}
	  						}
	  					},1000);
					}else{
						handler.postDelayed(new Runnable(){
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
	  					},1000);
					}
					
				} catch (JSONException e) {
					// A malformed page reply closes only this tab's indicators, with 1, and leaves
					// pageIndex unchanged.
					e.printStackTrace();
					stopProgressDialog();
					if (isLoadMore) {
						pullToRefreshLayout_detial.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						isRefresh = false;
					}
				}
				break;
			case 3: 
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Data holds the summary count; on a read error the previous count_sum is
					// kept.
					count_sum = jsonObject.getInt("Data");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(count_sum != 0){
					needClear = true;
					pageIndex = 1;
					getDateOfCollect(str_stime,str_etime,"","",String.valueOf(pageSize),String.valueOf(pageIndex));
				}else {
					stopProgressDialog();
					noData2.setVisibility(View.VISIBLE);
					listview_zoom_in_collect.setVisibility(View.GONE);
				}
				break;
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Same first-new-row index as in code 2, used for scrolling after a later
					// summary page.
					final int scrollPos2 = arrlist_collect1.size();
					if(needClear){
						if(arrlist_collect1 != null){
							arrlist_collect1.clear();
						}
						needClear = false;
					}
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Stores the raw OvertimeStyle, OvertimeType and SalaryHour strings under
						// the keys type, way and num.
						map.put("type", jsonObject2.getString("OvertimeStyle"));
						map.put("way",jsonObject2.getString("OvertimeType"));
						map.put("num",jsonObject2.getString("SalaryHour"));
						arrlist_collect1.add(map);
					}
					stopProgressDialog();
					noData2.setVisibility(arrlist_collect1.isEmpty() ? View.VISIBLE : View.GONE);
					listview_zoom_in_collect.setVisibility(View.VISIBLE);
					isLoadingFinish = true;
					adapter_collect1.notifyDataSetChanged();
					if(pageIndex >1){
						handler.postDelayed(new Runnable(){
	  						@Override
	  						public void run() {
	  							listview_zoom_in_collect.smoothScrollToPosition(scrollPos2);
	  							if (isLoadMore) {
	  								pullToRefreshLayout_collect.loadmoreFinish(0);
	  								isLoadMore = false;
	  							}
	  							if (isRefresh) {
	  								pullToRefreshLayout_collect.refreshFinish(0);
	  								isRefresh = false;
	  							}
	  						}
	  					},1000);
					}else{
						handler.postDelayed(new Runnable(){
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
	  					},1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
					if (isLoadMore) {
						pullToRefreshLayout_collect.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout_collect.refreshFinish(1);
						isRefresh = false;
					}
				}
				break;
			case 10:
				// The server answered without Result 1, or its reply could not be read. The shared
				// empty view is shown and the same indicator and paging rollback as code 0
				// applies; the reply is only parsed, and a parse error is printed.
				stopProgressDialog();
				noData3.setVisibility(View.VISIBLE);
				try {
					if (isLoadMore) {
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						isLoadMore = false;
						pageIndex--;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						isRefresh = false;
					}
					new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;	
			case 11:
				// No reply to the detail count request. The rollback is the same as for code 0,
				// but the shared empty view is shown instead of the connection toast.
				stopProgressDialog();
				try {
					if (isLoadMore) {
						pullToRefreshLayout_detial.loadmoreFinish(1);
						pullToRefreshLayout_collect.loadmoreFinish(1);
						isLoadMore = false;
						pageIndex--;
					}
					if (isRefresh) {
						pullToRefreshLayout_detial.refreshFinish(1);
						pullToRefreshLayout_collect.refreshFinish(1);
						isRefresh = false;
					}
					
					noData3.setVisibility(View.VISIBLE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 12:
				stopProgressDialog();
				try {
					// Option replies replace the cached list with every option unticked. The
					// dialog opens even when parsing fails, over whatever the list then holds.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					if(arrlist_search_name != null )
						arrlist_search_name.clear();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("LeaveTypeID", jsonObject2.getString("ParaNo"));
						map.put("LeaveTypeName",jsonObject2.getString("ParaName"));
						map.put("LeaveState","N");
						arrlist_search_name.add(map);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				showTypeDialog(0);
				break;
			case 13:
				stopProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					if(arrlist_search_type != null )
						arrlist_search_type.clear();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("LeaveTypeID", jsonObject2.getString("ParaNo"));
						map.put("LeaveTypeName",jsonObject2.getString("ParaName"));
						map.put("LeaveState","N");
						arrlist_search_type.add(map);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				showTypeDialog(1);
				break;
			}
		}
	};
	
	
	/**
	 * Fetches the name filter's options from GetParaDetail for the AttendDateStyle parameter list
	 * on a worker thread. It reports 12 on Result 1, 10 on any other or unreadable reply, and 0
	 * when there is no network or no reply.
	 */
	private void getKindOptionData_name() {
		if(internetable()){
			startProgressDialog();
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					// Session values come from the userinfo preferences; missing language, token
					// and app IDs are sent as 1.
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("ParaMasterNo", "AttendDateStyle");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));
		    		sp.getString("LangID", "1");
		    		try {
						// If the call throws, jsonstring stays empty, parsing it fails, success
						// stays 0 and code 10 is sent.
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetParaDetail", map);
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		System.out.println(jsonstring+"     AS ");
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 0; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?12:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			// Without a network no thread starts and no progress dialog is shown; code 0 reports
			// the failure.
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}
	
	/**
	 * Same flow as getKindOptionData_name, for the OvertimeType parameter list; it reports 13 on
	 * success.
	 */
	private void getKindOptionData_type() {
		if(internetable()){
			startProgressDialog();
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("ParaMasterNo", "OvertimeType");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));
		    		try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetParaDetail", map);
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		System.out.println(jsonstring+"     AS ");
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 0; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?13:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}

	
	/**
	 * Asks GetOvertimeDetailInfo for the record count (GetDataType 1), with every filter and
	 * paging field empty. Result 1 sends code 1, whose handler chains getDateOfDetial; any other
	 * reply sends 10, and no reply sends 11 rather than 0.
	 */
	private void prepareDateOfDetial() {
		if(internetable()){
			// The dialog shown here stays up through the chained row request and is dismissed when
			// the rows are handled.
			startProgressDialog();
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("UserID", sp.getString("UserID", ""));
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("StaffID", sp.getString("StaffID", ""));
		    		map.put("BeginDate", "");
		    		map.put("EndDate", "");
		    		map.put("OvertimeType", "");
		    		map.put("OvertimeStyle", "");
		    		map.put("OrderBy", "");
		    		map.put("pageSize", "");
		    		map.put("pageNum", "");
		    		map.put("GetDataType", "1");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));
		    		try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetOvertimeDetailInfo", map);
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 11; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?1:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}
	
	/**
	 * Requests one page of detail rows (GetDataType 0) with the given dates, filter IDs and
	 * paging; both numbers are strings and pageNum is one-based. Result 1 sends code 2. It shows
	 * no progress dialog itself, so callers start one or rely on the pull indicator.
	 */
	private void getDateOfDetial(final String BeginDate,final String EndDate,final String OvertimeType,
			final String OvertimeStyle,final String pageSize,final String pageNum) {
		if(internetable()){
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("UserID", sp.getString("UserID", ""));
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("StaffID", sp.getString("StaffID", ""));
		    		map.put("BeginDate", BeginDate);
		    		map.put("EndDate", EndDate);
		    		map.put("OvertimeType", OvertimeType);
		    		map.put("OvertimeStyle", OvertimeStyle);
		    		map.put("OrderBy", "");
		    		map.put("pageSize", pageSize);
		    		map.put("pageNum", pageNum);
		    		map.put("GetDataType", "0");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));	
		    		try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetOvertimeDetailInfo", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		System.out.println(jsonstring+"     AS ");
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 0; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?2:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}
	
	/**
	 * Summary counterpart of prepareDateOfDetial, using GetOvertimeSumInfo. It sends code 3 on
	 * success, 10 otherwise, and 0 rather than 11 when there is no reply.
	 */
	private void prepareDateOfCollect() {
		if(internetable()){
			startProgressDialog();
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("UserID", sp.getString("UserID", ""));
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("StaffID", sp.getString("StaffID", ""));
		    		map.put("BeginDate", "");
		    		map.put("EndDate", "");
		    		map.put("OvertimeType", "");
		    		map.put("OvertimeStyle", "");
		    		map.put("OrderBy", "");
		    		map.put("pageSize", "");
		    		map.put("pageNum", "");
		    		map.put("GetDataType", "1");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));
		    		try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetOvertimeSumInfo", map);
						System.out.println("------jsonstring"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		System.out.println(jsonstring+"     AS ");
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 0; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?3:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}

	/**
	 * Summary counterpart of getDateOfDetial: fetches one page from GetOvertimeSumInfo and sends
	 * code 4 on success.
	 */
	private void getDateOfCollect(final String BeginDate,final String EndDate,final String OvertimeType,
			final String OvertimeStyle,final String pageSize,final String pageNum) {
		if(internetable()){
	        new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
		    		map.put("UserID", sp.getString("UserID", ""));
		    		map.put("LangID", sp.getString("LangID", "1"));
		    		map.put("StaffID", sp.getString("StaffID", ""));
		    		map.put("BeginDate", BeginDate);
		    		map.put("EndDate", EndDate);
		    		map.put("OvertimeType", OvertimeType);
		    		map.put("OvertimeStyle", OvertimeStyle);
		    		map.put("OrderBy", "");
		    		map.put("pageSize", pageSize);
		    		map.put("pageNum", pageNum);
		    		map.put("GetDataType", "0");
		    		map.put("AppToken", sp.getString("AppToken", "1"));	
		    		map.put("AppID", sp.getString("AppID", "1"));	
		    		try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetOvertimeSumInfo", map);
						System.out.println("------GetOvertimeSumInfo"+jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		System.out.println(jsonstring+"     AS ");
		    		if (jsonstring==null) {
		    			Message message = Message.obtain();  
		        		message.obj = jsonstring;    			
		        		message.what = 0; 
		                handler.sendMessage(message);
					}else {
						int success = 0;
			    		try {
			    			JSONObject jsonObject = new JSONObject(jsonstring);
			    			success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		Message message = Message.obtain();  
			    		message.obj = jsonstring;
			    		message.what = (success==1?4:10);
			            handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			Message message = Message.obtain();  
    		message.what = 0;    			
            handler.sendMessage(message);
		}
	}

	/**
	 * True only when an active network exists and reports itself available; it does not check that
	 * the server answers.
	 */
	boolean internetable() {  
	    ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = cManager.getActiveNetworkInfo();  
	    return info != null && info.isAvailable();  
	} 
	
	/**
	 * Reuses the dialog while one exists, so overlapping calls show a single dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	/**
	 * Does nothing when no dialog exists, which lets every handler branch call it without checking
	 * first.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	/**
	 * Pull handlers for the summary tab. They share pageIndex and the flags with the detail tab's
	 * handlers.
	 */
	public class MyListener_collect implements PullToRefreshLayout.OnRefreshListener {
		
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			// Refresh restarts at page 1 and clears the rows when they arrive. It keeps the chosen
			// dates and the type and style filters.
			needClear = true;
			pageIndex = 1;
			getDateOfCollect(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page number is raised before sending. A failed reply (codes 0, 10 and 11) steps
			// it back, but a malformed one does not.
			isLoadMore = true;
			pageIndex = pageIndex+1;
			getDateOfCollect(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),String.valueOf(pageIndex));
		}
	}
	/**
	 * Pull handlers for the detail tab, sending the same filters as the search sheet.
	 */
	public class MyListener_detial implements PullToRefreshLayout.OnRefreshListener {
	
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			// Refresh restarts at page 1 and clears the rows when they arrive. It keeps the dates
			// and the type and style filters.
			needClear = true;
			pageIndex = 1;
			getDateOfDetial(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// With pageSize 10 and two pages shown, pageIndex becomes 3 and rows 21 to 30 are
			// requested, to be appended below the current rows.
			isLoadMore = true;
			pageIndex = pageIndex+1;
			getDateOfDetial(str_stime,str_etime,str_search_id_type,str_search_id_name,String.valueOf(pageSize),String.valueOf(pageIndex));
		}
	}

    
}
