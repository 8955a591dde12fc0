/*
 * Shows a pull-to-refresh list of approval items fetched ten at a time from the GetFlowApproveAll
 * service, starting with the ToBeSign sign type and no other filters. Refresh, load-more, retry
 * and the initial load all call getDataByPage, which stores the filter fields, builds the request
 * map and posts it from a background thread. Results come back as messages to the handler, which
 * stops the loading dialog, appends parsed rows to the list shared with the adapter and finishes
 * the pull indicator named by isLoadMore or isRefresh. The field i holds the next page number: it
 * is reset to 1 for a new query and raised after each parsed page. Tapping a row opens a detail
 * screen with the whole list and the tapped position.
 */
package com.zenriria.ghr.fragment;

import com.zenriria.ghr.R;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Activity_Mydaiqian_Detail;
import com.zenriria.ghr.Activity_Mydaiqian_IsBatch_Detail;
import com.zenriria.ghr.Adapter.MyAdapter_DaiQian_list;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.pulltorefresh.PullToRefreshLayout;
import com.zenriria.ghr.uerbean.MyApplyList;
import com.zenriria.ghr.utils.DataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DaiqianFragment extends Fragment {
	/**
	 * isLoadMore and isRefresh record which pull gesture started the pending request, so the
	 * handler finishes the matching indicator and then clears the flag.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * Set when a new query starts; the old rows are removed only when that query's first page
	 * arrives, so the list stays on screen while it loads.
	 */
	private boolean needClear = false;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	private TextView clickToRefresh;
	private CustomProgressDialog progressDialog = null;

	private List<MyApplyList> myDaiqianList = new ArrayList<MyApplyList>();
	private MyAdapter_DaiQian_list adapter_DaiQian_list;
	
	/**
	 * Next page to request; 1 means no page of the current query has been parsed yet.
	 */
	private int i = 1;
	
	/**
	 * Current query filters, reused by refresh and load-more so that both repeat the last query.
	 */
	String fromWhere_beginDate = "";
	String fromWhere_endDate = "";
	String fromWhere_SignType = "ToBeSign";
	String fromWhere_ApplyStaffNo = "";
	String fromWhere_DeptNo = "";
	String fromWhere_flowNo = "";
	/**
	 * Sign type of the latest request, passed to the detail screen on item click.
	 */
	String temp_SignType = "";

	private SharedPreferences codeinfoSharedPreferences;
	/**
	 * PhotoURL values appended by the handler's message 18 and read by the adapter.
	 */
	List<String> photoUrl = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_daiqian, null);
		
		// The userinfo preferences supply the user number, language ID, app token and app ID for
		// every request.
		codeinfoSharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		listView = (ListView) view.findViewById(R.id.content_view);
		// The adapter holds the same list objects that the handler later mutates, so
		// notifyDataSetChanged is enough to show new rows.
		adapter_DaiQian_list = new MyAdapter_DaiQian_list(getActivity(), myDaiqianList,photoUrl);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter_DaiQian_list);
		
		// The retry text is shown after failures and empty results; tapping it reloads the first
		// page with the stored filters under a loading dialog.
		clickToRefresh = (TextView) view.findViewById(R.id.loading_fail);
		clickToRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				onRefresh_mylist();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent_team = new Intent();
				Bundle bundle = new Bundle();
				// The whole list, not just the tapped row, goes to the detail screen, which picks
				// the row by POSITION; IsBatch equal to "Y" selects the batch detail screen.
				bundle.putSerializable("MYDAIQIAN", (Serializable) myDaiqianList);
				bundle.putInt("POSITION", position);
				bundle.putString("SignType", temp_SignType);
				intent_team.putExtras(bundle);
				if(myDaiqianList.get(position).getIsBatch().equals("Y")){
					intent_team.setClass(getActivity(), Activity_Mydaiqian_IsBatch_Detail.class);
					getActivity().startActivityForResult(intent_team, 1);
				}else{
					intent_team.setClass(getActivity(), Activity_Mydaiqian_Detail.class);
					getActivity().startActivityForResult(intent_team, 1);
				}			
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each time the host activity is created, the list and filters are reset to the default
		// ToBeSign query and the first page is loaded.
		if (myDaiqianList != null) {
			myDaiqianList.clear();
		}
		
		fromWhere_beginDate = "";
		fromWhere_endDate = "";
		fromWhere_SignType = "ToBeSign";
		fromWhere_ApplyStaffNo = "";
		fromWhere_DeptNo = "";
		fromWhere_flowNo = "";
		
		startProgressDialog();
		onRefresh_mylist();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result code; the list is not reloaded here.
		Log.i("DaiqianFragment", "onActivityResult --> " + resultCode);
		
    }
	
	public void getDataByPage(int pageNum, String beginDate, String endDate, String SignType, String flowNo, String ApplyStaffNo, String DeptNo, int fromWhere) {
		// temp_SignType follows every call, including load-more, which passes the stored sign
		// type.
		temp_SignType = SignType;
		// fromWhere为0或2时记录新的查询条件并从第一页开始，否则沿用原来记录的条件
		if(fromWhere==0){
			fromWhere_beginDate = beginDate;
			fromWhere_endDate = endDate;		
			fromWhere_SignType = SignType;
			fromWhere_flowNo = flowNo;
			fromWhere_ApplyStaffNo = ApplyStaffNo;
			fromWhere_DeptNo = DeptNo;
			needClear = true;
			pageNum = 1;
			i = 1;
		}else if(fromWhere==2){
			fromWhere_beginDate = beginDate;
			fromWhere_endDate = endDate;		
			fromWhere_SignType = SignType;
			fromWhere_flowNo = flowNo;
			fromWhere_ApplyStaffNo = ApplyStaffNo;
			fromWhere_DeptNo = DeptNo;
			needClear = true;
			pageNum = 1;
			i = 1;
			// Only fromWhere 2 opens the loading dialog here; refresh relies on the pull
			// indicator, and retry and the initial load open the dialog before calling.
			startProgressDialog();
		}
		Log.i("SQFragment", "pageNum"  +pageNum);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("FlowNo", fromWhere_flowNo);
		map.put("FormNo", "");
		map.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));
		map.put("ApplyStaffNo", fromWhere_ApplyStaffNo);
		map.put("DeptNo", fromWhere_DeptNo);
		map.put("BeginDate", fromWhere_beginDate);
		map.put("EndDate", fromWhere_endDate);
		map.put("SignType", fromWhere_SignType);
		map.put("OrderBy", "");
		map.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));
		// Page size is fixed at 10, and pageNum is sent as a decimal string.
		map.put("pageSize", "10");
		map.put("pageNum", ""+pageNum);
		map.put("GetDataType", "0");
		map.put("BatchDisplayType", "Y");
		map.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
		map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

		// Without an available network, message 0 is handled at once and no thread starts, but the
		// filters stored above remain in effect.
		if (!internetable()) {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
			return;
		}
		
		// The request runs off the main thread and leaves views to the handler. A response whose
		// Result is 1 becomes message 1. Any other non-empty response becomes message 2, including
		// unparsable JSON, which leaves Result at 0. An empty response or a failed call becomes
		// message 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonstring = "";
				try {
					jsonstring = DataService.sendDataByPost(getActivity(), "GetFlowApproveAll", map);
					System.out.println("jsonstring============" + jsonstring);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != jsonstring && jsonstring.length() > 0) {
					int Result = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						Result = jsonObject.getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.what =  Result == 1 ? 1 : 2;
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.obj = jsonstring;
					message.what = 3;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	

	
	/**
	 * Created on the thread that builds the fragment, so the worker's messages are handled there.
	 * Every message first closes the loading dialog, which does nothing when none is open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				// A network failure ends both pull indicators with the failure state, whichever
				// one is active.
				clickToRefresh.setVisibility(View.VISIBLE);
				try {
					// 网络无法连接
					pullToRefreshLayout.refreshFinish(1);
					pullToRefreshLayout.loadmoreFinish(1);					
					CustomToast.makeText(getActivity(), getResources().getString(R.string.net_unconnected), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());						
					JSONArray jsonArray = jsonObject.getJSONArray("Data"); 
					// scrollPos is the old row count, which is the index of the first new row; for
					// example, with 10 rows loaded, page 2 appends at index 10 and the list later
					// scrolls there.
					int scrollPos = myDaiqianList.size();
					if (needClear) {
						if (myDaiqianList != null) {
							myDaiqianList.clear();
						}
						needClear = false;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						MyApplyList myApplyListBean = new MyApplyList();
						JSONObject object = jsonArray.getJSONObject(i);
						myApplyListBean.setFlowStatus(object.getString("FlowStatus"));
						myApplyListBean.setPageRownum(object.getString("PageRownum"));
						myApplyListBean.setWorkID(object.getString("WorkID"));
						myApplyListBean.setFormNo(object.getString("FormNo"));
						myApplyListBean.setCreateBy(object.getString("CreateBy"));
						myApplyListBean.setCreateDate(object.getString("CreateDate"));
						myApplyListBean.setApplyStaffNoName(object.getString("ApplyStaffNoName"));
						myApplyListBean.setSignType(object.getString("SignType"));
						myApplyListBean.setFlowComment(object.getString("FlowComment"));
						myApplyListBean.setIsBatch(object.getString("IsBatch"));
						myApplyListBean.setFlowNo(object.getString("FlowNo"));
						myApplyListBean.setFlowName(object.getString("FlowName"));	
						myApplyListBean.setAttachment(object.getString("Attachment"));						
						myApplyListBean.setPhotoURL(object.getString("PhotoURL"));						
						myApplyListBean.setFK_AgentEmp(object.getString("FK_AgentEmp"));
						myApplyListBean.setFK_Node(object.getString("FK_Node"));
						myDaiqianList.add(myApplyListBean);						
					}
					
					// An empty list after parsing resets the filters to the default ToBeSign query
					// and shows the retry text.
					if(myDaiqianList.size() == 0){
						fromWhere_beginDate = "";
						fromWhere_endDate = "";
						fromWhere_SignType = "ToBeSign";
						fromWhere_ApplyStaffNo = "";
						fromWhere_DeptNo = "";
						fromWhere_flowNo = "";	
						clickToRefresh.setVisibility(View.VISIBLE);
					}else{
						clickToRefresh.setVisibility(View.GONE);
					}
					for(int i=0; i<myDaiqianList.size(); i++){
						myDaiqianList.get(i).getIsBatch().equals("Y");
					}
					adapter_DaiQian_list.notifyDataSetChanged();
					
					Log.i("SQFragment", "myApplyList size="+myDaiqianList.size()+"\njsonArray.length()=" + jsonArray.length());
					
					// Here i is still the number of the page just parsed: page 1 keeps the list
					// position, and later pages scroll to the first new row. Either way the active
					// indicator is finished one second later with the success state.
					if (i > 1) {
						final int finalPos = scrollPos;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
	                            listView.smoothScrollToPosition(finalPos);							
								if (isLoadMore) {
									pullToRefreshLayout.loadmoreFinish(0);	
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout.refreshFinish(0);									
									isRefresh = false;
								}						
							}
						}, 1000);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isLoadMore) {
									pullToRefreshLayout.loadmoreFinish(0);	
									isLoadMore = false;
								}
								if (isRefresh) {
									pullToRefreshLayout.refreshFinish(0);									
									isRefresh = false;
								}						
							}
						}, 1000);
					}					
					// After page n is shown, i becomes n+1, the page the next load-more will
					// request.
					i++;
				} catch (JSONException e) {
					// A malformed Data array ends the active indicator with the failure state; i
					// is not advanced, so the next load-more asks for the same page again.
					e.printStackTrace();
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
				}	
				
				break;
				
			case 2:				
				// For a Result other than 1, the active indicator ends with failure, and the
				// server's Msg field is shown as a toast while the fragment is attached; an
				// unparsable response stops at the caught exception.
				clickToRefresh.setVisibility(View.VISIBLE);
				try {
					// 数据无法取得
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);	
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);						 
						isRefresh = false;
					}
					
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(getActivity() != null)
					CustomToast.makeText(getActivity(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 3:		
				// An empty response only shows the retry text and ends the active indicator with
				// failure.
				clickToRefresh.setVisibility(View.VISIBLE);
				try {
					// 数据无法取得
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);	
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);						
						isRefresh = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
				break;
			// Message 18 appends each row's PhotoURL to photoUrl and refreshes the adapter.
			case 18:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());						
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						MyApplyList myApplyListBean = new MyApplyList();
						JSONObject object = jsonArray.getJSONObject(i);
						photoUrl.add(object.getString("PhotoURL"));
					}
					adapter_DaiQian_list.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			onRefresh_mylist();
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			onLoad_mylist();
		}		
	}
	
	/**
	 * 刷新
	 */
	private void onRefresh_mylist() {
		// Refresh always restarts from page 1 with the stored filters, then sends an ALL_REFRESH
		// broadcast if the fragment is attached.
		isRefresh = true;
		getDataByPage(1, fromWhere_beginDate, fromWhere_endDate, fromWhere_SignType, fromWhere_flowNo, fromWhere_ApplyStaffNo, fromWhere_DeptNo, 0);
		Intent mIntent = new Intent("ALL_REFRESH");
        if(getActivity()!=null){
        	getActivity().sendBroadcast(mIntent);
        }
	}

	/**
	 * 加载更多
	 */
	private void onLoad_mylist() {
		// Load-more requests page i with fromWhere 1, so the stored filters are reused and the old
		// rows are kept.
		isLoadMore = true;
		getDataByPage(i, fromWhere_beginDate, fromWhere_endDate, fromWhere_SignType, fromWhere_flowNo, fromWhere_ApplyStaffNo, fromWhere_DeptNo, 1);
	}
	

	/**
	 * True only when an active network exists and reports itself available; this needs the
	 * fragment to be attached to an activity.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	
	// 启动progressDialog
	private void startProgressDialog() {
		// One dialog is reused while it is open; stopProgressDialog drops it, so the next start
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.show();
	}
	
	// 停止progressDialog
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
