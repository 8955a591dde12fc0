/*
 * Shows a Baidu map that follows the device's location, lists the five latest attendance card
 * records from the server, and starts a mobile sign-in flow. Location fixes reach
 * MyLocationListenner, which stores the coordinates, centres the map on the first fix, enables the
 * sign-in button and asks the GeoCoder for a reverse geocode, whose listener fills poilist with
 * nearby places. Network calls run on worker threads and post Messages to the handler, which
 * decides by the what code: 0 for offline or null responses, 1 for the record list, 30 for sign-in
 * locations followed by a launch of Activity_MobileSK, and 10 for a server message. When that
 * screen returns result code -30, the record list is reloaded.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zenriria.ghr.Adapter.MyAdapter_index_sk;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;

/**
 * Registers itself as the click listener for the back, search and sign-in views, and as the POI
 * search listener.
 */
@SuppressLint("NewApi") public class Activity_04me_index_sk extends KJActivity implements View.OnClickListener,OnGetPoiSearchResultListener, OnGetSuggestionResultListener{
	TextView me_index_sk_back;
	ImageButton me_index_sk_search;
	MapView mMapView =null;
	BaiduMap mBaiduMap;
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private PoiSearch mPoiSearch = null;
	private GeoCoder mSearch = null;
	/**
	 * Nearby places from the most recent reverse geocode, each map holding num (its index),
	 * address and place. It stays null until the first geocode succeeds and is handed to the
	 * sign-in screen as POILIST.
	 */
	private ArrayList<HashMap<String,Object>> poilist;
	/**
	 * Sign-in locations returned by GetMobileSetup, keyed by CardAddress and Distance. A
	 * successful parse never leaves it empty, because a placeholder entry is added.
	 */
	private ArrayList<HashMap<String,Object>> arrlist_mobile_setup;
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	private int currentPosition = -1;
	/**
	 * Latitude and longitude text from the latest fix. Both stay empty until the first fix
	 * arrives, which is why the sign-in button starts disabled.
	 */
	String mylatitude="";
	String mylongitude="";
	String myloaction="";
	ListView listview_index_sk;
	MyAdapter_index_sk adapter_index_sk;
	private ArrayList<HashMap<String,Object>> arrlist_index_sk;
	public CustomProgressDialog progressDialog = null;
	Button imgbtn_state;
	CustomDialog mySinginAlertDialog ;
	String myDevice="";//设备码
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread, so every UI change from the worker threads happens here. The
		// progress dialog is closed before the switch, so the dialog opened by GetMobileSetup
		// closes whatever the outcome.
		@SuppressLint("NewApi") public void handleMessage(android.os.Message msg) {
				stopProgressDialog();
		    	switch(msg.what)
		    	{
		    		// Code 0 comes from the offline branches or from a null response body.
		    		case 0:
		    			try{
		    				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.array), Toast.LENGTH_SHORT).show();
		    			}catch(Exception e){
		    				e.printStackTrace();
		    			}
		    			break;
		    		case 1:
		    			JSONObject json = null;
		    			try {
		    				// Rebuilds the whole list and a new adapter from the Data array. If
		    				// any entry lacks a key, a JSONException is thrown and the previously
		    				// shown adapter stays in place.
		    				json = new JSONObject(msg.obj.toString());
							JSONArray jsonArray = json.getJSONArray("Data");
							arrlist_index_sk = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i); //遍历 jsonarray 数组，把每一个对象转成 json 对象
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("time", jsonObject2.getString("CardTime"));
								map.put("location", jsonObject2.getString("CardAddress"));
								// The reason text is the localized label with RemarkSz appended,
								// so an empty remark still shows the label.
								map.put("reason",getResources().getString(R.string.me_reason)+jsonObject2.getString("RemarkSz"));
								map.put("CardFrom",jsonObject2.getString("CardFrom"));
							    arrlist_index_sk.add(map);
							}
							adapter_index_sk = new MyAdapter_index_sk(getApplicationContext(),arrlist_index_sk);
							listview_index_sk.setAdapter(adapter_index_sk);	
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    			break;
		    		case 30:
		    			//获取手机设置的 GPS签到地点信息
		    			
		    			try {
		    				JSONObject json_MobileSetup = new JSONObject(msg.obj.toString());
		    				JSONArray jsonArray_MobileSetup = json_MobileSetup.getJSONArray("Data");
		    				// The previous list is emptied and then replaced. If parsing fails
		    				// after this point, the screen below is still launched with whatever
		    				// list is held at that moment.
		    				if(arrlist_mobile_setup!=null){
		    					arrlist_mobile_setup.clear();
		    				}
		    				arrlist_mobile_setup = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray_MobileSetup.length(); i++) {
								JSONObject jsonObject2 = jsonArray_MobileSetup.getJSONObject(i); //遍历 jsonarray 数组，把每一个对象转成 json 对象
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("CardAddress", jsonObject2.getString("CardAddress"));
								map.put("Distance", jsonObject2.getString("Distance"));
								arrlist_mobile_setup.add(map);
							}
							// When the server returns no locations, one placeholder entry with a
							// blank distance is added, so the next screen always has at least one
							// choice. For example, "Data":[] yields a size-1 list.
							if(arrlist_mobile_setup.size()==0){
								HashMap<String, Object> map_other=new HashMap<String, Object>();
								map_other.put("CardAddress", getResources().getString(R.string.me_index_sk_other_address));
								map_other.put("Distance", "");
								arrlist_mobile_setup.add(map_other);
							}
						} catch (JSONException e) {
							e.printStackTrace(); 
						}
		    			//获取手机设置的 GPS签到地点信息
		    			
		    			Intent intent_SK = new Intent(Activity_04me_index_sk.this, Activity_MobileSK.class);
		    		    Bundle bundle=new Bundle();
		    		    bundle.putString("mylatitude", mylatitude);
		                bundle.putString("mylongitude", mylongitude);
		                bundle.putSerializable("POILIST",poilist);//把数据数组传入
		                bundle.putSerializable("MOBILESETUP",arrlist_mobile_setup);//把数据数组传入
		                intent_SK.putExtras(bundle);
		    			startActivityForResult(intent_SK,0);
		    		
		    			break;
		    		
		    		// Closes the sign-in dialog and reloads the record list.
		    		case 2:
		    			mySinginAlertDialog.dismiss();
		    			getIndexSkDate();//请求数据 刷新页面
		    			break;
		    		// Code 10 means the response parsed but Result was not 1; the server's Msg
		    		// text is shown. A response that is not JSON also ends up here, and its parse
		    		// failure is only logged.
		    		case 10:
		    			JSONObject json_msg = null;
		    			try {
							json_msg = new JSONObject(msg.obj.toString());
							String messages=json_msg.getString("Msg");
							CustomToast.makeText(getApplicationContext(), messages, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
		    			break;
		    	}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. -30 from the sign-in screen means a record was
		// added, so the list is fetched again.
		switch (resultCode) {
		case -30:
			//更新已签到数据
			getIndexSkDate();			
			break;
		}
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.me_index_sk_activity);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// initUI must run before initMapView, because the location listener started there writes
		// to imgbtn_state.
		initUI();
		
		//获取手机device
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Service.TELEPHONY_SERVICE);   
		myDevice = tm.getDeviceId();  
		
		initMapView();
		
		me_index_sk_back.setOnClickListener(this);
		me_index_sk_search.setOnClickListener(this);	
		imgbtn_state.setOnClickListener(this);		
		getIndexSkDate();//请求数据
	}
	/**
	 * Fetches the first page of five card records with every filter left empty. The POST runs on a
	 * new thread, and the outcome is always delivered as exactly one handler message.
	 */
	private void getIndexSkDate() {
		if (internetable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String jsonstring = "";
					// Credentials come from the userinfo preferences. LangID, AppToken and AppID
					// fall back to "1", and UserID and StaffID fall back to empty.
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);

					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("BeginDate", "");
					map.put("EndDate", "");
					map.put("CardFrom", "");
					map.put("OrderBy", "");
					map.put("pageSize", "5");
					map.put("pageNum", "1");
					map.put("GetDataType", "0");			
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(),
								"GetStaffCardRecord", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring+"     AS ");					
					// A null body maps to code 0. Otherwise Result decides the code: for example,
					// Result 1 gives 1, and Result 0 or an unparsable body (result_statu stays 0)
					// gives 10.
					if(jsonstring==null){
						 Message message = Message.obtain();
			    		  message.obj = jsonstring;
			    		  message.what = 0;
			    		  handler.sendMessage(message);
					 }else{
						int result_statu = 0;
						try {
							result_statu = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}			
						
		    			Message message = Message.obtain();
		    			message.obj=jsonstring;
		    			message.what = result_statu==1?1:10;
		    			handler.sendMessage(message);	    			
		    		 }
					
				}
			}).start();
		}else{
			 // The offline path posts code 0 straight from the calling thread and starts no
			 // worker.
			 Message message = Message.obtain();
    		  message.what = 0;
    		  handler.sendMessage(message);
		}
	
	}
	/**
	 * Parameters are ordered longitude then latitude, and the latitude is sent under the key
	 * Dimension. The progress dialog opens before the worker starts, and each worker path posts a
	 * message, which lets the handler close it.
	 */
	private void GetMobileSetup(final String Longitude,final String latitude) {
		if (internetable()) {
			//请求签到 地点数据
			 startPqrogressDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);

					Map<String, String> map = new HashMap<String, String>();				
					map.put("Longitude", Longitude);
					map.put("Dimension", latitude);
					map.put("AppToken", sp.getString("AppToken", "1"));
					map.put("AppID", sp.getString("AppID", "1"));

					try {
						//获取签到地点数据
						jsonstring = DataService.sendDataByPost(getApplicationContext(),
								"GetMobileSetup", map);
					} catch (Exception e) {
						e.printStackTrace();
					}	
					System.out.println("Longitude = "+Longitude+" latitude = "+latitude);
           
					System.out.println(jsonstring+"     AS ");					
					if(jsonstring==null){
						 Message message = Message.obtain();
			    		  message.obj = jsonstring;
			    		  message.what = 0;
			    		  handler.sendMessage(message);
					 }else{
						int result_statu = 0;
						try {
							result_statu = new JSONObject(jsonstring).getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}			
						
		    			Message message = Message.obtain();
		    			message.obj=jsonstring;
		    			// Result 1 leads to code 30, which builds the location list and opens the
		    			// sign-in screen. Any other Result shows the server message instead.
		    			message.what = result_statu==1?30:10;
		    			handler.sendMessage(message);	    			
		    		 }
					
				}
			}).start();
			//请求签到 地点数据
		}else{
			 // The offline path never opens the progress dialog; it only posts code 0.
			 Message message = Message.obtain();
    		  message.what = 0;
    		  handler.sendMessage(message);
		}
	
	}

	private void initUI() {
		me_index_sk_back = (TextView)findViewById(R.id.me_index_sk_back);
		me_index_sk_search = (ImageButton)findViewById(R.id.me_index_sk_search);
		
		listview_index_sk = (ListView)findViewById(R.id.me_index_sk_LV_signed);
		imgbtn_state = (Button)findViewById(R.id.btn_me_index_sk_iamge_sate);
		// The button stays disabled until MyLocationListenner receives its first fix.
		imgbtn_state.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_index_sk_back:
			finish();	
			break;
		case R.id.me_index_sk_search:
			Intent intent_more = new Intent();
			intent_more.setClass(getApplicationContext(), Activity_04me_index_sk_history.class);
			startActivity(intent_more);
			break;
		case R.id.btn_me_index_sk_iamge_sate:
			//取用户当前位置信息，再获取sk 地点数据
			GetMobileSetup(mylongitude,mylatitude);
			//取用户当前位置信息，再获取sk 地点数据
			
			break;
		}
	}
	private void initMapView() {
		
		mMapView = (MapView)findViewById(R.id.me_index_sk_bdmapview);
		mBaiduMap = mMapView.getMap();	
		mMapView.showZoomControls(false); 
		mBaiduMap.setMyLocationEnabled(true);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		//百度地图
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Coordinates are bd09ll, so the latitude and longitude sent to the server use that
		// system.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, so onReceiveLocation runs repeatedly. Each run starts a
		// fresh reverse geocode that replaces poilist.
		option.setScanSpan(5000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		//百度地图
		
		//搜索 逆地址编码
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			  public void onGetGeoCodeResult(GeoCodeResult result) {
			    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			    }
			  }
			 
			  // Rebuilds poilist from the geocoder's nearby POIs in the order returned, with num
			  // set to the position. The StringBuffer only serves the log line.
			  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
				    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				      return;
				    }
				   if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					   Log.i("Activity_04me_index_sk","result = "+result);
				    //获取周边地址集合
					//显示周边地址
					StringBuffer sb = new StringBuffer(1024);  
					// The old list is emptied before a new one is assigned.
					if(poilist!=null){
						poilist.clear();
					}
                    List<PoiInfo> votes = result.getPoiList();
                    
                    poilist = new ArrayList<HashMap<String,Object>>();
                    for (int i = 0; i < votes.size(); i++) {
                    	HashMap<String,Object> map = new HashMap<String,Object>();
                    	map.put("num", i);
                    	map.put("address", votes.get(i).address.toString());
                    	map.put("place", votes.get(i).name.toString());
                    	
                    	poilist.add(map);
                    	
                    	sb.append(votes.get(i).address.toString() + "、");
                    	sb.append(votes.get(i).name.toString() + "、");
                    }
                    System.out.println("周围有:" + sb.toString());
				}
			  }
			};
			// Creates the GeoCoder that onReceiveLocation calls for each fix, and binds the
			// listener above to it.
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(listener);

	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		JSONObject resultObj = null;
		JSONArray votes = null;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Stored as text because they are passed on unchanged as request parameters and Bundle
			// extras.
			mylatitude = String.valueOf(location.getLatitude());
			mylongitude = String.valueOf(location.getLongitude());

			// Accuracy comes from the fix radius, and the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder().accuracy(
					location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera, so later fixes update the location marker
			// without pulling the view back.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			if (Build.VERSION.SDK_INT >= 16) {
				imgbtn_state.setText("");
				imgbtn_state.setBackgroundResource(R.drawable.sk_able);
			} else {
				imgbtn_state.setText("");
				imgbtn_state.setBackgroundResource(R.drawable.sk_able);
			}
			// Enabling the button here means a sign-in request always has non-empty coordinates.
			imgbtn_state.setEnabled(true);
			// 由 经 纬度 搜索 地址
			LatLng latLng = new LatLng(Double.parseDouble(location
					.getLatitude() + ""), Double.parseDouble(location
					.getLongitude() + ""));
			// The reverse geocode is asynchronous; its result arrives in
			// onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			Log.i("Activity_04me_index_sk","mPoiSearch.searchNearby mylongitude = "+mylongitude);
		}

		
		}
		

	@Override
	protected void onPause() {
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
		// Location updates stop first. mMapView is then set to null, so any late callback returns
		// at the null check in onReceiveLocation.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;	
		mPoiSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	boolean internetable() {// 检查网络
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// ConnectivityManager对象是管理网络连接的
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// 通过调用getActiveNetworkInfo()获取一个NetworkInfo对象，判断是否为null
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	// 开始 显示 对话框
  	 private void startPqrogressDialog() {
  		// stopProgressDialog sets the field to null, so each start after a stop creates a new
  		// dialog.
  		if (progressDialog == null) {
  			progressDialog = CustomProgressDialog.createDialog(this);
  		}
  		progressDialog.show();
  	}
  	// 结束 显示 对话框
  	private void stopProgressDialog() {
  		if (progressDialog != null) {
  			progressDialog.dismiss();
  			progressDialog = null;
  		}
  	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// 获取POI检索结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
		}
	
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
		} else {
		}
		
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
	}
}
