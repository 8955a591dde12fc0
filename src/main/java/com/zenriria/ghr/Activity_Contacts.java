/*
 * Runs the contacts home screen: a header to browse the whole company or the user's own
 * department, a list of favorite contacts below it, and a keyword search overlay. Each server call
 * runs on its own worker thread and posts its JSON reply to the one Handler, which picks the
 * branch by message code (0 no network, 2 server failure, 1521 departments, 1522 search, 1523
 * delete, 1524 favorites). onResume starts getMyDept, and its success branch calls
 * GetUserFavorite, so favorites always load after the department path. The handler and the
 * listeners share myContacts_fovorites (backs the favorites adapter), mydeptList (department
 * breadcrumb), query_List (search rows) and keyWords (latest search text).
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.section.ContactsByQuery_Adapter;
import com.zenriria.ghr.section.NoSection_Adapter;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.uerbean.MyContacts;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.ScreenUtil;
import com.zenriria.ghr.view.slideexpandlistview.ActionSlideExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_Contacts extends KJActivity implements
		OnScrollListener, OnItemClickListener,
		NoSection_Adapter.deleteClick {
	@BindView(id = R.id.invis)
	private LinearLayout invis;
	@BindView(id = R.id.toTopBtn)
	private Button toTopBtn;
	@BindView(id = R.id.back)
	private TextView back;
	@BindView(id = R.id.refresh)
	private TextView refresh;
	@BindView(id = R.id.query_list)
	private ListView query_list;
	@BindView(id = R.id.scrollview)
	private ScrollView scrollview;
	@BindView(id = R.id.progressbar)
	private ProgressBar progressbar;
	@BindView(id = R.id.noresult)
	private TextView noresult;
	@BindView(id = R.id.linear_pop)
	private FrameLayout linear_pop;
	private ArrayList<MyContacts> myContacts = new ArrayList<MyContacts>();
	private List<AllDeptInfo> mydeptList = new ArrayList<AllDeptInfo>();
	private CustomProgressDialog progressDialog = null;
	/**
	 * True only while the finger drags the list; a fling or idle state sets it false, so only
	 * drags move the to-top button in onScroll.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * The first visible row seen on the last drag step; comparing it with the new first row gives
	 * the drag direction.
	 */
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	/**
	 * Favorites header, attached only while the favorites list is non-empty; view_global is the
	 * permanent header with the company and department entries.
	 */
	View view;
	View view_global;
	TextView titleView;
	ActionSlideExpandableListView list;
	NoSection_Adapter noSection_Adapter;
	private ContactsByQuery_Adapter query_Adapter;
	private List<MyContacts> myContacts_fovorites = new ArrayList<MyContacts>();
	private List<MyContacts> query_List = new ArrayList<MyContacts>();
	/**
	 * Latest trimmed search text; the 1522 branch drops any reply whose keyword no longer matches
	 * it.
	 */
	private String keyWords = "";
	private RelativeLayout contacts_all, contacts_my;
	private TextView mycp, mybt;
	/**
	 * "userinfo" holds the session values (UserID, StaffID, AppToken, AppID, LangID) and the
	 * cached favorites; "codeinfo" holds the company name.
	 */
	private SharedPreferences codeinfoSharedPreferences_userinfo,
			mySharedPreferences_code;
	private RelativeLayout top_header, btn_search_a, btn_search_b;
	private EditText ed_searchtext;
	private TextView btn_search_cancel;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_contacts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(toTopBtn != null){
				toTopBtn.setVisibility(View.GONE);	
			}

			getMyDept();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void initWidget() {
		super.initWidget();
		codeinfoSharedPreferences_userinfo = getSharedPreferences("userinfo", 0);
		mySharedPreferences_code = getSharedPreferences("codeinfo", 0);
		list = (ActionSlideExpandableListView) findViewById(R.id.list);
		view = View.inflate(this, R.layout.header_contacts, null);
		view_global = View.inflate(this, R.layout.header_contacts_global, null);
		// The permanent header is added before setAdapter is called, as ListView on older Android
		// releases requires.
		list.addHeaderView(view_global);
		invis = (LinearLayout) this.findViewById(R.id.invis);
		titleView = (TextView) view_global.findViewById(R.id.titlename);
		titleView.setText(R.string.my_company);
		noSection_Adapter = new NoSection_Adapter(this, myContacts_fovorites,
				this);
		list.setAdapter(noSection_Adapter);
		list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Drag sets scrollFlag, fling clears it, and on idle the button is shown at the
				// bottom of the list and hidden at the top.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {

					scrollFlag = true;
				}

				break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {

					scrollFlag = false;
					// Both checks run in order, so when the whole list fits on screen (first row 0
					// and last row count - 1) the button ends up hidden.
					if (list.getLastVisiblePosition() == (list.getCount() - 1)) {
						toTopBtn.setVisibility(View.VISIBLE);
					}
					if (list.getFirstVisiblePosition() == 0) {
						toTopBtn.setVisibility(View.GONE);
					}
				}

				break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {

					scrollFlag = false;
				}

				break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The invis bar appears once the first header row has scrolled out of view.
				if (firstVisibleItem >= 1) {
					invis.setVisibility(View.VISIBLE);
				} else {
					invis.setVisibility(View.GONE);
				}

				if (scrollFlag) {// 判断滚动方向
					// While the list does not reach the bottom of the screen there is nothing to
					// scroll back from, so the button is left alone.
					if (ScreenUtil.getScreenViewBottomHeight(list) < ScreenUtil
							.getScreenHeight(Activity_Contacts.this))// listview未占满界面时，不显示回顶按钮
						return;

					// Example: lastVisibleItemPosition 3 and firstVisibleItem 5 shows the button
					// and stores 5; a later value of 4 hides it; an equal value returns without
					// updating.
					if (firstVisibleItem > lastVisibleItemPosition) {// 上滑页面
																			// 显示悬浮按钮
						toTopBtn.setVisibility(View.VISIBLE);

					} else if (firstVisibleItem < lastVisibleItemPosition) {// 下滑页面
																				// 隐藏悬浮按钮
						toTopBtn.setVisibility(View.GONE);
					} else {

						return;
					}

					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		});
		scrollTheView();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is view_global and position 1 is the favorites header, which is
				// re-added after view_global; position 2 maps to favorites index 0.
				if (position == 0 || position == 1) {
					return;
				} else {
					Intent intent_detail = new Intent(Activity_Contacts.this,
							Activity_Contacts_Detial.class);
					intent_detail.putExtra("StaffID",
							myContacts_fovorites.get((position - 2))
									.getStaffID());
					intent_detail.putExtra("StaffNo",
							myContacts_fovorites.get((position - 2)).getUserID());
					intent_detail.putExtra("StaffName",
							myContacts_fovorites.get((position - 2)).getName());
					intent_detail.putExtra("Mobile",
							myContacts_fovorites.get((position - 2))
									.getPhoneNum());
					intent_detail.putExtra("RelationTel",
							myContacts_fovorites.get((position - 2)).getTelNum());
					intent_detail.putExtra("StaffPhoto",
							myContacts_fovorites.get((position - 2))
									.getPhotourl());
					intent_detail.putExtra("Email",
							myContacts_fovorites.get((position - 2)).getEmail());
					intent_detail.putExtra("TitleName",
							myContacts_fovorites.get((position - 2))
									.getJobTitle());
					intent_detail.putExtra("StaffDeptName",
							myContacts_fovorites.get((position - 2))
									.getStaffDeptName());
					intent_detail.putExtra("StaffDeptID",
							myContacts_fovorites.get((position - 2))
									.getStaffDeptID());
					intent_detail.putExtra("DeptID",
							myContacts_fovorites.get((position - 2)).getDeptNo());
					intent_detail.putExtra("DeptName",
							myContacts_fovorites.get((position - 2))
									.getDepartment());
					startActivity(intent_detail);
				}

			}
		});

		mycp = (TextView) view_global.findViewById(R.id.mycp);
		mybt = (TextView) view_global.findViewById(R.id.mybt);
		// Company name comes from "codeinfo" and is empty if it was never stored.
		mycp.setText(mySharedPreferences_code.getString("companyname", ""));
		contacts_all = (RelativeLayout) findViewById(R.id.contacts_all);
		contacts_my = (RelativeLayout) findViewById(R.id.contacts_my);
		// Opens the department browser at company level with a two-entry breadcrumb: the "my
		// company" label, then the company with a blank department number, passed serialized as
		// "gridlist".
		contacts_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_detail = new Intent(Activity_Contacts.this,
						Activity_Contacts_Next.class);
				intent_detail.putExtra("topname", mycp.getText());
				List<AllDeptInfo> list = new ArrayList<AllDeptInfo>();
				AllDeptInfo deptInfo = new AllDeptInfo();
				deptInfo.setDeptName(getResources().getString(
						R.string.my_company));
				list.add(deptInfo);
				AllDeptInfo deptInfo_cp = new AllDeptInfo();
				deptInfo_cp.setDeptName(mycp.getText().toString());
				deptInfo_cp.setDeptNO("");
				list.add(deptInfo_cp);
				Bundle bundle = new Bundle();
				// 传递list
				bundle.putSerializable("gridlist", (Serializable) list);
				intent_detail.putExtras(bundle);
				startActivityForResult(intent_detail, 0);
			}
		});
		// Same breadcrumb as the company entry, extended with the department path in mydeptList;
		// until the 1521 reply has filled that list, only the two root entries are sent.
		contacts_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_detail = new Intent(Activity_Contacts.this,
						Activity_Contacts_Next.class);
				intent_detail.putExtra("topname", mybt.getText());
				List<AllDeptInfo> list = new ArrayList<AllDeptInfo>();
				AllDeptInfo deptInfo = new AllDeptInfo();
				deptInfo.setDeptName(getResources().getString(
						R.string.my_company));
				list.add(deptInfo);
				AllDeptInfo deptInfo_cp = new AllDeptInfo();
				deptInfo_cp.setDeptName(mySharedPreferences_code.getString(
						"companyname", ""));
				list.add(deptInfo_cp);
				for (int i = 0; i < mydeptList.size(); i++) {
					list.add(mydeptList.get(i));
				}
				Bundle bundle = new Bundle();
				// 传递list
				bundle.putSerializable("gridlist", (Serializable) list);
				intent_detail.putExtras(bundle);
				startActivityForResult(intent_detail, 0);
			}
		});

		top_header = (RelativeLayout) findViewById(R.id.top_header);
		btn_search_a = (RelativeLayout) findViewById(R.id.btn_search_a);
		btn_search_b = (RelativeLayout) findViewById(R.id.btn_search_b);
		ed_searchtext = (EditText) findViewById(R.id.ed_searchtext);
		btn_search_cancel = (TextView) findViewById(R.id.btn_search_cancel);

		// Start with the collapsed search button showing and the expanded search bar hidden.
		btn_search_a.setVisibility(View.VISIBLE);
		btn_search_b.setVisibility(View.GONE);
		ed_searchtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit starts a new query and updates keyWords, so replies to
				// older text are discarded; clearing the text empties the results and shows the
				// overlay alone.
				int textLength = ed_searchtext.getText().length();
				if (textLength > 0) {
					query_list.setVisibility(View.VISIBLE);
					keyWords = ed_searchtext.getText().toString().trim();
					noresult.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					QueryByKeyWords(keyWords);
				} else {
					if(query_List != null){
						query_List.clear();
					}	
					
					linear_pop.setVisibility(View.VISIBLE);
					query_list.setVisibility(View.GONE);
					progressbar.setVisibility(View.GONE);
					noresult.setVisibility(View.GONE);
				}
			}
		});
		query_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// IsContact holds the server's "IsDept" value; "0" marks a person row that opens
				// the detail screen, and any other value marks a department row.
				if (query_List.get(position).getIsContact().equals("0")) {
					Intent intent_detail = new Intent(Activity_Contacts.this,
							Activity_Contacts_Detial.class);
					intent_detail.putExtra("StaffID", query_List
							.get(position).getStaffID());
					intent_detail.putExtra("StaffNo", query_List
							.get(position).getUserID());
					intent_detail.putExtra("StaffName", query_List
							.get(position).getName());
					intent_detail.putExtra("Mobile", query_List
							.get(position).getPhoneNum());
					intent_detail.putExtra("RelationTel", query_List
							.get(position).getTelNum());
					intent_detail.putExtra("StaffPhoto", query_List
							.get(position).getPhotourl());
					intent_detail.putExtra("Email", query_List
							.get(position).getEmail());
					intent_detail.putExtra("TitleName", query_List
							.get(position).getJobTitle());
					intent_detail.putExtra("StaffDeptName", query_List
							.get(position).getStaffDeptName());
					intent_detail.putExtra("StaffDeptID", query_List
							.get(position).getStaffDeptID());
					intent_detail.putExtra("DeptID", query_List
							.get(position).getDeptNo());
					intent_detail.putExtra("DeptName", query_List
							.get(position).getDepartment());
					startActivity(intent_detail);
				} else {
					// A department row with a Total of zero shows a toast instead of opening an
					// empty department.
					if (query_List.get(position).getTotal() != 0) {
						Intent intent_detail = new Intent(
								Activity_Contacts.this,
								Activity_Contacts_Next.class);
						List<AllDeptInfo> list = new ArrayList<AllDeptInfo>();
						AllDeptInfo deptInfo = new AllDeptInfo();
						deptInfo.setDeptName(getResources().getString(
								R.string.my_company));
						list.add(deptInfo);
						AllDeptInfo deptInfo_cp = new AllDeptInfo();
						deptInfo_cp.setDeptName(mySharedPreferences_code
								.getString("companyname", ""));
						list.add(deptInfo_cp);
						String StaffDeptName = query_List
								.get(position).getStaffDeptName();
						String StaffDeptID = query_List
								.get(position).getStaffDeptID();
						// Parallel pipe-separated paths, e.g. "Sales|East" with "12|34" add
						// Sales(12) then East(34); the ID path must have at least as many parts as
						// the name path, or ID[j] throws.
						String[] SN = StaffDeptName.split("\\|");
						String[] ID = StaffDeptID.split("\\|");
						for (int j = 0; j < SN.length; j++) {
							AllDeptInfo deptInfo_dp = new AllDeptInfo();
							deptInfo_dp.setDeptName(SN[j]);
							deptInfo_dp.setDeptID(ID[j]);
							list.add(deptInfo_dp);
						}
						Bundle bundle = new Bundle();
						// 传递list
						bundle.putSerializable("gridlist", (Serializable) list);
						intent_detail.putExtras(bundle);
						startActivityForResult(intent_detail, 0);
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.confirm_dept_null),
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		// These clicks are handled by the activity's own onClick switch.
		back.setOnClickListener(this);
		refresh.setOnClickListener(this);
		btn_search_a.setOnClickListener(this);
		linear_pop.setOnClickListener(this);
		btn_search_cancel.setOnClickListener(this);
		toTopBtn.setOnClickListener(this);
	}

	/**
	 * Smooth scrolling exists only from API level 8, so older devices jump straight to the
	 * position.
	 */
	private void setListViewPos(int pos) {

		if (Build.VERSION.SDK_INT >= 8) {
			list.smoothScrollToPosition(pos);
		} else {
			list.setSelection(pos);
		}
	}

	/**
	 * Receives replies from the worker threads on the UI thread, so every view and list change
	 * happens here rather than in the threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No active network: sent directly by the request methods without starting a thread.
			case 0:// 网络不可用
				stopProgressDialog();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_connection), 0)
						.show();
				break;
			// The failure reply is expected to hold a "Msg" field; if the request itself threw,
			// obj is the empty string, parsing fails and no toast is shown.
			case 2:// 同步服务器数据失败
				stopProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1028:
				noresult.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				break;
			case 1522:// 按关键字查询结果
				stopProgressDialog();
				// Drops stale replies: typing "ab" then "abc" sends two queries, and the "ab"
				// reply arrives while keyWords is "abc", so it is ignored.
				if (!keyWords.equals(msg.getData().getString("keyWords"))) {
					break;
				}
				JSONArray jsonArray;
				try {
					jsonArray = new JSONObject(msg.obj.toString())
							.getJSONArray("Data");
					if (query_List != null) {
						query_List.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						MyContacts myContact = new MyContacts();
						myContact.setStaffID(jsonObject2.getString("StaffID"));
						myContact.setUserID(jsonObject2.getString("StaffNo"));
						myContact.setName(jsonObject2.getString("StaffName"));
						myContact.setUrl(jsonObject2.getString("StaffPhoto"));
						myContact.setEmail(jsonObject2.getString("Email"));
						myContact.setPhoneNum(jsonObject2.getString("Mobile"));
						myContact.setTelNum(jsonObject2.getString("RelationTel"));
						myContact.setStaffDeptName(jsonObject2
								.getString("StaffDeptName"));
						myContact.setStaffDeptID(jsonObject2
								.getString("StaffDeptID"));
						myContact.setJobTitle(jsonObject2.getString("TitleName"));
						// The server's "IsDept" flag is stored as IsContact and read by the search
						// row click handler.
						myContact.setIsContact(jsonObject2.getString("IsDept"));
						myContact.setDeptNo(jsonObject2.getString("DeptID"));
						myContact.setDepartment(jsonObject2.getString("DeptName"));
						myContact.setTotal(jsonObject2.getInt("Total"));
						query_List.add(myContact);
					}
					progressbar.setVisibility(View.GONE);
					if (query_List.size() == 0) {
						noresult.setVisibility(View.VISIBLE);
					} else {
						noresult.setVisibility(View.GONE);
					}
					// A fresh adapter is built per reply and also receives the keyword it matched.
					query_Adapter = new ContactsByQuery_Adapter(
							Activity_Contacts.this, query_List, keyWords);
					query_list.setAdapter(query_Adapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// Flattens every row's pipe-separated department path into mydeptList, then labels the
			// department entry with the last segment of the last row, e.g. "HQ|Sales|East" gives
			// "East"; a path without "|" is used whole and no rows give "".
			case 1521:// 我的部门
				try {
					JSONArray jsonArray_Dept = new JSONObject(msg.obj
							.toString()).getJSONArray("Data");
					if (mydeptList != null) {
						mydeptList.clear();
					}
					String deptNameString = "";
					for (int i = 0; i < jsonArray_Dept.length(); i++) {
						JSONObject jsonObject2 = jsonArray_Dept
								.getJSONObject(i);
						deptNameString = jsonObject2.getString("StaffDeptName");
						String StaffDeptID = jsonObject2
								.getString("StaffDeptID");
						String[] SN = deptNameString.split("\\|");
						String[] ID = StaffDeptID.split("\\|");
						for (int j = 0; j < SN.length; j++) {
							AllDeptInfo deptInfo = new AllDeptInfo();
							deptInfo.setDeptName(SN[j]);
							deptInfo.setDeptID(ID[j]);
							mydeptList.add(deptInfo);
						}
					}
					mybt.setText(deptNameString.substring(
							deptNameString.lastIndexOf("|") + 1,
							deptNameString.length()));
					// Favorites are fetched only after a successful department reply; the progress
					// dialog started by getMyDept stays up until the favorites or failure branch
					// dismisses it.
					GetUserFavorite();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// arg1 is the favorites index captured when the delete was requested; the row is
			// removed locally only after the server confirms.
			case 1523:// 删除收藏联系人
				stopProgressDialog();
				myContacts_fovorites.remove(msg.arg1);
				if (myContacts_fovorites.size() == 0) {
					// Removing the favorites header when the list is empty hides it; removing and
					// re-adding otherwise keeps it directly after view_global.
					list.removeHeaderView(view);
				} else {
					list.removeHeaderView(view);
					list.addHeaderView(view);
				}
				noSection_Adapter.notifyDataSetChanged();
				break;
			// Rebuilds the favorites from the reply, updates the header the same way as after a
			// delete, and caches the list as JSON under the key UserID + "FOVORITES_LIST".
			case 1524:// 收藏联系人列表
				stopProgressDialog();
				try {
					JSONArray jsonArray_Favorite = new JSONObject(msg.obj
							.toString()).getJSONArray("Data");
					if (myContacts_fovorites != null) {
						myContacts_fovorites.clear();
					}

					for (int i = 0; i < jsonArray_Favorite.length(); i++) {
						JSONObject jsonObject2 = jsonArray_Favorite
								.getJSONObject(i);
						MyContacts myContact = new MyContacts();
						myContact.setStaffID(jsonObject2.getString("StaffID"));
						myContact.setUserID(jsonObject2.getString("StaffNo"));
						myContact.setName(jsonObject2.getString("StaffName"));
						myContact.setUrl(jsonObject2.getString("StaffPhoto"));
						myContact.setEmail(jsonObject2.getString("Email"));
						myContact.setPhoneNum(jsonObject2.getString("Mobile"));
						myContact.setTelNum(jsonObject2.getString("RelationTel"));
						myContact.setStaffDeptName(jsonObject2
								.getString("StaffDeptName"));
						myContact.setStaffDeptID(jsonObject2
								.getString("StaffDeptID"));
						myContact.setJobTitle(jsonObject2.getString("TitleName"));

						myContacts_fovorites.add(myContact);
					}
					if (myContacts_fovorites.size() == 0) {
						list.removeHeaderView(view);
					} else {
						list.removeHeaderView(view);
						list.addHeaderView(view);
					}
					getJsonStringByEntity(Activity_Contacts.this,
							myContacts_fovorites, codeinfoSharedPreferences_userinfo
									.getString("UserID", "")
									+ "FOVORITES_LIST");
					noSection_Adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (btn_search_b.getVisibility() == View.VISIBLE) {
				query_list.setVisibility(View.GONE);
				linear_pop.setVisibility(View.GONE);
				// 显示top_header
				top_header.setVisibility(View.VISIBLE);
				btn_search_a.setVisibility(View.VISIBLE);
				btn_search_b.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// GetUserFavorite runs here directly and again after the department reply arrives through
		// the 1521 branch.
		case R.id.refresh:
			getMyDept();
			GetUserFavorite();
			if(toTopBtn != null){
				toTopBtn.setVisibility(View.GONE);
			}
			scrollview.smoothScrollTo(0, 0);
			noSection_Adapter.notifyDataSetChanged();
			break;
		case R.id.btn_search_cancel:
			// setText("") fires afterTextChanged, whose empty branch makes linear_pop visible, so
			// hiding it must come after this call.
			ed_searchtext.setText("");
			if(query_List != null){
			query_List.clear();}
			linear_pop.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			noresult.setVisibility(View.GONE);
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);

			// Taking focusability away keeps the field from regaining focus and the keyboard until
			// the search button makes it focusable again.
			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			InputMethodManager imm2 = (InputMethodManager) ed_searchtext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
			scrollTheView();
			break;
		case R.id.linear_pop:
			ed_searchtext.setText("");
			if(query_List != null){
				query_List.clear();}
			linear_pop.setVisibility(View.GONE);
			noresult.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			top_header.setVisibility(View.VISIBLE);
			btn_search_a.setVisibility(View.VISIBLE);
			btn_search_b.setVisibility(View.GONE);

			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			InputMethodManager imm = (InputMethodManager) ed_searchtext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0);
			scrollTheView();

			break;
		case R.id.btn_search_a:
			// Reopening search brings back the previous results list if it still holds rows.
			linear_pop.setVisibility(View.VISIBLE);
			if (query_List.size() != 0) {
				query_list.setVisibility(View.VISIBLE);
			}

			top_header.setVisibility(View.GONE);
			btn_search_a.setVisibility(View.GONE);
			btn_search_b.setVisibility(View.VISIBLE);
			ed_searchtext.setFocusable(true);
			ed_searchtext.setFocusableInTouchMode(true);
			ed_searchtext.requestFocus();
			// The keyboard is toggled 300 ms later on the Timer's thread, after the field has
			// taken focus; cancelling inside run lets the timer thread end after this single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) ed_searchtext
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);
			break;
		case R.id.toTopBtn:
			setListViewPos(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the outer ScrollView to the top 500 ms later, once the header and list changes have
	 * been laid out.
	 */
	public void scrollTheView() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview.scrollTo(0, 0);
			}
		}, 500);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	/**
	 * The parameter shadows the keyWords field and is copied into the message data so the handler
	 * can match the reply with the current text.
	 */
	private void QueryByKeyWords(final String keyWords) {
		if (internetable()) {
			Thread thread_BaiDu = new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("keyWords", keyWords);
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(),
								"QueryStaffByKeyWords", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					// Any reply that is empty, unparsable or has a Result other than 1 is routed
					// to code 2.
					try {
						success = new JSONObject(jsonstring).getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.what = success == 1 ? 1522 : 2;
					Bundle data = new Bundle();
					data.putString("keyWords", keyWords);
					message.setData(data);
					handler.sendMessage(message);
				}
			});
			thread_BaiDu.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Shows the progress dialog before the request; the 1524 or failure branch later dismisses it.
	 */
	private void getMyDept() {
		if (internetable()) {
			startProgressDialog();
			Thread thread_BaiDu = new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetMyDept", map);
					} catch (Exception e) {

						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						success = new JSONObject(jsonstring).getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.what = success == 1 ? 1521 : 2;
					handler.sendMessage(message);
				}
			});
			thread_BaiDu.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * The favorite's list position travels in arg1 so the 1523 branch knows which row to remove.
	 */
	private void DeleteUserFavorite(final String StaffID, final int position) {
		if (internetable()) {
			startProgressDialog();
			Thread thread_BaiDu = new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("StaffID", StaffID);
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "DeleteUserFavorite", map);
					} catch (Exception e) {

						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						success = new JSONObject(jsonstring).getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.arg1 = position;
					message.what = success == 1 ? 1523 : 2;
					handler.sendMessage(message);
				}
			});
			thread_BaiDu.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Starts no progress dialog of its own; its 1524 reply dismisses any dialog left open by
	 * getMyDept.
	 */
	private void GetUserFavorite() {
		if (internetable()) {
			Thread thread_BaiDu = new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("UserID", sp.getString("UserID", ""));
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetUserFavorite", map);
					} catch (Exception e) {

						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						success = new JSONObject(jsonstring).getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.what = success == 1 ? 1524 : 2;
					handler.sendMessage(message);
				}
			});
			thread_BaiDu.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Online means an active network exists and reports itself available.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The dialog is created lazily, and stopProgressDialog nulls it, so each start after a stop
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Does nothing when no dialog is showing, so failure branches can call it without a
		// matching start.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void click(View item, int position) {
		DeleteUserFavorite(myContacts_fovorites.get(position).getStaffID(),
				position);

	}

	/**
	 * Serializes the object with Gson and stores the JSON string in the "userinfo" preferences
	 * under the given key.
	 */
	public void getJsonStringByEntity(Context context, Object object, String key) {// 构建JSON的方法

		Gson gson = new Gson();
		String strJson = gson.toJson(object);

		saveSharePlayList(context, strJson, key);
	}

	public void saveSharePlayList(Context context, String strJson, String key) {
		SharedPreferences.Editor editor = codeinfoSharedPreferences_userinfo
				.edit();
		editor.putString(key, strJson);// 往userinfo中存入json数据
		// commit writes synchronously and returns only after the preferences are saved.
		editor.commit();
	}
}
