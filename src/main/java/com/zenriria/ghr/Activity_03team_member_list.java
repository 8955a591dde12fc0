/*
 * Shows a paged grid of staff members loaded from a server, with pull-to-refresh, load-more, a
 * local name filter and a bottom dialog of filter criteria. getTeamMaterDate builds the request on
 * a background thread and posts a Message to handler. On the UI thread, handler parses the reply
 * into teamInfos, refreshes the adapter, finishes the pull indicators and advances pageIndex. The
 * fields teamInfos, pageIndex, needClear, isLoadMore and isRefresh carry state between requests
 * and replies. The four filter IDs are set in onActivityResult by picker screens opened from the
 * dialog, and the next page-1 request sends them.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.imagelistview.RSSActivity;
import com.zenriria.ghr.pulltorefresh.PullToRefreshLayout;
import com.zenriria.ghr.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.uerbean.TeamInfo;
import com.zenriria.ghr.universalimageloader.AbsListViewBaseActivity;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * listView and imageLoader are not declared in this class, so they come from
 * AbsListViewBaseActivity; initUI assigns listView and the adapter draws images through
 * imageLoader.
 */
public class Activity_03team_member_list extends AbsListViewBaseActivity implements OnClickListener {
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * MyListener sets these flags before a request, and handler clears them once it has finished
	 * the matching pull indicator.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * getTeamMaterDate sets this for page-1 requests; handler then empties teamInfos before
	 * appending, so a refresh or new search replaces the list instead of extending it.
	 */
	private boolean needClear = false;
	private TextView team_member_list_back;
	private GridView gridview;
	private ImageAdapter gridviewAdapter;
	private TextView btn_search_cancel;
	private FrameLayout linear_pop;
	private EditText ed_searchtext;
	private SearchView search_view;
	private RelativeLayout btn_search_a;
	private RelativeLayout btn_search_b;
	private RelativeLayout top_header;
	private TextView top_name;
	private RelativeLayout team_index_search;
	/**
	 * searchItem replaces this with a new list on every call.
	 */
	private List<TeamInfo> templist_teammater;
	/**
	 * Next page to request: reset to 1 for page-1 requests and incremented after each successful
	 * reply; e.g. the first load asks for page 1 and leaves 2, then load-more asks for 2 and
	 * leaves 3.
	 */
	private int pageIndex = 1;
	/**
	 * Master list bound to the grid; filter results are separate lists built by searchItem.
	 */
	private List<TeamInfo> teamInfos = new ArrayList<TeamInfo>();
	private DisplayImageOptions options;
	private Dialog search_dialog_shenqing;
	private Button dialog_serch_all_bumen;
	private Button dialog_serch_all_xueli;
	private Button dialog_serch_all_zhicheng;
	private Button dialog_serch_all_zhijie;
	private Button button_search;
	private CustomProgressDialog progressDialog = null;
	/**
	 * These start empty and are sent as-is in every request; onActivityResult fills them from the
	 * picker screens.
	 */
	String DeptID = ""; //部门     部门ID
	String HighSchool = "";  //学位    学位ID
	String TitleID = "";    //职称     职称ID
	String DL_IDL = "";   // 职位级别    职位级别ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_member_list);
		initUI();
		// The adapter keeps a reference to teamInfos, so items appended by handler appear after
		// notifyDataSetChanged without a new adapter.
		gridviewAdapter = new ImageAdapter(this.getApplicationContext(),teamInfos);
		gridview.setAdapter(gridviewAdapter);
		// The list is still empty here, so no row is bound and reads options before it is built.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.team_member_default).showImageForEmptyUri(R.drawable.team_member_default).showImageOnFail(R.drawable.team_member_default)
		.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		// handler dismisses this dialog when it processes the reply or network-error message.
		startProgressDialog();
		getTeamMaterDate(1,DeptID,HighSchool,TitleID,DL_IDL);
		
	
		team_index_search.setOnClickListener(this);
		team_member_list_back.setOnClickListener(this);
		btn_search_a.setOnClickListener(this);
		linear_pop.setOnClickListener(this);
		btn_search_cancel.setOnClickListener(this);
		
		
		/**
		 * !
		 * 触发彩蛋
		 */
		top_name.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				
				// A long press on the title opens RSSActivity; returning false reports the long
				// press as not consumed.
				Intent intent_team = new Intent();
				intent_team.setClass(getApplicationContext(), RSSActivity.class);
				startActivity(intent_team);
				
				return false;
			}
		});
		
	}
	/**
	 * _一些控件的初始化设置
	 */
	private void initUI() {
		linear_pop = (FrameLayout) findViewById(R.id.linear_pop);
		team_index_search = (RelativeLayout) findViewById(R.id.team_index_search);
		team_member_list_back = (TextView) findViewById(R.id.team_member_list_back);
		// listView and gridview are given the same view, so the item click listener set through
		// listView in handler applies to this grid.
		listView = (GridView) findViewById(R.id.gridview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		gridview = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the default pressed highlight on grid cells.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		search_view = (SearchView) findViewById(R.id.search_view);
		top_header = (RelativeLayout) findViewById(R.id.top_header);
		btn_search_a = (RelativeLayout) findViewById(R.id.btn_search_a);
		btn_search_b = (RelativeLayout) findViewById(R.id.btn_search_b);
		ed_searchtext = (EditText) findViewById(R.id.ed_searchtext);
		btn_search_cancel = (TextView) findViewById(R.id.btn_search_cancel);
		// The search bar starts in its collapsed state A; state B is entered through btn_search_a.
		btn_search_a.setVisibility(View.VISIBLE);
	    btn_search_b.setVisibility(View.GONE);
		ed_searchtext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// Length is checked on the untrimmed text, so input of only spaces takes this
				// branch with an empty key, and since indexOf("") is 0 every member matches.
				int textLength = ed_searchtext.getText().length();
				if (textLength>0) {
					linear_pop.setVisibility(View.GONE);
					String key = ed_searchtext.getText().toString().trim();//获取搜索框中经trim过的数据
					List<TeamInfo> templist_temp = searchItem(key);//根据输入值循环遍历搜索侧list  返回搜索结果
					updateLayout(templist_temp);//对布局进行刷新
				}else {
					linear_pop.setVisibility(View.VISIBLE);
					// With empty text the master list is bound again through a new adapter.
					updateLayout(teamInfos);
				}
			}
		});
		top_name = (TextView) findViewById(R.id.top_name);
	}

	/**
	 * !
	 * 根据关键字获取要过滤的list
	 * @param key
	 * @return List<TeamInfo>
	 */
	public List<TeamInfo> searchItem(String key){
		// Matching is a case-sensitive substring test on the staff name; e.g. key "An" keeps
		// "Annie" but not "ann". Each hit is copied into a new TeamInfo with four fields, so the
		// result list shares no objects with teamInfos.
		templist_teammater = new ArrayList<TeamInfo>();
		for (int i = 0; i < teamInfos.size(); i++) {
			String key2 = teamInfos.get(i).getStaffName();//获取每个item中的员工姓名
			if (key2.indexOf(key) != -1) {//如果这个员工姓名里有我们输入的key
			TeamInfo teamInfo = new TeamInfo();//将这个Item加入到搜索结果列表当中
			teamInfo.setStaffName(teamInfos.get(i).getStaffName());
			teamInfo.setPhotoUrl(teamInfos.get(i).getPhotoUrl());
			teamInfo.setStaffID(teamInfos.get(i).getStaffID());
			teamInfo.setStaffEname(teamInfos.get(i).getStaffEname());
			templist_teammater.add(teamInfo);
			}
		}
		return templist_teammater;
	
	}
	
	/**
	 * The parameter shadows the field teamInfos, so the new adapter is bound to the list passed
	 * in. gridviewAdapter now refers to this adapter, which later notifyDataSetChanged calls in
	 * handler reach.
	 */
	public void updateLayout(final List<TeamInfo> teamInfos){
		gridviewAdapter = new ImageAdapter(getApplicationContext(), teamInfos);
		gridview.setAdapter(gridviewAdapter);
		gridviewAdapter.notifyDataSetChanged();
	};
	/**
	 * 监听按钮
	 */
	@Override
	public void onClick(View v) {
		// Handles taps on the search entry, back text, search bar and overlay.
		switch (v.getId()) {
		case R.id.team_index_search:
			showTeamSearchDialog();
			break;
		case R.id.btn_search_cancel:
			// setText("") runs the TextWatcher at once, which makes linear_pop visible and rebinds
			// teamInfos, so hiding linear_pop must come after it.
			ed_searchtext.setText("");
			linear_pop.setVisibility(View.GONE);
			//将A按钮显示，B按钮隐藏
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);
			//EditText编辑无效化
			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			//输入法隐藏
			InputMethodManager imm1 = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
			break;
		case R.id.team_member_list_back:
			finish();
			break;
		case R.id.btn_search_a:
			//将A按钮隐藏，B按钮显示
			linear_pop.setVisibility(View.VISIBLE);
			
			top_header.setVisibility(View.GONE);
			btn_search_a.setVisibility(View.GONE);
			btn_search_b.setVisibility(View.VISIBLE);
			//EditText编辑有效化
			ed_searchtext.setFocusable(true);
			ed_searchtext.setFocusableInTouchMode(true);
			ed_searchtext.requestFocus();
			//输入法显示
			final Timer timer =new Timer();
			// The keyboard toggle runs once, 300 ms later, on the Timer's own thread, and the task
			// cancels the timer so that thread ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 300L);
			break;
		case R.id.linear_pop:
			// A tap on the overlay leaves search mode with the same steps, in the same order, as
			// the cancel button.
			ed_searchtext.setText("");
			linear_pop.setVisibility(View.GONE);
			//将A按钮显示，B按钮隐藏
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);
			//EditText编辑无效化
			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			//输入法隐藏
			InputMethodManager imm = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(resultCode == -20) {
				AllDeptInfo allDeptInfo = (AllDeptInfo) data.getExtras().getSerializable("DEPT");
				DeptID = allDeptInfo.getDeptID();
				dialog_serch_all_bumen.setText(allDeptInfo.getDeptName());
			} else if(resultCode == -17) {
				AllDeptInfo allDeptInfo = (AllDeptInfo) data.getExtras().getSerializable("XUELI");
				HighSchool = allDeptInfo.getDeptNO();
				dialog_serch_all_xueli.setText(allDeptInfo.getDeptName());
			} else if(resultCode == -18) {
				AllDeptInfo allDeptInfo = (AllDeptInfo) data.getExtras().getSerializable("ZHICHENG");
				TitleID = allDeptInfo.getDeptID();
				dialog_serch_all_zhicheng.setText(allDeptInfo.getDeptName());
			} else if(resultCode == -19) {
				AllDeptInfo allDeptInfo = (AllDeptInfo) data.getExtras().getSerializable("ZHIJIE");
				DL_IDL = allDeptInfo.getDeptNO();
				dialog_serch_all_zhijie.setText(allDeptInfo.getDeptName());
			}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					//联网失败时，关闭下拉刷新上拉加载
					if(isLoadMore) {
						// Failure paths finish the indicators with 1, success paths with 0.
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if(isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					stopProgressDialog();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_internet_error), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					//刷新前的列表长度。
					final int scrollPos = teamInfos.size();
					//刷新界面 需要清除
					if(needClear) {
						if(teamInfos != null) {
							teamInfos.clear();
						}
						needClear = false;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						TeamInfo teamInfo = new TeamInfo();
						// 添加数据信息到列表
						teamInfo.setPhotoUrl(jsonObject2.getString("PhotoUrl"));	
						teamInfo.setStaffName(jsonObject2.getString("StaffName"));
						teamInfo.setStaffEname(jsonObject2.getString("StaffEname"));
						teamInfo.setStaffID(jsonObject2.getString("StaffID"));
						teamInfos.add(teamInfo);
					}
					gridviewAdapter.notifyDataSetChanged();
					// A load-more reply that adds nothing leaves the size unchanged; e.g. with 36
					// items and an empty page 3 the size stays 36 and the last-page toast appears.
					if(isLoadMore && scrollPos == teamInfos.size()) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.pull_to_refresh_last), Toast.LENGTH_SHORT).show();
					}
					//不是第一次加载数据 定位到刷新前的列表底部
					if(pageIndex > 1) {
						// The indicators are finished one second later, inside the posted
						// Runnable, rather than right away.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								gridview.smoothScrollToPosition(scrollPos + 1);
								if(isLoadMore) {
									pullToRefreshLayout.loadmoreFinish(0);
									isLoadMore = false;
								}
								if(isRefresh) {
									pullToRefreshLayout.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(isLoadMore) {
									pullToRefreshLayout.loadmoreFinish(0);
									isLoadMore = false;
								}
								if(isRefresh) {
									pullToRefreshLayout.refreshFinish(0);
									isRefresh = false;
								}
							}
						}, 1000);
					}
					stopProgressDialog();
					// Advanced only on success, so a failed load-more retries the same page next
					// time.
					pageIndex++;
					// A new listener is set after each successful reply. It reads the item through
					// the AdapterView, so it also works while a filtered adapter is bound, and it
					// passes four fields to the member info screen.
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> l, View v,
								int position, long id) {
							TeamInfo teamInfo = (TeamInfo) l.getItemAtPosition(position);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("name", teamInfo.getStaffName());
							bundle.putString("eName", teamInfo.getStaffEname());
							bundle.putString("imgurl", teamInfo.getPhotoUrl());
							bundle.putString("StaffID", teamInfo.getStaffID());
							intent.putExtras(bundle);
							intent.setClass(getApplicationContext(),Activity_03team_member_info.class);
							startActivity(intent);		
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// When the post failed, jsonstring is empty and parsing throws; the indicators and
			// progress dialog are already closed by then, so only the Msg toast is lost.
			case 10:
				try {
					if(isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if(isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					stopProgressDialog();
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(), jsonObject2
							.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// This class never sends 1000; it and any unknown code only close the progress dialog.
			case 1000:
				stopProgressDialog();
				break;
			default:
				stopProgressDialog();
				break;
			}
		}
	};
	
	/**
	 * The adapter is an inner class so it can use the activity's getSharedPreferences,
	 * getLayoutInflater, imageLoader and options.
	 */
	public class ImageAdapter extends BaseAdapter {
		private List<TeamInfo> teamInfos;
		private LayoutInflater mInflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		SharedPreferences sp;
		public ImageAdapter(Context context, List<TeamInfo> result) {
			this.teamInfos = result;
			mInflater = LayoutInflater.from(context);
			// The preference object is kept, and LangID is read again each time a row is bound.
			sp = getSharedPreferences("userinfo", 0);
		}

		public int getCount() {
			return teamInfos.size();
		}

		public Object getItem(int position) {
			return teamInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once
			// per row view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.team_member_item_layout, parent, false);
				
				holder = new ViewHolder();
				holder.team_member_staffid = (TextView)convertView.findViewById(R.id.team_member_staffid);
				holder.team_member_name = (TextView)convertView.findViewById(R.id.team_member_name);
				holder.team_member_img = (ImageView) convertView.findViewById(R.id.team_member_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.team_member_staffid.setText(teamInfos.get(position).getStaffID());
			// LangID "1" shows the staff name and "16" the English name; for any other value this
			// call does not set the name text.
			if (sp.getString("LangID", "1").equals("1")) {
				holder.team_member_name.setText(teamInfos.get(position).getStaffName());
			}else if (sp.getString("LangID", "1").equals("16")) {
				holder.team_member_name.setText(teamInfos.get(position).getStaffEname());
			}
			Log.d("TAG", teamInfos.get(position).getPhotoUrl());
			// animateFirstListener adds a fade-in the first time each URL is shown.
			imageLoader.displayImage(teamInfos.get(position).getPhotoUrl(), holder.team_member_img, options, animateFirstListener);
			return convertView;
		}

		private class ViewHolder {
			ImageView team_member_img;
			TextView team_member_name;
			TextView team_member_staffid;
		}
	}

	/**
	 * !
	 * 
	 * @param pageNum
	 */
	private void getTeamMaterDate(final int pageNum, final String DeptID,
			final String HighSchool, final String TitleID, final String DL_IDL) {
		// A page-1 request resets paging and marks the list to be cleared when its reply arrives.
		if (pageNum == 1) {
			needClear = true;
			pageIndex = 1;
		}
		// With no network, message 0 is queued at once so handler can close the indicators and the
		// progress dialog.
		if (internetable()) {
			new Thread(new Runnable() {
				public void run() {
					// If the post throws, jsonstring stays empty, parsing fails, Result stays 0
					// and message 10 is sent.
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID",sp.getString("LangID", "1"));
					//用户
					map.put("UserID",sp.getString("UserID", ""));
				    //只筛选在职人员
					map.put("OnJobOnly", "Y");
					//WhereString 搜索条件字符串
					map.put("WhereString", "");
					//部门ID
					map.put("DeptID", DeptID);
					//职称ID          
					map.put("TitleID", TitleID);
					//员工学历
					map.put("HighSchool", HighSchool);
					//员工职位级别    DL_IDL
					map.put("DL_IDL", DL_IDL);
					
					//员工工龄        SeniorityRange
					map.put("SeniorityRange","");
					//OrderBy   排序规则
					map.put("OrderBy", "StaffNo");
					//pageSize  每页条数
					map.put("pageSize", "18");
					map.put("pageNum", pageNum + "");
					//GetDataType    获取的数据的内容类型
					map.put("GetDataType", "0");
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));
					
					
					
		
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(),"GetStaffListNew", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int Result = 0;
						/**
						 * Result 返回结果 1：成功
						 */
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonstring);
							Result = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					Message msg = Message.obtain();
					msg.obj = jsonstring;
					// Only Result equal to 1 counts as success; any other value, or a reply that
					// cannot be parsed, becomes message 10 with the raw text attached.
					msg.what = Result == 1 ? 1 : 10;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * 判断网络
	 * 
	 * @return false:网络连接无效 true:网络连接有效
	 */
	boolean internetable() {
		// Returns true only when there is an active network and it reports itself available.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	public class MyListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A refresh requests page 1 with the current filters, so the reply replaces the list.
			isRefresh = true;
			getTeamMaterDate(1,DeptID,HighSchool,TitleID,DL_IDL);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Load-more requests pageIndex, which is the page after the last one loaded.
			isLoadMore = true;
			getTeamMaterDate(pageIndex,DeptID,HighSchool,TitleID,DL_IDL);
		}
	}
	
	private static  class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and synchronized, so every adapter shares it and the fade runs only
		 * the first time a URI is seen while the process lives; it keeps each distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event is handled here, and repeats go to the superclass. In search
		// mode, shown by the hidden header, back leaves search mode; otherwise it closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (top_header.getVisibility() == View.GONE) {
				// As in onClick, the text is cleared before linear_pop is hidden, because the
				// TextWatcher makes it visible.
				ed_searchtext.setText("");
				linear_pop.setVisibility(View.GONE);
				top_header.setVisibility(View.VISIBLE);
				btn_search_a.setVisibility(View.VISIBLE);
				btn_search_b.setVisibility(View.GONE);
				//EditText编辑无效化
				ed_searchtext.setFocusable(false);
				ed_searchtext.setFocusableInTouchMode(false);
				//输入法隐藏
				InputMethodManager imm = (InputMethodManager) ed_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
				
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	/**
	 * !
	 * 显示对话框
	 */
	private void showTeamSearchDialog() {
	
		// The dialog and its buttons are built once and reused. The listeners below are set again
		// on every show, replacing the earlier ones.
		if (search_dialog_shenqing == null) {
			View view = getLayoutInflater().inflate(R.layout.team_member_list_search, null);
			
			search_dialog_shenqing = new Dialog(Activity_03team_member_list.this, R.style.transparentFrameWindowStyle);
			search_dialog_shenqing.setContentView(view, new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			Window window = search_dialog_shenqing.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.user_dialogstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The width, height and position written into wl take effect through
			// onWindowAttributesChanged below.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			
			dialog_serch_all_bumen = (Button) view.findViewById(R.id.dialog_serch_all_bumen);
			dialog_serch_all_xueli = (Button) view.findViewById(R.id.dialog_serch_all_xueli);
			dialog_serch_all_zhicheng = (Button) view.findViewById(R.id.dialog_serch_all_zhicheng);
			dialog_serch_all_zhijie = (Button) view.findViewById(R.id.dialog_serch_all_zhijie);
			button_search = (Button) view.findViewById(R.id.dialog_serch_all_search);
			// 设置对话框的位置和大小
			search_dialog_shenqing.onWindowAttributesChanged(wl);
			
			// 点击Dialog外部消失
			search_dialog_shenqing.setCanceledOnTouchOutside(true);
		}
		
		//部门
		dialog_serch_all_bumen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent openDeptIntent = new Intent(Activity_03team_member_list.this,Activity_AllDeptAndStaff.class);
				openDeptIntent.putExtra("DEPTOFSTAFF", 0);
				// Request code 0 is shared by all pickers; onActivityResult tells them apart by
				// result code.
				startActivityForResult(openDeptIntent, 0);
			}

		});

		//学历
		dialog_serch_all_xueli.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent openDeptIntent = new Intent(Activity_03team_member_list.this,Activity_All_XUELI.class);
				openDeptIntent.putExtra("NAME", getResources().getString(R.string.string_xueli));
				startActivityForResult(openDeptIntent, 0);
			}

		});
		
		//职称
		dialog_serch_all_zhicheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent openStaffIntent = new Intent(Activity_03team_member_list.this,Activity_All_ZHICHENG.class);
				openStaffIntent.putExtra("NAME", getResources().getString(R.string.string_mystaff_label));
				startActivityForResult(openStaffIntent, 0);
			
			}
		});
		
		
		//职级
		dialog_serch_all_zhijie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent openStaffIntent = new Intent(Activity_03team_member_list.this,Activity_All_ZHIJIE.class);
				openStaffIntent.putExtra("NAME", getResources().getString(R.string.string_zhijie));
				startActivityForResult(openStaffIntent, 0);
			}

		});
		
		/**
		 * !
		 * 点击进行搜索 得到搜索条件重新请求数据
		 */
		button_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A search requests page 1 with the filters picked so far, so paging resets and
				// the list is replaced.
				startProgressDialog();
				getTeamMaterDate(1, DeptID, HighSchool, TitleID, DL_IDL);
				search_dialog_shenqing.dismiss();
			}
		});
		button_search.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
		search_dialog_shenqing.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			
			}
		});
		search_dialog_shenqing.show();
	}
	
	private void startProgressDialog(){
		// The dialog is created only when none exists; stopProgressDialog clears the field, so the
		// next start builds a new one.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		// Dismisses and drops the dialog; when none is showing, the call does nothing, so repeated
		// calls from handler are harmless.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
