/*
 * Shows one item chosen from a list passed in the launching Intent, and lets the user void it.
 * initData fills the header and the flow-specific fields from that item. It then starts two
 * background threads: one queries the server for the item by its work ID, node and status, and the
 * other fetches the approval steps that feed a horizontal GridView. Each worker wraps its reply in
 * a Message for the Handler, which stops the shared progress dialog and updates the views on the
 * UI thread. Tapping text_invalid asks for confirmation and sends a GET request on a worker
 * thread. An empty result shows a notice whose button closes the activity with result code -24,
 * the same code the back controls return.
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

/**
 * 待阅 在我的页面里
 */
@SuppressLint("HandlerLeak")
public class Activity_MyDaiYue_Detail extends KJActivity{

	private Context context = this;// 获取上下文

	@BindView(id = R.id.linear_back)
	private LinearLayout linear_back;

	@BindView(id = R.id.image_back)
	private ImageView image_back;

	@BindView(id=R.id.back)
	private TextView backBt;

	@BindView(id=R.id.text_invalid)
	private TextView text_invalid;
	
	@BindView(id=R.id.top_name)
	private TextView top_name;//标题

	@BindView(id=R.id.FormNo)
	private TextView FormNo;

	@BindView(id=R.id.FlowStatus)
	private TextView FlowStatus;

	@BindView(id=R.id.CreateBy)
	private TextView CreateBy;

	@BindView(id=R.id.CreateDate)
	private TextView CreateDate;

	@BindView(id=R.id.ApplyStaffNoName)
	private TextView ApplyStaffNoName;

	@BindView(id=R.id.text_begintime_before)
	private TextView text_begintime_before;

	@BindView(id=R.id.start_time)
	private TextView start_time;

	@BindView(id=R.id.line1)
	private ImageView line1;

	@BindView(id=R.id.text_endtime_before)
	private TextView text_endtime_before;

	@BindView(id=R.id.end_time)
	private TextView end_time;

	@BindView(id=R.id.line2)
	private ImageView line2;

	@BindView(id=R.id.time_delay_before)
	private TextView time_delay_before;

	@BindView(id=R.id.time_delay)
	private TextView time_delay;

	@BindView(id=R.id.line3)
	private ImageView line3;

	@BindView(id=R.id.work_class_before)
	private TextView work_class_before;

	@BindView(id=R.id.work_class)
	private TextView work_class;

	@BindView(id=R.id.type_before)
	private TextView type_before;

	@BindView(id=R.id.type)
	private TextView type;

	@BindView(id=R.id.reason_before)
	private TextView reason_before;

	@BindView(id=R.id.reason)
	private TextView reason;

	@BindView(id=R.id.gridView)
	private GridView gridView;

	
	private CustomProgressDialog progressDialog = null;

	/**
	 * Reads the "userinfo" preferences, which supply UserNo, LangID, AppToken and AppID to every
	 * request built here.
	 */
	private SharedPreferences codeinfoSharedPreferences;
	/**
	 * Reads the "codeinfo" preferences, used only for the "secondurl" base address of the void
	 * request.
	 */
	private SharedPreferences codeinfoSharedPreferences_codeinfo;

	/**
	 * Index into myDaiyueList of the item on show. It is read from the Intent and used by every
	 * request and listener.
	 */
	private int position;

	private List<MyApplyList> myDaiyueList = new ArrayList<MyApplyList>();
	/**
	 * Filled by the GETITEM_TRUE branch of the handler. Each such message appends entries to this
	 * list and does not clear it first.
	 */
	private List<FlowProcessInfo> flowProcessInfos = new ArrayList<FlowProcessInfo>();

	public GridViewAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_detail);
	}

	@Override
	public void initData() {
		super.initData();
		// The dialog stays up until the first handler message arrives. Whichever of the two worker
		// threads answers first dismisses it.
		startProgressDialog();
		codeinfoSharedPreferences = getSharedPreferences("userinfo", 0);
		codeinfoSharedPreferences_codeinfo = getSharedPreferences("codeinfo", 0);
		Intent intent = getIntent() ;
		Bundle bundle = intent.getExtras() ;
		// The extras must hold both "MYDAIYUE" and "POSITION". If getExtras() returns null, this
		// line throws. If POSITION is absent, getInt yields 0.
		myDaiyueList = (List<MyApplyList>) bundle.getSerializable("MYDAIYUE");
		position = bundle.getInt("POSITION");
		// The header is filled synchronously from the passed item, before either network call
		// starts.
		setItemData(myDaiyueList, position);
		// Network calls run off the UI thread. Their results reach the views only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDataByPage(myDaiyueList.get(position).getWorkID(), myDaiyueList.get(position).getFK_Node(), myDaiyueList.get(position).getSta());
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				getProcessInfo(myDaiyueList.get(position).getWorkID());
			}
		}).start();
	}

	/**
	 * Picks the layout by comparing the displayed flow name with three string resources. In each
	 * branch the same five header fields are copied, and findByCom is called with a different
	 * index per field. If the name matches none of the three, only the title is set and the other
	 * views keep their layout defaults.
	 */
	private void setItemData(List<MyApplyList> myApplyLists, int pos) {
		top_name.setText(myApplyLists.get(pos).getFlowName());
		if (top_name.getText().equals(getResources().getString(R.string.text_01))) {
			work_class_before.setText(getResources().getString(R.string.text_22));
			reason_before.setText(R.string.text_27);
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
			start_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));
			end_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));
			time_delay.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 5));
			type.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
		} else if (top_name.getText().equals(getResources().getString(R.string.text_03))) {
			work_class_before.setText(R.string.text_28);
			reason_before.setText(getResources().getString(R.string.text_29));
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
			start_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));
			end_time.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));
			time_delay.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
		} else if (top_name.getText().equals(getResources().getString(R.string.text_02))) {
			text_begintime_before.setVisibility(View.GONE);
			text_endtime_before.setVisibility(View.GONE);
			time_delay_before.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
			end_time.setVisibility(View.GONE);
			time_delay.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			work_class_before.setText(R.string.text_31);
			type_before.setText(R.string.text_32);
			reason_before.setText(R.string.text_33);
			FormNo.setText(myApplyLists.get(pos).getFormNo());
			FlowStatus.setText(myApplyLists.get(pos).getFlowStatus());
			CreateBy.setText(myApplyLists.get(pos).getCreateBy());
			CreateDate.setText(myApplyLists.get(pos).getCreateDate());
			ApplyStaffNoName.setText(myApplyLists.get(pos).getApplyStaffNoName());
			work_class.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			type.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			reason.setText(MyApplyList.findByCom(context, myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
		}
	}

	/**
	 * 设置网格布局
	 * @param flowProcessInfos
	 */
	private void setGridView(List<FlowProcessInfo> flowProcessInfos){

		// The grid becomes a single horizontal row with one column per approval step.
		int size = flowProcessInfos.size();
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕信息  
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each column is one third of the screen width, so the grid is as wide as size thirds. For
		// example, a 1080 px screen with 4 steps gives 4 columns of 360 px in a 1440 px grid, and
		// three steps fit on screen at once. With 0 steps the width is 0.
		int gridviewWidth = (dm.widthPixels * size)/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(dm.widthPixels/3);
		gridView.setHorizontalSpacing(0);
		// NO_STRETCH keeps columns at exactly the width set above, so that width matches the row
		// width.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);

		// A new adapter is built on each call, so a second GETITEM_TRUE replaces the previous
		// adapter.
		adapter = new GridViewAdapter(this ,flowProcessInfos);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// All four views route to widgetClick through the activity, which acts as the click
		// listener.
		text_invalid.setOnClickListener(this);
		backBt.setOnClickListener(this);
		image_back.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		//加载弹窗的监听
		positiveListener_commit = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				// Runs when the user confirms voiding. The dialog started here is dismissed by
				// whichever message deleteItem posts.
				startProgressDialog();
				new Thread(new Runnable(){
					public void run(){
						// The UserNo comes from the "userinfo" preferences. The item fields come
						// from the entry at position.
						deleteItem(myDaiyueList.get(position).getWorkID(),codeinfoSharedPreferences.getString("UserNo", ""),myDaiyueList.get(position).getFlowNo(),myDaiyueList.get(position).getFormNo());
					}
				}).start();
			}
		};

		// Attached to the notice shown for SUMBIT_MSG_HINT. It closes the screen with the same
		// result as the back controls.
		positiveListener_delete = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				Intent resultIntent = new Intent();  
				setResult(-24, resultIntent);  
				finish(); 
			}
		};
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Three back controls share one exit path, which returns code -24 with an empty Intent.
		case R.id.back:
		case R.id.linear_back:
		case R.id.image_back:
			Intent resultIntent = new Intent();  
			setResult(-24, resultIntent);  
			finish(); 
			break;
		case R.id.text_invalid:
			// positiveListener_commit is null until initWidget has assigned it.
			showAlert2ButtonView(context, getResources().getString(R.string.text_20), positiveListener_commit);
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in initWidget. Both listeners read myDaiyueList and position when they run, not
	 * when they are created.
	 */
	PSAlertView_notice.OnAlertViewClickListener positiveListener_commit;
	PSAlertView_notice.OnAlertViewClickListener positiveListener_delete;

	/**
	 * Message codes for the fetch results. GETITEM reports an unusable void reply, and
	 * GETITEM_ERROR reports an empty fetch reply.
	 */
	protected static final int GETITEM = 0;
	protected static final int GETITEM_TRUE = 1;
	protected static final int GETITEM_FAIL = 2;
	protected static final int GETITEM_ERROR = 3;

	/**
	 * Message codes for a void reply: an empty extracted message means success, and any other text
	 * is shown as an error.
	 */
	protected static final int SUMBIT_MSG_HINT = 10;
	protected static final int SUMBIT_MSG_FAILED = 11;

	/**
	 * Built in a field initializer on the thread that creates the activity, so handleMessage runs
	 * there. The worker threads post to it so the views are touched only on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			// Runs for every message, including GETITEM_ERROR, which has no case of its own and
			// falls to default.
			stopProgressDialog();
			switch (msg.what) {
			case GETITEM:
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.error_01), 
						Toast.LENGTH_SHORT).show();
				break;
			// Shows the server's "Msg" text. If the reply was not JSON, the exception is only
			// printed and no toast appears.
			case GETITEM_FAIL:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), 
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GETITEM_TRUE:
				try {
					// Every Data entry must have all six keys. A missing key throws, which skips
					// setGridView for the whole reply.
					JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("Data");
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
					// The grid is rebuilt from the whole accumulated list, not just from this
					// reply.
					setGridView(flowProcessInfos);
					adapter.notifyDataSetChanged();
					Log.i("SQFragment", "flowProcessInfos size=" + flowProcessInfos.size() + "\njsonArray.length()=" + jsonArray.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SUMBIT_MSG_HINT:
				showAlert1ButtonView(context, getResources().getString(R.string.INVALID), positiveListener_delete);
				break;
			case SUMBIT_MSG_FAILED:
				CustomToast.makeText(context, msg.obj.toString(), 
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 删除
	 */
	public void deleteItem(String workID, String UserNo, String flowNo, String formNo){
		Map<String, String> map = new HashMap<String, String>();
		map.put("formNo", formNo);
		map.put("flowNo", flowNo);
		map.put("WorkID", workID);
		map.put("UserNo", UserNo);
		// The request also carries a source marker with the value "App".
		map.put("fromUrl", "App");

		String jsonstring = "";
		try {
			Log.i("", "Get Url = "+codeinfoSharedPreferences_codeinfo.getString("secondurl", "")+ "content/applyOnline/"+ "FlowQuery.aspx");
			// On an exception jsonstring stays "", which the checks below treat as an unusable
			// reply.
			jsonstring = DataService.sendDataByGet(context, codeinfoSharedPreferences_codeinfo.getString("secondurl", "")+ "content/applyOnline/"+ "FlowQuery.aspx", map);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or empty reply, including one left empty by a caught exception, or one without the
		// expected markers, is reported as GETITEM so the user sees an error.
		int start = jsonstring == null ? -1 : jsonstring.indexOf("//");
		int end = jsonstring == null ? -1 : jsonstring.lastIndexOf("\"}");
		// Requiring end to be at least start + 3 keeps substring from throwing. For example, with
		// "//" at index 10, text is taken from index 13 up to the last quote-brace. If that
		// quote-brace also sits at 13, the result is empty and counts as success.
		if (start >= 0 && end >= start + 3) {
			//截取所需字符串
			String jsString = jsonstring.substring(start + 3, end);

			Log.i("", "jsString = "+jsString);
			Message message = android.os.Message.obtain();
			// An empty extract shows the one-button notice, whose button finishes the activity
			// through positiveListener_delete.
			if(jsString.equals("")){
				message.what = SUMBIT_MSG_HINT;
			} else{
				// Any non-empty extract is shown as a toast, and the screen stays open.
				message.obj = jsString;
				message.what = SUMBIT_MSG_FAILED;
			}
			handler.sendMessage(message);
		} else {
			Message message = android.os.Message.obtain();
			message.obj = jsonstring;
			message.what = GETITEM;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取流程图加载网格布局
	 */
	public void getProcessInfo(String workID){
		Map<String, String> map = new HashMap<String, String>();
		map.put("WorkID", workID);
		// LangID falls back to "1" when it has not been stored. The token and app ID fall back to
		// empty strings.
		map.put("LangID", codeinfoSharedPreferences.getString("LangID","1"));
		map.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
		map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));
		String jsonstring = "";
		try {
			jsonstring = DataService.sendDataByPost(context, "GetFlowProcessInfo", map);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonstring != null && jsonstring.length() > 0) {
			// Stays 0 when the reply is not JSON or has no integer "Result", so such replies are
			// sent as GETITEM_FAIL.
			int result = 0;
			try {
				result = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = android.os.Message.obtain();
			message.obj = jsonstring;
			// Only a Result of exactly 1 counts as success.
			message.what = result == 1 ? GETITEM_TRUE : GETITEM_FAIL;
			handler.sendMessage(message);
		} else {
			// A null or empty reply, including one left empty by a caught exception, is posted as
			// GETITEM_ERROR.
			Message message = android.os.Message.obtain();
			message.obj = jsonstring;
			message.what = GETITEM_ERROR;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取抄送流程数据
	 */
	public void getDataByPage(String WorkID, String FK_Node, String Sta){
		Map<String, String> map = new HashMap<String, String>();
		map.put("FlowNo","");
		map.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));
		map.put("ApplyStaffNo", "");
		map.put("DeptNo", "");
		map.put("BeginDate", "");
		map.put("EndDate", "");
		// Asks for page 1 with ten rows, with filters cleared and only WorkID, FK_Node and sta set
		// from the item.
		map.put("ReadType", "1");
		map.put("FlowStatus", "");
		map.put("WorkID", WorkID);
		map.put("FK_Node", FK_Node);
		map.put("sta", Sta);
		map.put("OrderBy", "");
		map.put("LangID", codeinfoSharedPreferences.getString("LangID","1"));
		map.put("pageSize", "10");
		map.put("pageNum", "1");
		map.put("GetDataType", "0");
		map.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
		map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));
		String jsonstring = "";
		try {
			// Uses the same POST helper as getProcessInfo, with the "GetFlowCC" endpoint name.
			jsonstring = DataService.sendDataByPost(Activity_MyDaiYue_Detail.this, "GetFlowCC", map);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonstring != null && jsonstring.length() > 0) {
			int result = 0;
			try {
				result = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = android.os.Message.obtain();
			message.obj = jsonstring;
			// The message built here is logged with its code; the handler is passed a message only
			// from the empty-reply branch below.
			message.what = result == 1 ? GETITEM_TRUE : GETITEM_FAIL;
			Log.i("", "MyDaiyue-->getDataByPage reslt = "+message.what);
		} else {
			// An empty reply is posted as GETITEM_ERROR, which only stops the progress dialog.
			Message message = android.os.Message.obtain();
			message.obj = jsonstring;
			message.what = GETITEM_ERROR;
			handler.sendMessage(message);
		}
	}

	//显示两个按钮的dialog
	public static void showAlert2ButtonView(Context context, String title, PSAlertView_notice.OnAlertViewClickListener positiveListener ){
		// The "no" string becomes the single extra button, and the "yes" string is the label of the
		// button that runs positiveListener.
		String[] others = new String[1];
		others[0] = (String) context.getResources().getText(R.string.determine_delete_item_no);
		PSAlertView_notice.showAlertView(context, title, (String)context.getResources().getText(R.string.determine_delete_item_yes), positiveListener,others,null).show();
	}

	//显示一个按钮的dialog
	public static void showAlert1ButtonView(Context context, String title, PSAlertView_notice.OnAlertViewClickListener positiveListener){
		// Passes no extra buttons, so only the "yes" label and the listener are given.
		PSAlertView_notice.showAlertView(context, title, (String)context.getResources().getText(R.string.determine_delete_item_yes), positiveListener,null,null).show();
	}

	private void startProgressDialog() {
		// The dialog is created lazily and reused until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog build a new dialog. It also
			// makes any later stop call do nothing.
			progressDialog = null;
		}
	}
}
