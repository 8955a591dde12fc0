/*
 * Shows a paged list of staff change records. On creation it posts "GetStaffChangeInfo" with
 * GetDataType "1" on a worker thread, and the main-thread handler reads the reply as a count
 * (message 1). A nonzero count triggers the first page request with GetDataType "0", whose rows
 * arrive as message 2 and are added to the list the adapter shows. Pull-down refresh resets
 * pageIndex to 1 and pull-up load advances it. The flags isRefresh, isLoadMore and needClear are
 * shared by the listener and the handler: they tell the handler which gesture to finish and
 * whether to drop old rows. Message 0 means no network or a null reply, and 10 means a Result
 * other than 1.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.MyAdapter_unusual;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.pulltorefresh.PullToRefreshLayout;
import com.zenriria.ghr.utils.DataService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me_unusual  extends Activity implements View.OnClickListener {
	/** 数据加载 **/
	CustomProgressDialog progressDialog = null;
	
	/** 返回 **/
	TextView me_unusual_back;

	/** 异常界面显示数据 **/
	/** 上拉刷新控件Layout **/
	private PullToRefreshLayout pullToRefreshLayout;
	/** 上拉刷新显示的ListView **/
	private ListView listView;
	
	private boolean isLoadingFinish = true;
	int pageSize = 10;
	/**
	 * One-based page number sent with refresh and load-more requests: onLoadMore raises it,
	 * messages 0 and 10 lower it again after a failed load-more, and onRefresh resets it to 1.
	 */
	int pageIndex = 1;
	/**
	 * Set by the pull listener and cleared by the handler once the matching gesture has been
	 * finished, so each gesture is finished exactly once.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * When true, the next message 2 empties the list before adding rows, so a refresh or first
	 * load replaces rows instead of appending to them.
	 */
	private boolean needClear = false;
	
	
	/** 异常申请数量 **/
	int count_unusual;
	/** 异常列表 **/
	/**异常 ListView 适配器 **/
	MyAdapter_unusual adapter_unusual;
	/**
	 * Each row maps the keys time, type, depname, jobname, immediate, people1 and people2 to
	 * strings; the adapter is built on this same list object, so changing it and calling
	 * notifyDataSetChanged updates the screen.
	 */
	private LinkedList<HashMap<String, Object>> arrlist_unusual = new LinkedList<HashMap<String, Object>>();
	/**
	 * Rows requested per page in every list request.
	 */
	int publicPageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_unusual);

		initUI();
		me_unusual_back.setOnClickListener(this);

		// The handler dismisses this dialog on whatever message arrives first.
		startProgressDialog();
		prepareDateOfUnusual();
	}
	/**
	 * 初始化
	 */
	private void initUI() {
		me_unusual_back= (TextView) findViewById(R.id.me_unusual_back);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		listView = (ListView)findViewById(R.id.content_view);
		adapter_unusual = new MyAdapter_unusual(getApplicationContext(), arrlist_unusual);
		listView.setAdapter(adapter_unusual);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_unusual_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread; worker
	 * threads send their replies here so that all list and view changes happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog first; since stopProgressDialog nulls the field,
			// case 1 gets a new dialog when it starts one again.
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 一般失败
				try {
					if (isLoadMore) {	
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
						// Undoes the increment from onLoadMore so the next pull-up asks for the
						// same page again.
						pageIndex--;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					CustomToast.makeText(getApplicationContext(),getResources().getString(R.string.p_fail), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:// 异常申请人数
				try {
					JSONObject jsonObject = new JSONObject(msg.obj
							.toString());
					// If parsing fails, count_unusual keeps its earlier value (0 on the first
					// load), so the "me_wu" toast is shown.
					count_unusual = jsonObject.getInt("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (count_unusual != 0) {
					needClear = true;
					startProgressDialog();
					// Page number is the literal "1" rather than pageIndex; needClear makes
					// message 2 replace any rows already shown.
					getUnusualDate("",
							"", String.valueOf(publicPageSize), "1");
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.me_wu),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:// 正常列表加载数据
				final int scrollPos;
				try {
			
					JSONObject jsonObject1 = new JSONObject(msg.obj
							.toString());
					JSONArray jsonArray = jsonObject1.getJSONArray("Data");
					// Index of the first row this page will add, e.g. 10 rows shown before page 2
					// means a scroll to position 10.
					scrollPos = arrlist_unusual.size();
					if (needClear) {
						if (arrlist_unusual != null) {
							arrlist_unusual.clear();
						}
						needClear = false;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							HashMap<String,Object> map=new HashMap<>();
							// getString throws if a key is absent, which stops the loop; rows
							// added before that stay in the list, and the catch finishes the
							// gesture with code 1.
							map.put("time", jsonObject2.getString("ChangeDate"));
							map.put("type", jsonObject2.getString("ChangeTypeName"));
							map.put("depname", jsonObject2.getString("DeptName"));
							map.put("jobname", jsonObject2.getString("titlename"));
							map.put("immediate", jsonObject2.getString("dl_idl"));
							map.put("people1",jsonObject2.getString("StaffType"));
							map.put("people2",jsonObject2.getString("StaffClassify"));
							arrlist_unusual.add(map);
					}
					adapter_unusual.notifyDataSetChanged();
					// On pages after the first, the list scrolls to the first new row. Both
					// branches finish the pending gesture with 0 after a one-second delay posted
					// on this same handler, whereas failure paths pass 1 straight away.
					if (pageIndex > 1) {
						handler.postDelayed(new Runnable() {
						@Override
						public void run() {
						listView.smoothScrollToPosition(scrollPos);
							if (isLoadMore) {
								pullToRefreshLayout.loadmoreFinish(0);
								isLoadMore = false;
							}
							if (isRefresh) {
								pullToRefreshLayout.refreshFinish(0);
								isRefresh = false;
							}
						
						}
					}, 1000);
					}else {
						handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isLoadMore) {
								pullToRefreshLayout.loadmoreFinish(0);
								isLoadMore = false;
							}
							if (isRefresh) {
								pullToRefreshLayout.refreshFinish(0);
								isRefresh = false;
							}
						}
					}, 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Refreshes the view so rows added before the parse error are shown.
					adapter_unusual.notifyDataSetChanged();
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
				}
				
				break;

			/** 请求异常数据失败 **/
			case 10:
				try {
					if (isLoadMore) {	
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
						pageIndex--;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					// Shows the server's "Msg" text; if the reply is not JSON, the exception is
					// caught and no toast appears.
					JSONObject jsonObject = new JSONObject(msg.obj
							.toString());
					CustomToast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"),Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	/** 取得异常记录数量 **/
	private void prepareDateOfUnusual() {
		// Without a network, message 0 is sent straight from the calling thread and no request is
		// made.
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					// Mode 0 is MODE_PRIVATE; the user and token values saved in "userinfo" are
					// reused in every request.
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
					// The handler reads the reply to this request as an integer count, while
					// replies to GetDataType "0" are read as row arrays.
					map.put("GetDataType", "1");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						// A thrown exception leaves jsonstring as "", which fails JSON parsing
						// below and is reported as message 10, not 0.
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffChangeInfo",
								map);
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
						int success = 0;
						try {
							success = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 leads to message 1; any other Result, or a reply that is not
						// JSON (success stays 0), leads to message 10.
						message.what = success == 1 ? 1 : 10;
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

	/** 取得异常列表数据 **/
	private void getUnusualDate(final String BeginDate, final String EndDate,final String pageSize, final String pageNum) {
		// Fetches one page of rows. pageNum is the one-based page and pageSize the row count;
		// replies go to the handler as 2, 10 or 0.
		if (internetable()) {
			new Thread(new Runnable() {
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
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffChangeInfo",
								map);
						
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
						int success = 0;
						try {
							success = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Result 1 sends the reply as message 2 for row parsing, and anything else
						// sends it as message 10.
						message.what = success == 1 ? 2 : 10;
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

	/** 判断网络是否连接 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return info != null && info.isAvailable();
	}
	/**
	 * 进度条对话框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily, and after stopProgressDialog nulls the field the next call
		// builds a new one.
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
	
	/**
	 * 上拉刷新监听
	 * */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isRefresh = true;
			// Page 1 is requested with needClear set, so the reply replaces the whole list rather
			// than adding to it.
			needClear = true;
			pageIndex = 1;
			getUnusualDate("", "", String.valueOf(publicPageSize), String.valueOf(pageIndex));
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
				// Raised before the request; messages 0 and 10 lower it again if this page fails.
				pageIndex++;
				getUnusualDate("", "", String.valueOf(publicPageSize), String.valueOf(pageIndex));
		}
	}


}
