/*
 * Shows a picker list of either departments or staff and hands the tapped entry back to the
 * calling screen. The int extra "DEPTOFSTAFF" is copied into fromWhere, where 0 means departments
 * and 1 means staff, and every listener branches on it. initData starts a background POST whose
 * outcome reaches the main-thread handler as a message code; the handler parses the JSON into the
 * full lists. The search bar filters those lists in memory by name substring and swaps in fresh
 * adapters. Closing the search puts the full list back, and a tap calls setResult with -20 (dept)
 * or -21 (staff) and finishes.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.AllDeptAdapter;
import com.zenriria.ghr.Adapter.AllStaffAdapter;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.uerbean.AllStaffInfo;
import com.zenriria.ghr.utils.DataService;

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

public class Activity_AllDeptAndStaff extends KJActivity {

	@BindView(id = R.id.top_name)
	private TextView top_name;
	@BindView(id = R.id.btn_back)
	private TextView btn_back;
	@BindView(id = R.id.serch_button)
	private RelativeLayout serch_button;
	@BindView(id = R.id.search_btn)
	private Button search_btn;
	@BindView(id = R.id.btn_search_b)
	private RelativeLayout btn_search_b;

	@BindView(id = R.id.btn_search_cancel)
	private TextView btn_search_cancel;
	@BindView(id = R.id.ed_searchtext)
	private EditText ed_searchtext;

	/**
	 * Column header labels; initData sets their text for the active mode.
	 */
	@BindView(id = R.id.text_bh)
	private TextView text_bh;
	@BindView(id = R.id.text_mc)
	private TextView text_mc;
	/**
	 * Overlay that is visible while the search bar is open with empty text; tapping it closes the
	 * search the same way as the cancel button.
	 */
	@BindView(id = R.id.linear_pop)
	private FrameLayout linear_pop;

	private ListView listView;
	/**
	 * Both adapters are replaced on every filter or restore, and the click handlers read these
	 * fields at click time, so a click always resolves against the list currently shown.
	 */
	private AllDeptAdapter allDeptAdapter;
	private AllStaffAdapter allStaffAdapter;

	private CustomProgressDialog progressDialog = null;
	/**
	 * Full lists, appended to once by the handler when the server reply arrives; they back the
	 * initial adapters and are what a closed or emptied search restores.
	 */
	private List<AllDeptInfo> allDeptInfos = new ArrayList<AllDeptInfo>();
	private List<AllStaffInfo> allStaffInfos = new ArrayList<AllStaffInfo>();
	/**
	 * Rebuilt from scratch on each search call, so an earlier result list is never changed by a
	 * later query.
	 */
	private List<AllDeptInfo> tempDeptInfos = new ArrayList<AllDeptInfo>();
	private List<AllStaffInfo> tempStaffInfos = new ArrayList<AllStaffInfo>();
	/**
	 * Stays -1 until initData reads the extra; with any value other than 0 or 1, clicks and text
	 * changes select nothing.
	 */
	private int fromWhere = -1;
	/**
	 * The value -100 leaves out the leading "all staff" row in the staff list; every other value,
	 * including the default -1, keeps it.
	 */
	private int noall = -1;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_alldeptandstaff);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		linear_pop.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		serch_button.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		btn_search_cancel.setOnClickListener(this);
		// The initial adapters wrap the full lists themselves, so rows the handler later appends
		// show up once it sets the adapter and notifies.
		allDeptAdapter = new AllDeptAdapter(this, allDeptInfos);
		allStaffAdapter = new AllStaffAdapter(this, allStaffInfos);

		listView = (ListView) findViewById(R.id.listView);
		// The position indexes the adapter for the active mode. If fromWhere is neither 0 nor 1,
		// the activity finishes without calling setResult.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				if (fromWhere == 0) {
					AllDeptInfo allDeptInfo = (AllDeptInfo) allDeptAdapter.getItem(arg2);
					bundle.putSerializable("DEPT", allDeptInfo);
					resultIntent.putExtras(bundle);
					setResult(-20, resultIntent);
				} else if (fromWhere == 1) {
					AllStaffInfo allStaffInfo = (AllStaffInfo) allStaffAdapter.getItem(arg2);
					bundle.putSerializable("STAFF", allStaffInfo);
					resultIntent.putExtras(bundle);
					setResult(-21, resultIntent);
				}
				finish();
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表选中项背景改变
				arg1.setBackgroundResource(R.drawable.list_selector);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ed_searchtext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The emptiness check uses the untrimmed length, but the filter key is trimmed. For
			// example, typing "  " has length 2 and gives key "", and indexOf("") is 0 for every
			// name, so every entry is copied into the result. An empty field shows the overlay and
			// restores the full list.
			public void afterTextChanged(Editable s) {
				int textLength = ed_searchtext.getText().length();
				if (fromWhere == 0) {
					if (textLength > 0) {
						linear_pop.setVisibility(View.GONE);
						String key = ed_searchtext.getText().toString().trim();
						List<AllDeptInfo> templist_temp = searchDeptItem(key);// 搜索
						updateDeptLayout(templist_temp);
					} else {
						linear_pop.setVisibility(View.VISIBLE);
						updateDeptLayout(allDeptInfos);
					}
				} else if (fromWhere == 1) {
					if (textLength > 0) {
						linear_pop.setVisibility(View.GONE);
						String key = ed_searchtext.getText().toString().trim();
						List<AllStaffInfo> templist_temp = searchStaffItem(key);// 搜索
						updateStaffLayout(templist_temp);
					} else {
						linear_pop.setVisibility(View.VISIBLE);
						updateStaffLayout(allStaffInfos);
					}
				}
			}
		});
	}

	/**
	 * Matching is case-sensitive and by substring on StaffName. For example, key "Li" matches "Li
	 * Wei" and "Wang Li" but not "li". Only the English name, ID, name and number are copied into
	 * each result, so job status, dates and photo URL are absent from picked search results. The
	 * "all staff" row has a name and no ID, so it can match too.
	 */
	public List<AllStaffInfo> searchStaffItem(String name) {
		tempStaffInfos = new ArrayList<AllStaffInfo>();
		for (int i = 0; i < allStaffInfos.size(); i++) {
			String ss = allStaffInfos.get(i).getStaffName().toString();
			if (ss.indexOf(name) != -1) {
				AllStaffInfo allStaffInfo = new AllStaffInfo();
				allStaffInfo.setStaffEname(allStaffInfos.get(i).getStaffEname());
				allStaffInfo.setStaffID(allStaffInfos.get(i).getStaffID());
				allStaffInfo.setStaffName(allStaffInfos.get(i).getStaffName());
				allStaffInfo.setStaffNo(allStaffInfos.get(i).getStaffNo());
				tempStaffInfos.add(allStaffInfo);
			}
		}
		return tempStaffInfos;
	}

	/**
	 * Same substring rule on DeptName, copying English name, name, number and ID. The "all"
	 * department row has a name and can match too.
	 */
	public List<AllDeptInfo> searchDeptItem(String name) {
		tempDeptInfos = new ArrayList<AllDeptInfo>();
		for (int i = 0; i < allDeptInfos.size(); i++) {
			String ss = allDeptInfos.get(i).getDeptName().toString();
			if (ss.indexOf(name) != -1) {
				AllDeptInfo allDeptInfo = new AllDeptInfo();
				allDeptInfo.setDeptEname(allDeptInfos.get(i).getDeptEname());
				allDeptInfo.setDeptName(allDeptInfos.get(i).getDeptName());
				allDeptInfo.setDeptNO(allDeptInfos.get(i).getDeptNO());
				allDeptInfo.setDeptID(allDeptInfos.get(i).getDeptID());
				tempDeptInfos.add(allDeptInfo);
			}
		}
		return tempDeptInfos;
	}
	

	/**
	 * Creates a new adapter over the given list and stores it in the field, so later clicks read
	 * from this list. It then re-registers the same click logic that initWidget installs.
	 */
	public void updateDeptLayout(final List<AllDeptInfo> templist_teammater) {
		allDeptAdapter = new AllDeptAdapter(this, templist_teammater);
		listView.setAdapter(allDeptAdapter);
		allDeptAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				if (fromWhere == 0) {
					AllDeptInfo allDeptInfo = (AllDeptInfo) allDeptAdapter.getItem(arg2);
					bundle.putSerializable("DEPT", allDeptInfo);
					resultIntent.putExtras(bundle);
					setResult(-20, resultIntent);
				} else if (fromWhere == 1) {
					AllStaffInfo allStaffInfo = (AllStaffInfo) allStaffAdapter.getItem(arg2);
					bundle.putSerializable("STAFF", allStaffInfo);
					resultIntent.putExtras(bundle);
					setResult(-21, resultIntent);
				}
				finish();
			}
		});
	}

	/**
	 * Staff counterpart of updateDeptLayout. The notify call follows a fresh setAdapter, so the
	 * list is rebuilt from the new adapter either way.
	 */
	public void updateStaffLayout(final List<AllStaffInfo> templist_teammater) {
		allStaffAdapter = new AllStaffAdapter(this, templist_teammater);
		listView.setAdapter(allStaffAdapter);
		allStaffAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				if (fromWhere == 0) {
					AllDeptInfo allDeptInfo = (AllDeptInfo) allDeptAdapter.getItem(arg2);
					bundle.putSerializable("DEPT", allDeptInfo);
					resultIntent.putExtras(bundle);
					setResult(-20, resultIntent);
				} else if (fromWhere == 1) {
					AllStaffInfo allStaffInfo = (AllStaffInfo) allStaffAdapter.getItem(arg2);
					bundle.putSerializable("STAFF", allStaffInfo);
					resultIntent.putExtras(bundle);
					setResult(-21, resultIntent);
				}
				finish();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		fromWhere = intent.getIntExtra("DEPTOFSTAFF", -1);
		noall = intent.getIntExtra("NOALL", -1);
		if (intent.getIntExtra("DEPTOFSTAFF", -1) == 0) {
			text_bh.setText(R.string.value_deptbh);
			text_mc.setText(R.string.value_deptmc);
			top_name.setText(R.string.value_deptname);
			getDialogAllDept();
		} else if (intent.getIntExtra("DEPTOFSTAFF", -1) == 1) {
			text_bh.setText(R.string.value_staffbh);
			text_mc.setText(R.string.value_staffmc);
			top_name.setText(R.string.value_staffname);
			getDialogAllStaff();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Clearing the text fires afterTextChanged, which shows the overlay and restores the full
		// list. The overlay is then hidden again at the end of this case.
		case R.id.btn_search_cancel:
			ed_searchtext.setText("");
			// 隐藏搜索框
			hiddenSearchWidget(btn_search_b);

			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			// 隐藏软键盘
			InputMethodManager imm2 = (InputMethodManager) this.ed_searchtext.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(this.ed_searchtext.getWindowToken(), 0);

			linear_pop.setVisibility(View.GONE);
			break;
		// Both search controls open the bar and give the field focus. The keyboard is toggled 300
		// ms later on the Timer's thread. The task cancels its own timer, so it runs only once per
		// click.
		case R.id.serch_button:
		case R.id.search_btn:
			// 显示搜索框
			showSearchWidget(btn_search_b);

			// 自动获取焦点并弹出软键盘
			ed_searchtext.setFocusable(true);
			ed_searchtext.setFocusableInTouchMode(true);
			ed_searchtext.requestFocus();
			ed_searchtext.setInputType(InputType.TYPE_NULL);// 一开始禁止输入
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) ed_searchtext.getContext().getSystemService(INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);
			linear_pop.setVisibility(View.VISIBLE);
			break;
		// A tap on the overlay closes the search with the same steps as the cancel button.
		case R.id.linear_pop:
			ed_searchtext.setText("");

			hiddenSearchWidget(btn_search_b);
			ed_searchtext.setFocusable(false);
			ed_searchtext.setFocusableInTouchMode(false);
			InputMethodManager imm = (InputMethodManager) this.ed_searchtext.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.ed_searchtext.getWindowToken(), 0);

			linear_pop.setVisibility(View.GONE);
			break;

		}

	}

	/**
	 * Back and search are disabled while the bar is open. Only the end of the hide animation in
	 * hiddenSearchWidget enables them again. The empty animation listener does nothing.
	 */
	public void showSearchWidget(View view) {
		Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.searchwidget_show_animation);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		btn_back.setEnabled(false);
		serch_button.setEnabled(false);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(mShowAction);
	}

	/**
	 * The full list is restored only when the hide animation ends, so filtered results stay on
	 * screen until it finishes. After the animation the bar is GONE, which makes later back
	 * presses finish the activity.
	 */
	public void hiddenSearchWidget(final View view) {
		Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.searchwidget_hidden_animation);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				serch_button.setEnabled(true);
				btn_back.setEnabled(true);
				if (fromWhere == 0) {
					updateDeptLayout(allDeptInfos);
				} else if (fromWhere == 1) {
					updateStaffLayout(allStaffInfos);
				}

			}
		});

		view.startAnimation(mHiddenAction);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (btn_search_b.getVisibility() == View.VISIBLE) {
				hiddenSearchWidget(btn_search_b);
			} else {
				finish();
			}
		} else {
			retvalue = super.onKeyDown(keyCode, event);
		}
		return retvalue;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.connectfailure), Toast.LENGTH_SHORT).show();
				break;
			case 8:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// A synthetic "all" entry is put before the server rows with an empty DeptNO
					// and no ID, so a caller receiving it can recognise it.
					AllDeptInfo allDeptInfo_all = new AllDeptInfo();
					allDeptInfo_all.setDeptName(getResources().getString(R.string.vlaue_all));
					allDeptInfo_all.setDeptEname(getResources().getString(R.string.vlaue_all));
					allDeptInfo_all.setDeptNO("");
					allDeptInfos.add(allDeptInfo_all);
					for (int i = 0; i < jsonArray.length(); i++) {
						AllDeptInfo allDeptInfo = new AllDeptInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						allDeptInfo.setDeptID(object.getString("DeptID"));
						allDeptInfo.setDeptNO(object.getString("DeptNO"));
						allDeptInfo.setDeptName(object.getString("DeptName"));
						allDeptInfo.setDeptEname(object.getString("DeptEname"));
						allDeptInfos.add(allDeptInfo);
					}
					Log.i("Activity2Flow", "allDeptInfos = " + String.valueOf(allDeptInfos));
					// The list has no adapter until the first reply arrives, so the adapter is
					// attached here rather than in initWidget.
					listView.setAdapter(allDeptAdapter);
					allDeptAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 9:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					// Only -100 suppresses the "all staff" entry.
					if (noall != -100) {
						AllStaffInfo allStaffInfo_all = new AllStaffInfo();
						allStaffInfo_all.setStaffName(getResources().getString(R.string.value_allstaff));
						allStaffInfo_all.setStaffEname(getResources().getString(R.string.value_allstaff));
						allStaffInfo_all.setStaffNo("");
						allStaffInfos.add(allStaffInfo_all);
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						AllStaffInfo allStaffInfo = new AllStaffInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						allStaffInfo.setStaffID(object.getString("StaffID"));
						allStaffInfo.setStaffNo(object.getString("StaffNo"));
						allStaffInfo.setStaffName(object.getString("StaffName"));
						allStaffInfo.setStaffEname(object.getString("StaffEname"));
						allStaffInfo.setJobStatus(object.getString("JobStatus"));
						allStaffInfo.setIndate(object.getString("indate"));
						allStaffInfo.setOutdate(object.getString("Outdate"));
						allStaffInfo.setPhotoUrl(object.getString("PhotoUrl"));
						allStaffInfos.add(allStaffInfo);
					}
					Log.i("Activity2Flow", "allStaffInfos = " + String.valueOf(allStaffInfos));
					listView.setAdapter(allStaffAdapter);
					allStaffAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.server_exception), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reads the stored language, user, token and app ID, using default strings when they are
	 * missing, and posts GetDeptList off the main thread. A null reply becomes code 0. Otherwise
	 * "Result" equal to 1 becomes code 8, and anything else becomes 2.
	 */
	private void getDialogAllDept() {
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					String jsonstring = "";
					// 显示调用－－获取部门信息－－－－－GetDeptList

					//调用WebAPI获取部门列表    SP 获取帐号、ID
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("UserID", sp.getString("UserID", "1"));
					map.put("EnableYNOnly", "Y");// 部门是否有效
					map.put("WhereString", "");// 模糊查询关键字
					map.put("AppToken", sp.getString("AppToken", "6"));
					map.put("AppID", sp.getString("AppID", "6"));

					// If the call throws, jsonstring stays "" rather than null. The parse below
					// then fails, success stays 0, and code 2 is sent. Handler case 2 fails to
					// parse "" as well, so only a stack trace is printed and no toast appears.
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetDeptList",  // 方法名
								map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					// A null reply is reported as a connection failure, the same as having no
					// network.
					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int success = 0;
						try {
							JSONObject object = new JSONObject(jsonstring);
							success = object.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// A reply without a readable "Result" leaves success at 0 and is therefore
						// treated as a failure.
						message.what = success == 1 ? 8 : 2;
						handler.sendMessage(message);
					}
				}
			}).start();
		} else {
			// No dialog is started on this path; stopProgressDialog in the handler accepts the
			// null dialog.
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Same flow as getDialogAllDept, using GetStaffListNew with on-job staff only, ordered by
	 * StaffNo, with the other filters and paging left empty. A success code becomes 9.
	 */
	private void getDialogAllStaff() {
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					String jsonstring = "";
					// 显示调用－－获取员工信息－－－－－GetStaffListNew
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("UserID", sp.getString("UserID", "1"));
					map.put("OnJobOnly", "Y");// 是否只取在职（Y/N）
					map.put("WhereString", "");// 模糊查询关键字
					map.put("DeptID", "");// 部门ID
					map.put("TitleID", "");// 职位ID
					map.put("HighSchool", "");// 学历ID
					map.put("DL_IDL", "");// 直间接ID
					map.put("SeniorityRange", "");// 工龄范围
					map.put("OrderBy", "StaffNo");// 排序ID
					map.put("pageSize", "");// 分页大小
					map.put("pageNum", "");// 当前页码
					map.put("GetDataType", "2");// 返回的数据类型
					// The fallback default here is "1", while the department request falls back to
					// "6".
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetStaffListNew",// 方法名
								map);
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
						int success = 0;
						try {
							JSONObject object = new JSONObject(jsonstring);
							success = object.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = success == 1 ? 9 : 2;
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

	// 检查网络
	boolean internetable() {
		// Reports true only when there is an active network and it is available; this is checked
		// before any dialog or thread is started.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * The dialog is created only when none exists, and stopProgressDialog sets the field back to
	 * null, so each fetch gets a new dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog was started, as on the offline path, because of the null check.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
