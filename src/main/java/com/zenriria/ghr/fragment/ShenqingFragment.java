/*
 * Shows the signed-in user's applications as a paged list fetched from the remote
 * "GetFlowApplyAll" service, with pull-to-refresh, load-more and filtering. Every load goes
 * through getDataByPage, which builds the request from the stored filter fields and the "userinfo"
 * preferences, runs it on a background thread and posts a result code to the handler. The handler
 * parses the reply on the handler's thread, fills the list that the adapter shares, and closes the
 * pull-to-refresh indicators. The flags isRefresh, isLoadMore and needClear, plus pageIndex, carry
 * state from the request side to the handler.
 */
package com.zenriria.ghr.fragment;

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

import com.zenriria.ghr.Activity_Myshenqing_Detail;
import com.zenriria.ghr.Activity_Myshenqing_IsBatch_Detail;
import com.zenriria.ghr.R;
import com.zenriria.ghr.Adapter.MyShenqingAdapter_list;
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
public class ShenqingFragment extends Fragment {

	/**
	 * Set just before a request; the handler clears them as it tells the pull-to-refresh layout
	 * which indicator has finished.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * The clear is deferred to the reply, so old rows stay visible until a page-1 reply arrives.
	 */
	private boolean needClear = false;

	/**
	 * Created lazily and set to null after dismiss, so the next start builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private SharedPreferences codeinfoSharedPreferences;

	private ListView listView;
	/**
	 * This same instance backs the adapter; the handler edits it in place and calls
	 * notifyDataSetChanged, and it is never reassigned here.
	 */
	private List<MyApplyList> myApplyList = new ArrayList<MyApplyList>();
	private MyShenqingAdapter_list myShenqingAdapter_list;
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Next page for load-more: reset to 1 by page-1 requests and incremented after each parsed
	 * reply, so the first load moves it 1 to 2 and a load-more then asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * The last filter, kept so that refresh and load-more repeat it; an empty result resets all
	 * four to "".
	 */
	String fromWhere_beginDate = "";
	String fromWhere_endDate = "";
	String fromWhere_flowStatus = "";
	String fromWhere_flowNo = "";
	private TextView clickToRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_shenqing, null);

		// Supplies the user number, language, token and app id sent with every request.
		codeinfoSharedPreferences = getActivity().getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);

		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());

		listView = (ListView) view.findViewById(R.id.content_view);
		myShenqingAdapter_list = new MyShenqingAdapter_list(getActivity(),
				myApplyList);
		listView.setAdapter(myShenqingAdapter_list);

		clickToRefresh = (TextView) view.findViewById(R.id.clickToRefresh);
		clickToRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				onRefresh_mylist();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent_team = new Intent();
				Bundle bundle = new Bundle();
				// The whole list goes to the detail screen with the tapped position, so it can
				// find the row itself.
				bundle.putSerializable("MYAPPLY",
						(Serializable) myApplyList);
				bundle.putInt("POSITION", position);
				intent_team.putExtras(bundle);
				// "Y" opens the batch detail screen; any other value opens the normal one.
				if (((MyApplyList) myApplyList.get(position)).getIsBatch().equals("Y")) {
					intent_team.setClass(getActivity(),
							Activity_Myshenqing_IsBatch_Detail.class);
					getActivity().startActivityForResult(intent_team, 1);
				} else {
					intent_team.setClass(getActivity(),
							Activity_Myshenqing_Detail.class);
					getActivity().startActivityForResult(intent_team, 1);
				}

			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("", "shenqingFragment  onActivityResult" + resultCode);
		// A result code of -22 reloads page 1 with the current filter.
		if (resultCode == -22) {
			startProgressDialog();
			onRefresh_mylist();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each time the host activity is created, the list is emptied, the filter is reset and
		// page 1 is loaded with the dialog showing.
		if(myApplyList != null){
			myApplyList.clear();
		}
		pageIndex = 1;
		fromWhere_beginDate = "";
		fromWhere_endDate = "";
		fromWhere_flowStatus = "";
		fromWhere_flowNo = "";
		startProgressDialog();
		onRefresh_mylist();
	}

	/**
	 * formWhere 0 (refresh) and 2 (filter) store the given filter, force page 1 and mark the list
	 * for clearing, and 2 also shows the dialog. Any other value, such as the 1 used by load-more,
	 * requests pageNum as given and keeps the rows.
	 */
	public void getDataByPage(int pageNum, String beginDate,
			String endDate, String flowStatus, String flowNo, int formWhere) {
		if(formWhere == 0){
			fromWhere_beginDate = beginDate;
			fromWhere_endDate = endDate;
			fromWhere_flowStatus = flowStatus;
			fromWhere_flowNo = flowNo;
			needClear = true;
			pageNum = 1;
			pageIndex = 1;
		}else if(formWhere ==2){
			fromWhere_beginDate = beginDate;
			fromWhere_endDate = endDate;
			fromWhere_flowStatus = flowStatus;
			fromWhere_flowNo = flowNo;
			needClear = true;
			pageNum = 1;
			pageIndex = 1;
			startProgressDialog();
		}
		
		Log.i("SQFragment","pageNum" + pageNum);
		// The server is asked for 10 rows per page; missing preferences send "", except LangID,
		// which defaults to "1".
		final Map<String, String> map = new HashMap<String, String>();
		map.put("FlowNo", fromWhere_flowNo);
		map.put("FormNo", "");
		map.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));
		map.put("BeginDate", fromWhere_beginDate);
		map.put("EndDate", fromWhere_endDate);
		map.put("FlowStatus", fromWhere_flowStatus);
		map.put("OrderBy", "");
		map.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));
		map.put("pageSize", "10");
		map.put("pageNum", "" + pageNum);
		map.put("GetDataType", "0");
		map.put("BatchDisplayType", "Y");
		map.put("appToken",
				codeinfoSharedPreferences.getString("AppToken", ""));
		map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

		if (internetable()) {
			// The network call runs off the calling thread, and only the handler touches the
			// views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					try {
						// If the call throws, jsonstring stays "" and is treated as an empty
						// reply.
						jsonstring = DataService.sendDataByPost(getActivity(),
								"GetFlowApplyAll", map);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonstring != null && jsonstring.length() > 0) {
						// Starts at 0, so a reply that can't be parsed, or has no Result, is
						// reported as code 2.
						int success = 0;
						try {
							success = new JSONObject(jsonstring)
									.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// Only Result 1 counts as data; other values send the reply so the handler
						// can show its Msg.
						if (success != 1) {
							message.what = 2;
						} else {
							message.what = 1;
						}
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			}).start();
		} else {
			Message message = Message.obtain();
			// Offline: code 0 is posted at once, with no thread and no request.
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Refresh always asks for page 1 with the stored filter. The broadcast goes out as soon as the
	 * request starts, not when its reply arrives.
	 */
	private void onRefresh_mylist() {// 下拉刷新
		isRefresh = true;
		getDataByPage(1, fromWhere_beginDate, fromWhere_endDate, fromWhere_flowStatus,
				fromWhere_flowNo, 0);
		Intent mIntent = new Intent("ALL_REFRESH");
		if (getActivity() != null) {
			getActivity().sendBroadcast(mIntent);
		}
	}

	private void onLoad_mylist() {// 上拉加载

		isLoadMore = true;
		// Uses formWhere 1, so needClear and the filter stay unchanged and the new page is
		// appended.
		getDataByPage(pageIndex, fromWhere_beginDate, fromWhere_endDate,fromWhere_flowStatus,
				fromWhere_flowNo, 1);
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			onRefresh_mylist();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			onLoad_mylist();
		}
	}

	/**
	 * Built with no Looper, so it runs on the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			// Runs for every message code, so any reply or failure dismisses the dialog.
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 没网
				try {
					clickToRefresh.setVisibility(View.VISIBLE);
					if (isLoadMore) {
						// Failure paths pass 1 to the finish calls, while parsed replies pass 0.
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					CustomToast.makeText(
							getActivity(),
							getResources().getString(R.string.no_internet_error),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 有数据
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Read before any clear, so on load-more it is the index of the first new row:
					// with 10 rows shown, page 2 scrolls to position 10.
					final int scrollPos = myApplyList.size();

					if (needClear) {
						if (myApplyList != null) {
							myApplyList.clear();
						}
						needClear = false;
					}

					// A missing key makes getString throw, and control jumps to the catch below,
					// which closes the indicators with 1.
					for (int i = 0; i < jsonArray.length(); i++) {
						MyApplyList myApplyListBean = new MyApplyList();
						JSONObject object = jsonArray.getJSONObject(i);

						myApplyListBean.setPageRownum(object
								.getString("PageRownum"));
						myApplyListBean.setApplyStaffNoName(object
								.getString("ApplyStaffNoName"));
						myApplyListBean
								.setAttachment(object.getString("Attachment"));
						myApplyListBean
								.setCanWaste(object.getString("CanWaste"));
						myApplyListBean.setCreateBy(object
								.getString("CreateBy"));
						myApplyListBean.setCreateDate(object
								.getString("CreateDate"));
						myApplyListBean.setFlowComment(object
								.getString("FlowComment"));
						myApplyListBean.setFlowName(object.getString("FlowName"));
						myApplyListBean.setFlowNo(object.getString("FlowNo"));
						myApplyListBean.setFlowStatus(object
								.getString("FlowStatus"));
						myApplyListBean.setFormNo(object.getString("FormNo"));
						myApplyListBean.setIsBatch(object.getString("IsBatch"));
						myApplyListBean.setPhotoURL(object
								.getString("PhotoURL"));
						myApplyListBean.setWorkID(object.getString("WorkID"));
						myApplyList.add(myApplyListBean);
					}
					// An empty list drops the filter, so the next refresh is unfiltered, and shows
					// the tap-to-reload text.
					if (myApplyList.size() == 0) {
						fromWhere_beginDate = "";
						fromWhere_endDate = "";
						fromWhere_flowStatus = "";
						fromWhere_flowNo = "";
						clickToRefresh.setVisibility(View.VISIBLE);
					} else {
						clickToRefresh.setVisibility(View.GONE);
					}
					myShenqingAdapter_list.notifyDataSetChanged();
					
					Log.i("SQFragment", "myApplyList size=" + myApplyList.size() + "\njsonArray.length()="
							+ jsonArray.length());
					// pageIndex is not yet incremented here, so it is 1 for a page-1 reply (no
					// scroll) and 2 or more for load-more. In both branches the indicators close
					// after 1000 ms.
					if(pageIndex > 1){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.smoothScrollToPosition(scrollPos);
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
					}else{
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
					
					// Advanced only after a page parses, so a failed load-more retries the same
					// page.
					pageIndex++;

				} catch (JSONException e) {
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
			case 2:// 提示语句
				try {
					clickToRefresh.setVisibility(View.VISIBLE);
					if (isLoadMore) {
						pullToRefreshLayout.loadmoreFinish(1);
						isLoadMore = false;
					}
					if (isRefresh) {
						pullToRefreshLayout.refreshFinish(1);
						isRefresh = false;
					}
					// The server's Msg text is shown; a parse failure is caught and the toast is
					// skipped.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast.makeText(getActivity(),
							jsonObject.getString("Msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Returns true when the fragment is detached, so the request still proceeds. It returns false
	 * only when there is no active network or it is not available.
	 */
	boolean internetable() {
		boolean intable = true;
		if(getActivity() != null){
			ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				intable = false;
			}
		}
		return intable;
	}

	/**
	 * Does nothing while detached and reuses a dialog that is already built.
	 */
	private void startProgressDialog() {
		if(getActivity() != null){
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(getActivity());
			}
			progressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that startProgressDialog creates a fresh dialog next time.
			progressDialog = null;
		}
	}


}
