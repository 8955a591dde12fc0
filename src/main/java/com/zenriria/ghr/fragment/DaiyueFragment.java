/*
 * Shows a paged list of flow records fetched from the "GetFlowCC" service, with pull-down refresh,
 * pull-up load-more and a tap-to-retry view. Each fetch goes through getDataByPage, which builds
 * the request from stored filter fields and preferences, posts it on a background thread and sends
 * the outcome to the handler as a Message code. The handler parses the JSON into myDaiYueList,
 * which the adapter also holds, then closes the refresh or load-more animation. The page counter
 * i, the flags isRefresh, isLoadMore and needClear and the stored filters are shared by all of
 * these paths.
 */
package com.zenriria.ghr.fragment;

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

import com.zenriria.ghr.Activity_MyDaiYue_Detail;
import com.zenriria.ghr.Adapter.MyCCAdapter_list;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.R;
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

public class DaiyueFragment extends Fragment {
    /**
     * Set before a load-more request so the handler knows to call loadmoreFinish; cleared once the
     * animation is closed.
     */
    private boolean isLoadMore = false;// 是否下拉加载更多
    private boolean isRefresh = false;// 是否 刷新
    /**
     * Set by a page-1 request and acted on only when a successful response arrives, so the old
     * rows stay on screen until new data replaces them.
     */
    private boolean needClear = false;// 是否清空列表
    private PullToRefreshLayout pullToRefreshLayout;// 下拉刷新与加载更多的布局
    private ListView listView;
    private MyCCAdapter_list adapter_CC_list;
    private SharedPreferences codeinfoSharedPreferences;
    private CustomProgressDialog progressDialog = null;
    private TextView clickToRefresh;
    /**
     * The adapter keeps this same list instance, so the handler changes it in place and then calls
     * notifyDataSetChanged; replacing the reference would disconnect the view.
     */
    private List<MyApplyList> myDaiYueList = new ArrayList<MyApplyList>();
    /**
     * Next page number to request. It is reset to 1 for every page-1 request and incremented after
     * each successful parse, so after the first page it is 2 and load-more asks for page 2.
     */
    private int i = 1;

    /**
     * Current filter set, reused by refresh and load-more. The defaults ("" and ReadType "0") are
     * restored whenever a result comes back empty.
     */
    String fromWhere_beginDate = "";
    String fromWhere_endDate = "";
    String fromWhere_flowStatus = "";
    String fromWhere_ApplyStaffNo = "";
    String fromWhere_DeptNo = "";
    String fromWhere_flowNo = "";
    String fromWhere_ReadType = "0";

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daiyue, null);

        // StaffNo, LangID, AppToken and AppID for each request are read from this preferences
        // file.
        codeinfoSharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE); //私有数据

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());

        listView = (ListView) view.findViewById(R.id.content_view);
        adapter_CC_list = new MyCCAdapter_list(getActivity(), myDaiYueList);
        listView.setAdapter(adapter_CC_list);

        clickToRefresh = (TextView) view.findViewById(R.id.loading_fail);
        clickToRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onRefresh_mylist requests with fromWhere 0, which does not open the dialog
                // itself, so the retry tap opens it first.
                startProgressDialog();
                onRefresh_mylist();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_team = new Intent();
                Bundle bundle = new Bundle();
                // The whole list and the tapped index are passed, so the detail screen can locate
                // the record by position.
                bundle.putSerializable("MYDAIYUE", (Serializable) myDaiYueList);
                bundle.putInt("POSITION", position);
                intent_team.putExtras(bundle);
                intent_team.setClass(getActivity(), Activity_MyDaiYue_Detail.class);
                // The request is started through the host activity, so result code 1 is delivered
                // to the activity rather than to this fragment.
                getActivity().startActivityForResult(intent_team, 1);
            }
        });

        return view;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * which lets the worker thread in getDataByPage hand results back to that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {

            // Every outcome code ends a request, so the dialog is always dismissed first.
            stopProgressDialog();

            // 加载结束状态: 0 成功, 1 失败
            switch (msg.what) {
                case 1:
                    clickToRefresh.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Size is captured before any clearing, so on load-more it is the index of
                        // the first new row: with 10 rows loaded and page 2 returning 10 more, the
                        // list scrolls to position 10.
                        final int scrollPos = myDaiYueList.size();

                        if (needClear) {
                            if (myDaiYueList != null) {
                                myDaiYueList.clear();
                            }

                            needClear = false;
                        }

                        // This loop variable shadows the field i only inside the loop; the i > 1
                        // test below reads the page counter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyApplyList myApplyListBean = new MyApplyList();
                            jsonObject = jsonArray.getJSONObject(i);
                            myApplyListBean.setPageRownum(jsonObject.getString("PageRownum"));
                            myApplyListBean.setWorkID(jsonObject.getString("WorkID"));
                            myApplyListBean.setFormNo(jsonObject.getString("FormNo"));
                            myApplyListBean.setCreateDate(jsonObject.getString("CreateDate"));
                            myApplyListBean.setCreateBy(jsonObject.getString("CreateBy"));
                            myApplyListBean.setFlowStatus(jsonObject.getString("FlowStatus"));
                            myApplyListBean.setApplyStaffNoName(jsonObject.getString("ApplyStaffNoName"));
                            myApplyListBean.setStaName(jsonObject.getString("StaName"));
                            myApplyListBean.setFlowComment(jsonObject.getString("FlowComment"));
                            myApplyListBean.setIsPassName(jsonObject.getString("IsPassName"));
                            myApplyListBean.setFlowNo(jsonObject.getString("FlowNo"));
                            myApplyListBean.setFK_Node(jsonObject.getString("FK_Node"));
                            myApplyListBean.setFlowName(jsonObject.getString("FlowName"));
                            myApplyListBean.setPhotoURL(jsonObject.getString("PhotoURL"));
                            myApplyListBean.setSta(jsonObject.getString("Sta"));
                            myDaiYueList.add(myApplyListBean);
                        }

                        // An empty result resets every filter to its default and shows the retry
                        // view, so the next tap reloads without filters.
                        if (myDaiYueList.size() == 0) {
                            fromWhere_beginDate = "";
                            fromWhere_endDate = "";
                            fromWhere_flowStatus = "";
                            fromWhere_ApplyStaffNo = "";
                            fromWhere_DeptNo = "";
                            fromWhere_flowNo = "";
                            fromWhere_ReadType = "0";
                            clickToRefresh.setVisibility(View.VISIBLE);
                        } else {
                            clickToRefresh.setVisibility(View.GONE);
                        }
                        adapter_CC_list.notifyDataSetChanged();
                        Log.i("SQFragment", "myApplyList size=" + myDaiYueList.size() + "\njsonArray.length()=" + jsonArray.length());
                        // i is still the page that was just requested, so a value above 1 means
                        // load-more and the view scrolls to the new rows; page 1 only closes the
                        // animations. Both wait one second before closing.
                        if (i > 1) {
                            handler.postDelayed(new Runnable() {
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
                        } else {
                            handler.postDelayed(new Runnable() {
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

                        i = i + 1;

                    } catch (JSONException e) {
                        // A malformed body closes any running animation with status 1 (failure)
                        // and keeps the current rows.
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
                // Code 2 means a body arrived whose Result was not 1, or could not be read. The
                // message text is taken from its "Msg" field.
                case 2:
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
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (getActivity() != null) {
                            CustomToast.makeText(getActivity(), jsonObject.getString("Msg"), 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fall through
                case 3:
                    // Code 3 means an empty or null body. It only shows the retry view and leaves
                    // the refresh and load-more flags as they are.
                    clickToRefresh.setVisibility(View.VISIBLE);
                    break;
                // Code 0 is sent when no network is available, before any request is made.
                case 0:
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

                        if (getActivity() != null) {
                            CustomToast.makeText(getActivity(), getResources().getString(R.string.net_unconnected), 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * fromWhere 0 stores the given filters and restarts at page 1. 2 does the same and also opens
     * the dialog. 3 keeps the stored filters, restarts at page 1 and opens the dialog. Any other
     * value, as 1 from load-more, keeps the stored filters and the given page and appends rows.
     * The request always uses the stored fields, so the filter arguments have no effect for 1 and
     * 3.
     */
    public void getDataByPage(int pageNum, String beginDate, String
            endDate, String flowStatus, String flowNo, String ApplyStaffNo, String DeptNo, String
                                      ReadType, final int fromWhere) {
        if (fromWhere == 0) {
            fromWhere_beginDate = beginDate;
            fromWhere_endDate = endDate;
            fromWhere_flowStatus = flowStatus;
            fromWhere_flowNo = flowNo;
            fromWhere_ApplyStaffNo = ApplyStaffNo;
            fromWhere_DeptNo = DeptNo;
            fromWhere_ReadType = ReadType;
            needClear = true;
            pageNum = 1;
            i = 1;
        } else if (fromWhere == 2) {
            fromWhere_beginDate = beginDate;
            fromWhere_endDate = endDate;
            fromWhere_flowStatus = flowStatus;
            fromWhere_flowNo = flowNo;
            fromWhere_ApplyStaffNo = ApplyStaffNo;
            fromWhere_DeptNo = DeptNo;
            fromWhere_ReadType = ReadType;
            needClear = true;
            pageNum = 1;
            i = 1;
            startProgressDialog();
        } else if (fromWhere == 3) {
            needClear = true;
            pageNum = 1;
            i = 1;
            startProgressDialog();
        }
        Log.i("SQFragment", "pageNum" + pageNum);

        // Built on the calling thread and captured as final, so the worker thread sees a complete
        // map. WorkID, FK_Node, sta and OrderBy are always sent empty.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("FlowNo", fromWhere_flowNo);
        map.put("StaffNo", codeinfoSharedPreferences.getString("UserNo", ""));
        map.put("ApplyStaffNo", fromWhere_ApplyStaffNo);
        map.put("DeptNo", fromWhere_DeptNo);
        map.put("BeginDate", fromWhere_beginDate);
        map.put("EndDate", fromWhere_endDate);
        map.put("ReadType", fromWhere_ReadType);
        map.put("FlowStatus", fromWhere_flowStatus);
        map.put("WorkID", "");
        map.put("FK_Node", "");
        map.put("sta", "");
        map.put("OrderBy", "");
        map.put("LangID", codeinfoSharedPreferences.getString("LangID", "1"));
        // Ten rows per page; the response does not say whether more pages exist, so load-more
        // stops only when a page comes back short.
        map.put("pageSize", "10");
        map.put("pageNum", "" + pageNum);
        map.put("GetDataType", "0");
        map.put("appToken", codeinfoSharedPreferences.getString("AppToken", ""));
        map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

        if (internetable()) {
            new Thread(new Runnable() {
                public void run() {
                    // ResultCode stays 0 if sendDataByPost throws or Result cannot be parsed, so
                    // those bodies are routed as code 2.
                    int ResultCode = 0;
                    String jsonstring = "";
                    try {
                        jsonstring = DataService.sendDataByPost(getActivity(), "GetFlowCC", map);
                        System.out.println("jsonstring============" + jsonstring);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonstring != null && jsonstring.length() > 0) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonstring);
                            ResultCode = jsonObject.getInt("Result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message message = Message.obtain();
                        message.obj = jsonstring;
                        if (ResultCode == 1) {
                            message.what = 1;
                        } else {
                            message.what = 2;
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
            message.what = 0;
            handler.sendMessage(message);
        }

    }

    /**
     * Pull-down restarts from page 1 with the current filters; pull-up requests page i and
     * appends.
     */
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts empty with default filters each time the host activity is created, then loads
        // page 1 behind the dialog.
        if (myDaiYueList != null) {
            myDaiYueList.clear();
        }
        fromWhere_beginDate = "";
        fromWhere_endDate = "";
        fromWhere_flowStatus = "";
        fromWhere_ApplyStaffNo = "";
        fromWhere_DeptNo = "";
        fromWhere_flowNo = "";
        fromWhere_ReadType = "0";
        startProgressDialog();
        onRefresh_mylist();
    }

    private void onRefresh_mylist() {
        isRefresh = true;
        getDataByPage(1, fromWhere_beginDate, fromWhere_endDate, fromWhere_flowStatus, fromWhere_flowNo, fromWhere_ApplyStaffNo, fromWhere_DeptNo, fromWhere_ReadType, 0);
        //发送刷新广播
        Intent mIntent = new Intent("ALL_REFRESH");
        if (getActivity() != null) {
            getActivity().sendBroadcast(mIntent);
        }
    }

    private void onLoad_mylist() {
        isLoadMore = true;
        getDataByPage(i, fromWhere_beginDate, fromWhere_endDate, fromWhere_flowStatus, fromWhere_flowNo, fromWhere_ApplyStaffNo, fromWhere_DeptNo, fromWhere_ReadType, 1);
    }


    // 网络检测
    boolean internetable() {

        ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // True only when there is an active network that reports itself available; the handler
        // receives code 0 otherwise.
        return (info != null && info.isAvailable());


    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            // Created lazily and nulled in stopProgressDialog, so each start after a stop builds a
            // new dialog.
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
}
