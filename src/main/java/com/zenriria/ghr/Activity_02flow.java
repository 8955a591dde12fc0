/*
 * Drives a four-tab screen that swaps ShenqingFragment, DaiqianFragment, DaiyueFragment and
 * ShouquanFragment into content_frame, and uses the title text in topname as the record of which
 * tab is current. Each tab's search button opens a cached bottom dialog whose option lists are
 * fetched once from the GetParaDetail service on a worker thread, then parsed on the main thread
 * by the Handler. The chosen ParaNo values are kept in shared str_search_liucheng_* fields, which
 * the dialog's search button passes to the current fragment's getDataByPage. At start, on an
 * ALL_REFRESH broadcast and after result codes -23 and -24, it chains two count requests
 * (GetFlowApproveAll, then GetFlowCC) to set the daiqian and daiyue badges and broadcast their
 * total. A "+" button drops a popup grid of apply types, built from the same type list, and opens
 * a web activity for the item picked.
 */
package com.zenriria.ghr;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.Apply_GridViewAdapter;
import com.zenriria.ghr.Adapter.MyAdapter_search_switchItem;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.fragment.DaiqianFragment;
import com.zenriria.ghr.fragment.DaiyueFragment;
import com.zenriria.ghr.fragment.ShenqingFragment;
import com.zenriria.ghr.fragment.ShouquanFragment;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.uerbean.AllStaffInfo;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * The activity registers itself as the click, touch and focus listener for its own widgets, so
 * every tab, button and popup event ends up in one of the methods below; almost all state is kept
 * in instance fields shared between the UI thread and the Handler callbacks.
 */
public class Activity_02flow extends KJActivity implements OnFocusChangeListener,
		OnTouchListener {

	/**
	 * Listens for drawer open and close events; it also has to be synced in onPostCreate, in
	 * onConfigurationChanged and after the -26 and -27 results so that the drawer icon matches the
	 * drawer state.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Overlay image inside the drawer layout; clearBlurImage hides it and drops its bitmap each
	 * time the drawer closes.
	 */
	private ImageView mBlurImage;
	private int mBlurRadius;
	private int mDownSampling;

	/**
	 * Title text that also serves as the tab state: widgetClick, onActivityResult and the search
	 * dispatch compare it against the twotitle, twotitle_daiqian, twotitle_daiyue and
	 * title_shouquan strings to decide which tab is active. Any new title string that matches none
	 * of them makes the search button do nothing.
	 */
	@BindView(id = R.id.make_application_title)
	private TextView topname;
	/**
	 * Right-hand header button that opens the drawer; it is hidden while the "+" popup is open.
	 */
	@BindView(id = R.id.right_f)
	private RelativeLayout leftview_button;
	/**
	 * Tapping this container, not the inner button, toggles the "+" popup; add_button_btn is the
	 * view that gets rotated.
	 */
	@BindView(id = R.id.add_button)
	private RelativeLayout add_button;
	@BindView(id = R.id.add_button_btn)
	private Button add_button_btn;
	/**
	 * Header badge that is visible whenever the daiqian plus daiyue total is non-zero (see
	 * showCountToRadio).
	 */
	@BindView(id = R.id.image_notice)
	private ImageView headimg_notice;

	/**
	 * Left-hand header button that opens the search dialog for the current tab; like
	 * leftview_button it is hidden while the "+" popup is open.
	 */
	@BindView(id = R.id.left_f)
	private RelativeLayout serch_button;

	@BindView(id = R.id.drawlayout)
	private DrawerLayout drawlayout;
	@BindView(id = R.id.line_daiqian)
	private ImageView line_daiqian;
	/**
	 * Badge on the daiqian tab that shows count_daiqian; it is updated by Handler cases 19 and 20
	 * and by the DAIQUAN_COUNT broadcast.
	 */
	@BindView(id = R.id.meg_show_daiqian)
	private Button meg_show_daiqian;
	@BindView(id = R.id.line_daiyue)
	private ImageView line_daiyue;
	@BindView(id = R.id.meg_show_daiyue)
	private Button meg_show_daiyue;

	/**
	 * While false, saveTypeAndShowDialog fills the grid without opening the type picker, so the
	 * fetch started from the "+" button does not pop up a search list.
	 */
	private boolean clickAdd = true;// 用于点击+和取消之间的切换

	/* 记录打开添加菜单前topname的文本 */
	private String titleName = "";

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * start after a stop builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@BindView(id = R.id.line_shenqing_linear)
	private RelativeLayout line_shenqing_linear;
	@BindView(id = R.id.line_shenqing)
	private ImageView line_shenqing;
	@BindView(id = R.id.line_shenqing_text)
	private Button line_shenqing_text;

	@BindView(id = R.id.line_daiqian_linear)
	private RelativeLayout line_daiqian_linear;
	@BindView(id = R.id.line_daiqian_text)
	private Button line_daiqian_text;

	@BindView(id = R.id.line_daiyue_linear)
	private RelativeLayout line_daiyue_linear;
	@BindView(id = R.id.line_daiyue_text)
	private Button line_daiyue_text;

	@BindView(id = R.id.line_shouquan_linear)
	private RelativeLayout line_shouquan_linear;
	@BindView(id = R.id.line_shouquan)
	private ImageView line_shouquan;
	@BindView(id = R.id.line_shouquan_text)
	private Button line_shouquan_text;

	/**
	 * Looked up in initWidget but only read there; fragments are placed by id through
	 * changeFragment.
	 */
	private View content_frame;
	/**
	 * All four fragments are created lazily when their tab is first shown, except daiqianFragment,
	 * which initWidget creates. The casts in onActivityResult and in the search buttons assume the
	 * matching fragment already exists, so each search dialog can only be opened from its own tab.
	 */
	private Fragment shenqingFragment;
	private Fragment daiqianFragment;
	private Fragment daiyueFragment;
	private Fragment shouquanFragment;

	/**
	 * Replaces whatever fragment is in content_frame. commitAllowingStateLoss lets the commit go
	 * ahead even if the activity state has already been saved, for example when it is called from
	 * an animation-end callback or from onActivityResult; the cost is that such a change may be
	 * lost.
	 */
	public void changeFragment(Fragment targetFragment) {
		FragmentManager fm = this.getFragmentManager();
		fm.beginTransaction()
				.replace(R.id.content_frame, targetFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * The menu popup holds the apply-type grid, and the _bg popup is a plain backdrop shown
	 * beneath it. Both are built once in initWidget and are shown and dismissed together.
	 */
	private PopupWindow mPopupWindow_Menu, mPopupWindow_Menu_bg;
	private View mMenuView, mMenuView_bg;

	/**
	 * These fields are assigned when the search dialogs are inflated. dialog_serch_all_bumen and
	 * dialog_serch_all_menber are reassigned by both the daiqian and the daiyue dialog, so they
	 * point into whichever of the two was built last, and the department and staff results from
	 * onActivityResult are written there.
	 */
	private Button dialog_serch_all_bumen, dialog_serch_all_menber,
			dialog_serch_all_state_shenqing, dialog_serch_all_state_daiyue,
			dialog_serch_all_type_daiqian, dialog_serch_all_type_daiyue,
			dialog_serch_all_read, dialog_serch_all_type_shenqing,
			dialog_serch_daiqian;
	/**
	 * Recreated on every showTypeDialog call. Each one wraps one of the arrlist_search_* lists,
	 * and its notifyDataSetChanged redraws the selection marks after a tap.
	 */
	MyAdapter_search_switchItem adapter_search_type, adapter_search_state,
			adapter_search_signType, adapter_search_read;
	/**
	 * Each dialog is built on first use and then reused, so its buttons keep their chosen text
	 * between openings until setStringToNull resets them.
	 */
	private Dialog search_dialog_shenqing, search_dialog_daiqian,
			search_dialog_daiyue, search_dialog_shouquan;

	/**
	 * Parses the text already on a date button so the date picker can open on that day; it uses
	 * the same pattern that JudgeDate.isDate checks.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain wheelMain;

	/**
	 * Despite its name, this holds the "userinfo" preferences, which supply UserNo, LangID,
	 * AppToken and AppID for the count requests and for getApplyUrl. onCreate must assign it
	 * before starting the count thread, because getALLData_Daiqian reads it.
	 */
	private static SharedPreferences codeinfoSharedPreferences;// 系统基础信息配置文件
	/**
	 * Holds the "codeinfo" preferences; only its "secondurl" entry is read, as the base of the
	 * apply URL.
	 */
	private SharedPreferences codeinfoSharedPreferences_codeinfo;// 系统基础信息配置文件

	/**
	 * Start and end date buttons of each search dialog. Their displayed text is what the search
	 * buttons send as the begin and end dates.
	 */
	private Button btn_stime_shenqing, btn_etime_shenqing, btn_stime_daiqian,
			btn_etime_daiqian, btn_stime_daiyue, btn_etime_daiyue,
			btn_stime_shouquan, btn_etime_shouquan;
	private Button button_search_shenqing, button_search_daiqian,
			button_search_daiyue, button_search_shouquan;
	/**
	 * Written by the date picker, but the search buttons read the button texts instead of these
	 * fields.
	 */
	String str_stime = "", str_etime = "";// 时间查询
	/**
	 * Current filter selections shared by all four tabs. setStringToNull restores these defaults
	 * on every tab switch; the signType default "ToBeSign" matches what the count request sends,
	 * and read "0" matches the weiyuetitle text that the reset puts on the read button.
	 */
	String str_search_liucheng_type = "", str_search_liucheng_state = "",
			str_search_liucheng_signType = "ToBeSign",
			str_search_liucheng_read = "0",
			str_search_liucheng_deptNo = "",
			str_search_liucheng_applyStaffNo = "";// 流程类型查询
	int currentPage = 0;
	/**
	 * Record which tab's list a pending type or state fetch should fill. They are set before the
	 * worker thread starts and read by Handler cases 4 and 5; -1 means no fetch has been made yet.
	 */
	int from_state = -1, from_type = -1;
	/**
	 * List and title inside the most recently opened showTypeDialog; the item listeners read taps
	 * back through this field.
	 */
	ListView myAlertDialog_list;
	TextView title_name;

	/**
	 * Each option list holds maps with ParaNo, ParaName and LeaveState, where LeaveState "Y" marks
	 * the entry currently selected. The first entry is an "all" row with an empty ParaNo, and
	 * picking it clears that filter.
	 */
	ArrayList<HashMap<String, Object>> arrlist_search_type_shenqing = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arrlist_search_type_daiqian = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backs the "+" grid. saveTypeAndShowDialog rebuilds it from the type list and appends a final
	 * entry with ParaNo "520"; the grid's click handler routes on ParaNo.
	 */
	ArrayList<HashMap<String, Object>> applyList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arrlist_search_type_daiyue = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arrlist_search_state_shenqing = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arrlist_search_state_daiyue = new ArrayList<HashMap<String, Object>>();
	/**
	 * Sign-type and read-state options for the daiqian and daiyue dialogs, filled by Handler cases
	 * 6 and 7. They are only fetched while still empty, so they are built once per activity
	 * instance.
	 */
	ArrayList<HashMap<String, Object>> arrlist_search_signType = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arrlist_search_read = new ArrayList<HashMap<String, Object>>();

	/**
	 * Filled by Handler cases 8 and 9, which append one entry for each element of the response's
	 * "Data" array.
	 */
	private List<AllDeptInfo> allDeptInfos = new ArrayList<AllDeptInfo>();
	private List<AllStaffInfo> allStaffInfos = new ArrayList<AllStaffInfo>();

	private boolean isLoadingFinish = true;
	private boolean isRefresh = true;
	/**
	 * Last known badge counts. They are summed by showCountToRadio and are reset to 0 whenever a
	 * reported count is not positive.
	 */
	int count_daiqian, count_daiyue;
	/**
	 * Grid inside mMenuView; its adapter shares the applyList instance, so changes to that list
	 * show up after notifyDataSetChanged.
	 */
	private GridView apply_grid;
	private Apply_GridViewAdapter apply_GridViewAdapter;

	/**
	 * The Handler is created on the main thread with the activity, so the worker threads below
	 * post their results here and every UI change happens on the main thread. msg.what selects the
	 * response: 0 network failure, 2 server error, 3 count failure, 4 to 7 filter lists, 8 and 9
	 * directory data, 19 to 22 badge counts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including those of the count chain, so a progress dialog
			// started by any request is closed by whichever response arrives first.
			stopProgressDialog();
			JSONObject jsonObject;
			switch (msg.what) {
			// Sent when there is no active network, or when a list request returned null.
			case 0:
				try {
					CustomToast
							.makeText(
									Activity_02flow.this.getApplicationContext(),
									Activity_02flow.this
											.getResources()
											.getString(
													R.string.mainactivity_failnet),
									0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when the response's Result is not 1, or when it could not be parsed. The
			// server's "Msg" text is shown; if the body is not JSON, the exception is caught and
			// nothing is shown.
			case 2:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(
							Activity_02flow.this.getApplicationContext(),
							jsonObject.getString("Msg"), 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Sent when a count request returned null or an empty body.
			case 3:// 获取待签核或待阅数量失败
				try {
					CustomToast
							.makeText(
									Activity_02flow.this.getApplicationContext(),
									Activity_02flow.this
											.getResources()
											.getString(
													R.string.application_getloadfiled),
									0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Routes the type list to the tab recorded in from_type. For example, from_type 1
			// fills arrlist_search_type_daiqian and targets the daiqian type button; any other
			// value drops the response.
			case 4:
				if (from_type == 0) {
					saveTypeAndShowDialog(msg.obj.toString(), from_type,
							arrlist_search_type_shenqing,
							dialog_serch_all_type_shenqing);
				} else if (from_type == 1) {
					saveTypeAndShowDialog(msg.obj.toString(), from_type,
							arrlist_search_type_daiqian,
							dialog_serch_all_type_daiqian);
				} else if (from_type == 2) {
					saveTypeAndShowDialog(msg.obj.toString(), from_type,
							arrlist_search_type_daiyue,
							dialog_serch_all_type_daiyue);
				}
				break;
			// Only the shenqing (0) and daiyue (2) dialogs have a state filter, so from_state 1 is
			// never set and no branch handles it.
			case 5:
				if (from_state == 0) {
					saveStateAndShowDialog(msg.obj.toString(), from_state,
							arrlist_search_state_shenqing,
							dialog_serch_all_state_shenqing);
				} else if (from_state == 2) {
					saveStateAndShowDialog(msg.obj.toString(), from_state,
							arrlist_search_state_daiyue,
							dialog_serch_all_state_daiyue);
				}
				break;
			// Builds the sign-type options. Unlike the type and state lists, the leading "all" row
			// starts unselected, and the server row whose ParaName equals the literal below starts
			// selected, matching the "ToBeSign" default filter.
			case 6:
				try {
					JSONArray dataArray = new JSONObject(msg.obj.toString())
							.getJSONArray("Data");
					// The list is appended to without being cleared; this is fine only because
					// getAllSignType is reached only while the list is empty.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ParaNo", "");
					map.put("ParaName",
							getResources().getString(R.string.toubiaotitle));
					map.put("LeaveState", "N");
					arrlist_search_signType.add(map);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObject2 = dataArray.getJSONObject(i);
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("ParaNo", jsonObject2.getString("ParaNo"));
						map2.put("ParaName", jsonObject2.getString("ParaName"));
						if (jsonObject2.getString("ParaName").equals("待签核")) {
							map2.put("LeaveState", "Y");
						} else {
							map2.put("LeaveState", "N");
						}
						arrlist_search_signType.add(map2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The picker is opened even if parsing failed partway, in which case it shows
				// whatever rows were added before the exception.
				showTypeDialog(2, -1, dialog_serch_daiqian);
				break;
			// Same construction for the read-state options. The row whose name equals the
			// weiyuetitle string starts selected, consistent with the "0" default and with the
			// button text set by setStringToNull.
			case 7:
				try {
					JSONArray dataArray = new JSONObject(msg.obj.toString())
							.getJSONArray("Data");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ParaNo", "");
					map.put("ParaName",
							getResources().getString(R.string.yidutitle));
					map.put("LeaveState", "N");
					arrlist_search_read.add(map);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObject2 = dataArray.getJSONObject(i);
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("ParaNo", jsonObject2.getString("ParaNo"));
						map2.put("ParaName", jsonObject2.getString("ParaName"));
						if (jsonObject2.getString("ParaName").equals(
								getResources().getString(R.string.weiyuetitle))) {
							map2.put("LeaveState", "Y");
						} else {
							map2.put("LeaveState", "N");
						}
						arrlist_search_read.add(map2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code 3 with from -1 opens the read list; the from argument is ignored for codes
				// 2 and 3.
				showTypeDialog(3, -1, dialog_serch_all_read);
				break;
			// Parses each element of "Data" into an AllDeptInfo and appends it. A missing key
			// throws JSONException, which stops the loop and keeps only the entries added so far.
			case 8:// 返回所有部门信息
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = object.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						AllDeptInfo allDeptInfo = new AllDeptInfo();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						allDeptInfo.setDeptID(jsonObject2.getString("DeptID"));
						allDeptInfo.setDeptNO(jsonObject2.getString("DeptNO"));
						allDeptInfo.setDeptName(jsonObject2
								.getString("DeptName"));
						allDeptInfo.setDeptEname(jsonObject2
								.getString("DeptEname"));
						allDeptInfos.add(allDeptInfo);
					}
					Log.i("Activity2Flow", "allDeptInfos = " + allDeptInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Like case 8, but for staff; every listed key must be present for the entry to be
			// added.
			case 9:// 返回所有人员信息
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = object.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						AllStaffInfo allStaffInfo = new AllStaffInfo();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						allStaffInfo
								.setStaffID(jsonObject2.getString("StaffID"));
						allStaffInfo
								.setStaffNo(jsonObject2.getString("StaffNo"));
						allStaffInfo.setStaffName(jsonObject2
								.getString("StaffName"));
						allStaffInfo.setStaffEname(jsonObject2
								.getString("StaffEname"));
						allStaffInfo.setJobStatus(jsonObject2
								.getString("JobStatus"));
						allStaffInfo.setIndate(jsonObject2.getString("indate"));
						allStaffInfo.setOutdate(jsonObject2
								.getString("Outdate"));
						allStaffInfo.setPhotoUrl(jsonObject2
								.getString("PhotoUrl"));
						allStaffInfos.add(allStaffInfo);
					}

					Log.i("Activity2Flow", "allStaffInfos = " + allStaffInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// First step of the count chain, answering GetFlowApproveAll. "Data" is read as an
			// int; a value of 0 or less hides the badge and stores 0. If parsing fails, the badge
			// and count_daiqian keep their previous values.
			case 19:// 待签核
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					count_daiqian = jsonObject.getInt("Data");
					// For example, Data 3 makes the badge visible with text "3".
					if (count_daiqian > 0) {
						Log.i("", "size = " + count_daiqian);
						meg_show_daiqian.setVisibility(View.VISIBLE);
						meg_show_daiqian.setText("" + count_daiqian);
					} else {
						meg_show_daiqian.setVisibility(View.GONE);
						count_daiqian = 0;
					}
				} catch (Exception e) {
				}
				// The second request, GetFlowCC, has to run off the main thread because
				// getALLData_Daiyue blocks on the network. Its result returns as message 21, 22 or
				// 3.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getALLData_Daiyue();
					}
				}).start();
				break;
			// The daiqian response had a Result other than 1: the badge is hidden, but
			// count_daiqian keeps its old value for the total. The daiyue request is not started
			// on this path.
			case 20:
				meg_show_daiqian.setVisibility(View.GONE);
				showCountToRadio(count_daiqian, count_daiyue);
				break;
			// Last step of the chain: the same handling as case 19 for count_daiyue, then the
			// combined total is published.
			case 21:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					count_daiyue = jsonObject.getInt("Data");
					if (count_daiyue > 0) {
						Log.i("", "size = " + count_daiyue);
						meg_show_daiyue.setVisibility(View.VISIBLE);
						meg_show_daiyue.setText("" + count_daiyue);
					} else {
						meg_show_daiyue.setVisibility(View.GONE);
						count_daiyue = 0;
					}
				} catch (Exception e) {
				}
				// Reached after both parse success and parse failure, so the header badge and the
				// RADIO_COUNT broadcast are refreshed either way.
				showCountToRadio(count_daiqian, count_daiyue);
				break;
			// Result other than 1 from GetFlowCC: the badge is hidden, but count_daiyue keeps its
			// last value in the sum.
			case 22:
				meg_show_daiyue.setVisibility(View.GONE);
				showCountToRadio(count_daiqian, count_daiyue);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs before KJActivity builds the views (setRootView, initWidget and initData are expected
	 * afterwards); the first count request is started here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 系统基础信息配置文件 */
		codeinfoSharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// Both preference fields are assigned before the thread starts, because getALLData_Daiqian
		// reads codeinfoSharedPreferences on that thread.
		codeinfoSharedPreferences_codeinfo = getSharedPreferences("codeinfo",
				MODE_PRIVATE);
		// The count request blocks on the network, so it runs on its own thread and reports back
		// through the Handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getALLData_Daiqian();
			}
		}).start();
	}

	/**
	 * Returning to the screen always restores the closed "+" state: clickAdd is reset, the header
	 * buttons are shown again, the title saved in titleName is restored, and the popups are
	 * dismissed. This reads mPopupWindow_Menu directly, so it relies on initMenuView having
	 * already run.
	 */
	protected void onResume() {
		super.onResume();
		clickAdd = true;
		leftview_button.setVisibility(View.VISIBLE);
		serch_button.setVisibility(View.VISIBLE);
		/* 表示从back进入该页面 */
		if (!titleName.equals("")) {
			topname.setText(titleName);
		}
		/* 判断PopuwWindow是否打开 */
		if (mPopupWindow_Menu.isShowing() || mPopupWindow_Menu_bg.isShowing()) {
			// The cross is rotated back to a plus only if a popup was actually open; otherwise the
			// button is already at 0 degrees.
			viewRotateAnimation(add_button_btn, -45, 0);
		}
		dissMissPop();
	}

	/**
	 * setContentView comes after the language update so that the layout is inflated with the
	 * chosen locale. Integer.parseInt throws if the stored LangID is not numeric; the default is
	 * "1".
	 */
	@Override
	public void setRootView() {
		// 用户的语言（userinfo 的 LangID）：标签页有自己的资源，布局之前设置
		SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(this, Integer.parseInt(getSharedPreferences("userinfo", MODE_PRIVATE).getString("LangID", "1")));
		setContentView(R.layout.activity_filter);
	}

	/**
	 * Order matters: the popups must exist before onResume touches them, and the default fragment
	 * and broadcast receiver are set up before the drawer listeners are wired.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void initWidget() {
		super.initWidget();

		// 初始化+号菜单view
		initMenuView();
		// Builds the grey backdrop popup that is shown together with the menu popup.
		initMenuView_bg();

		// 默认进入代签核界面
		daiqianFragment = new DaiqianFragment();
		// Shows the daiqian fragment first; initData then highlights its tab with witch 100 so
		// that no second fragment swap happens.
		changeFragment(daiqianFragment);

		// 注册广播，在各界面之间传值
		registerBoradcastReceiver();

		// 设置高斯模糊半径
		mBlurRadius = 10;
		// 设置高斯模糊比例
		mDownSampling = 3;
		// 滑动菜单弹出时候的FrameLayout
		content_frame = findViewById(R.id.content_frame);
		// 滑动菜单弹出时候的ImageView（该ImageView展示contenView模糊后的背景）
		mBlurImage = (ImageView) findViewById(R.id.blur_image);
		// 滑动菜单的阴影
		drawlayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		// The anonymous toggle adds work to the close event: clearBlurImage, then
		// invalidateOptionsMenu.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawlayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}

			// Each close hides the blur overlay and frees its bitmap.
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				clearBlurImage();
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
		};

		// Registers the toggle as the drawer's only listener, so its open and close overrides are
		// what run on drawer events.
		drawlayout.setDrawerListener(mDrawerToggle);

		// Both the container and the label of each tab are wired to this activity, and widgetClick
		// handles each pair with one shared case.
		line_shenqing_linear.setOnClickListener(this);
		line_daiqian_linear.setOnClickListener(this);
		line_daiyue_linear.setOnClickListener(this);
		line_shouquan_linear.setOnClickListener(this);

		line_shenqing_text.setOnClickListener(this);
		line_daiqian_text.setOnClickListener(this);
		line_daiyue_text.setOnClickListener(this);
		line_shouquan_text.setOnClickListener(this);

		// The tab icons only get the logging touch listener; onTouch returns false, so the touch
		// is not consumed.
		line_shenqing.setOnTouchListener(this);
		line_daiqian.setOnTouchListener(this);
		line_daiyue.setOnTouchListener(this);
		line_shouquan.setOnTouchListener(this);

		// These three header controls open the search dialog, open the drawer and toggle the "+"
		// popup, as handled in widgetClick.
		leftview_button.setOnClickListener(this);
		add_button.setOnClickListener(this);
		serch_button.setOnClickListener(this);
	}

	/**
	 * Called from the drawer's close callback; setting a null bitmap drops the reference to the
	 * old image.
	 */
	public void clearBlurImage() {
		mBlurImage.setVisibility(View.GONE);
		mBlurImage.setImageBitmap(null);
	}

	/**
	 * Sets the starting title to twotitle_daiqian, which makes the search button open the daiqian
	 * dialog, and enlarges the daiqian tab.
	 */
	@Override
	public void initData() {
		super.initData();

		setTitleText(R.string.twotitle_daiqian);
		// witch 100 matches no fragment branch and skips closeDrawer, so this call only enlarges
		// the tab and recolours it.
		playBigAnimation(line_daiqian, line_daiqian_text,
				getResources().getColor(R.color.tabclickcolor), 100);
	}

	/**
	 * Changing the title changes which tab the rest of the class believes is active.
	 */
	public void setTitleText(int title_id) {
		topname.setText(title_id);
	}

	/********************************** 数据筛选 ************************************/
	/**
	 * 清空所有查询条件
	 * 
	 * from：数据来源 0——>shenqingFragment;1——>daiqianfragment;2——>daiyefragment;
	 * 3——>shouquanfragment
	 * 
	 */
	public void setStringToNull(int from) {
		// Every tab switch restores the same defaults for all filters, whichever tab is chosen.
		str_search_liucheng_state = "";
		str_search_liucheng_type = "";
		str_search_liucheng_signType = "ToBeSign";
		str_search_liucheng_read = "0";
		str_search_liucheng_deptNo = "";
		str_search_liucheng_applyStaffNo = "";

		// The department and staff buttons are shared by the daiqian and daiyue dialogs, so they
		// are reset for every from value; null checks cover dialogs that have not been built yet.
		if (dialog_serch_all_bumen != null) {
			dialog_serch_all_bumen.setText(R.string.dialog_all_bumen);
		}
		if (dialog_serch_all_menber != null) {
			dialog_serch_all_menber.setText(R.string.dialog_all_menber);
		}

		// Only the button texts of the dialog belonging to from are reset; from 3 resets nothing
		// beyond the shared buttons, because the shouquan dialog has no option buttons.
		if (from == 0) {
			if (dialog_serch_all_type_shenqing != null) {
				dialog_serch_all_type_shenqing.setText(R.string.dialog_all_type);
			}
			if (dialog_serch_all_state_shenqing != null) {
				dialog_serch_all_state_shenqing
						.setText(R.string.dialog_all_state);
			}
		} else if (from == 1) {
			if (dialog_serch_all_type_daiqian != null) {
				dialog_serch_all_type_daiqian.setText(R.string.dialog_all_type);
			}
			if (dialog_serch_daiqian != null) {
				dialog_serch_daiqian.setText(R.string.dialog_all_sign_type);
			}
		} else if (from == 2) {
			if (dialog_serch_all_type_daiyue != null) {
				dialog_serch_all_type_daiyue.setText(R.string.dialog_all_type);
			}
			if (dialog_serch_all_state_daiyue != null) {
				dialog_serch_all_state_daiyue
						.setText(R.string.dialog_all_state);
			}
			if (dialog_serch_all_read != null) {
				dialog_serch_all_read
						.setText(R.string.weiyuetitle);
			}
		}
	}

	/**
	 * 返回该流程的URL
	 * 
	 * @param applyType
	 * @return
	 */
	public String getApplyUrl(String applyType) {
		// Base URL from the "secondurl" preference; if it is missing, the empty default leaves a
		// relative path starting with "content/".
		String Url = codeinfoSharedPreferences_codeinfo.getString("secondurl",
				"") + "content" + "/" + "applyOnline/" + "FlowApply.aspx";
		// The four query parameters; ApplyType is the code passed in by the grid click, for
		// example "OT".
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("fromUrl", "App");// 判断流程来自于WEB还是APP
		maps.put("UserNo", codeinfoSharedPreferences.getString("UserNo", ""));// 用户帐号
		maps.put("ApplyType", applyType);// 流程类型
		maps.put("AppType", "Android");// 客户端类别--android

		// The query is built by appending "key=value&" for each map entry, in HashMap iteration
		// order, so the order of the parameters is not fixed.
		StringBuilder sb = new StringBuilder(Url);
		sb.append('?');
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		if (maps != null) {
			Set<String> keys = maps.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				paras.add(new BasicNameValuePair(key, (String) maps.get(key)));
				Log.i("Activity_02flow", key + " = " + maps.get(key));
				sb.append(key).append('=').append(maps.get(key)).append('&');
			}
		}
		// Removes the trailing '&'. The map always has four entries, so the last character is
		// always that '&'; the result looks like base +
		// "content/applyOnline/FlowApply.aspx?fromUrl=App&ApplyType=OT&..." with the order
		// varying.
		sb.deleteCharAt(sb.length() - 1);
		Log.i("Activity_02flow", "sb = " + sb.toString());
		return sb.toString();
	}

	/********************************** 按钮点击事件 ************************************/

	@Override
	public void widgetClick(View v) {
		// Switches on the clicked view's id; tab cases compare the current title before changing
		// it, because the title is the only record of which tab was selected.
		super.widgetClick(v);

		switch (v.getId()) {
		// 查询按钮
		case R.id.left_f:
			// Chooses the search dialog from the title; while the "+" popup is open the title is
			// the header text and the search button is hidden anyway.
			if (topname.getText().equals(
					getResources().getText(R.string.twotitle))) {
				showSearchApplyDialog();
			} else if (topname.getText().equals(
					getResources().getText(R.string.twotitle_daiqian))) {
				showDaiqianApplyDialog();
			} else if (topname.getText().equals(
					getResources().getText(R.string.twotitle_daiyue))) {
				showDaiYueApplyDialog();
			} else if (topname.getText().equals(
					getResources().getText(R.string.title_shouquan))) {
				showShouquanDialog();
			}
			break;
		// 菜单按钮
		case R.id.right_f:
			// The drawer opens from the left edge; tab clicks inside it close it again.
			drawlayout.openDrawer(Gravity.LEFT);
			break;
		// 添加按钮
		case R.id.add_button:
			// Opening: the current title is saved so that closing, clickApplyItem and onResume can
			// restore it, the header buttons are hidden and the plus rotates to a cross.
			if (clickAdd) {// 如果当前状态为显示+按钮的话，点击之后的状态则为显示x并显示支持的申请业务类型
				clickAdd = false;
				titleName = topname.getText().toString();
				leftview_button.setVisibility(View.GONE);
				serch_button.setVisibility(View.GONE);

				viewRotateAnimation(add_button_btn, 0, -45);
				setTitleAndPopShow();
				// If the grid is still empty, the flow-type list is fetched as if for the daiqian
				// dialog; because clickAdd is now false, saveTypeAndShowDialog fills the grid
				// without opening the type picker.
				if (applyList.size() == 0) {
					getDialogAllType(1);
				} else {
					apply_GridViewAdapter.notifyDataSetChanged();
				}
			} else {
				// Closing reverses each step of the opening branch.
				clickAdd = true;
				leftview_button.setVisibility(View.VISIBLE);
				serch_button.setVisibility(View.VISIBLE);

				topname.setText(titleName);

				viewRotateAnimation(add_button_btn, -45, 0);
				dissMissPop();
			}
			break;
		// 申请单tab键
		case R.id.line_shenqing_linear:
		// Pattern shared by all four tab cases: if the title already names this tab, the drawer is
		// just closed; otherwise the old tab, found from the title, is shrunk back and this one
		// enlarged, with the fragment swap and drawer close done when the enlarge animation ends.
		case R.id.line_shenqing_text:
			Log.i("Activity_02flow", "shenqing topname = "
					+ topname.getText().toString());
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.twotitle))) {
				drawlayout.closeDrawer(Gravity.LEFT);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// witch 0 makes the animation-end callback show the shenqing fragment and close
				// the drawer.
				playBigAnimation(line_shenqing, line_shenqing_text,
						getResources().getColor(R.color.tabclickcolor_shenqing), 0);
			}
			// The title is set and saved after the animation calls, which needed the old title to
			// find the tab to shrink; the filters are reset even when the tab did not change.
			setTitleText(R.string.twotitle);
			titleName = topname.getText().toString();
			setStringToNull(0);
			break;
		// 待签核tab键
		case R.id.line_daiqian_linear:
		// Same flow as the shenqing case, for the daiqian tab, with witch 1.
		case R.id.line_daiqian_text:
			Log.i("Activity_02flow", "daiqian topname = "
					+ topname.getText().toString());
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.twotitle_daiqian))) {
				drawlayout.closeDrawer(Gravity.LEFT);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// witch 1 swaps in daiqianFragment, which initWidget created, once the enlarge
				// animation finishes.
				playBigAnimation(line_daiqian, line_daiqian_text,
						getResources().getColor(R.color.tabclickcolor), 1);
			}
			setTitleText(R.string.twotitle_daiqian);
			titleName = topname.getText().toString();
			// The daiqian filters are reset, including the sign-type button text.
			setStringToNull(1);
			break;
		// 待阅tab键
		case R.id.line_daiyue_linear:
		// Same flow for the daiyue tab, with witch 2.
		case R.id.line_daiyue_text:
			Log.i("Activity_02flow", "daiyue topname = "
					+ topname.getText().toString());
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.twotitle_daiyue))) {
				drawlayout.closeDrawer(Gravity.LEFT);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// witch 2 creates the daiyue fragment on first use.
				playBigAnimation(line_daiyue, line_daiyue_text,
						getResources().getColor(R.color.tabclickcolor_daiyue), 2);
			}
			setTitleText(R.string.twotitle_daiyue);
			titleName = topname.getText().toString();
			// The reset for the daiyue tab includes the read button, whose text goes back to
			// weiyuetitle to match the "0" default.
			setStringToNull(2);
			break;
		// 授权tab键
		case R.id.line_shouquan_linear:
		// Same flow for the shouquan tab, with witch 3.
		case R.id.line_shouquan_text:
			Log.i("Activity_02flow", "shouquan topname = "
					+ topname.getText().toString());
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.title_shouquan))) {
				drawlayout.closeDrawer(Gravity.LEFT);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// witch 3 creates the shouquan fragment on first use.
				playBigAnimation(line_shouquan, line_shouquan_text,
						getResources().getColor(R.color.tabclickcolor_shouquan), 3);
			}
			setTitleText(R.string.title_shouquan);
			titleName = topname.getText().toString();
			// The shouquan dialog has no option buttons, so only the shared filter strings and the
			// department and staff buttons are reset.
			setStringToNull(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 打印触摸事件类型
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Logs the touch phase only; it changes no state.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("++++++key_down");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("++++++key_up");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("++++++key_move");
			break;
		case MotionEvent.ACTION_CANCEL:
			System.out.println("++++++key_acncel");
			break;
		case MotionEvent.ACTION_OUTSIDE:
			System.out.println("++++++key_out");
			break;
		}
		// Returning false leaves the event unconsumed, so the view's normal touch and click
		// handling still runs.
		return false;
	}

	/**
	 * Runs after onCreate has restored state, which is when the drawer toggle can match its icon
	 * to the drawer's open or closed state.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Passes configuration changes to the toggle so the drawer icon stays correct.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/******************************** 各申请的点击事件 **********************************/
	private void clickApplyItem(int whitch, String url, String topName) {
		// Opens NewApply_WebViewActivity for the picked apply type, then closes the "+" menu the
		// same way a second "+" tap does.
		Log.i("Activity_02flow", topName + " url = " + url);
		Intent intent_auth = new Intent(Activity_02flow.this,
				NewApply_WebViewActivity.class);
		// WHITCH carries the grid item's index code (0 to 3), and BACKNAME the title that was
		// saved when the menu opened.
		intent_auth.putExtra("WHITCH", whitch);
		intent_auth.putExtra("URL", url);
		intent_auth.putExtra("BACKNAME", titleName);
		intent_auth.putExtra("TOPNAME", topName);
		// Request code 0, like the department and staff pickers; onActivityResult goes only by
		// resultCode.
		startActivityForResult(intent_auth, 0);
		// The menu state is reset right away, before the web activity returns; onResume repeats
		// the reset later.
		clickAdd = true;
		leftview_button.setVisibility(View.VISIBLE);
		serch_button.setVisibility(View.VISIBLE);
		topname.setText(titleName);
		viewRotateAnimation(add_button_btn, -45, 0);
		dissMissPop();
	}

	/***************************** PopuwWindow *********************************/
	/**
	 * 初始化申请类型菜单
	 */
	private void initMenuView() {
		// Inflates the grid popup once. Its adapter wraps applyList, which stays empty until a
		// type list arrives through saveTypeAndShowDialog.
		mMenuView = LayoutInflater.from(this).inflate(R.layout.popu_context,
				null);
		apply_grid = (GridView) mMenuView.findViewById(R.id.apply_grid);
		apply_GridViewAdapter = new Apply_GridViewAdapter(
				getApplicationContext(), applyList);
		apply_grid.setAdapter(apply_GridViewAdapter);
		// 绑定一个点击事件
		apply_grid.setOnItemClickListener(new OnItemClickListener() {
			// Routes on the tapped item's ParaNo: "005", "007" and "011" build an apply URL with
			// codes OT, CR and LR, "520" is the extra entry appended after the server list, and
			// anything else only shows a toast.
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 按流程编号打开对应的申请页面
				if (applyList.get(position).get("ParaNo").equals("005")) {
					// The first argument is the WHITCH index passed to the web activity; it is not
					// the grid position.
					clickApplyItem(0, getApplyUrl("OT"),
							getResources().getString(R.string.makeauth_Overtime));
				} else if (applyList.get(position).get("ParaNo").equals("007")) {
					clickApplyItem(2, getApplyUrl("CR"), getResources()
							.getString(R.string.makeauth_Businesstrip));
				} else if (applyList.get(position).get("ParaNo").equals("011")) {
					clickApplyItem(1, getApplyUrl("LR"),
							getResources()
									.getString(R.string.makeauth_leaveevent));
				} else if (applyList.get(position).get("ParaNo").equals("520")) {
					// Index 3 opens a fixed address instead of one built by getApplyUrl.
					clickApplyItem(3, "http://www.baidu.com", getResources()
							.getString(R.string.makeauth_more));
				} else {
					// Types without a mapping show a short toast and leave the menu open.
					Toast.makeText(getApplicationContext(), "该功能暂未开放，请核实",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The constructor makes the popup focusable, but setFocusable(false) below overrides that,
		// and update() applies the change to the window.
		mPopupWindow_Menu = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow_Menu.setAnimationStyle(R.style.AnimationPreview);
		// Not focusable and not outside-touchable, so taps outside do not close the popups; they
		// are closed only through dissMissPop.
		mPopupWindow_Menu.setFocusable(false);
		mPopupWindow_Menu.setOutsideTouchable(false);
		mPopupWindow_Menu.update();
	}

	private void initMenuView_bg() {
		mMenuView_bg = LayoutInflater.from(this).inflate(
				R.layout.popu_background, null);

		// Full-width backdrop shown with the menu, using a fade style instead of the menu's
		// animation.
		mPopupWindow_Menu_bg = new PopupWindow(mMenuView_bg,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set on this popup only; the menu popup relies on its inflated
		// layout for a background.
		mPopupWindow_Menu_bg.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#F0F0F0")));
		mPopupWindow_Menu_bg.setAnimationStyle(R.style.Animationalpha);
		mPopupWindow_Menu_bg.setFocusable(false);
		mPopupWindow_Menu_bg.setOutsideTouchable(false);
		mPopupWindow_Menu_bg.update();
	}

	/**
	 * 设置title并打开pop
	 */
	private void setTitleAndPopShow() {

		// While the menu is open, the title shows this header, which the tab and search logic does
		// not recognise.
		topname.setText(R.string.titlemy_application_header);
		// The backdrop is shown before the menu so that the menu's window is added after it; both
		// drop down from the same header view.
		mPopupWindow_Menu_bg.showAsDropDown(this.findViewById(R.id.top_lin_back));
		mPopupWindow_Menu.showAsDropDown(this.findViewById(R.id.top_lin_back));
	}

	/**
	 * 关闭pop
	 */
	private void dissMissPop() {

		// Null and isShowing checks make this safe to call whether or not the popups were ever
		// shown.
		if (mPopupWindow_Menu != null && mPopupWindow_Menu.isShowing()) {
			mPopupWindow_Menu.dismiss();
		}

		if (mPopupWindow_Menu_bg != null && mPopupWindow_Menu_bg.isShowing()) {
			mPopupWindow_Menu_bg.dismiss();

		}
	}

	/**
	 * 旋转动画
	 * 
	 * @param view
	 * @param fromDegrees
	 * @param toDegrees
	 */
	public void viewRotateAnimation(View view, float fromDegrees,
			float toDegrees) {
		// Animates the view's rotation property over 500 ms, for example 0 to -45 to turn the plus
		// into a cross and -45 to 0 to turn it back.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				"rotation", fromDegrees, toDegrees);
		objectAnimator.setDuration(500);
		objectAnimator.setRepeatCount(0);
		objectAnimator.start();
	}

	/********************************** 动画 ******************************************/

	/**
	 * line bar 点击后的播放动画
	 */
	private void playBigAnimation(final View imageView, TextView textView,
			int color, final int witch) {

		// Scales the icon from 1 to 1.5 and the label from 1 to 1.3 around their centres in 200
		// ms. fillAfter keeps both enlarged, which is how the active tab stays highlighted.
		AnimationSet bigAnimationSet = new AnimationSet(true);
		ScaleAnimation imageAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		bigAnimationSet.addAnimation(imageAnimation);
		bigAnimationSet.setDuration(200);
		bigAnimationSet.setInterpolator(new AccelerateInterpolator());
		bigAnimationSet.setFillAfter(true);

		// Only the label's animation has a listener, so the fragment swap waits for the label to
		// finish.
		AnimationSet textAnimationSet = new AnimationSet(true);
		ScaleAnimation textAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		textAnimationSet.addAnimation(textAnimation);
		textAnimationSet.setDuration(200);
		textAnimationSet.setInterpolator(new AccelerateInterpolator());
		textAnimationSet.setFillAfter(true);

		textAnimationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			// witch selects the fragment: 0 shenqing, 1 daiqian, 2 daiyue, 3 shouquan; each one is
			// created on first use. Any other value swaps nothing.
			@Override
			public void onAnimationEnd(Animation arg0) {
				Log.i("", "witch = " + witch);
				if (witch == 0) {
					if (shenqingFragment == null) {
						shenqingFragment = new ShenqingFragment();
					}
					changeFragment(shenqingFragment);
				} else if (witch == 1) {
					if (daiqianFragment == null) {
						daiqianFragment = new DaiqianFragment();
					}
					changeFragment(daiqianFragment);
				} else if (witch == 2) {
					if (daiyueFragment == null) {
						daiyueFragment = new DaiyueFragment();
					}
					changeFragment(daiyueFragment);
				} else if (witch == 3) {
					if (shouquanFragment == null) {
						shouquanFragment = new ShouquanFragment();
					}
					changeFragment(shouquanFragment);
				}
				// 100 is the initData value: the first highlight happens with the drawer closed,
				// so it must not trigger closeDrawer.
				if (witch != 100) {
					drawlayout.closeDrawer(Gravity.LEFT);
				}
			}
		});

		// The highlight colour is applied at once; the scaling follows.
		textView.setTextColor(color);
		imageView.startAnimation(bigAnimationSet);
		textView.startAnimation(textAnimationSet);
	}

	/**
	 * line bar 点击后的播放动画
	 */
	private void playBigAnimationForResult(final View imageView,
			TextView textView, int color) {

		// Same enlarge animation as playBigAnimation, but the listener does nothing, because
		// onActivityResult does the fragment swap itself.
		AnimationSet bigAnimationSet = new AnimationSet(true);
		ScaleAnimation imageAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		bigAnimationSet.addAnimation(imageAnimation);
		bigAnimationSet.setDuration(200);
		bigAnimationSet.setInterpolator(new AccelerateInterpolator());
		bigAnimationSet.setFillAfter(true);

		AnimationSet textAnimationSet = new AnimationSet(true);
		ScaleAnimation textAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		textAnimationSet.addAnimation(textAnimation);
		textAnimationSet.setDuration(200);
		textAnimationSet.setInterpolator(new AccelerateInterpolator());
		textAnimationSet.setFillAfter(true);

		textAnimationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});

		textView.setTextColor(color);
		imageView.startAnimation(bigAnimationSet);
		textView.startAnimation(textAnimationSet);
	}

	private void playNomalAnimation(View imageView, TextView textView, int color) {

		// Shrinks the icon from 1.5 and the label from 1.3 back to 1 in 100 ms. fillAfter is
		// false, so the views return to their natural size once it ends.
		AnimationSet bigAnimationSet = new AnimationSet(true);
		ScaleAnimation imageAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		bigAnimationSet.addAnimation(imageAnimation);
		bigAnimationSet.setDuration(100);
		bigAnimationSet.setInterpolator(new DecelerateInterpolator());
		// Without a fill, the shrink leaves no lasting transform, which undoes the enlarged state
		// that playBigAnimation kept.
		bigAnimationSet.setFillAfter(false);

		AnimationSet textAnimationSet = new AnimationSet(true);
		ScaleAnimation textAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		textAnimationSet.addAnimation(textAnimation);
		textAnimationSet.setDuration(100);
		textAnimationSet.setInterpolator(new DecelerateInterpolator());
		textAnimationSet.setFillAfter(false);

		textView.setTextColor(color);
		imageView.startAnimation(bigAnimationSet);
		textView.startAnimation(textAnimationSet);

	}

	/**
	 * Only logs the new focus state.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		Log.i("Activity02flow", "hasFocus = " + hasFocus);

	}

	/**
	 * Dispatches on custom negative result codes from the child activities; requestCode is not
	 * checked. Codes -20 and -21 carry picker choices, -22 to -24 refresh a list, and -26 and -27
	 * switch tabs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "DEPT" extra is read without a null check, so this code needs data with that extra.
		// The chosen department's number becomes the filter, and its name goes onto the shared
		// department button.
		if (resultCode == -20) {// 选择部门
			AllDeptInfo info = (AllDeptInfo) data.getExtras().getSerializable("DEPT");
			str_search_liucheng_deptNo = info.getDeptNO();
			dialog_serch_all_bumen.setText(info.getDeptName());
		} else if (resultCode == -21) {// 选择人员
			// Same for the staff picker: the staff number is the filter and the name is the button
			// text.
			AllStaffInfo info = (AllStaffInfo) data.getExtras().getSerializable("STAFF");
			str_search_liucheng_applyStaffNo = info.getStaffNo();
			dialog_serch_all_menber.setText(info.getStaffName());
		} else if (resultCode == -23) {// 刷新待签核列表
			// The dialog started here is closed by the first Handler message of the count chain
			// started below.
			startProgressDialog();

			((DaiqianFragment) daiqianFragment).getDataByPage(1, "", "",
					"ToBeSign", str_search_liucheng_type,
					str_search_liucheng_applyStaffNo,
					str_search_liucheng_deptNo, 2);

			// After the list reloads at page 1 with no dates and sign type "ToBeSign", the badge
			// counts are fetched again off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getALLData_Daiqian();
				}
			}).start();
		} else if (resultCode == -22) {// 刷新申请件列表
			((ShenqingFragment) shenqingFragment).getDataByPage(1, "", "",
					str_search_liucheng_state, str_search_liucheng_type, 2);
		} else if (resultCode == -24) {// 刷新待阅列表
			((DaiyueFragment) daiyueFragment).getDataByPage(1, "", "",
					str_search_liucheng_state, str_search_liucheng_type,
					str_search_liucheng_applyStaffNo,
					str_search_liucheng_deptNo, "0", 3);

			// A daiyue refresh also restarts the count chain from the daiqian request, because
			// that chain is the only way the daiyue count is fetched.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getALLData_Daiqian();
				}
			}).start();
		} else if (resultCode == -26) {// 切换到授权页面并刷新
			// Re-syncs the drawer icon before switching tabs from a result.
			mDrawerToggle.syncState();
			// If shouquan is already showing, only its data is reloaded; otherwise the tab
			// highlights move and the fragment is swapped right away, without waiting for an
			// animation.
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.title_shouquan))) {
				((ShouquanFragment) shouquanFragment).getDataByPage("", "", 0);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// The enlarge variant without a listener is used because the swap just below
				// happens at once.
				playBigAnimationForResult(line_shouquan, line_shouquan_text,
						getResources().getColor(R.color.tabclickcolor_shouquan));
				// Creating the fragment here also covers the case where the shouquan tab was never
				// opened.
				if (shouquanFragment == null) {
					shouquanFragment = new ShouquanFragment();
				}
				changeFragment(shouquanFragment);
			}

			// Title, saved title and filters end up as in the shouquan tab case of widgetClick.
			setTitleText(R.string.title_shouquan);
			titleName = topname.getText().toString();
			setStringToNull(3);
		} else if (resultCode == -27) {// 切换到申请件页面并刷新
			// Same pattern as -26, targeting the shenqing tab and reloading with the current state
			// and type filters.
			mDrawerToggle.syncState();
			Log.i("Activity_02flow",
					"onActivityResult topName = " + topname.getText().toString());
			// On the shenqing tab already, this reuses the existing fragment, which is then known
			// to exist.
			if (topname.getText().toString()
					.equals(getResources().getText(R.string.twotitle))) {
				((ShenqingFragment) shenqingFragment).getDataByPage(1, "", "",
						str_search_liucheng_state, str_search_liucheng_type, 2);
			} else {
				if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle))) {
					playNomalAnimation(line_shenqing, line_shenqing_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiqian))) {
					playNomalAnimation(line_daiqian, line_daiqian_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText().toString()
						.equals(getResources().getString(R.string.twotitle_daiyue))) {
					playNomalAnimation(line_daiyue, line_daiyue_text,
							getResources().getColor(R.color.menutextcolor));
				} else if (topname.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.title_shouquan))) {
					playNomalAnimation(line_shouquan, line_shouquan_text,
							getResources().getColor(R.color.menutextcolor));
				}
				// Moves the highlight to shenqing without a fragment swap in the animation
				// callback.
				playBigAnimationForResult(line_shenqing, line_shenqing_text,
						getResources().getColor(R.color.tabclickcolor_shenqing));
				if (shenqingFragment == null) {
					shenqingFragment = new ShenqingFragment();
				}
				changeFragment(shenqingFragment);
			}

			// Leaves the screen in the same state as tapping the shenqing tab.
			setTitleText(R.string.twotitle);
			titleName = topname.getText().toString();
			setStringToNull(0);
		}

		Log.i("", "onActivityResult --> " + resultCode);
	}

	/*************************** Dialog ****************************************/
	/**
	 * 申请件条件查询Dialog
	 */
	private void showSearchApplyDialog() {

		// The dialog and its views are built only on the first call; later calls reuse them, so
		// the date and option texts survive between openings.
		if (search_dialog_shenqing == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_search,
					null);
			// The content view is given full width and wrap-content height.
			search_dialog_shenqing = new Dialog(this, R.style.MyDialog);// 创建自定义样式dialog
			search_dialog_shenqing.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = search_dialog_shenqing.getWindow();
			window.setWindowAnimations(R.style.OtherDialogAnim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// y is set to the display height, which places the window at the bottom edge.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;

			btn_stime_shenqing = (Button) view.findViewById(R.id.btnstime);
			btn_etime_shenqing = (Button) view.findViewById(R.id.btnetime);
			dialog_serch_all_type_shenqing = (Button) view
					.findViewById(R.id.dialog_serch_all_type);
			dialog_serch_all_state_shenqing = (Button) view
					.findViewById(R.id.dialog_serch_all_state);
			button_search_shenqing = (Button) view
					.findViewById(R.id.button_search);

			// Applies the edited window attributes to the dialog.
			search_dialog_shenqing.onWindowAttributesChanged(wl);
			search_dialog_shenqing.setCanceledOnTouchOutside(true);
		}

		// Listeners are attached again on every show, replacing those from the previous opening.
		btn_stime_shenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_stime_shenqing.getText().toString().trim();
				showDatePickerDialog(1, time, btn_stime_shenqing);
			}
		});

		btn_etime_shenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_etime_shenqing.getText().toString().trim();
				showDatePickerDialog(2, time, btn_etime_shenqing);
			}
		});

		dialog_serch_all_type_shenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap fetches the types and the picker opens when Handler case 4
				// arrives; later taps open the cached list at once.
				if (arrlist_search_type_shenqing.size() == 0) {
					// 首先获取所有类型把所有类型保存在工作区域内
					getDialogAllType(0);
				} else {
					// 当工作区内不为零时，显示所有类型以供搜选，
					showTypeDialog(0, 0, dialog_serch_all_type_shenqing);
				}
			}
		});

		dialog_serch_all_state_shenqing
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same lazy pattern for states, through Handler case 5 with from_state 0.
						if (arrlist_search_state_shenqing.size() == 0) {
							// 首先获取所有状态把所有状态保存在工作区域内
							getDialogAllState(0);
						} else {
							// 当工作区内不为零时，显示所有状态以供搜选，
							showTypeDialog(1, 0, dialog_serch_all_state_shenqing);
						}
					}
				});

		// The dates come from the button texts, and the state and type from the shared filter
		// fields, which another tab's dialog may also have changed.
		button_search_shenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置并初始化已处理列表数据
				((ShenqingFragment) shenqingFragment).getDataByPage(1,
						btn_stime_shenqing.getText().toString(),
						btn_etime_shenqing.getText().toString(),
						str_search_liucheng_state, str_search_liucheng_type,
						2);

				search_dialog_shenqing.dismiss();
			}
		});
		// Shows the current filter values. Returning false leaves the long press unconsumed, so
		// releasing the finger also delivers the normal click and runs the search.
		button_search_shenqing.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(
						getApplicationContext(),
						"str_stime=" + btn_stime_shenqing.getText() + " str_etime="
								+ btn_etime_shenqing.getText()
								+ " dialog_serch_all_type="
								+ str_search_liucheng_type
								+ " dialog_serch_all_state="
								+ str_search_liucheng_state, Toast.LENGTH_LONG).show();
				return false;
			}
		});

		// The dismiss listener does nothing, so dismissing keeps every selection.
		search_dialog_shenqing
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

		// Show is called after the listeners are attached.
		search_dialog_shenqing.show();
	}

	/**
	 * 待签核条件查询Dialog
	 */
	private void showDaiqianApplyDialog() {
		// Built once, like the shenqing dialog, but this layout adds department, staff and
		// sign-type buttons.
		if (search_dialog_daiqian == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_search1,
					null);
			search_dialog_daiqian = new Dialog(this, R.style.MyDialog);// 创建自定义样式dialog
			search_dialog_daiqian.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = search_dialog_daiqian.getWindow();
			window.setWindowAnimations(R.style.OtherDialogAnim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			search_dialog_daiqian.onWindowAttributesChanged(wl);
			search_dialog_daiqian.setCanceledOnTouchOutside(true);

			btn_stime_daiqian = (Button) view.findViewById(R.id.btnstime);
			btn_etime_daiqian = (Button) view.findViewById(R.id.btnetime);
			dialog_serch_all_type_daiqian = (Button) view
					.findViewById(R.id.dialog_serch_all_type);
			// Takes over the shared department and staff fields from the daiyue dialog if that one
			// was built earlier.
			dialog_serch_all_bumen = (Button) view
					.findViewById(R.id.dialog_serch_all_bumen);
			dialog_serch_all_menber = (Button) view
					.findViewById(R.id.dialog_serch_all_menber);
			dialog_serch_daiqian = (Button) view
					.findViewById(R.id.dialog_serch_daiqian);
			button_search_daiqian = (Button) view
					.findViewById(R.id.button_search);
		}

		btn_stime_daiqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_stime_daiqian.getText().toString().trim();
				showDatePickerDialog(1, time, btn_stime_daiqian);
			}
		});

		btn_etime_daiqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_etime_daiqian.getText().toString().trim();
				showDatePickerDialog(2, time, btn_etime_daiqian);
			}
		});

		dialog_serch_all_type_daiqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrlist_search_type_daiqian.size() == 0) {
					// 首先获取所有类型把所有类型保存在工作区域内
					getDialogAllType(1);
				} else {
					// 当工作区内不为零时，显示所有类型以供搜选，
					showTypeDialog(0, 1, dialog_serch_all_type_daiqian);
				}
			}
		});

		// Opens the picker in department mode; onActivityResult handles result code -20 by reading
		// a "DEPT" extra.
		dialog_serch_all_bumen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_02flow.this,
						Activity_AllDeptAndStaff.class);
				// DEPTOFSTAFF 0 here and 1 for the staff button choose the picker's mode.
				intent.putExtra("DEPTOFSTAFF", 0);
				startActivityForResult(intent, 0);
			}
		});

		dialog_serch_all_menber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_02flow.this,
						Activity_AllDeptAndStaff.class);
				intent.putExtra("DEPTOFSTAFF", 1);
				startActivityForResult(intent, 0);
			}
		});

		// Sign types are fetched on the first tap and shown through Handler case 6, then reused.
		dialog_serch_daiqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrlist_search_signType.size() == 0) {
					// 首先获取所有签核类型保存在工作区域内
					getAllSignType();
				} else {
					// 当工作区内不为零时，显示所有签核类型以供搜选，
					showTypeDialog(2, -1, dialog_serch_daiqian);
				}
			}
		});

		// Sends the sign type, type, staff and department filters together with the button dates,
		// starting from page 1.
		button_search_daiqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((DaiqianFragment) daiqianFragment).getDataByPage(1,
						btn_stime_daiqian.getText().toString(),
						btn_etime_daiqian.getText().toString(),
						str_search_liucheng_signType, str_search_liucheng_type,
						str_search_liucheng_applyStaffNo,
						str_search_liucheng_deptNo, 2);
				search_dialog_daiqian.dismiss();
			}
		});
		// Debug toast with every daiqian filter; returning false means a normal click also
		// follows.
		button_search_daiqian.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(
						getApplicationContext(),
						"str_stime=" + btn_stime_daiqian.getText() + " str_etime="
								+ btn_etime_daiqian.getText()
								+ " dialog_serch_all_type="
								+ str_search_liucheng_type
								+ " dialog_serch_daiqian="
								+ str_search_liucheng_signType
								+ "str_search_liucheng_deptNo = "
								+ str_search_liucheng_deptNo
								+ "str_search_liucheng_applyStaffNo = "
								+ str_search_liucheng_applyStaffNo,
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		search_dialog_daiqian
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		search_dialog_daiqian.show();
	}

	/**
	 * 待阅条件查询Dialog
	 */
	private void showDaiYueApplyDialog() {
		// Built once, like the others; this layout also has a read-state button besides the shared
		// department and staff buttons.
		if (search_dialog_daiyue == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_search2,
					null);
			search_dialog_daiyue = new Dialog(this, R.style.MyDialog);// 创建自定义样式dialog
			search_dialog_daiyue.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = search_dialog_daiyue.getWindow();
			window.setWindowAnimations(R.style.OtherDialogAnim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			search_dialog_daiyue.onWindowAttributesChanged(wl);
			search_dialog_daiyue.setCanceledOnTouchOutside(true);

			btn_stime_daiyue = (Button) view.findViewById(R.id.btnstime);
			btn_etime_daiyue = (Button) view.findViewById(R.id.btnetime);
			dialog_serch_all_type_daiyue = (Button) view
					.findViewById(R.id.dialog_serch_all_type);
			dialog_serch_all_state_daiyue = (Button) view
					.findViewById(R.id.dialog_serch_all_state);
			// The read button is also reset by setStringToNull(2) to the weiyuetitle text.
			dialog_serch_all_read = (Button) view
					.findViewById(R.id.dialog_serch_all_read);
			// Reassigns the shared department and staff fields to this dialog's buttons.
			dialog_serch_all_bumen = (Button) view
					.findViewById(R.id.dialog_serch_all_bumen);
			dialog_serch_all_menber = (Button) view
					.findViewById(R.id.dialog_serch_all_menber);
			button_search_daiyue = (Button) view
					.findViewById(R.id.button_search);
		}

		btn_stime_daiyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_stime_daiyue.getText().toString().trim();
				showDatePickerDialog(1, time, btn_stime_daiyue);
			}
		});

		btn_etime_daiyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_etime_daiyue.getText().toString().trim();
				showDatePickerDialog(2, time, btn_etime_daiyue);
			}
		});

		dialog_serch_all_type_daiyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrlist_search_type_daiyue.size() == 0) {
					// 首先获取所有类型把所有类型保存在工作区域内
					getDialogAllType(2);
				} else {
					// 当工作区内不为零时，显示所有类型以供搜选，
					showTypeDialog(0, 2, dialog_serch_all_type_daiyue);
				}
			}
		});

		dialog_serch_all_state_daiyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrlist_search_state_daiyue.size() == 0) {
					// 首先获取所有状态把所有状态保存在工作区域内
					getDialogAllState(2);
				} else {
					// 当工作区内不为零时，显示所有状态以供搜选，
					showTypeDialog(1, 2, dialog_serch_all_state_daiyue);
				}
			}
		});

		// Read states are fetched on the first tap through Handler case 7, then reused.
		dialog_serch_all_read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This reuse check is the only guard against appending the read list twice.
				if (arrlist_search_read.size() == 0) {
					// 首先获取所有阅读状态保存在工作区域内
					getAllRead();
				} else {
					// 当工作区内不为零时，显示所有阅读状态以供搜选，
					showTypeDialog(3, -1, dialog_serch_all_read);
				}
			}
		});

		dialog_serch_all_bumen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_02flow.this,
						Activity_AllDeptAndStaff.class);
				intent.putExtra("DEPTOFSTAFF", 0);
				startActivityForResult(intent, 0);
			}
		});

		dialog_serch_all_menber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_02flow.this,
						Activity_AllDeptAndStaff.class);
				intent.putExtra("DEPTOFSTAFF", 1);
				startActivityForResult(intent, 0);
			}
		});

		// Sends the read-state filter in addition to the daiqian-style filters.
		button_search_daiyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置并初始化已处理列表数据
				((DaiyueFragment) daiyueFragment).getDataByPage(1,
						btn_stime_daiyue.getText().toString(),
						btn_etime_daiyue.getText().toString(),
						str_search_liucheng_state, str_search_liucheng_type,
						str_search_liucheng_applyStaffNo,
						str_search_liucheng_deptNo, str_search_liucheng_read, 2);
				search_dialog_daiyue.dismiss();
			}
		});
		button_search_daiyue.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(
						getApplicationContext(),
						"str_stime=" + btn_stime_daiyue.getText() + " str_etime="
								+ btn_etime_daiyue.getText()
								+ " dialog_serch_all_type="
								+ str_search_liucheng_type
								+ " dialog_serch_all_state="
								+ str_search_liucheng_state
								+ " dialog_serch_all_read="
								+ str_search_liucheng_read
								+ "str_search_liucheng_deptNo = "
								+ str_search_liucheng_deptNo
								+ "str_search_liucheng_applyStaffNo = "
								+ str_search_liucheng_applyStaffNo,
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
		search_dialog_daiyue
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

		search_dialog_daiyue.show();
	}

	/**
	 * 授权查询条件Dialog
	 */
	private void showShouquanDialog() {
		// The shouquan dialog has only a date range, so no option lists are fetched for it.
		if (search_dialog_shouquan == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_search3,
					null);
			search_dialog_shouquan = new Dialog(this, R.style.MyDialog);// 创建自定义样式dialog
			search_dialog_shouquan.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = search_dialog_shouquan.getWindow();
			window.setWindowAnimations(R.style.OtherDialogAnim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			search_dialog_shouquan.onWindowAttributesChanged(wl);
			search_dialog_shouquan.setCanceledOnTouchOutside(true);

			// These date buttons, like the others, keep their text until the dialog is rebuilt.
			btn_stime_shouquan = (Button) view.findViewById(R.id.btnstime);
			btn_etime_shouquan = (Button) view.findViewById(R.id.btnetime);
			button_search_shouquan = (Button) view
					.findViewById(R.id.button_search);
		}

		btn_stime_shouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_stime_shouquan.getText().toString().trim();
				showDatePickerDialog(1, time, btn_stime_shouquan);
			}
		});

		btn_etime_shouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btn_etime_shouquan.getText().toString().trim();
				showDatePickerDialog(2, time, btn_etime_shouquan);
			}
		});

		// Reloads the shouquan fragment with the two date texts only.
		button_search_shouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置并初始化已处理列表数据
				((ShouquanFragment) shouquanFragment).getDataByPage(
						btn_stime_shouquan.getText().toString(),
						btn_etime_shouquan.getText().toString(), 0);

				search_dialog_shouquan.dismiss();
			}
		});
		// Debug toast of the two dates; returning false means a normal click also follows.
		button_search_shouquan.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(
						getApplicationContext(),
						"str_stime=" + btn_stime_shouquan.getText() + " str_etime="
								+ btn_etime_shouquan.getText(), Toast.LENGTH_LONG)
						.show();
				return false;
			}
		});
		search_dialog_shouquan
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		search_dialog_shouquan.show();

	}

	/**
	 * 底部时间选择dialog
	 */
	private void showDatePickerDialog(final int type, String time,
			final Button button) {
		// A new picker view and WheelMain are created on every call; the wheelMain field always
		// holds the latest one, which the confirm button reads.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The screen height is passed to WheelMain before it is initialised.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// If the button already shows a valid yyyy-MM-dd date, the wheels start there; otherwise
		// Calendar's current date is used.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based and is passed unchanged, so initDateTimePicker receives a
		// zero-based month.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		@SuppressWarnings("deprecation")
		final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
		// The picker view gets 10 px of spacing on each side inside the AlertDialog.
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();
		Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Expects wheelMain.getTime() to give three '-' separated parts; a month or day of
				// one digit gets a leading zero, so parts "3" and "5" become "03" and "05".
				String[] strtime = new String(wheelMain.getTime()).split("-");
				System.out.println(strtime[0]);
				System.out.println(strtime[1]);
				System.out.println(strtime[2]);
				if (strtime[1].length() == 1) {
					strtime[1] = "0" + strtime[1];
				}
				if (strtime[2].length() == 1) {
					strtime[2] = "0" + strtime[2];
				}
				// type 1 writes the start date and 2 the end date; in both cases the same text
				// goes onto the button the caller passed in.
				switch (type) {
				case 1:
					str_stime = strtime[0] + "-" + strtime[1] + "-"
							+ strtime[2];
					button.setText(str_stime);
					break;
				case 2:
					str_etime = strtime[0] + "-" + strtime[1] + "-"
							+ strtime[2];
					button.setText(str_etime);
					break;
				default:
					break;
				}
				myAlertDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.btn_datetime_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		// Runs after show() so the window exists, and stretches the dialog to the full display
		// width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LayoutParams params = myAlertDialog.getWindow().getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	/**
	 * 获取所有流程类型 from: 0申请件 1待签核 2待阅
	 */

	private void getDialogAllType(final int from) {
		// from_type is recorded before the request so that Handler case 4 knows which list and
		// button the result belongs to.
		from_type = from;
		// Without a network, message 0 is sent at once and no progress dialog is shown.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// If sendDataByPost throws, jsonstring stays at this initial value, JSON
					// parsing then fails, state stays 0 and message 2 is sent.
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("ParaMasterNo", "FlowNo");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService
								.sendDataByPost(
										Activity_02flow.this
												.getApplicationContext(),
										"GetParaDetail", map);
						System.out.println("------jsonstring" + jsonstring);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					// A null reply is reported as a network failure (message 0).
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						// Result 1 sends message 4 with the body; any other Result, or a body that
						// does not parse, sends message 2.
						int state = 0;
						try {
							state = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// For example, a body whose Result is 1 and whose Data holds three types
						// leads to case 4 adding four rows: the "all" row plus three.
						msg.what = state == 1 ? 4 : 2;
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			// No-network path: only the toast from case 0 is shown.
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取所有流程状态 from: 0申请件 2待阅
	 */

	private void getDialogAllState(final int from) {
		// Same request shape as getDialogAllType with ParaMasterNo "FlowStatus"; from_state routes
		// Handler case 5.
		from_state = from;
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("ParaMasterNo", "FlowStatus");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService
								.sendDataByPost(
										Activity_02flow.this
												.getApplicationContext(),
										"GetParaDetail", map);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						int state = 0;
						try {
							state = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// Result 1 maps to message 5, anything else to 2.
						msg.what = state == 1 ? 5 : 2;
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
	 * 待签核的签核类型
	 */
	private void getAllSignType() {
		// Same request with ParaMasterNo "SignType"; the result goes to Handler case 6, which
		// always targets the daiqian sign-type button.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("ParaMasterNo", "SignType");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService
								.sendDataByPost(
										Activity_02flow.this
												.getApplicationContext(),
										"GetParaDetail", map);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					System.out.println("jsonstring  = " + jsonstring);
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						int state = 0;
						try {
							state = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// Result 1 maps to message 6, anything else to 2.
						msg.what = state == 1 ? 6 : 2;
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
	 * 获取待阅所有状态
	 */
	private void getAllRead() {
		// Same request with ParaMasterNo "ReadType"; the result goes to Handler case 7 and the
		// daiyue read button.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("ParaMasterNo", "ReadType");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));
					try {
						jsonstring = DataService
								.sendDataByPost(
										Activity_02flow.this
												.getApplicationContext(),
										"GetParaDetail", map);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (jsonstring == null) {
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						int state = 0;
						try {
							state = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = jsonstring;
						// Result 1 maps to message 7, anything else to 2.
						msg.what = state == 1 ? 7 : 2;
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
	 * Runs on the main thread from Handler case 4. It appends the server types to the target list
	 * and rebuilds applyList from the same entries, so the "+" grid fills from whichever tab
	 * fetched types first.
	 */
	public void saveTypeAndShowDialog(String jsonString, int from_type,
			ArrayList<HashMap<String, Object>> arrlist_search_type,
			Button dialog_serch_all_type) {
		try {
			// The Data array is read before anything is changed, so a parse failure leaves both
			// lists untouched.
			JSONArray dataArray = new JSONObject(jsonString).getJSONArray("Data");
			// applyList is cleared, but the target type list is only appended to; callers reach
			// this only while that list is empty.
			if (applyList != null) {
				applyList.clear();
			}
			// The leading "all" row starts selected, matching the empty type filter.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ParaNo", "");
			map.put("ParaName",
					getResources().getString(R.string.dialog_all_type));
			map.put("LeaveState", "Y");
			arrlist_search_type.add(map);
			// Each server entry starts unselected and carries ParaNo and ParaName from the
			// response.
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObject2 = dataArray.getJSONObject(i);
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("ParaNo", jsonObject2.getString("ParaNo"));
				map2.put("ParaName", jsonObject2.getString("ParaName"));
				map2.put("LeaveState", "N");
				arrlist_search_type.add(map2);
				// The same map object goes into both lists, so a LeaveState change made in the
				// type picker also changes the grid's copy.
				applyList.add(map2);
			}
			// Extra grid entry with ParaNo "520" and no LeaveState; it is added to applyList only,
			// not to the type list.
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("ParaNo", "520");
			map2.put("ParaName",
					getResources().getString(R.string.makeauth_more_item));
			applyList.add(map2);
			if (apply_GridViewAdapter != null) {
				apply_GridViewAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the fetch came from the "+" button, clickAdd is false and only the grid is
		// refreshed.
		if (clickAdd) {
			showTypeDialog(0, from_type, dialog_serch_all_type);
		}
	}

	/**
	 * Handler case 5 path: appends an "all" row, selected by default, plus the server states to
	 * the target list, then opens the state picker for from_state.
	 */
	public void saveStateAndShowDialog(String jsonString, int from_state,
			ArrayList<HashMap<String, Object>> arrlist_search_state,
			Button dialog_serch_all_state) {
		try {
			JSONArray dataArray = new JSONObject(jsonString).getJSONArray("Data");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ParaNo", "");
			map.put("ParaName",
					getResources().getString(R.string.dialog_all_state));
			// The "all" row's empty ParaNo clears the state filter when picked.
			map.put("LeaveState", "Y");
			arrlist_search_state.add(map);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObject2 = dataArray.getJSONObject(i);
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("ParaNo", jsonObject2.getString("ParaNo"));
				map2.put("ParaName", jsonObject2.getString("ParaName"));
				map2.put("LeaveState", "N");
				arrlist_search_state.add(map2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The picker is opened even if parsing failed partway through.
		showTypeDialog(1, from_state, dialog_serch_all_state);
	}

	/**
	 * 更新提示图标并广播待签核与待阅的总数
	 * 
	 * @param count_daiqian
	 * @param count_daiyue
	 */
	public void showCountToRadio(int count_daiqian, int count_daiyue) {
		// Sums both counts; for example 3 and 2 give 5, which makes the header badge visible and
		// broadcasts "5". A total of 0 hides the badge.
		int count = count_daiqian + count_daiyue;
		if (count == 0) {
			headimg_notice.setVisibility(View.GONE);
		} else {
			headimg_notice.setVisibility(View.VISIBLE);
		}
		// The total is sent as a string extra on a RADIO_COUNT broadcast each time, whether or not
		// it changed.
		Intent intent = new Intent("RADIO_COUNT");
		intent.putExtra("COUNT", count + "");
		sendBroadcast(intent);
	}

	/**
	 * 显示筛选列表dialog code: 0类型 1状态 2签核类型 3阅读状态; from: 0申请件 1待签核 2待阅
	 * 
	 * @param code
	 * @param from
	 * @param button
	 */
	private void showTypeDialog(int code, int from, final Button button) {

		// The dialog size is computed in dp from the display metrics. For example, 1080 x 1920
		// pixels at density 3.0 gives 360 x 640 dp, and the dialog gets 324 (90%) by 256 (40%).
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;

		int densityDpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The inner int cast truncates before scaling, and the outer cast truncates again after
		// it.
		int sizeWidth = (int) ((int) (screenWidth / density) * 0.9);
		int sizeHeight = (int) ((int) (screenHeight / density) * 0.4);

		// A new dialog is created on every call, using the dialog_listview layout and the
		// BottomDialog style.
		final CustomDialog myAlertDialog = new CustomDialog(this, sizeWidth,
				sizeHeight, R.layout.dialog_listview,
				R.style.BottomDialog);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setCanceledOnTouchOutside(true);

		myAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		// The dialog is shown before its views are looked up, so findViewById can find the
		// inflated list and title.
		myAlertDialog.show();

		// Stored in fields so that the item listeners can read the tapped row back.
		myAlertDialog_list = (ListView) myAlertDialog
				.findViewById(R.id.quanbu_lv);
		title_name = (TextView) myAlertDialog.findViewById(R.id.title_name);
		// code picks the list kind (0 type, 1 state, 2 sign type, 3 read state), and from picks
		// the tab for kinds 0 and 1. A combination without a branch shows an empty list with no
		// title set.
		if (code == 0) {// 流程类型
			title_name.setText(R.string.dialog_type_title);
			if (from == 0) {
				adapter_search_type = new MyAdapter_search_switchItem(
						getApplicationContext(), arrlist_search_type_shenqing);
				myAlertDialog_list.setAdapter(adapter_search_type);
				myAlertDialog_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The unchecked cast works because every value stored in these
								// maps is a String.
								HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
										.getItemAtPosition(position);
								// Tapping an unselected row marks every row with a different
								// ParaName as "N" and the tapped one as "Y"; tapping the selected
								// row changes nothing but still applies and closes.
								if (!hashMap.get("LeaveState").equals("Y")) {
									for (int i = 0; i < arrlist_search_type_shenqing
											.size(); i++) {
										if (!arrlist_search_type_shenqing
												.get(i).get("ParaName")
												.equals(hashMap.get("ParaName"))) {
											arrlist_search_type_shenqing.get(i)
													.put("LeaveState", "N");
										}
									}
									// Selection is matched by ParaName, so two rows with the same
									// name would both stay marked.
									hashMap.put("LeaveState", "Y");
								}
								adapter_search_type.notifyDataSetChanged();
								// The button shows the chosen name, and the filter takes its
								// ParaNo; the "all" row's empty ParaNo clears the filter.
								button.setText(hashMap.get("ParaName"));
								str_search_liucheng_type = hashMap
										.get("ParaNo");
								myAlertDialog.dismiss();
							}
						});
			} else if (from == 1) {
				// Same selection logic applied to the daiqian type list.
				adapter_search_type = new MyAdapter_search_switchItem(
						getApplicationContext(), arrlist_search_type_daiqian);
				myAlertDialog_list.setAdapter(adapter_search_type);
				myAlertDialog_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
										.getItemAtPosition(position);
								if (!hashMap.get("LeaveState").equals("Y")) {
									for (int i = 0; i < arrlist_search_type_daiqian
											.size(); i++) {
										if (!arrlist_search_type_daiqian.get(i)
												.get("ParaName")
												.equals(hashMap.get("ParaName"))) {
											arrlist_search_type_daiqian.get(i)
													.put("LeaveState", "N");
										}
									}
									hashMap.put("LeaveState", "Y");
								}
								adapter_search_type.notifyDataSetChanged();
								button.setText(hashMap.get("ParaName"));
								str_search_liucheng_type = hashMap
										.get("ParaNo");
								myAlertDialog.dismiss();
							}
						});
			} else if (from == 2) {
				// Same selection logic applied to the daiyue type list.
				adapter_search_type = new MyAdapter_search_switchItem(
						getApplicationContext(), arrlist_search_type_daiyue);
				myAlertDialog_list.setAdapter(adapter_search_type);
				myAlertDialog_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
										.getItemAtPosition(position);
								if (!hashMap.get("LeaveState").equals("Y")) {
									for (int i = 0; i < arrlist_search_type_daiyue
											.size(); i++) {
										if (!arrlist_search_type_daiyue.get(i)
												.get("ParaName")
												.equals(hashMap.get("ParaName"))) {
											arrlist_search_type_daiyue.get(i)
													.put("LeaveState", "N");
										}
									}
									hashMap.put("LeaveState", "Y");
								}
								adapter_search_type.notifyDataSetChanged();
								button.setText(hashMap.get("ParaName"));
								str_search_liucheng_type = hashMap
										.get("ParaNo");
								myAlertDialog.dismiss();
							}
						});
			}
		} else if (code == 1) {// 流程状态
			// The state picker writes str_search_liucheng_state; only the shenqing and daiyue
			// lists exist.
			title_name.setText(R.string.dialog_state_title);
			if (from == 0) {
				adapter_search_state = new MyAdapter_search_switchItem(
						getApplicationContext(), arrlist_search_state_shenqing);
				myAlertDialog_list.setAdapter(adapter_search_state);
				myAlertDialog_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
										.getItemAtPosition(position);
								if (!hashMap.get("LeaveState").equals("Y")) {
									for (int i = 0; i < arrlist_search_state_shenqing
											.size(); i++) {
										if (!arrlist_search_state_shenqing
												.get(i).get("ParaName")
												.equals(hashMap.get("ParaName"))) {
											arrlist_search_state_shenqing.get(i)
													.put("LeaveState", "N");
										}
									}
									hashMap.put("LeaveState", "Y");
								}
								adapter_search_state.notifyDataSetChanged();
								button.setText(hashMap.get("ParaName"));
								str_search_liucheng_state = hashMap
										.get("ParaNo");
								myAlertDialog.dismiss();
							}
						});
			} else if (from == 2) {
				adapter_search_state = new MyAdapter_search_switchItem(
						getApplicationContext(), arrlist_search_state_daiyue);
				myAlertDialog_list.setAdapter(adapter_search_state);
				myAlertDialog_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
										.getItemAtPosition(position);
								if (!hashMap.get("LeaveState").equals("Y")) {
									for (int i = 0; i < arrlist_search_state_daiyue
											.size(); i++) {
										if (!arrlist_search_state_daiyue.get(i)
												.get("ParaName")
												.equals(hashMap.get("ParaName"))) {
											arrlist_search_state_daiyue.get(i)
													.put("LeaveState", "N");
										}
									}
									hashMap.put("LeaveState", "Y");
								}
								adapter_search_state.notifyDataSetChanged();
								button.setText(hashMap.get("ParaName"));
								str_search_liucheng_state = hashMap
										.get("ParaNo");
								myAlertDialog.dismiss();
							}
						});
			}
		} else if (code == 2) {// 待签核类型
			// The sign-type picker writes str_search_liucheng_signType, which only the daiqian
			// search uses.
			title_name.setText(R.string.dialog_sign_type_title);
			adapter_search_signType = new MyAdapter_search_switchItem(
					getApplicationContext(), arrlist_search_signType);
			myAlertDialog_list.setAdapter(adapter_search_signType);
			myAlertDialog_list
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
									.getItemAtPosition(position);
							if (!hashMap.get("LeaveState").equals("Y")) {
								for (int i = 0; i < arrlist_search_signType
										.size(); i++) {
									if (!arrlist_search_signType.get(i)
											.get("ParaName")
											.equals(hashMap.get("ParaName"))) {
										arrlist_search_signType.get(i).put(
												"LeaveState", "N");
									}
								}
								hashMap.put("LeaveState", "Y");
							}
							adapter_search_signType.notifyDataSetChanged();
							button.setText(hashMap.get("ParaName"));
							str_search_liucheng_signType = hashMap
									.get("ParaNo");
							myAlertDialog.dismiss();
						}
					});
		} else if (code == 3) {// 已读状态、未读状态
			// The read picker writes str_search_liucheng_read, which only the daiyue search uses.
			title_name.setText(R.string.dialog_all_weidu);
			adapter_search_read = new MyAdapter_search_switchItem(
					getApplicationContext(), arrlist_search_read);
			myAlertDialog_list.setAdapter(adapter_search_read);
			myAlertDialog_list
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_list
									.getItemAtPosition(position);
							if (!hashMap.get("LeaveState").equals("Y")) {
								for (int i = 0; i < arrlist_search_read.size(); i++) {
									if (!arrlist_search_read.get(i)
											.get("ParaName")
											.equals(hashMap.get("ParaName"))) {
										arrlist_search_read.get(i).put(
												"LeaveState", "N");
									}
								}
								hashMap.put("LeaveState", "Y");
							}
							adapter_search_read.notifyDataSetChanged();
							button.setText(hashMap.get("ParaName"));
							str_search_liucheng_read = hashMap.get("ParaNo");
							myAlertDialog.dismiss();
						}
					});
		}
		// Set after the adapter is attached, in single-choice mode; the "Y" marks in LeaveState
		// are what the adapter draws.
		myAlertDialog_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * 判断当前是否联网
	 */
	boolean internetable() {
		ConnectivityManager cManager;// 实例化
		cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统服务来初始化对象
		NetworkInfo info = cManager.getActiveNetworkInfo();// 获取网络连接管理的对象
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Reuses the dialog if one is showing; after stopProgressDialog nulls it, the next call
	 * creates a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field after dismiss lets the next start create a fresh dialog, and makes
	 * repeated stops harmless.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Makes a blocking network call, so it must run off the main thread; each caller starts a new
	 * Thread for it. Only the total count is used, so every filter is left empty apart from the
	 * sign type and the user.
	 */
	public void getALLData_Daiqian() {

		// Empty values mean no filter for that field; "ToBeSign" limits the count to items waiting
		// for this user's signature.
		Map<String, String> params = new HashMap<String, String>();
		params.put("FlowNo", "");// 单据编号
		params.put("FormNo", "");// 业务编号
		params.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));// 当前用户编号
		params.put("ApplyStaffNo", "");// 申请人编号
		params.put("DeptNo", "");// 申请部门编号
		params.put("BeginDate", "");// 开始日期
		params.put("EndDate", "");// 结束日期
		params.put("SignType", "ToBeSign");// 签核类型
		params.put("OrderBy", "");// 排序
		params.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));// 语系编号
		// Empty paging fields ask for no particular page, since only the count in "Data" is read.
		params.put("pageSize", "");// 页码单页记录数量
		params.put("pageNum", "");// 当前分页页码
		params.put("GetDataType", "1");// 数据类型
		params.put("BatchDisplayType", "Y");
		params.put("appToken", codeinfoSharedPreferences.getString("AppToken", "YOUR_APP_TOKEN"));// token
		params.put("appID", codeinfoSharedPreferences.getString("AppID", ""));// appid
		String jsonstring = "";
		try {
			// A thrown exception leaves jsonstring at its initial value, which is then sent as
			// message 3.
			jsonstring = DataService.sendDataByPost(this, "GetFlowApproveAll",
					params);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A non-empty reply with Result 1 goes to case 19; any other Result, or a body that does
		// not parse, goes to case 20.
		if (jsonstring != null && jsonstring.length() > 0) {
			int state = 0;
			try {
				state = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.obj = jsonstring;
			msg.what = state == 1 ? 19 : 20;
			handler.sendMessage(msg);
		} else {
			// A null or empty reply goes to case 3, which shows a toast and ends the chain without
			// a daiyue count.
			Message msg = Message.obtain();
			msg.obj = jsonstring;
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Second step of the count chain, started from Handler case 19. It has the same blocking rule
	 * and the same success and failure handling, mapped to messages 21, 22 and 3.
	 */
	public void getALLData_Daiyue() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("FlowNo", "");// 单据编号
		params.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));// 当前用户编号
		params.put("ApplyStaffNo", "");// 申请人编号
		params.put("DeptNo", "");// 申请部门编号
		params.put("BeginDate", "");// 开始日期
		params.put("EndDate", "");// 结束日期
		// ReadType "0" asks for the same read state as the daiyue dialog's default filter.
		params.put("ReadType", "0");// 未读已读
		params.put("FlowStatus", "");// 流程状态
		params.put("WorkID", "");
		params.put("FK_Node", "");// 节点编号
		params.put("sta", "");
		params.put("OrderBy", "");// 排序
		params.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));// 语系编号
		params.put("pageSize", "");// 页码单页记录数量
		params.put("pageNum", "");// 当前分页页码
		params.put("GetDataType", "1");// 数据类型
		params.put("appToken", codeinfoSharedPreferences.getString("AppToken", "YOUR_APP_TOKEN"));// token
		params.put("appID", codeinfoSharedPreferences.getString("AppID", ""));// appid
		String jsonstring = "";
		try {
			// Posts to the GetFlowCC service instead of GetFlowApproveAll.
			jsonstring = DataService.sendDataByPost(this, "GetFlowCC", params);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (jsonstring != null && jsonstring.length() > 0) {
			int state = 0;
			try {
				state = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.obj = jsonstring;
			// Result 1 maps to case 21, which publishes the total; any other value maps to case
			// 22.
			msg.what = state == 1 ? 21 : 22;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = jsonstring;
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Turns a broadcast's COUNT extra into an int, giving 0 for null or non-numeric text; for
	 * example "7" gives 7 and "abc" gives 0.
	 */
	private static int parseCount(String message) {
		if (message == null) {
			return 0;
		}
		try {
			return Integer.parseInt(message);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Registered once from initWidget, with the three actions mBroadcastReceiver handles.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("DAIQUAN_COUNT");
		myIntentFilter.addAction("DAIYUE_COUNT");
		myIntentFilter.addAction("ALL_REFRESH");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Keeps the tab badges in step with counts reported through broadcasts, outside the request
	 * chain.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// COUNT is read for every action, but only the two count actions use it.
			String message = intent.getStringExtra("COUNT");
			if ("DAIQUAN_COUNT".equals(action)) {
				int parsed = parseCount(message);
				// Any non-zero parsed value is shown on the badge and kept; 0, including
				// unparsable text, hides the badge.
				if (parsed != 0) {
					count_daiqian = parsed;
					meg_show_daiqian.setVisibility(View.VISIBLE);
					meg_show_daiqian.setText(count_daiqian + "");
				} else {
					meg_show_daiqian.setVisibility(View.GONE);
					count_daiqian = 0;
				}
				// The total is recomputed with the other tab's last known count, so each broadcast
				// needs only its own count.
				showCountToRadio(count_daiqian, count_daiyue);
			} else if ("DAIYUE_COUNT".equals(action)) {
				int parsed = parseCount(message);
				if (parsed != 0) {
					count_daiyue = parsed;
					meg_show_daiyue.setVisibility(View.VISIBLE);
					meg_show_daiyue.setText(count_daiyue + "");
				} else {
					meg_show_daiyue.setVisibility(View.GONE);
					count_daiyue = 0;
				}
				showCountToRadio(count_daiqian, count_daiyue);
			} else if ("ALL_REFRESH".equals(action)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getALLData_Daiqian();
					}
				}).start();
			}
		}
	};

}
