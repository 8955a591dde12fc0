/*
 * Shows the signed-in user's grants in an expandable swipe list, loaded through the
 * "GetMyGrantByLang" call and removable through "DeleteMyGrant". Requests run on plain background
 * threads that read credentials from the "userinfo" preferences and post a Message whose what code
 * (0 offline, 1 loaded, 2 Result not 1, 3 empty reply, 28 deleted) tells the handler how to update
 * the shared allGrantInfos list, the adapter and the refresh prompt. The handler dismisses the
 * progress dialog on every message before acting. The date filter lives in two fields that every
 * refresh reuses.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.Adapter.MyGrantAdapter_list;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.swipetodelete.SwipeAdapter;
import com.zenriria.ghr.uerbean.AllGrantInfo;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.slideexpandlistview.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ShouquanFragment extends Fragment implements
		MyGrantAdapter_list.deleteClick {
	/**
	 * Created lazily and set back to null on dismiss, so each start after a stop builds a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private SharedPreferences codeinfoSharedPreferences;

	private TextView clickToRefresh;
	private ActionSlideExpandableListView mylist;
	private MyGrantAdapter_list myGrantAdapter_list;

	/**
	 * Current filter dates, sent exactly as stored (empty means no date). A query request
	 * (formWhere 0) sets them on the worker thread, and a load with no rows resets them to empty.
	 */
	private String fromWhere_beginDate = "";
	private String fromWhere_endDate = "";

	/**
	 * The adapter holds this same instance, so filling or clearing it here changes what the list
	 * shows once notifyDataSetChanged runs. The worker thread clears it for queries, and the
	 * handler rebuilds or shrinks it.
	 */
	private List<AllGrantInfo> allGrantInfos;

	private int page = 1;

	public ShouquanFragment() {
		super();
		allGrantInfos = new ArrayList<AllGrantInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shouquan_fragment, null);
		codeinfoSharedPreferences = getActivity().getSharedPreferences(
				"userinfo", 0);
		mylist = (ActionSlideExpandableListView) view
				.findViewById(R.id.shouquanlistView);

		// Passing this fragment as the deleteClick callback routes a row's delete action to click
		// below.
		myGrantAdapter_list = new MyGrantAdapter_list(getActivity(),
				allGrantInfos, mylist, this);
		myGrantAdapter_list.setMode(SwipeAdapter.Mode.Single);
		// ----以下为ActionSlideExpandableListView-------------
		mylist.setVisibility(View.VISIBLE);
		mylist.setDivider(getResources().getDrawable(R.drawable.gray));
		mylist.setDividerHeight(1);
		
		mylist.setAdapter(myGrantAdapter_list);

		// Shown after any failure or an empty result; tapping it reloads with the stored filter.
		clickToRefresh = (TextView) view.findViewById(R.id.clickToRefresh);
		clickToRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh_mylist();
			}
		});

		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Empties the list and filter before the first load, so a recreated view starts unfiltered
		// from page 1.
		if (allGrantInfos != null) {
			allGrantInfos.clear();
		}
		page = 1;
		fromWhere_beginDate = "";
		fromWhere_endDate = "";
		onRefresh_mylist();
	};

	/**
	 * Only formWhere 0 copies beginDate and endDate into the stored filter and clears the list;
	 * any other value ignores both arguments and reuses the stored dates. Offline, no thread or
	 * dialog is started and message 0 is posted directly.
	 */
	public void getDataByPage(final String beginDate, final String endDate,
			final int formWhere) {// formWhere：判断请求位置，0 为查询请求，使用新的起止日期
		if (internetable()) {
			startProgressDialog();
			Thread loadDataThread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (formWhere == 0) {
						fromWhere_beginDate = beginDate;
						fromWhere_endDate = endDate;
						if (allGrantInfos != null) {
							allGrantInfos.clear();
						}
					}
					Map<String, String> m_Page = new HashMap<String, String>();
					m_Page.put("StaffNo",
							codeinfoSharedPreferences.getString("UserNo", ""));
					m_Page.put("BeginDate", fromWhere_beginDate);
					m_Page.put("EndDate", fromWhere_endDate);
					m_Page.put("LangID",
							codeinfoSharedPreferences.getString("LangID", "1"));
					m_Page.put("appToken",
							codeinfoSharedPreferences.getString("AppToken", ""));
					m_Page.put("appID",
							codeinfoSharedPreferences.getString("AppID", ""));

					// If the post throws, the string stays empty and the reply is treated as
					// missing (what 3).
					String jsonstring = "";
					try {
						jsonstring = DataService.sendDataByPost(getActivity(),
								"GetMyGrantByLang", m_Page);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonstring != null && jsonstring.length() > 0) {
						// Result defaults to 0, so a reply that is not JSON or lacks Result
						// becomes what 2. Example: {"Result":1,...} gives 1, and
						// {"Result":0,"Msg":"x"} gives 2, which toasts "x".
						int result = 0;
						try {
							JSONObject jsonObject = null;
							jsonObject = new JSONObject(jsonstring);
							result = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = result == 1 ? 1 : 2;
						ShouquanFragment.this.handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						ShouquanFragment.this.handler.sendMessage(message);
					}
				}
			});
			loadDataThread.start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs the request synchronously on the calling thread, so it must not be called from the main
	 * thread; click invokes it from a worker. pos travels in arg1 so that the handler removes the
	 * matching row.
	 */
	public void DeleteMyGrant(final String Fk, final int pos) {
		Map<String, String> m_Page = new HashMap<String, String>();
		m_Page.put("FK", Fk);
		m_Page.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
		m_Page.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

		String jsonstring = "";
		try {
			jsonstring = DataService.sendDataByPost(getActivity(),
					"DeleteMyGrant", m_Page);
			System.out.println("jsonstring============" + jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonstring != null && jsonstring.length() > 0) {
			int result = 0;
			try {
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(jsonstring);
				result = jsonObject.getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = Message.obtain();
			message.arg1 = pos;
			message.obj = jsonstring;
			// Success uses 28 so the handler deletes a row instead of reloading; failure reuses
			// the query's error path.
			message.what = result == 1 ? 28 : 2;
			ShouquanFragment.this.handler.sendMessage(message);
		} else {
			Message message = Message.obtain();
			message.obj = jsonstring;
			message.what = 3;
			ShouquanFragment.this.handler.sendMessage(message);
		}
	}

	/**
	 * Passes 1 so the stored filter is kept, then broadcasts "ALL_REFRESH" only while the fragment
	 * is attached to an activity.
	 */
	private void onRefresh_mylist() {
		getDataByPage(fromWhere_beginDate, fromWhere_endDate, 1);

		Intent mIntent = new Intent("ALL_REFRESH");
		if (getActivity() != null) {
			getActivity().sendBroadcast(mIntent);
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	boolean internetable() {
		ConnectivityManager cManager;
		NetworkInfo info;
		cManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reuses an existing dialog rather than stacking a second one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so that every outcome, including errors, ends the loading state.
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 检查网络
				try {
					CustomToast.makeText(
							getActivity(),
							getResources().getString(
									R.string.no_internet_connect), 0).show();
					clickToRefresh.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 正确得到反馈信息
				// The list is rebuilt from scratch, so a reload replaces rows rather than
				// appending. Any missing key throws inside the loop, leaving a partly filled list
				// without a notifyDataSetChanged call.
				if (allGrantInfos != null)
					allGrantInfos.clear();
				String test = null;
				try {
					test = msg.obj.toString();
					JSONObject jsonObject = new JSONObject(test);
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {

						AllGrantInfo allGrantInfo = new AllGrantInfo();
						JSONObject BOS = jsonArray.getJSONObject(i);
						allGrantInfo
								.setFromStaffNo(BOS.getString("FromStaffNo"));
						allGrantInfo.setUseSta(BOS.getString("UseSta"));
						allGrantInfo.setFK(BOS.getString("FK"));
						allGrantInfo.setFlowName(BOS.getString("FlowName"));
						allGrantInfo.setFlowNo(BOS.getString("FlowNo"));
						allGrantInfo.setToStaffNo(BOS.getString("ToStaffNo"));
						allGrantInfo.setName(BOS.getString("Name"));
						allGrantInfo.setBeginDate(BOS.getString("BeginDate"));
						allGrantInfo.setAuthorWay(BOS.getString("AuthorWay"));
						allGrantInfo.setEndDate(BOS.getString("EndDate"));
						allGrantInfo
								.setAuthorFlows(BOS.getString("AuthorFlows"));
						allGrantInfo.setDeptName(BOS.getString("DeptName"));
						allGrantInfo.setStatus(BOS.getString("Status"));
						allGrantInfo.setCreateDate(BOS.getString("CreateDate"));
						allGrantInfo.setCreateBy(BOS.getString("CreateBy"));
						allGrantInfo.setCancelDate(BOS.getString("CancelDate"));
						allGrantInfos.add(allGrantInfo);
					}
					// An empty result clears the filter, so the next refresh asks for everything,
					// and the prompt is shown.
					if (allGrantInfos.size() == 0) {
						fromWhere_beginDate = "";
						fromWhere_endDate = "";
						clickToRefresh.setVisibility(View.VISIBLE);
					} else {
						clickToRefresh.setVisibility(View.GONE);
					}
					// Rows are collapsed first, and then each row whose Status matches the
					// localized shengxiao string is opened. Example: with three rows where only
					// row 1 matches, openWithPos(1) runs once.
					myGrantAdapter_list.setList(mylist);
					mylist.collapse();
					for (int i = 0; i < allGrantInfos.size(); i++) {
						if (allGrantInfos
								.get(i)
								.getStatus()
								.equals(getResources().getString(
										R.string.shengxiao))) {
							Log.i("", "Status = "
									+ allGrantInfos.get(i).getStatus());

							mylist.openWithPos(i);
						}
					}
					myGrantAdapter_list.notifyDataSetChanged();
					Log.i("SQFragment",
							"myApplyList size=" + allGrantInfos.size()
									+ "\njsonArray.length()="
									+ jsonArray.length());
					// Counts successful loads; onActivityCreated resets it to 1.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:// 错误，并得到Result不为1的反馈信息
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					CustomToast
							.makeText(getActivity(),
									jsonObject.getString("Msg"), 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shown even when the error body cannot be parsed for Msg.
				clickToRefresh.setVisibility(View.VISIBLE);
				break;
			case 3:// api没有反馈信息
				try {
					clickToRefresh.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Removes the row at the index captured when the delete was tapped, then hands the
			// list back to the adapter and redraws.
			case 28:
				Log.i("", "handler -->" + msg.arg1);
				allGrantInfos.remove(msg.arg1);
				myGrantAdapter_list.setArrayList(allGrantInfos);
				myGrantAdapter_list.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void click(View item, final int position) {
		Log.i("", "click -->" + position);
		startProgressDialog();
		final Thread DeleteMyGrantThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DeleteMyGrant(allGrantInfos.get(position).getFK(), position);
			}
		});
		DeleteMyGrantThread.start();
	}
}
