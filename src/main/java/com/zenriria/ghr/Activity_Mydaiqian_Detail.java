/*
 * Shows the details of one pending flow request picked from a list passed in the launching intent,
 * and lets the user approve or reject it. initData fills the form from the list entry, then
 * fetches the approval history on a worker thread; approve and reject clicks also send their
 * request on a worker thread. Each worker posts its result to the handler as a message code: 1 for
 * history data, 2 for a server message, 3 for an empty response, 12 for an approve reply and 14
 * for a reject reply. The shared fields myDaiqianList and position are set in initData and read by
 * every later request. The progress dialog is shown before each request and dismissed by the
 * handler when any message arrives.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.GridViewAdapter;
import com.zenriria.ghr.Adapter.PictureListViewAdapter;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.uerbean.MyApplyList;
import com.zenriria.ghr.uerbean.Picture_Atta;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.Utils;
import com.zenriria.ghr.view.PSAlertView;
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
 * The anonymous Handler below keeps a reference to this activity; the annotation only silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class Activity_Mydaiqian_Detail extends KJActivity {

	@Override
	public void setRootView() {
		// Supplies the layout from which the @BindView fields below are looked up.
		setContentView(R.layout.activity_daiqian_detail);
	}
	/**
	 * Kept as a field so that anonymous listeners, the static dialog helpers and DataService calls
	 * can use this activity as their Context.
	 */
	private Context context = this;
	@BindView(id = R.id.linear_back)
	private LinearLayout linear_back;
	@BindView(id = R.id.backBt)
	private TextView backBt;
	@BindView(id = R.id.top_name)
	private TextView top_name;
	@BindView(id = R.id.detail_scroll)
	private ScrollView detail_scroll;
	@BindView(id = R.id.bootom_rela)
	private RelativeLayout bootom_rela;
	@BindView(id = R.id.gridView)
	private GridView gridView;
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
	@BindView(id = R.id.line1)
	private ImageView line1;
	@BindView(id = R.id.line2)
	private ImageView line2;
	@BindView(id = R.id.line3)
	private ImageView line3;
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
	@BindView(id = R.id.type_before)
	private TextView type_before;
	@BindView(id = R.id.reason_before)
	private TextView reason_before;
	@BindView(id = R.id.work_class)
	private TextView work_class;
	@BindView(id = R.id.type)
	private TextView type;
	@BindView(id = R.id.reason)
	private TextView reason;
	@BindView(id = R.id.edit_dialog)
	private TextView edit_dialog;
	@BindView(id = R.id.text_adv_text)
	private TextView text_adv_text;
	@BindView(id = R.id.text_disagree)
	private TextView text_disagree;
	@BindView(id = R.id.text_agree)
	private TextView text_agree;
	@BindView(id = R.id.fujian_linear)
	private LinearLayout fujian_linear;
	@BindView(id = R.id.picture_listview)
	private GridView picture_listview;
	

	/**
	 * Approval-history rows parsed from the GetFlowProcessInfo reply; message 1 only appends to
	 * this list and nothing in this class clears it.
	 */
	private List<FlowProcessInfo> flowProcessInfos = new ArrayList<FlowProcessInfo>();
	/**
	 * Replaced in initData by the list passed under the "MYDAIQIAN" extra; position indexes into
	 * it.
	 */
	private List<MyApplyList> myDaiqianList = new ArrayList<MyApplyList>();
	private CustomProgressDialog progressDialog = null;
	public GridViewAdapter adapter;
	private SharedPreferences codeinfoSharedPreferences;
	private SharedPreferences codeinfoSharedPreferences_codeinfo;
	/**
	 * Index of the request being shown, read from the "POSITION" extra; every field lookup and
	 * request body uses it.
	 */
	private int position;
	/**
	 * Filled only in the state6 branch of setItemData, from the request's Attachment string.
	 */
	private List<Picture_Atta> listPicture_Attas = new ArrayList<Picture_Atta>();
	private PictureListViewAdapter pictureListViewAdapter;

	/**
	 * Created on the main thread at construction, so worker threads can post results here and the
	 * UI changes run on the main thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed first for every message code, so each request that started the dialog also
			// ends it, whether it succeeded or failed.
			stopProgressDialog();
			JSONObject jsonObject = null;
			switch (msg.what) {
			// Code 3 is sent by both request methods when the response is null or empty. Both
			// codes show the same timeout toast.
			case 0:
			case 3:
				CustomToast.makeText(getApplicationContext(),getResources().getString(R.string.ConnectionTimedOut), Toast.LENGTH_SHORT)
				.show();
				break;
			case 1:
				try {
					// The reply is expected to be an object whose "Data" array holds one object
					// per approval step. A missing key throws JSONException and the grid is left
					// unchanged.
					JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("Data");
					for(int k =0;k<jsonArray.length();k++){
						FlowProcessInfo flowProcessInfo = new FlowProcessInfo();
						JSONObject jsonObject2 = jsonArray.getJSONObject(k);
						flowProcessInfo.setStaffNo(jsonObject2.getString("StaffNo"));
						flowProcessInfo.setCreateDate(jsonObject2.getString("CreateDate"));
						flowProcessInfo.setPhotoUrl(jsonObject2.getString("PhotoUrl"));
						flowProcessInfo.setStaffName(jsonObject2.getString("StaffName"));
						flowProcessInfo.setIsPass(jsonObject2.getString("IsPass"));
						flowProcessInfo.setRemarkSz(jsonObject2.getString("RemarkSz"));
						flowProcessInfos.add(flowProcessInfo);
					}
					// setGridView builds a new adapter over the whole list each time, sizing the
					// grid to the new row count.
					setGridView(flowProcessInfos);
					adapter.notifyDataSetChanged();
					Log.i("SQFragment", "flowProcessInfos size="+flowProcessInfos.size()+"\njsonArray.length()="+jsonArray.length());
					// Delayed so that the scroll reset runs after the grid has been laid out at
					// its new size. Without it, the page could stay scrolled down.
					handler.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									detail_scroll.scrollTo(0, 0);
								}
							}, 500);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
			// Sent when the history reply is non-empty but its "Result" is not 1; the server's
			// "Msg" text is shown as a toast.
			case 2:
				
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getApplicationContext(),jsonObject.getString("Msg"),Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			// Codes 12 and 14 come from agreeOrDiassagree, for approve and reject. Each shows the
			// cleaned reply text in a one-button alert whose OK returns result code -23 and closes
			// the activity.
			case 12:
				showAlert1ButtonView(context, msg.obj.toString(), positiveListener_OK);
				break;
			case 13:
				showAlert1ButtonView(context, msg.obj.toString(), positiveListener_OK);
				break;
			case 14:
				showAlert1ButtonView(context, msg.obj.toString(), positiveListener_OK);
				break;
			case 15:
				showAlert1ButtonView(context, msg.obj.toString(), positiveListener_OK);
				break;
			}
		}
	};

	/**
	 * The bundle must carry a serializable List<MyApplyList> under "MYDAIQIAN" and an int under
	 * "POSITION". The form is filled synchronously, and the approval history loads afterwards.
	 */
	public void initData() {
		super.initData();
		// Closed by the handler when getProcessInfo posts its result.
		startProgressDialog();
		// "userinfo" holds the user's UserNo, LangID, AppToken and AppID. "codeinfo" holds the
		// "secondurl" base address used by agreeOrDiassagree.
		codeinfoSharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		codeinfoSharedPreferences_codeinfo = getSharedPreferences(
				"codeinfo", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// An unchecked cast: the extra must hold a List<MyApplyList>.
		myDaiqianList = (List<MyApplyList>) bundle.getSerializable("MYDAIQIAN");
		position = bundle.getInt("POSITION");
		setItemData(myDaiqianList, position);

		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						detail_scroll.scrollTo(0, 0);
					}
				}, 500);
		// The network call runs off the main thread, and its result returns only through the
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getProcessInfo(myDaiqianList.get(position).getWorkID());
			}
		}).start();
	}
	/**
	 * Chooses a form layout by comparing the displayed title (the FlowName) with the state4,
	 * state6 and state5 strings. Any other title gets only its title and the bottom-bar visibility
	 * set. The last argument to MyApplyList.findByCom picks which part of the FlowComment fills
	 * each field.
	 */
	private void setItemData(List<MyApplyList> myApplyLists, int pos) {
		top_name.setText(myApplyLists.get(pos).getFlowName());
		// The approve/reject bar appears only when SignType is exactly "ToBeSign"; for any other
		// value the request is read-only.
		if (myApplyLists.get(pos).getSignType().equals("ToBeSign")) {
			bootom_rela.setVisibility(View.VISIBLE);
		} else {
			bootom_rela.setVisibility(View.GONE);
		}
		
		// In the state4 layout, every time row and divider is visible, and comment parts 0 to 5
		// fill all six value fields.
		if (top_name.getText().equals(getResources().getString(R.string.state4))) {
			work_class_before.setText(R.string.weekdays3);
			reason_before.setText(R.string.ci_project);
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
			
			start_time.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));
			end_time.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));
			time_delay.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			work_class.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 5));
			type.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			reason.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
			
		} else if (top_name.getText().equals(getResources().getString(R.string.state6))) {
			work_class_before.setText(R.string.day);
			reason_before.setText(getResources().getString(R.string.my_mianxi));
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
			
			start_time.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 0));
			end_time.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 1));
			time_delay.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			work_class.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			reason.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
			// Attachment format: entries separated by "|", each entry "url,name". For example,
			// "a.jpg,Pic1|b.jpg,Pic2" gives two Picture_Atta objects, (url a.jpg, name Pic1) and
			// (url b.jpg, name Pic2). An entry with no comma has no Detial[1] and throws.
			if(myApplyLists.get(pos).getAttachment()!=null && !myApplyLists.get(pos).getAttachment().equals("")){
				fujian_linear.setVisibility(View.VISIBLE);
				Log.i("Activity_Mydaiqian_Detail", "Attachment = "+myApplyLists.get(pos).getAttachment());
				// The bar is escaped because split takes a regular expression and a bare "|" is
				// alternation, which would split the text between every character.
				String AttaPic[] = myApplyLists.get(pos).getAttachment().split("\\|");
				for(int i =0;i<AttaPic.length;i++){
					String Detial[] = AttaPic[i].split(",");
					Picture_Atta atta = new Picture_Atta();
					atta.setPhotoName(Detial[1]);
					atta.setPhotoUrl(Detial[0]);
					listPicture_Attas.add(atta);
				}
				
				setPicGridView(listPicture_Attas);
			}
		}else if (top_name.getText().equals(getResources().getString(R.string.state5))) {
			text_begintime_before.setVisibility(View.GONE);
			text_endtime_before.setVisibility(View.GONE);
			time_delay_before.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
			end_time.setVisibility(View.GONE);
			time_delay.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			work_class_before.setText(R.string.zhuanxiang);
			type_before.setText(R.string.zhuanxiang_project);
			reason_before.setText(R.string.xuanze_date);
			FormNo.setText(myApplyLists.get(pos).getFormNo());
			FlowStatus.setText(myApplyLists.get(pos).getFlowStatus());
			CreateBy.setText(myApplyLists.get(pos).getCreateBy());
			CreateDate.setText(myApplyLists.get(pos).getCreateDate());
			ApplyStaffNoName.setText(myApplyLists.get(pos).getApplyStaffNoName());
			work_class.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 2));
			type.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 3));
			reason.setText(MyApplyList.findByCom(context,myApplyLists.get(pos).getFlowComment(), myApplyLists.get(pos).getFlowName(), 4));
		}
	}
	/**
	 * Gives each approval step one column a third of the screen wide in a single row. For example,
	 * with a 1080 px screen and 4 steps, the grid is 1440 px wide with four 360 px columns. With 0
	 * steps the width and column count are 0.
	 */
	private void setGridView(List<FlowProcessInfo> flowProcessInfos) {
		int size = flowProcessInfos.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The multiplication is done before the division, so for 1080 px and 2 steps the width is
		// 2160 / 3 = 720.
		int gridviewWidth = dm.widthPixels * size / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(dm.widthPixels/3);
		gridView.setHorizontalSpacing(0);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
		adapter = new GridViewAdapter(this, flowProcessInfos);
		gridView.setAdapter(adapter);
	}
	/**
	 * Lays the attachment thumbnails out in one row. The total width allows a third of the screen
	 * per picture, while each column is set to a quarter. For example, with 1080 px and 3
	 * pictures, the row is 1080 px wide with 270 px columns.
	 */
	private void setPicGridView(List<Picture_Atta> picture_Attas) {
		int size = picture_Attas.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = dm.widthPixels * size / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		picture_listview.setLayoutParams(params);
		picture_listview.setColumnWidth(dm.widthPixels/4);
		picture_listview.setHorizontalSpacing(0);
		picture_listview.setStretchMode(GridView.NO_STRETCH);
		picture_listview.setNumColumns(size); // 设置列数量=列表集合数
		// The adapter is given the listPicture_Attas field directly, which is the same list the
		// caller passes in.
		pictureListViewAdapter = new PictureListViewAdapter(this,listPicture_Attas,true);
		picture_listview.setAdapter(pictureListViewAdapter);
		
		// Tapping a thumbnail opens ShowImageActivity with every attachment URL under "pic" and
		// the tapped index under "pos", so the viewer starts at that picture.
		picture_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> images = new ArrayList<String>();
				for(int i = 0;i<listPicture_Attas.size();i++){
					images.add(listPicture_Attas.get(i).getPhotoUrl());
				}
				Intent intent = new Intent(Activity_Mydaiqian_Detail.this,ShowImageActivity.class);
				intent.putExtra("pos", position);
				intent.putStringArrayListExtra("pic",(ArrayList<String>) images);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Registers this activity as the click handler for the back and reason/approve/reject views,
	 * then creates the dialog listeners that widgetClick and the handler pass to the alerts.
	 */
	public void initWidget() {
		super.initWidget();
		// 初始化
		edit_dialog.setOnClickListener(this);
		text_agree.setOnClickListener(this);
		text_disagree.setOnClickListener(this);
		backBt.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		
		// Receives the text typed in the reason dialog. A non-empty reason shows the reason label
		// and right-aligns the text; an empty one hides the label and left-aligns it.
		positiveListener_commit = new PSAlertView.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick(String string) {

				edit_dialog.setText(string);
				if (!string.equals("")) {
					text_adv_text.setVisibility(View.VISIBLE);
					edit_dialog.setGravity(Gravity.RIGHT);
				} else {
					text_adv_text.setVisibility(View.GONE);
					edit_dialog.setGravity(Gravity.LEFT);
				}

			}
		};
		
		// Used for validation alerts, where pressing OK only closes the alert.
		positiveListener_nothing = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
			}
		};
		// Returns result code -23 to the caller with an empty intent and closes this screen once
		// the approve/reject reply is acknowledged.
		positiveListener_OK = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				Intent resultIntent = new Intent();
				setResult(-23, resultIntent);
				finish();
			}
		};
		

	}
	public void finish() {
		super.finish();
	}
	/**
	 * The back views close the screen. edit_dialog opens the reason input, and the agree/disagree
	 * views send the decision.
	 */
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBt:
		case R.id.linear_back:
		case R.id.image_back:
			finish();
			break;
			
		case R.id.edit_dialog:
			// The dialog opens with the current reason, so the user edits it rather than retyping
			// it.
			showAlert2ButtonView(context, getResources().getString(R.string.Enter_reason),
					edit_dialog.getText().toString(), positiveListener_commit);
			break;
		case R.id.text_disagree:
			// Rejection needs a reason of at least 5 characters. "abcd" only shows the
			// five_character alert, while "abcde" is sent.
			if (edit_dialog.getText().equals("")) {
				showAlert1ButtonView(context, getResources().getString(R.string.Enter_reason),
						positiveListener_nothing);
			} else if (edit_dialog.getText().length() < 5) {
				showAlert1ButtonView(context, getResources()
						.getString(R.string.five_character),
						positiveListener_nothing);
			} else {
				
				// The SID joins UserNo, WorkID, FK_Node, FlowNo, FK_AgentEmp, the reason and
				// ApplyStaffNoName with "_", then Base64-encodes the result. For example:
				// "U1_W9_N2_F3_A4_late_Name".
				final String SID = codeinfoSharedPreferences.getString("UserNo","")+
						"_"+myDaiqianList.get(position).getWorkID()+
						"_"+myDaiqianList.get(position).getFK_Node()+
						"_"+myDaiqianList.get(position).getFlowNo()+
						"_"+myDaiqianList.get(position).getFK_AgentEmp()+
						"_"+edit_dialog.getText().toString()+"_"
						+myDaiqianList.get(position).getApplyStaffNoName();
				Log.i("BAse64", "String SID = "+SID+"\nBase64ForStr = "+Utils.Base64ForStr(SID));
				startProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						agreeOrDiassagree("Cancel",myDaiqianList.get(position).getWorkID(),Utils.Base64ForStr(SID));
					}
				}).start();
			}
			break;
		case R.id.text_agree:
			// Approval needs no reason, so the SID is built with the same layout, and its reason
			// part may be empty.
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String SID = codeinfoSharedPreferences.getString("UserNo","")+
							"_"+myDaiqianList.get(position).getWorkID()+
							"_"+myDaiqianList.get(position).getFK_Node()+
							"_"+myDaiqianList.get(position).getFlowNo()+
							"_"+myDaiqianList.get(position).getFK_AgentEmp()+
							"_"+edit_dialog.getText().toString()+"_"
							+myDaiqianList.get(position).getApplyStaffNoName();
					Log.i("BAse64", "String SID = "+SID+"\nBase64ForStr = "+Utils.Base64ForStr(SID));
					agreeOrDiassagree("OK",myDaiqianList.get(position).getWorkID(),Utils.Base64ForStr(SID));
				}
			}).start();
			break;
		}
	}
	
	
	/**
	 * 同意/否决功能
	 * DoType		OK/Cancel
	 */
	public void agreeOrDiassagree(String DoType,String WorkID,String SID){
		// Sends the decision as a GET to the "secondurl" base plus
		// content/applyOnline/FlowApprove.aspx, with fromUrl, DoType, SID and WorkID as
		// parameters. It runs on a worker thread and reports only through the handler.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("fromUrl", "App");
		map.put("DoType", DoType);
		map.put("SID", SID);
		map.put("WorkID", WorkID);
		String jsonstring = "";
		try {
			Log.i("", "Get Url = "+codeinfoSharedPreferences_codeinfo.getString("secondurl", "")+"content/applyOnline/FlowApprove.aspx");
			jsonstring = DataService.sendDataByGet(context,
					codeinfoSharedPreferences_codeinfo.getString("secondurl", "")+"content/applyOnline/" 
					+"FlowApprove.aspx",map);
			System.out.println("jsonstring============" + jsonstring);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (jsonstring != null && jsonstring.length() > 0) {
			// The reply text is cut at "//" and everything after the first part is kept. For
			// "a//b//c", the parts are a, b and c and s is "bc"; for "a//b", s is "b".
			String ss[] = jsonstring.split("//");
			StringBuilder s = new StringBuilder();
			if(ss.length>2){
				for(int i =1;i<ss.length;i++){
					s.append(ss[i]);
				}
			}else{
				s.append(ss[1]);
			}
			Log.i("", "StringBuilder = "+s.toString());
			
			Message message = Message.obtain();
			if(DoType.equals("OK")){
				// Strips every double quote, "ok", "//" and "}" so that only readable text
				// remains. For example, the text "Saved"} becomes Saved, which code 12 shows in
				// the alert.
				message.obj = s.toString().replace("\"", "").replace("ok", "").replace("//", "").replace("}", "");
				message.what = 12;
				handler.sendMessage(message);
			}else if(DoType.equals("Cancel")){
				try {
					
					message.obj = s.toString().replace("\"", "").replace("ok", "").replace("//", "").replace("}", "");
					message.what = 14;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// An empty or failed call becomes code 3, which shows the connection-timeout toast.
			Message message = Message.obtain();
			message.obj = jsonstring;
			message.what = 3;
			handler.sendMessage(message);
		}
	}
	/**
	 * 获得流程审批信息
	 */
	public void getProcessInfo(String WorkID){
		// Posts GetFlowProcessInfo with the WorkID, LangID (default "1"), AppToken and AppID
		// stored in "userinfo".
		Map<String, String> map = new HashMap<String, String>();
		map.put("WorkID", WorkID);
		map.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));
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
			// Stays 0 if the reply is not JSON or has no integer "Result", so such replies go out
			// as code 2 rather than code 1.
			int Result = 0;
			try {
				Result = new JSONObject(jsonstring).getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = Message.obtain();
			message.obj = jsonstring;
			// Only Result 1 is treated as success and parsed for history rows; every other value
			// is shown as the server's Msg.
			message.what = Result == 1 ? 1 : 2;
			handler.sendMessage(message);
		}else{
			Message message = Message.obtain();
			message.obj = jsonstring;
			message.what = 3;
			handler.sendMessage(message);
		}
	}
	/**
	 * Shows a text-entry alert with an OK button bound to positiveListener and one cancel button
	 * with no listener.
	 */
	public static void showAlert2ButtonView(Context context, String title, String msg,PSAlertView.OnAlertViewClickListener positiveListener) {
		PSAlertView.showAlertView(
				context,
				title,
				msg,
				(String) context.getResources().getText(R.string.ok),
				positiveListener,
				new String[] { (String) context.getResources().getText(R.string.cancel) }, null).show();
	}
	/**
	 * Shows a message alert whose single OK button calls positiveListener.
	 */
	public static void showAlert1ButtonView(Context context,String title,PSAlertView_notice.OnAlertViewClickListener positiveListener) {
		PSAlertView_notice.showAlertView(
				context,
				title,
				(String) context.getResources().getText(R.string.ok),
				positiveListener,
				null, null).show();
	}
	
	/**
	 * These listeners are assigned in initWidget and are null until it runs.
	 */
	PSAlertView.OnAlertViewClickListener positiveListener_commit;
	PSAlertView_notice.OnAlertViewClickListener positiveListener_nothing;
	PSAlertView_notice.OnAlertViewClickListener positiveListener_OK;
	

	/**
	 * Creates the dialog lazily, so repeated calls before a stop reuse the same dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field means the next startProgressDialog builds a fresh dialog, and
			// extra stop calls do nothing.
			progressDialog = null;
		}
	}


}
