/*
 * Shows a staff member's personal records on six pages (education, base info, work experience,
 * licences, training, skills) and switches between them with a wheel menu. Choosing a page through
 * updateUI makes that page visible and calls getUserDate with a request code. getUserDate posts to
 * a named service on a background thread, using IDs and a token read from the "userinfo"
 * preferences. It turns the reply into a Message whose what picks the page to fill and whose arg1
 * carries the request number. The handler runs on the main thread, drops any reply that is not for
 * the latest request, and fills that page's views or list adapter. Tapping a contact item on the
 * base-info page opens Activity_04me_BaseInfo_change, and returning from it reloads the base-info
 * page.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriria.ghr.Adapter.MyAdapter_card;
import com.zenriria.ghr.Adapter.MyAdapter_education;
import com.zenriria.ghr.Adapter.MyAdapter_experience;
import com.zenriria.ghr.Adapter.MyAdapter_skill;
import com.zenriria.ghr.Adapter.MyAdapter_train;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.Utils;
import com.zenriria.ghr.wheel.widget.menu.OnWheelChangedListener;
import com.zenriria.ghr.wheel.widget.menu.OnWheelScrollListener;
import com.zenriria.ghr.wheel.widget.menu.WheelView;
import com.zenriria.ghr.wheel.widget.menu.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the views of all six pages in one layout and keeps exactly one page visible
 * at a time; also the click listener for the back button and the six editable base-info rows.
 */
public class Activity_04me_BaseInfo extends Activity implements
		View.OnClickListener {
	TextView me_baseinfo_back;// 返回
	RelativeLayout baseinfo_item_tel, baseinfo_item_email, baseinfo_item_phone,
			baseinfo_item_address, baseinfo_item_urgencylinkman,
			baseinfo_item_urgencytel;// 基本信息各个item
	TextView key_tel, key_email, key_phone, key_address, key_urgencylinkman,
			key_urgencytel;// key
	TextView value_tel, value_email, value_phone, value_address,
			value_urgencylinkman, value_urgencytel;// value
	/**
	 * Read-only base-info values, filled only from a successful base-info reply (what 2); unlike
	 * the contact rows, they have no click handler.
	 */
	TextView value_education, value_sex, value_age, value_nation,
			value_marriage;

	/**
	 * Only the page chosen by the latest updateUI call is VISIBLE; every other page is GONE.
	 */
	LinearLayout page_education, page_baseinfo, page_experience, page_card,
			page_train, page_skill;// 各个page
	/**
	 * One no-data view shared by all pages; the handler hides it for every current reply and shows
	 * it again on an empty list, no network, or a failed Result.
	 */
	FrameLayout noData;

	ListView listview_education, listview_experience, listview_card,
			listview_train, listview_skill;// 各个listview

	MyAdapter_education adapter_education;// 教育经历
	MyAdapter_experience adapter_experience;// 工作经历
	MyAdapter_card adapter_card;// 证照
	MyAdapter_train adapter_train;// 培训
	MyAdapter_skill adapter_skill;// 技能
	
	/**
	 * Each list is replaced with a new one on every successful reply for its page, and the new
	 * list is handed to a freshly built adapter.
	 */
	private ArrayList<HashMap<String, Object>> arrlist_education;
	private ArrayList<HashMap<String, Object>> arrlist_experience;
	private ArrayList<HashMap<String, Object>> arrlist_card;
	private ArrayList<HashMap<String, Object>> arrlist_train;
	private ArrayList<HashMap<String, Object>> arrlist_skill;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	 * means no dialog is showing.
	 */
	CustomProgressDialog progressDialog = null;
	// Number of the latest request; replies carrying an older number are ignored.
	private int requestSeq = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_04me_baseinfo);

		// Must run before the listeners are attached, because it is what assigns the view fields
		// the listeners are set on.
		initUI();
		me_baseinfo_back.setOnClickListener(this);
		baseinfo_item_tel.setOnClickListener(this);
		baseinfo_item_email.setOnClickListener(this);
		baseinfo_item_phone.setOnClickListener(this);
		baseinfo_item_address.setOnClickListener(this);
		baseinfo_item_urgencylinkman.setOnClickListener(this);
		baseinfo_item_urgencytel.setOnClickListener(this);

		WheelView country = (WheelView) findViewById(R.id.country);
		// The wheel's items come from CountryAdapter, whose index order (0 education … 5 skills)
		// matches the pageNum cases in updateUI.
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));
		// While a drag is in progress, item changes are ignored, so a scroll across several items
		// does not send one request per item passed.
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateUI(newValue); // 切换界面
				}
			}
		});

		// The scroll flag is raised when a drag starts; when it ends, the page for the item the
		// wheel settled on is loaded once.
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateUI(country.getCurrentItem()); // 切换界面
			}
		});
		// Index 1 is the base-info page, which is the page visible at start.
		country.setCurrentItem(1); // 初始界面为baseinfo页面

		// Loads the base-info data for the starting page. If an earlier request is in flight,
		// requestSeq makes its reply be ignored.
		getUserDate(1001);
	}

	/**
	 * 按请求码向服务器请求对应页面的数据，结果交给handler处理
	 * 
	 * @param code
	 */
	private void getUserDate(final int code) {
		// The number is raised before the network check, so even the offline message below
		// supersedes any request still in flight. Example: a base-info request gets 1, then a
		// wheel switch to education gets 2, and the late base-info reply carrying 1 is dropped.
		final int seq = ++requestSeq;
		// With a connection, the request runs on a new thread and the reply reaches the main
		// thread only through handler messages.
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String servicename = "";
					String jsonstring = "";
					// All requests send company, staff, token and app IDs from the "userinfo"
					// preferences; a missing key is sent as an empty string.
					SharedPreferences sp = getSharedPreferences("userinfo", 0);
					Map<String, String> map = new HashMap<String, String>();
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("appToken", sp.getString("AppToken", ""));
					map.put("appID", sp.getString("AppID", ""));

					// Maps the request code to a service name. Code 1005 has no case, and a code
					// with no case leaves the name empty.
					switch (code) {
					case 1000:
						// 教育背景信息
						servicename = "GetStaffEduBGByStaffID";

						break;
					case 1001:
						// 个人基本信息
						map.put("LangID", sp.getString("LangID", "1"));
						servicename = "GetStaffBaseInfoByStaffIDNew";

						break;
					case 1002:
						// 工作经验信息
						servicename = "GetStaffWorkExpByStaffID";

						break;
					case 1003:
						// 证照信息
						servicename = "GetStaffLicenceByStaffID";

						break;
					case 1004:
						// 培训信息
						servicename = "GetStaffTrainingByStaffID";

						break;
					case 1006:
						// 技能信息
						servicename = "GetStaffSkillByStaffID";

						break;

					default:
						break;
					}

					// If sendDataByPost throws, jsonstring keeps its initial empty value and the
					// empty-reply branch below reports what 404.
					try {
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), servicename, map);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A null reply is reported as what 404, the same as an empty one, so the user
					// sees the network toast.
					if (jsonstring == null) {
						// 服务器无返回值
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.arg1 = seq;
						message.what = 404;
						handler.sendMessage(message);
					} else if (!jsonstring.equals("")) {
						// 服务器有返回值
						int result = 0;
						// A reply that is not JSON, or has no integer "Result", leaves result at 0
						// and is therefore treated as a failed Result (what 10).
						try {
							JSONObject jsonObject=new JSONObject(jsonstring);
							result = jsonObject.getInt("Result");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.arg1 = seq;
						// A Result of 1 maps each request code to its page's message: 1000→1,
						// 1001→2, 1002→3, 1003→4, 1004→5, 1006→6. Any other Result gives 10.
						// Example: a licence request (1003) answered with Result 1 becomes what 4.
						switch (code) {
						case 1000:
							message.what = result==1?1:10;
							break;
						case 1001:
							message.what = result==1?2:10;
							break;
						case 1002:
							message.what = result==1?3:10;
							break;
						case 1003:
							message.what = result==1?4:10;
							break;
						case 1004:
							message.what = result==1?5:10;
							break;
						case 1006:
							message.what = result==1?6:10;
							break;

						default:
							break;
						}

						handler.sendMessage(message);
					} else {
						// 服务器返回值为空
						Message message = Message.obtain();
						message.arg1 = seq;
						message.what = 404;
						handler.sendMessage(message);
					}

				}
			}).start();
		} else {
			// Without a network, no thread or dialog is started; what 0 makes the handler show the
			// no-data view. stopProgressDialog still runs there and does nothing if no dialog
			// exists.
			Message message = Message.obtain();
			message.arg1 = seq;
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Looks up every view once and stores it in the fields; the handler and onClick use these
	 * references without null checks.
	 */
	private void initUI() {
		// 返回
		me_baseinfo_back = (TextView) findViewById(R.id.me_baseinfo_back);

		// 各个page
		page_education = (LinearLayout) findViewById(R.id.page_education);
		page_baseinfo = (LinearLayout) findViewById(R.id.page_baseinfo);
		page_experience = (LinearLayout) findViewById(R.id.page_experience);
		page_card = (LinearLayout) findViewById(R.id.page_card);
		page_train = (LinearLayout) findViewById(R.id.page_train);
		page_skill = (LinearLayout) findViewById(R.id.page_skill);

		// 各个listview
		listview_education = (ListView) findViewById(R.id.listview_education);
		listview_experience = (ListView) findViewById(R.id.listview_experience);
		listview_card = (ListView) findViewById(R.id.listview_card);
		listview_train = (ListView) findViewById(R.id.listview_train);
		listview_skill = (ListView) findViewById(R.id.listview_skill);

		baseinfo_item_tel = (RelativeLayout) findViewById(R.id.baseinfo_item_tel);
		baseinfo_item_email = (RelativeLayout) findViewById(R.id.baseinfo_item_email);
		baseinfo_item_phone = (RelativeLayout) findViewById(R.id.baseinfo_item_phone);
		baseinfo_item_address = (RelativeLayout) findViewById(R.id.baseinfo_item_address);
		baseinfo_item_urgencylinkman = (RelativeLayout) findViewById(R.id.baseinfo_item_urgencylinkman);
		baseinfo_item_urgencytel = (RelativeLayout) findViewById(R.id.baseinfo_item_urgencytel);

		value_education = (TextView) findViewById(R.id.value_education);
		value_sex = (TextView) findViewById(R.id.value_sex);
		value_age = (TextView) findViewById(R.id.value_age);
		value_nation = (TextView) findViewById(R.id.value_nation);
		value_marriage = (TextView) findViewById(R.id.value_marriage);

		value_tel = (TextView) findViewById(R.id.value_tel);
		value_email = (TextView) findViewById(R.id.value_email);
		value_phone = (TextView) findViewById(R.id.value_phone);
		value_address = (TextView) findViewById(R.id.value_address);
		value_urgencylinkman = (TextView) findViewById(R.id.value_urgencylinkman);
		value_urgencytel = (TextView) findViewById(R.id.value_urgencytel);

		key_tel = (TextView) findViewById(R.id.key_tel);
		key_email = (TextView) findViewById(R.id.key_email);
		key_phone = (TextView) findViewById(R.id.key_phone);
		key_address = (TextView) findViewById(R.id.key_address);
		key_urgencylinkman = (TextView) findViewById(R.id.key_urgencylinkman);
		key_urgencytel = (TextView) findViewById(R.id.key_urgencytel);
		
		// Looked up last, but the handler needs it for every reply it processes.
		noData=(FrameLayout)findViewById(R.id.nodata);
	}

	@Override
	public void onClick(View v) {
		// Each contact row opens the edit screen with the row's label as "title" and its current
		// text as "value". Rows are handled only when Utils.isFastClick returns false.
		switch (v.getId()) {
		case R.id.me_baseinfo_back:
			this.finish();
			break;
		case R.id.baseinfo_item_tel:
			if (!Utils.isFastClick()) {
				Intent intent_tel = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_tel = new Bundle();

				String title_tel = key_tel.getText().toString().trim();
				String val_tel = value_tel.getText().toString().trim();

				bundle_tel.putString("title", title_tel);
				bundle_tel.putString("value", val_tel);
				// The mode codes 100 to 105 are also passed as the request codes, but
				// onActivityResult reloads base info whatever code comes back.
				bundle_tel.putInt("mode_code", 100);

				intent_tel.putExtras(bundle_tel);
				startActivityForResult(intent_tel, 100);
			}
			break;
		case R.id.baseinfo_item_email:
			if (!Utils.isFastClick()) {
				Intent intent_email = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_email = new Bundle();

				String title_email = key_email.getText().toString().trim();
				String val_email = value_email.getText().toString().trim();

				bundle_email.putString("title", title_email);
				bundle_email.putString("value", val_email);
				bundle_email.putInt("mode_code", 101);

				intent_email.putExtras(bundle_email);
				startActivityForResult(intent_email, 101);
			}
			break;
		case R.id.baseinfo_item_phone:
			if (!Utils.isFastClick()) {
				Intent intent_phone = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_phone = new Bundle();

				String title_phone = key_phone.getText().toString().trim();
				String val_phone = value_phone.getText().toString().trim();

				bundle_phone.putString("title", title_phone);
				bundle_phone.putString("value", val_phone);
				bundle_phone.putInt("mode_code", 102);

				intent_phone.putExtras(bundle_phone);
				startActivityForResult(intent_phone, 102);
			}
			break;
		case R.id.baseinfo_item_address:
			if (!Utils.isFastClick()) {
				Intent intent_address = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_address = new Bundle();

				String title_address = key_address.getText().toString().trim();
				String val_address = value_address.getText().toString().trim();

				bundle_address.putString("title", title_address);
				bundle_address.putString("value", val_address);
				bundle_address.putInt("mode_code", 103);

				intent_address.putExtras(bundle_address);
				startActivityForResult(intent_address, 103);
			}
			break;
		case R.id.baseinfo_item_urgencylinkman:
			if (!Utils.isFastClick()) {
				Intent intent_linkman = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_linkman = new Bundle();

				String title_linkman = key_urgencylinkman.getText().toString()
						.trim();
				String val_linkman = value_urgencylinkman.getText().toString()
						.trim();

				bundle_linkman.putString("title", title_linkman);
				bundle_linkman.putString("value", val_linkman);
				bundle_linkman.putInt("mode_code", 104);

				intent_linkman.putExtras(bundle_linkman);
				startActivityForResult(intent_linkman, 104);
			}

			break;
		case R.id.baseinfo_item_urgencytel:
			if (!Utils.isFastClick()) {
				Intent intent_urgencytel = new Intent(getApplicationContext(),
						Activity_04me_BaseInfo_change.class);
				Bundle bundle_urgencytel = new Bundle();

				String title_urgencytel = key_urgencytel.getText().toString()
						.trim();
				String val_urgencytel = value_urgencytel.getText().toString()
						.trim();

				bundle_urgencytel.putString("title", title_urgencytel);
				bundle_urgencytel.putString("value", val_urgencytel);
				bundle_urgencytel.putInt("mode_code", 105);

				intent_urgencytel.putExtras(bundle_urgencytel);
				startActivityForResult(intent_urgencytel, 105);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and the worker thread's messages are handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the main thread, so the views can be touched here. Replies to an older request
		// are ignored. Every other message first ends the
		// progress dialog and hides the no-data view; each case then decides whether to show the
		// no-data view again.
		@Override
		public void handleMessage(Message msg) {
			// A stale reply returns before stopProgressDialog, so the shared dialog stays up until
			// the reply for the latest request arrives.
			if (msg.arg1 != requestSeq) {
				return;
			}
			// 生成动态数组，加入数据
			stopProgressDialog();
			// Hiding first lets each case decide alone whether no-data should show; a 404 leaves
			// it hidden.
			noData.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				noData.setVisibility(View.VISIBLE);
				break;
			case 1:
				JSONArray jsonArray_education;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					jsonArray_education = jo_allStaff.getJSONArray("Data");
					// The list is rebuilt from scratch, so rows from an earlier reply never mix
					// with this one. If parsing fails partway, the exception skips the adapter
					// swap and the list view keeps its previous adapter.
					arrlist_education = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray_education.length(); i++) {
						JSONObject jo = jsonArray_education.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The period is built from two dates joined by " ~ ". Example: "2010-09"
						// and "2014-06" become "2010-09 ~ 2014-06".
						map.put("time",
								jo.getString("BeginDate") + " ~ "
										+ jo.getString("EndDate"));
						map.put("school", jo.getString("SchoolName"));
						map.put("profession", jo.getString("DeptName"));
						map.put("degree", jo.getString("DegreeLevel"));

						arrlist_education.add(map);
					}
					// An empty "Data" array still installs an empty adapter, which clears old
					// rows, and also shows the no-data view.
					if(arrlist_education.size()==0){
						noData.setVisibility(View.VISIBLE);
					}
					adapter_education = new MyAdapter_education(
							getApplicationContext(), arrlist_education);
					listview_education.setAdapter(adapter_education);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				JSONObject jsonObject;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					// Here "Data" is a single object, not an array as in the list pages; any
					// missing key stops the filling at that point and skips the flag updates
					// below.
					jsonObject = jo_allStaff.getJSONObject("Data");
					value_education.setText(jsonObject
							.getString("HighSchool"));
					value_sex.setText(jsonObject.getString("Sex"));
					value_age.setText(jsonObject.getString("Age"));
					value_marriage.setText(jsonObject
							.getString("MarriageType"));
					value_address.setText(jsonObject
							.getString("HomeAdress"));
					value_phone.setText(jsonObject.getString("TelExtend"));
					value_urgencylinkman.setText(jsonObject
							.getString("RelationMan"));
					value_urgencytel.setText(jsonObject
							.getString("RelationTel"));

					value_nation.setText(jsonObject.getString("Native"));
					value_email.setText(jsonObject
							.getString("Email"));
					value_tel.setText(jsonObject
							.getString("Mobile"));
					
					// 标记为"Y"的字段在key右侧显示提示图标
					if(jsonObject.getString("MobileNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						// setCompoundDrawables draws the drawable with its own bounds, so without
						// setting them here the icon would have zero size and not show.
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_tel.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						// Clearing the icon matters because the same label views are reused across
						// reloads, and a mark from an earlier reply would otherwise stay.
						key_tel.setCompoundDrawables(null, null, null, null);
					}
					if(jsonObject.getString("EmailNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_email.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						key_email.setCompoundDrawables(null, null, null, null);
					}
					if(jsonObject.getString("TelExtendNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_phone.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						key_phone.setCompoundDrawables(null, null, null, null);
					}
					if(jsonObject.getString("NowAddressNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_address.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						key_address.setCompoundDrawables(null, null, null, null);
					}
					if(jsonObject.getString("RelationManNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_urgencylinkman.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						key_urgencylinkman.setCompoundDrawables(null, null, null, null);
					}
					if(jsonObject.getString("RelationTelNew").equals("Y")){
						Drawable leftDrawable = getResources().getDrawable(R.drawable.exclamationmark);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						key_urgencytel.setCompoundDrawables(null, null, leftDrawable, null);
					}		
					else{
						key_urgencytel.setCompoundDrawables(null, null, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				JSONArray jsonArray_experience;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					jsonArray_experience = jo_allStaff.getJSONArray("Data");
					arrlist_experience = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray_experience.length(); i++) {
						JSONObject jo = jsonArray_experience.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time",
								jo.getString("BeginDate") + " ~ "
										+ jo.getString("EndDate"));
						// replaceAll treats " " as a regex matching each single space, so every
						// space is removed. Example: "A B C" becomes "ABC".
						map.put("company", jo.getString("ComapnyName").replaceAll(
								" ", ""));
						map.put("department", jo.getString("DeptName"));
						map.put("position", jo.getString("TitleName"));

						arrlist_experience.add(map);
					}
					if(arrlist_experience.size()==0){
						noData.setVisibility(View.VISIBLE);
					}
					adapter_experience = new MyAdapter_experience(
							getApplicationContext(), arrlist_experience);
					listview_experience.setAdapter(adapter_experience);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				JSONArray jsonArray_card;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					jsonArray_card = jo_allStaff.getJSONArray("Data");
					arrlist_card = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray_card.length(); i++) {
						JSONObject jo = jsonArray_card.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("org", jo.getString("Authority"));
						map.put("cardname", jo.getString("LicenceName"));
						map.put("cardnum", jo.getString("LicenceNo"));
						map.put("sdate", jo.getString("BeginDate"));
						map.put("edate", jo.getString("EndDate"));
						map.put("remark", jo.getString("Remark"));

						arrlist_card.add(map);
					}
					if(arrlist_card.size()==0){
						noData.setVisibility(View.VISIBLE);
					}
					adapter_card = new MyAdapter_card(getApplicationContext(),
							arrlist_card);
					listview_card.setAdapter(adapter_card);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				JSONArray jsonArray_train;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					jsonArray_train = jo_allStaff.getJSONArray("Data");
					arrlist_train = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray_train.length(); i++) {
						JSONObject jo = jsonArray_train.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("time",
								jo.getString("BeginDate") + " ~ "
										+ jo.getString("EndDate"));
						// Training fields are shown as a localized label, four spaces, then the
						// value, so each map entry is already display text.
						map.put("org",
								getResources().getString(R.string.per_train_org)
										+ "    "
										+ jo.getString("TrainingOragn"));
						map.put("course",
								getResources()
										.getString(R.string.per_train_course)
										+ "    " + jo.getString("CourseName"));
						map.put("coursenum",
								getResources()
										.getString(
												R.string.per_train_coursenum)
										+ "    " + jo.getString("ClassTime"));
						map.put("qualified",
								getResources().getString(
										R.string.per_train_qualified)
										+ "    " + jo.getString("IsPass"));
						map.put("score",
								getResources().getString(
										R.string.per_train_score)
										+ "    " + jo.getString("Score"));
						map.put("credit",
								getResources().getString(
										R.string.per_train_credit)
										+ "    " + jo.getString("StudyScore"));
						map.put("remark",
								getResources().getString(R.string.per_remark)
										+ "    " + jo.getString("Remark"));

						arrlist_train.add(map);
					}
					if(arrlist_train.size()==0){
						noData.setVisibility(View.VISIBLE);
					}
					adapter_train = new MyAdapter_train(getApplicationContext(),
							arrlist_train);
					listview_train.setAdapter(adapter_train);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				JSONArray jsonArray_skill;
				try {
					JSONObject jo_allStaff = new JSONObject(msg.obj.toString());
					jsonArray_skill = jo_allStaff.getJSONArray("Data");
					arrlist_skill = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray_skill.length(); i++) {
						JSONObject jo = jsonArray_skill.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("skillname", jo.getString("SkillName"));
						// Level and month count are joined to their labels with no separator,
						// while the remark uses ":".
						map.put(
								"level",
								getResources().getString(
										R.string.per_skill_level)
										+ jo.getString("SkillLevel"));
						map.put(
								"monthnum",
								getResources().getString(
										R.string.per_skill_monthnum)
										+ jo.getString("SkillMonth"));
						map.put("remark",
								getResources().getString(R.string.per_remark)
										+ ":" + jo.getString("Remark"));

						arrlist_skill.add(map);
					}
					if(arrlist_skill.size()==0){
						noData.setVisibility(View.VISIBLE);
					}
					adapter_skill = new MyAdapter_skill(getApplicationContext(),
							arrlist_skill);
					listview_skill.setAdapter(adapter_skill);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 404，网络不佳
			case 404:
				CustomToast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.network_unpossible), 0).show();

				break;
			case 10:
				// Reached when Result is not 1 or could not be read; the page's earlier content is
				// left in place under the no-data view.
				noData.setVisibility(View.VISIBLE);
				JSONObject obj_none;
				try {
					obj_none=new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Adapter for the page menu wheel
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Page titles
		private String countries[] = {
				getResources().getString(R.string.per_edu),
				getResources().getString(R.string.per_base),
				getResources().getString(R.string.per_exp),
				getResources().getString(R.string.per_card),
				getResources().getString(R.string.per_train),
				getResources().getString(R.string.per_skill) };
		// Page icons
		private int flags[] = { R.drawable.menu_education,
				R.drawable.menu_baseinfo, R.drawable.menu_experience,
				R.drawable.menu_postgraduate, R.drawable.menu_pass,
				R.drawable.menu_skill };

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Items are inflated from R.layout.country_layout, and the title text is placed in the
			// R.id.country_name view.
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base class supplies the view with the title set; the icon with the same index is
			// added here, so flags and countries must stay the same length and order.
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			img.setImageResource(flags[index]);

			TextView textView = (TextView) view.findViewById(R.id.country_name);
			// The text color is set on every call because cachedView may be a recycled view.
			textView.setTextColor(context.getResources().getColor(
					R.color.wheel_val));
			return view;
		}

		@Override
		public int getItemsCount() {
			// Six entries, one per page, matching the six cases in updateUI.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * True only between the wheel's scroll start and scroll finish callbacks; it is read and
	 * written on the main thread.
	 */
	private boolean scrolling = false;

	// 修改页面返回后刷新基本信息页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads and shows the base-info page whatever the request or result code, and also when
		// the edit screen was cancelled; the wheel's selection is not moved to match.
		updateUI(1);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateUI(int pageNum) {
		// All pages are hidden first so that exactly one is visible afterwards.
		page_education.setVisibility(View.GONE);
		page_baseinfo.setVisibility(View.GONE);
		page_experience.setVisibility(View.GONE);
		page_card.setVisibility(View.GONE);
		page_train.setVisibility(View.GONE);
		page_skill.setVisibility(View.GONE);
		// A pageNum outside 0 to 5 leaves every page hidden and sends no request.
		switch (pageNum) {

		case 0:
			page_education.setVisibility(View.VISIBLE);
			getUserDate(1000);
			break;
		case 1:
			page_baseinfo.setVisibility(View.VISIBLE);
			getUserDate(1001);
			break;
		case 2:
			page_experience.setVisibility(View.VISIBLE);
			getUserDate(1002);
			break;
		case 3:
			page_card.setVisibility(View.VISIBLE);
			getUserDate(1003);
			break;
		case 4:
			page_train.setVisibility(View.VISIBLE);
			getUserDate(1004);
			break;
		case 5:
			page_skill.setVisibility(View.VISIBLE);
			// The skills page uses request code 1006; no page uses 1005.
			getUserDate(1006);
			break;

		default:
			break;
		}
	}

	/**
	 * 网络是否可用
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mInfo = cManager.getActiveNetworkInfo();
		// True only if there is an active network and it reports itself available; a null active
		// network means offline.
		if (mInfo != null && mInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 启动动画
	 */
	private void startProgressDialog(){
        // An existing dialog is reused, so overlapping requests share one dialog instead of
        // stacking several.
        if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(this);
            
        }
       
        progressDialog.show();
    }
	/**
	 * 结束动画
	 */
	private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Clearing the field makes the next startProgressDialog create a new dialog, and makes
            // later stop calls do nothing.
            progressDialog = null;
        }
    }
}
