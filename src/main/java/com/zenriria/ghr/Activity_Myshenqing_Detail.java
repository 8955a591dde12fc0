/*
 * Shows one application chosen from a list passed in the launching Intent, loads its approval
 * steps into a horizontal grid, and lets the user invalidate it. initData reads the list and
 * index, fills the fields through setItemData, then runs getProcessInfo on a worker thread.
 * Confirming the invalidate alert runs deleteItem on another worker thread. Both network methods
 * report back only by posting a message code to the handler. The handler dismisses the progress
 * dialog and then updates the UI on the main thread.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.GridViewAdapter;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.uerbean.MyApplyList;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

@SuppressLint("HandlerLeak")
public class Activity_Myshenqing_Detail extends KJActivity {
	private Context context = this;
	/**
	 * Starts empty and is replaced in initData by the list deserialized from the Intent extra
	 * "MYAPPLY"; every later lookup indexes it with position.
	 */
	private List<MyApplyList> myApplyList = new ArrayList<MyApplyList>();
	/**
	 * Approval steps parsed from the process-info response; entries are only appended, never
	 * cleared, and the same list is handed to the grid adapter.
	 */
	private List<FlowProcessInfo> flowProcessInfos = new ArrayList<FlowProcessInfo>();
	/**
	 * The first holds user data ("userinfo": UserNo, LangID, AppToken, AppID); the second holds
	 * "codeinfo", read here only for the "secondurl" base address.
	 */
	private SharedPreferences codeinfoSharedPreferences, codeinfoSharedPreferences_codeinfo;
	/**
	 * Index of the displayed item in myApplyList, taken from the "POSITION" extra; Bundle.getInt
	 * yields 0 if the extra is absent.
	 */
	private int position;
	/**
	 * Set back to null on dismiss, so the next startProgressDialog builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	public  GridViewAdapter adapter;
	@BindView(id = R.id.text_to_invalid)
	private TextView text_invalid;
	@BindView(id = R.id.top_name)
	private TextView top_name;
	@BindView(id = R.id.FormNo)
	private TextView FormNo;
	@BindView(id = R.id.FlowStatus)
	private TextView FlowStatus;
	@BindView(id = R.id.CreateBy)
	private TextView CreateBy;
	@BindView(id = R.id.CreateDate)
	private TextView CreateDate;
	@BindView(id = R.id.ApplyStaffNoName)
	private TextView ApplyStaffNoName;
	@BindView(id = R.id.text_begintime_before)
	private TextView text_begintime_before;
	@BindView(id = R.id.text_endtime_before)
	private TextView text_endtime_before;
	@BindView(id = R.id.start_time)
	private TextView start_time;
	@BindView(id = R.id.end_time)
	private TextView end_time;
	@BindView(id = R.id.time_delay_before)
	private TextView time_delay_before;
	@BindView(id = R.id.time_delay)
	private TextView time_delay;
	@BindView(id = R.id.work_class_before)
	private TextView work_class_before;
	@BindView(id = R.id.work_class)
	private TextView work_class;
	@BindView(id = R.id.type_before)
	private TextView type_before;
	@BindView(id = R.id.type)
	private TextView type;
	@BindView(id = R.id.reason_before)
	private TextView reason_before;
	@BindView(id = R.id.reason)
	private TextView reason;
	/**
	 * Row shown only when the item's CanWaste value is exactly "Y".
	 */
	@BindView(id = R.id.canWaste_rela)
	private RelativeLayout canWaste_rela;

	@BindView(id = R.id.gridview)
	private GridView gridView;
	@BindView(id = R.id.img1)
	private ImageView line1;
	@BindView(id = R.id.img2)
	private ImageView line2;
	@BindView(id = R.id.img3)
	private ImageView line3;
	@BindView(id = R.id.image_back)
	private ImageView image_back;
	@BindView(id = R.id.linear_back)
	private LinearLayout linear_back;
	@BindView(id = R.id.backButtons)
	private TextView backBt;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myshenqing_detail);
	}

	@Override
	public void initData() {
		super.initData();
		// The dialog stays up until the handler receives any message from the worker thread
		// started below.
		startProgressDialog();
		codeinfoSharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		codeinfoSharedPreferences_codeinfo = getSharedPreferences("codeinfo", 0);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Unchecked cast; the caller must put a serialized List<MyApplyList> under "MYAPPLY", or
		// the cast or the later get(position) fails.
		myApplyList = (List<MyApplyList>) bundle.getSerializable("MYAPPLY");
		position = bundle.getInt("POSITION");
		setItemData(myApplyList, position);
		
		// Network work runs off the main thread; its result returns only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getProcessInfo(myApplyList.get(position).getWorkID());
			}
		}).start();
	}

	/**
	 * Chooses a layout by comparing the displayed flow name with three string resources, relabels
	 * and shows or hides rows, then fills each value with MyApplyList.findByCom using a field
	 * index. The same index feeds different rows per flow, e.g. index 2 fills type for billTask
	 * but work_class for the other two. If the name matches none of the three, only the title and
	 * the CanWaste row are set.
	 */
	private void setItemData(List<MyApplyList> myApplyLists, int pos) {
		top_name.setText(myApplyLists.get(pos).getFlowName());
		if (myApplyLists.get(pos).getCanWaste().equals("Y")) {
			canWaste_rela.setVisibility(View.VISIBLE);
		} else {
			canWaste_rela.setVisibility(View.GONE);
		}
		if (top_name.getText()
				.equals(getResources().getString(R.string.billTask))) {
			work_class_before.setText(R.string.itemname);
			reason_before.setText(R.string.reason2);
			type_before.setVisibility(View.VISIBLE);
			type.setVisibility(View.VISIBLE);
			text_begintime_before.setVisibility(View.VISIBLE);
			text_endtime_before.setVisibility(View.VISIBLE);
			time_delay_before.setVisibility(View.VISIBLE);
			start_time.setVisibility(View.VISIBLE);
			end_time.setVisibility(View.VISIBLE);
			time_delay.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);

			FormNo.setText(myApplyLists.get(pos).getFormNo());
			FlowStatus.setText(myApplyLists.get(pos).getFlowStatus());
			CreateBy.setText(myApplyLists.get(pos).getCreateBy());
			CreateDate.setText(myApplyLists.get(pos).getCreateDate());
			ApplyStaffNoName.setText(myApplyLists.get(pos).getApplyStaffNoName());
			start_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));// 加班开始时间
			end_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));// 加班结束时间
			time_delay.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));// 补班时间
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 5));// 补班类别
			type.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));// 类别
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));// 原因
		} else if (top_name.getText().equals(getResources().getString(R.string.application_for_leave_dispatching))) {
			work_class_before.setText(R.string.ditong);
			reason_before.setText(getResources().getString(R.string.jsonuser2));
			type_before.setVisibility(View.GONE);
			type.setVisibility(View.GONE);
			text_begintime_before.setVisibility(View.VISIBLE);
			text_endtime_before.setVisibility(View.VISIBLE);
			time_delay_before.setVisibility(View.VISIBLE);
			start_time.setVisibility(View.VISIBLE);
			end_time.setVisibility(View.VISIBLE);
			time_delay.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);

			FormNo.setText(myApplyLists.get(pos).getFormNo());
			FlowStatus.setText(myApplyLists.get(pos).getFlowStatus());
			CreateBy.setText(myApplyLists.get(pos).getCreateBy());
			CreateDate.setText(myApplyLists.get(pos).getCreateDate());
			ApplyStaffNoName.setText(myApplyLists.get(pos).getApplyStaffNoName());
			start_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));// 加班开始时间
			end_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));// 加班结束时间
			time_delay.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));// 调休时间
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));// 调休类别
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));// 原因
		} else if (top_name.getText().equals(getResources().getString(R.string.overtimeCheck))) {
			text_begintime_before.setVisibility(View.GONE);
			text_endtime_before.setVisibility(View.GONE);
			time_delay_before.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
			end_time.setVisibility(View.GONE);
			time_delay.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			work_class_before.setText(R.string.staffname);
			type_before.setText(R.string.attendace_time_person);
			reason_before.setText(R.string.qingjiariqi);
			FormNo.setText(myApplyLists.get(pos).getFormNo());
			FlowStatus.setText(myApplyLists.get(pos).getFlowStatus());
			CreateBy.setText(myApplyLists.get(pos).getCreateBy());
			CreateDate.setText(myApplyLists.get(pos).getCreateDate());
			ApplyStaffNoName.setText(myApplyLists.get(pos).getApplyStaffNoName());
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));// 员工
			type.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));// 人事专员
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));// 请假日期

		}

	}

	/**
	 * Sizes the grid so each step takes a third of the screen width and all steps sit in one row.
	 * Example: a 1080 px wide screen with 5 steps gives a 1800 px wide grid of 5 columns, each 360
	 * px. With 0 steps the width and column count are both 0.
	 */
	private void setGridView(List<FlowProcessInfo> flowProcessInfos) {
		int size = flowProcessInfos.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// each item takes a third of the screen width
		int gridviewWidth = dm.widthPixels * size / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(dm.widthPixels / 3); // 设置列表项宽
		gridView.setHorizontalSpacing(0); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
		// A new adapter is created on every call, bound to the same list the handler appends to.
		adapter = new GridViewAdapter(this, flowProcessInfos);
		gridView.setAdapter(adapter); // 设置GirdView适配器

	}

	@Override
	public void initWidget() {
		super.initWidget();
		text_invalid.setOnClickListener(this);
		backBt.setOnClickListener(this);
		image_back.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		
		// Confirming the invalidate alert shows the progress dialog and sends the request on a
		// worker thread, using the shown item's WorkID, FlowNo and FormNo and the saved UserNo (""
		// if none).
		positiveListener_commit = new PSAlertView_notice.OnAlertViewClickListener() {

			@Override
			public void OnAlertViewClick() {

				startProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {

						deleteItem(myApplyList.get(position).getWorkID(),
								codeinfoSharedPreferences.getString("UserNo", ""),
								myApplyList.get(position).getFlowNo(), myApplyList.get(position).getFormNo());
					}
				}).start();
			}
		};
		// Used by the alert shown after a successful invalidation; result code -22 tells the
		// launching activity that the item was invalidated before this screen closes.
		positiveListener_delete = new PSAlertView_notice.OnAlertViewClickListener() {

			@Override
			public void OnAlertViewClick() {
				Intent resultIntent = new Intent();
				setResult(-22, resultIntent);
			    finish();
			}
		};

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// text_to_invalid only asks for confirmation; the request itself is sent from
		// positiveListener_commit.
		switch (v.getId()) {
		case R.id.text_to_invalid:
			showAlert2ButtonView(context, getResources().getString(R.string.jsonuser3),
					positiveListener_commit);
			break;
		case R.id.image_back:
		case R.id.linear_back:
		case R.id.backButtons:
			finish();
			break;
		}
	}

	/**
	 * Message codes: 0 connection failure, 1 process info JSON, 2 server message in "Msg", 10
	 * invalidation succeeded, 11 server text to toast. The dialog is dismissed before the switch,
	 * so a code with no case, such as 3 from getProcessInfo, still closes it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				String message = getResources().getString(R.string.jsonuser6);
				CustomToast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 状态流程信息

				JSONObject jsonObject1 = null;
				try {
					jsonObject1 = new JSONObject(msg.obj.toString());
					// Each element of "Data" becomes one FlowProcessInfo; a missing key throws
					// JSONException, which leaves the steps parsed so far in the list but skips
					// building the grid.
					JSONArray jsonArray = jsonObject1.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						FlowProcessInfo flowProcessInfo = new FlowProcessInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						flowProcessInfo.setStaffNo(object.getString("StaffNo"));
						flowProcessInfo.setCreateDate(object.getString("CreateDate"));
						flowProcessInfo.setPhotoUrl(object.getString("PhotoUrl"));
						flowProcessInfo.setStaffName(object.getString("StaffName"));
						flowProcessInfo.setIsPass(object.getString("IsPass"));
						flowProcessInfo.setRemarkSz(object.getString("RemarkSz"));

						flowProcessInfos.add(flowProcessInfo);

					}
					// setGridView must run before adapter is used, since adapter is only assigned
					// there.
					setGridView(flowProcessInfos);
					   adapter.notifyDataSetChanged();
					Log.i("SQFragment",
							"flowProcessInfos size=" + flowProcessInfos.size() + "\njsonArray.length()=" + jsonArray.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(),
							jsonObject2.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 10:
				showAlert1ButtonView(context, getResources().getString(R.string.jsonuser10),
						positiveListener_delete);
				break;
			case 11:
				CustomToast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	/**
	 * Sends a GET to the saved "secondurl" plus content/applyOnline/FlowQuery.aspx with the form,
	 * flow, work and user values, then reads a message out of the raw response text instead of
	 * parsing it as JSON.
	 */
	public void deleteItem(String workID, String UserNo, String flowNo, String formNo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("formNo", formNo);
		map.put("flowNo", flowNo);
		map.put("WorkID", workID);
		map.put("UserNo", UserNo);
		map.put("fromUrl", "App");
		// Stays "" if the request throws, which leads to the code 0 branch below.
		String jsonstring = "";
		try {
			Log.i("", "Get Url = " + codeinfoSharedPreferences_codeinfo.getString("secondurl", "")
					+ "content/applyOnline/FlowQuery.aspx");
			jsonstring = DataService.sendDataByGet(context,codeinfoSharedPreferences_codeinfo.getString("secondurl", "")+ "content/applyOnline/" + "FlowQuery.aspx",map);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The bound check keeps substring from throwing. Example: "//" at index 10 and the last
		// "\"}" at index 20 give characters 13 to 19. If "//" is absent, indexOf returns -1 and
		// the start becomes 2.
		if (jsonstring != null && jsonstring.length() > 0
				&& jsonstring.indexOf("//") + 3 <= jsonstring.lastIndexOf("\"}")) {

			// the server's message follows "//" and ends before the closing "\"}"
			String jsString = jsonstring.substring(jsonstring.indexOf("//") + 3, jsonstring.lastIndexOf("\"}"));

			Log.i("", "jsString = " + jsString);

			Message message = Message.obtain();

			// No text between the markers counts as success (code 10); any text is shown as the
			// server's message (code 11).
			if (jsString.equals("")) {
				message.what = 10;
			} else {

				message.obj = jsString;
				message.what = 11;
			}
			handler.sendMessage(message);

		} else {
			// Also reached with a null or empty response, or when the markers are out of order.
			Message message = Message.obtain();
			message.obj = jsonstring;
			// what 0 shows the connection-failed toast.
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Posts to the "GetFlowProcessInfo" service with the work id and the saved language (default
	 * "1"), token and app id. A "Result" of 1 yields code 1 with the full JSON; any other value,
	 * or unparseable JSON leaving result at 0, yields code 2; an empty or null response yields
	 * code 3.
	 */
	public void getProcessInfo(String workID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("WorkID", workID);
		map.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));
		map.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
		map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

		String jsonstring = "";
		try {
			jsonstring = DataService
					.sendDataByPost(context, "GetFlowProcessInfo", map);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (jsonstring != null && jsonstring.length() > 0) {
			int result = 0;

			try {
				result = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Message message = Message.obtain();

			message.obj = jsonstring;
			message.what = result == 1 ? 1 : 2;

			handler.sendMessage(message);

		} else {
			Message message = Message.obtain();
			message.obj = jsonstring;
			message.what = 3;
			handler.sendMessage(message);
		}

	}

	/**
	 * Both are null until initWidget assigns them; widgetClick and the handler read them
	 * afterwards.
	 */
	PSAlertView_notice.OnAlertViewClickListener positiveListener_commit;
	PSAlertView_notice.OnAlertViewClickListener positiveListener_delete;

	/**
	 * Shows the OK label, with positiveListener attached, and a one-element array holding the
	 * cancel label.
	 */
	public static void showAlert2ButtonView(Context context, String title,
			PSAlertView_notice.OnAlertViewClickListener positiveListener) {

		// The array passed after the listener holds the single cancel label next to the OK button.
		PSAlertView_notice.showAlertView(context, title,
				(String) context.getResources().getText(R.string.button_ok),
				positiveListener,
				new String[] { (String) context.getResources().getText(R.string.button_cancel) },
				null).show();

	}

	/**
	 * Same as showAlert2ButtonView but with no extra button array, leaving only the OK label
	 * and the listener.
	 */
	public static void showAlert1ButtonView(Context context, String title,
											PSAlertView_notice.OnAlertViewClickListener positiveListener) {

		PSAlertView_notice.showAlertView(context, title,
				(String) context.getResources().getText(R.string.button_ok),
				positiveListener, null, null).show();

	}

	/**
	 * Reuses the current dialog if one exists, so calling this twice before a stop shows only one
	 * dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog exists; the handler calls it for every message.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
