/*
 * Shows team members' sign-in records as photo markers on a Baidu map, along with the device's own
 * location. onCreate builds the views, starts the location client and asks the GetStaffCardRecord
 * service on a worker thread for today's records from 00:00 to 23:59. The reply reaches handler,
 * which keeps the records it wants and passes a copy to addMarker2Map; that method builds each
 * marker off the UI thread and posts it back. Tapping a marker shows an info window, and tapping
 * the window opens that person's history. The search dialog changes the date range and staff
 * member and runs the same request again, and the null mMapView set in onDestroy makes late
 * callbacks stop.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.uerbean.AllStaffInfo;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.StreamTool;
import com.zenriria.ghr.view.PSAlertView_notice;
import com.zenriria.ghr.wheel.widget.picker.ScreenInfo;
import com.zenriria.ghr.wheel.widget.picker.WheelMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明：班组管理--签到记录
 */
@SuppressWarnings("unused")
public class Activity_03team_index_check extends Activity implements
		OnClickListener {

	/**
	 * onCreate makes this activity the click listener of team_index_back, team_index_search and
	 * layout_bottom, and onClick tells them apart by view id.
	 */
	TextView team_index_back;
	RelativeLayout team_index_search;

	RelativeLayout layout_bottom;
	SlidingDrawer mDrawer;
	ImageView mImageView;
	RadioButton radioButton1, radioButton2;
	RadioGroup group;
	private SharedPreferences infoSharedPreferences;

	// 百度地图
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * onClick for layout_bottom switches this to FOLLOWING and then back to NORMAL, so it is
	 * NORMAL again after every tap.
	 */
	private LocationMode mCurrentMode = LocationMode.NORMAL;
	public LocationClient mLocClient;
	/**
	 * The listener is created when the field is initialised, so it already exists when initMapView
	 * registers it with mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Each marker added in addMarker2Map overwrites this field, so it holds only the last marker
	 * placed.
	 */
	private Marker mMarkerA;
	// the records whose markers go on the map now (a later search's replace them)
	private LinkedList<HashMap<String, Object>> markerList;
	private InfoWindow mInfoWindow;

	boolean isRequest = false;
	/**
	 * Only the first location fix recentres the map; later fixes just move the my-location dot.
	 */
	boolean isFirstLoc = true;// 判断第一次定位

	// 变量
	String mylatitude = "";
	String mylongitude = "";
	String myloaction = "";

	/**
	 * startProgressDialog creates this only when it is null, and stopProgressDialog sets it back
	 * to null, so each request gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	// 签到记录搜索条件
	private Dialog search_dialog_shenqing;
	/**
	 * These fields are set the first time showSKSearchDialog runs. onActivityResult writes into
	 * dialog_serch_all_menber, so it expects the dialog to exist already, which holds because the
	 * staff picker is opened only from the dialog.
	 */
	private Button btn_stime, btn_etime, dialog_serch_all_menber, button_search;
	String str_stime = "";
	String str_etime = "";
	/**
	 * This staff id is sent as StaffID. It is empty for the first request, and after a staff
	 * member is picked in onActivityResult it is kept for every later search.
	 */
	String str_serch_all_menber = "";

	// 获取数据的条件
	String BeginDate, EndDate, pageSize, pageNum;
	/**
	 * The handler clears and refills this list on each successful reply, so it only ever holds the
	 * latest search's records.
	 */
	LinkedList<HashMap<String, Object>> arrlist_index_sk_history = new LinkedList<HashMap<String, Object>>();

	// 时间类
	private WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_check);
		infoSharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		initUI();
		initMapView();

		team_index_back.setOnClickListener(this);
		team_index_search.setOnClickListener(this);
		layout_bottom.setOnClickListener(this);

		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				mImageView.setImageResource(R.drawable.arrow_down_blue);
			}
		});
		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				mImageView.setImageResource(R.drawable.arrow_up_blue);
			}
		});

		// The default range is the whole current day: the date formatted as "yyyy-MM-dd" gives
		// "yyyy-MM-dd 00:00" here and "yyyy-MM-dd 23:59" below.
		BeginDate = android.text.format.DateFormat.format("yyyy-MM-dd",
				Calendar.getInstance(Locale.CHINA))
				+ " 00:00";
		EndDate = android.text.format.DateFormat.format("yyyy-MM-dd",
				Calendar.getInstance(Locale.CHINA))
				+ " 23:59";

		pageSize = "10";
		pageNum = "1";

		// This first request runs after initUI and initMapView, because the reply handler uses
		// mBaiduMap.
		getIndexSkDate(BeginDate, EndDate, str_serch_all_menber, pageSize,
				pageNum);

	}

	private void initUI() {

		// 顶部
		team_index_back = (TextView) findViewById(R.id.team_index_back);

		team_index_search = (RelativeLayout) findViewById(R.id.team_index_search);

		// 底部
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		mDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		mImageView = (ImageView) findViewById(R.id.handle);

		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);

		group = (RadioGroup) findViewById(R.id.radio_group);
		// The location layer is shown only when the checked button's text matches the
		// chuqinlocation string; any other choice hides it.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getText().equals(
						getResources().getString(R.string.chuqinlocation))) {
					mBaiduMap.setMyLocationEnabled(true);
				} else {
					mBaiduMap.setMyLocationEnabled(false);
				}
			}
		});

		// 自定义的回调接口
		positiveListener_call = new PSAlertView_notice.OnAlertViewClickListener() {
			public void OnAlertViewClick() {

			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.team_index_back:
			finish();
			break;

		case R.id.team_index_search:
			showSKSearchDialog();
			break;

		case R.id.layout_bottom:

			Log.d("LocationOverlay", "receive location, animate to it");
			mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap
					.setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(
							mCurrentMode, true, null));
			mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
			mBaiduMap
					.setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(
							mCurrentMode, true, null));
			isRequest = false;
			break;

		}
	}

	// --------------------------地图-----------------------//
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 设置地图缩放等级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);

		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// With a scan span of 1000 ms the client reports about once a second in bd09ll
		// coordinates, and each report reaches MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		mLocClient.start();

		// Tapping empty map hides any open info window. Returning false for POI taps leaves them
		// unhandled.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();

			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The extra bundle holds the five strings that addMarker2Map stored when it built
				// this marker.
				Bundle bundle = marker.getExtraInfo();
				final String nametext = (String) bundle.get("StaffName");
				final String idtext = (String) bundle.get("StaffID");
				final String timetext = (String) bundle.get("CardTime");
				final String reasontext = (String) bundle.get("RemarkSz");
				final String addresstext = (String) bundle.get("CardAddress");
				// The texts must be set before fromView below, because the InfoWindow is built
				// from an image of viewCache taken at that moment. All markers share this one
				// view.
				name.setText(nametext);
				time.setText(timetext);
				reason.setText(reasontext);
				address.setText(addresstext);
				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						Log.i("", "index = ");
						// 点击后跳转到这个人的签到历史记录
						Intent intent = new Intent(
								Activity_03team_index_check.this,
								Activity_index_sk_history.class);
						intent.putExtra("NAME", nametext);
						intent.putExtra("STAFFID", idtext);
						// The history screen uses request code 0, the same code as the staff
						// picker. onActivityResult checks only resultCode, so only a -21 result is
						// acted on.
						startActivityForResult(intent, 0);
						mBaiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				// The -47 y offset moves the window up from the marker's point so it sits above
				// the icon.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(viewCache), ll, -47,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the marker tap.
				return true;
			}
		});
	}

	/**
	 * addMarker2Map inflates these again for each marker it builds, so after a search they point
	 * to the last layout inflated.
	 */
	private View viewCache = null;
	private TextView name = null;
	private TextView time = null;
	private TextView reason = null;
	private TextView address = null;

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {
		JSONObject resultObj = null;
		JSONArray votes = null;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null || mMapView == null) {
				return;
			}

			// 使用map api
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {

				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

	}

	// 获取签到记录
	private void getIndexSkDate(final String BeginDate, final String EndDate,
			final String str_search_key, final String pageSize,
			final String pageNum) {
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					// UserID defaults to "" and LangID, AppToken and AppID default to "1" when
					// they are missing from the "userinfo" preferences.
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", str_search_key);
					map.put("BeginDate", BeginDate);
					map.put("EndDate", EndDate);
					map.put("CardFrom", "");
					map.put("OrderBy", "");
					map.put("pageSize", pageSize);
					map.put("pageNum", pageNum);
					map.put("GetDataType", "2");
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					String jsonstring = "";
					try {
						// If the call throws, jsonstring stays "". That is not null, so JSON
						// parsing fails, result stays 0 and message 2 is sent; case 2 then cannot
						// parse "" either and only logs the error.
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(), "GetStaffCardRecord",
								map);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The raw reply is printed to standard output.
					System.out.println(jsonstring + "     AS ");

					if (jsonstring == null) {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						int result = 0;
						try {
							result = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						if (result == 1) {
							message.what = 1;
						} else {
							message.what = 2;

						}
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

	/**
	 * Message codes: 0 means no network or a null response, 1 means Result == 1, and 2 means any
	 * other Result. An empty or unparseable response also gives 2, because result stays 0. Every
	 * message dismisses the progress dialog first, unless the screen is gone already.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// a reply that comes after the screen is gone (onDestroy) has nothing left to show on
			if (mMapView == null) {
				return;
			}
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.loadfail),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:

				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					// The list is cleared and refilled in place, and a copy is passed on below.
					if (arrlist_index_sk_history != null) {
						arrlist_index_sk_history.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();

						// Only records whose CardFrom is R.string.wap are kept. RemarkSz is
						// stored with the text_index_shuoming label prepended. A missing key makes
						// getString throw, which ends the loop: earlier rows stay in the list, and
						// addMarker2Map is skipped for this response.
						if (jsonObject2.getString("CardFrom").equals(
								getResources().getString(R.string.wap))) {
							map.put("StaffName",
									jsonObject2.getString("StaffName"));
							map.put("StaffID", jsonObject2.getString("StaffID"));
							map.put("CardTime",
									jsonObject2.getString("CardTime"));
							map.put("CardAddress",
									jsonObject2.getString("CardAddress"));
							map.put("RemarkSz",
									getResources().getString(
											R.string.text_index_shuoming)
											+ jsonObject2
													.getString("RemarkSz"));
							map.put("CardFrom",
									jsonObject2.getString("CardFrom"));
							map.put("PhotoURL",
									jsonObject2.getString("PhotoURL"));
							map.put("CardLongitude",
									jsonObject2.getString("CardLongitude"));
							map.put("CardDimension",
									jsonObject2.getString("CardDimension"));
							arrlist_index_sk_history.add(map);
						}

					}

					// When nothing is left after filtering, the alert is shown. The previous query's
					// markers are removed; addMarker2Map still runs, with an empty list, and adds nothing.
					if (arrlist_index_sk_history.size() == 0) {
						showAlert1ButtonView(Activity_03team_index_check.this,
								getResources().getString(R.string.result_no),
								positiveListener_call);
					}
					mBaiduMap.clear();
					// addMarker2Map gets a new copy, so its worker thread reads a list that the
					// next reply's clear() cannot change. Because each copy is a separate object,
					// the identity check in addMarker2Map can tell one search from the next.
					addMarker2Map(new LinkedList<HashMap<String, Object>>(arrlist_index_sk_history));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// Shows the server's Msg text. If the reply is not JSON or has no Msg, only
					// the stack trace is printed.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.updatesuperadmin),
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	// 地图上添加多个marker
	public void addMarker2Map(
			final LinkedList<HashMap<String, Object>> arrlist_index_sk_history) {
		markerList = arrlist_index_sk_history;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 循环往地图上添加所有的marker
				int size = arrlist_index_sk_history.size();
				Log.i("", "arrlist size = " + size);
				// CardDimension is used as the latitude and CardLongitude as the longitude.
				for (int i = 0; i < size; i++) {
					if (arrlist_index_sk_history.get(i).get("CardDimension")
							.toString().equals("")
							|| arrlist_index_sk_history.get(i)
									.get("CardLongitude").toString().equals("")) {
						// A record whose latitude or longitude is an empty string gets no marker.
						// A value that is not a number throws in Double.valueOf and is skipped by
						// the catch below.
						continue;
					}
					try {
						double mLat1 = Double.valueOf(arrlist_index_sk_history
								.get(i).get("CardDimension").toString());
						double mLon1 = Double.valueOf(arrlist_index_sk_history
								.get(i).get("CardLongitude").toString());

						Log.i("", "PhotoURL" + i + " = "
								+ arrlist_index_sk_history.get(i).get("PhotoURL").toString());
						// The photo is loaded on this worker thread, which may involve network
						// access. It is then scaled to 60×60 and cut to a circle to make the
						// marker icon.
						Bitmap mark_index_up2 = StreamTool
								.GetLocalOrNetBitmap(arrlist_index_sk_history.get(i).get("PhotoURL").toString());

						BitmapDescriptor bdA = BitmapDescriptorFactory
								.fromBitmap(StreamTool
										.getCircleBitmap(StreamTool
												.createBitmapBySize(
														mark_index_up2, 60, 60)));
						LatLng llA = new LatLng(mLat1, mLon1);
						// zIndex 9 and draggable are set on every marker.
						final OverlayOptions ooA = new MarkerOptions().position(llA)
								.icon(bdA).zIndex(9).draggable(true);

						// 携带数据的传递
						final Bundle bundle = new Bundle();
						bundle.putString(
								"StaffName",
								arrlist_index_sk_history.get(i)
										.get("StaffName").toString());
						bundle.putString(
								"StaffID",
								arrlist_index_sk_history.get(i).get("StaffID")
										.toString());
						bundle.putString(
								"CardTime",
								arrlist_index_sk_history.get(i).get("CardTime")
										.toString());
						bundle.putString(
								"RemarkSz",
								arrlist_index_sk_history.get(i).get("RemarkSz")
										.toString());
						bundle.putString(
								"CardAddress",
								arrlist_index_sk_history.get(i)
										.get("CardAddress").toString());
						// The marker goes on the map on the UI thread, and only while these records
						// are still the latest search's and the screen is there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (markerList == arrlist_index_sk_history && mMapView != null) {
									mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
									mMarkerA.setExtraInfo(bundle);
								}
							}
						});

						// 获取自定义标注的view
						viewCache = getLayoutInflater()
								.inflate(R.layout.map_mark, null);

						name = (TextView) viewCache
								.findViewById(R.id.maker_name);
						time = (TextView) viewCache
								.findViewById(R.id.maker_time);
						reason = (TextView) viewCache
								.findViewById(R.id.maker_reason);
						address = (TextView) viewCache
								.findViewById(R.id.maker_address);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView, which needs the activity's lifecycle calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		stopProgressDialog();
		// 不显示我的位置
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		// -21 is the staff picker's result. The chosen staff id becomes the search filter and the
		// name is shown on the dialog button; other result codes are ignored.
		case -21:
			Bundle bundle = data.getExtras();
			AllStaffInfo allStaffInfo = (AllStaffInfo) bundle
					.getSerializable("STAFF");
			str_serch_all_menber = allStaffInfo.getStaffID();
			dialog_serch_all_menber.setText(allStaffInfo.getStaffName());
			break;
		}
	}

	/**
	 * Returns true only when there is an active network and it reports itself available.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	// 签到搜索选择对话框
	@SuppressLint("InflateParams")
	private void showSKSearchDialog() {

		if (search_dialog_shenqing == null) {
			View view = getLayoutInflater()
					.inflate(R.layout.void_shenqglu1, null);
			search_dialog_shenqing = new Dialog(this,
					R.style.my_dialog_shenqing);
			search_dialog_shenqing.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			Window dialogwindow = search_dialog_shenqing.getWindow();
			dialogwindow
					.setWindowAnimations(R.style.dialog_jurassic_2_animation);
			WindowManager.LayoutParams lp = dialogwindow.getAttributes();
			lp.x = 0;
			// Setting y to the display height places the dialog at the bottom of the screen,
			// matching its slide animation.
			lp.y = getWindowManager().getDefaultDisplay().getHeight();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			btn_stime = (Button) view.findViewById(R.id.btn_stime);
			btn_etime = (Button) view.findViewById(R.id.btn_etime);
			dialog_serch_all_menber = (Button) view
					.findViewById(R.id.dialog_serch_all_menber);
			button_search = (Button) view.findViewById(R.id.button_search);

			// Applies the changed layout parameters (full width, wrap height, bottom position) to
			// the dialog window.
			search_dialog_shenqing.onWindowAttributesChanged(lp);
			search_dialog_shenqing.setCanceledOnTouchOutside(true);
		}

		btn_stime.setText(android.text.format.DateFormat.format("yyyy-MM-dd",
				Calendar.getInstance(Locale.CHINA)) + " 00:00");
		btn_etime.setText(android.text.format.DateFormat.format("yyyy-MM-dd",
				Calendar.getInstance(Locale.CHINA)) + " 23:59");

		btn_stime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both date buttons use showWhat 1, so the picked value comes back as "yyyy-MM-dd
				// HH:mm", the same form as the defaults.
				showDatePickerDialog(1, 1, btn_stime);
			}
		});
		btn_etime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerDialog(2, 1, btn_etime);
			}
		});
		dialog_serch_all_menber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openStaffIntent = new Intent(Activity_03team_index_check.this, Activity_AllDeptAndStaff.class);
				openStaffIntent.putExtra("DEPTOFSTAFF", 1);
				openStaffIntent.putExtra("NOALL", -100);
				// The picker's choice comes back through onActivityResult with result code -21.
				startActivityForResult(openStaffIntent, 0);
			}
		});

		button_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The search sends the dialog's current date text and staff id, then closes the
				// dialog.
				getIndexSkDate(btn_stime.getText().toString(), btn_etime
						.getText().toString(), str_serch_all_menber, pageSize,
						pageNum);
				search_dialog_shenqing.dismiss();
			}
		});

		// The toast shows the onCreate fields, not the dates now on the dialog buttons. Returning
		// false leaves the long press unconsumed, so Android still delivers the click when the
		// finger lifts and the search runs too.
		button_search.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						"BeginDate=" + BeginDate + " EndDate=" + EndDate
								+ " str_serch_all_menber="
								+ str_serch_all_menber + " pageNum=" + pageNum
								+ " pageSize=" + pageSize, Toast.LENGTH_LONG)
						.show();
				return false;
			}
		});

		search_dialog_shenqing
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});

		search_dialog_shenqing.show();
	}

	// 签到记录中时间选择
	public void showDatePickerDialog(final int num, final int showWhat,
			final Button button) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		if (showWhat == 0) {
			wheelMain = new WheelMain(timepickerview, true, 0);
		} else if (showWhat == 1) {
			wheelMain = new WheelMain(timepickerview, true, 1);
		} else if (showWhat == 2) {
			wheelMain = new WheelMain(timepickerview, true, 1);
		} else if (showWhat == 3) {
			wheelMain = new WheelMain(timepickerview, true, 3);
		} else if (showWhat == 7) {
			wheelMain = new WheelMain(timepickerview, true, 1);
		}

		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, mins);
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final AlertDialog myAlertDialog = dialog.create();
		myAlertDialog.setView(timepickerview, 10, 10, 10, 10);
		myAlertDialog.show();

		Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = new String(wheelMain.getShowTime());

				Log.i("", "s = " + s);
				String finalTime = showFinalTime(s, showWhat);

				switch (num) {
				case 1:
					button.setText(finalTime);
					break;
				case 2:
					button.setText(finalTime);
					break;
				}
				myAlertDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});

		// The dialog is widened to the screen width after show(), once its window exists.
		final int width = this.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
		params.width = width;
		myAlertDialog.getWindow().setAttributes(params);
	}

	/**
	 * Splits the picker text on '-' and puts a zero in front of each one-digit part. For example,
	 * with showWhat 1, 2 or 7, "yyyy-3-5-9-7" becomes "yyyy-03-05 09:07". Case 0 keeps only the
	 * date, and case 3 turns "9-7" into "09:07". These cases need at least 5, 3 and 2 parts; any
	 * other i returns "".
	 */
	public String showFinalTime(String s, int i) {
		Log.i("", "s = " + s);
		String[] dateString = s.split("-");
		String finalTime = "";
		switch (i) {
		case 0:
			if (dateString[1].length() == 1) {
				dateString[1] = "0" + dateString[1];
			}
			if (dateString[2].length() == 1) {
				dateString[2] = "0" + dateString[2];
			}
			finalTime = dateString[0] + "-" + dateString[1] + "-"
					+ dateString[2];
			break;
		case 1:
		case 2:
			if (dateString[1].length() == 1) {
				dateString[1] = "0" + dateString[1];
			}
			if (dateString[2].length() == 1) {
				dateString[2] = "0" + dateString[2];
			}
			if (dateString[3].length() == 1) {
				dateString[3] = "0" + dateString[3];
			}
			if (dateString[4].length() == 1) {
				dateString[4] = "0" + dateString[4];
			}
			finalTime = dateString[0] + "-" + dateString[1] + "-"
					+ dateString[2] + " " + dateString[3] + ":"
					+ dateString[4];
			break;

		case 7:
			if (dateString[1].length() == 1) {
				dateString[1] = "0" + dateString[1];
			}
			if (dateString[2].length() == 1) {
				dateString[2] = "0" + dateString[2];
			}
			if (dateString[3].length() == 1) {
				dateString[3] = "0" + dateString[3];
			}
			if (dateString[4].length() == 1) {
				dateString[4] = "0" + dateString[4];
			}
			finalTime = dateString[0] + "-" + dateString[1] + "-"
					+ dateString[2] + " " + dateString[3] + ":"
					+ dateString[4];
			break;
		case 3:
			if (dateString[0].length() == 1) {
				dateString[0] = "0" + dateString[0];
			}
			if (dateString[1].length() == 1) {
				dateString[1] = "0" + dateString[1];
			}
			finalTime = dateString[0] + ":" + dateString[1];
			break;

		}
		return finalTime;

	}

	// 2.设置按钮的监听接口
	PSAlertView_notice.OnAlertViewClickListener positiveListener_call;

	// ====== 单按钮提示框方法 =========//
	public static void showAlert1ButtonView(Context context, String title,
			PSAlertView_notice.OnAlertViewClickListener positiveListener) {
		PSAlertView_notice.showAlertView(context, title, (String) context
				.getResources().getText(R.string.ok),
				positiveListener, null, null).show();
	}

	/**
	 * Reuses a dialog that is still open, so two overlapping requests share one dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Because it checks for null and then sets the field to null, calling it twice, or with no
	 * dialog started (as for message 0 without network), is harmless.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
