/*
 * Shows the staff and sub-departments of one department, a row of crumbs for the department path,
 * and a keyword search over staff. onCreate reads the path from the "gridlist" extra and calls
 * GetStaffListByDept. That method posts the service reply from a worker thread to handler, which
 * fills myContacts. The handler then shows either the department adapter or, once sortContacts has
 * built myContacts_temp with letter headers off the main thread, the pinned-section adapter.
 * Typing calls QueryByKeyWords, whose replies fill query_List. Tapping a department or a crumb
 * rewrites list, rebuilds the grid through setGridView and reloads; deptIDString holds the
 * department last requested, so refresh can repeat it.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.section.ContactsByDepart_Adapter;
import com.zenriria.ghr.section.ContactsByQuery_Adapter;
import com.zenriria.ghr.section.ContactsScrollViewAdapter;
import com.zenriria.ghr.section.PinnedSectionAdapter;
import com.zenriria.ghr.section.PinnedSectionListView;
import com.zenriria.ghr.sortlistview.PinYin;
import com.zenriria.ghr.sortlistview.SideBar;
import com.zenriria.ghr.uerbean.AllDeptInfo;
import com.zenriria.ghr.uerbean.MyContacts;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

//通讯录
public class Activity_Contacts_Next extends KJActivity {
    /**
     * Contacts exactly as the staff-list reply gave them, in reply order. Both adapters and the
     * sort read from this list, and the department adapter's click handler indexes into it by
     * position.
     */
    private List<MyContacts> myContacts = new ArrayList<MyContacts>();
    /**
     * Sorted copy of myContacts with type-0 header rows inserted; filled by sortContacts and shown
     * by pinnedSectionAdapter, so list positions index this list rather than myContacts.
     */
    private List<MyContacts> myContacts_temp = new ArrayList<MyContacts>();
    private ContactsByDepart_Adapter contactsByDepart_Adapter;
    private ContactsScrollViewAdapter contactsScrollViewAdapter;
    private PinnedSectionAdapter pinnedSectionAdapter;
    /**
     * "userinfo" supplies LangID, AppToken and AppID for requests and also stores the scratch
     * SECTION_INDEX used while sorting; "codeinfo" supplies the company name shown as a crumb.
     */
    private SharedPreferences mySharedPreferences, mySharedPreferences_code;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * load gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Page header that is hidden while the search bar is open and shown again when search closes.
     */
    private RelativeLayout top_header;
    /**
     * Results of the last keyword query, rebuilt by handler case 1522 and cleared whenever the
     * search field empties or search is closed.
     */
    private List<MyContacts> query_List = new ArrayList<MyContacts>();
    /**
     * Last trimmed search text; handler case 1522 passes this field, not the request's own
     * argument, to the result adapter.
     */
    private String keyWords = "";
    private ContactsByQuery_Adapter query_Adapter;

    @BindView(id = R.id.back)
    private TextView back;
    @BindView(id = R.id.contacts_list)
    private PinnedSectionListView contacts_list;
    @BindView(id = R.id.textview_pop)
    private FrameLayout linear_pop;
    @BindView(id = R.id.sideBar)
    private SideBar sideBar;
    @BindView(id = R.id.top_name)
    private TextView top_name;
    @BindView(id = R.id.gridview)
    private GridView gridView;
    @BindView(id = R.id.horizontalScrollView)
    private HorizontalScrollView horizontalScrollView;
    /**
     * The collapsed search entry; exactly one of this and btn_search_b is visible, and onKeyDown
     * checks btn_search_b to tell whether search is open.
     */
    private RelativeLayout btn_search_a;
    private RelativeLayout btn_search_b;
    private TextView btn_search_cancel;
    private EditText ed_searchtext;
    @BindView(id = R.id.rl_list)
    private ListView query_list;
    @BindView(id = R.id.refresh)
    private TextView refresh;
    @BindView(id = R.id.progressbar)
    private ProgressBar progressbar;
    @BindView(id = R.id.noresult)
    private TextView noresult;

    /**
     * Department path shown as crumbs, from the root entry at index 0 to the current department at
     * the end; every navigation replaces or extends it and then calls setGridView.
     */
    private List<AllDeptInfo> list;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_contacts_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "gridlist" extra must be present and hold a List of AllDeptInfo, or the cast or the
        // loop below throws.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        list = (List<AllDeptInfo>) intent.getExtras().getSerializable("gridlist");
        // The loop overwrites on every pass, so the title and deptIDString end up with the last
        // entry's name and ID: for a path [Company, HQ, Sales] the screen opens on Sales.
        for (int i = 0; i < list.size(); i++) {
            top_name.setText(list.get(i).getDeptName());
            deptIDString = list.get(i).getDeptID();
        }
        GetStaffListByDept(deptIDString);
        setGridView(list);
    }

    /**
     * ID of the department whose staff list was last requested; refresh and the onCreate load both
     * read it.
     */
    String deptIDString = "";

    @Override
    public void initWidget() {
        super.initWidget();
        //初始化偏好设置/////////////////////////////
        mySharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        mySharedPreferences_code = getSharedPreferences("codeinfo", MODE_PRIVATE);
        top_header = (RelativeLayout) findViewById(R.id.rl_top_contacts);
        btn_search_a = (RelativeLayout) findViewById(R.id.top_search_a);
        btn_search_b = (RelativeLayout) findViewById(R.id.top_search_b);
        ed_searchtext = (EditText) findViewById(R.id.searchtext);
        btn_search_cancel = (TextView) findViewById(R.id.search_cancel);
        // Start with search closed: the collapsed entry shown and the expanded bar hidden.
        btn_search_a.setVisibility(View.VISIBLE);
        btn_search_b.setVisibility(View.GONE);

        ed_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text starts a new query on every change, so each keystroke
                // launches its own request, and the list shows whichever reply the handler
                // processes last.
                int textLength = ed_searchtext.getText().length();
                if (textLength > 0) {
                    query_list.setVisibility(View.VISIBLE);
                    keyWords = ed_searchtext.getText().toString().trim();
                    // The progress bar shown here is hidden again by handler case 1522 or 1523.
                    progressbar.setVisibility(View.VISIBLE);
                    noresult.setVisibility(View.GONE);
                    QueryByKeyWords(keyWords);
                } else {
                    // Empty text discards old results and hides the result list, leaving only the
                    // overlay visible.
                    if (query_List != null) {
                        query_List.clear();
                    }
                    linear_pop.setVisibility(View.VISIBLE);
                    query_list.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    noresult.setVisibility(View.GONE);

                }
            }
        });
        query_list.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // IsDept "0" marks a person: the detail screen gets every field of the row as
                // extras, with the same keys the staff-list click handler uses.
                if (query_List.get(arg2).getIsContact().equals("0")) {
                    Intent intent_detail = new Intent(Activity_Contacts_Next.this, Activity_Contacts_Detial.class);
                    intent_detail.putExtra("StaffID", query_List.get(arg2).getStaffID());
                    intent_detail.putExtra("StaffNo", query_List.get(arg2).getUserID());
                    intent_detail.putExtra("StaffName", query_List.get(arg2).getName());
                    intent_detail.putExtra("Mobile", query_List.get(arg2).getPhoneNum());
                    intent_detail.putExtra("RelationTel", query_List.get(arg2).getTelNum());
                    intent_detail.putExtra("StaffPhoto", query_List.get(arg2).getPhotourl());
                    intent_detail.putExtra("Email", query_List.get(arg2).getEmail());
                    intent_detail.putExtra("TitleName", query_List.get(arg2).getJobTitle());
                    intent_detail.putExtra("StaffDeptName", query_List.get(arg2).getStaffDeptName());
                    intent_detail.putExtra("StaffDeptID", query_List.get(arg2).getStaffDeptID());
                    intent_detail.putExtra("DeptID", query_List.get(arg2).getDeptNo());
                    intent_detail.putExtra("DeptName", query_List.get(arg2).getDepartment());
                    startActivity(intent_detail);
                } else {
                    // A department row with Total 0 is not opened; a toast is shown instead.
                    if (query_List.get(arg2).getTotal() != 0) {
                        top_name.setText(query_List.get(arg2).getDepartment());
                        deptIDString = query_List.get(arg2).getDeptNo();
                        //加载DeptID底下的员工列表
                        List<AllDeptInfo> tempList = new ArrayList<AllDeptInfo>();
                        AllDeptInfo deptInfo = new AllDeptInfo();
                        deptInfo.setDeptName(getResources().getString(R.string.str_company));
                        tempList.add(deptInfo);
                        AllDeptInfo deptInfo_cp = new AllDeptInfo();
                        deptInfo_cp.setDeptName(mySharedPreferences_code.getString("companyname", ""));
                        tempList.add(deptInfo_cp);

                        String StaffDeptName = query_List.get(arg2).getStaffDeptName();
                        String StaffDeptID = query_List.get(arg2).getStaffDeptID();
                        // Both fields are "|"-separated and paired by index; for "HQ|Sales" with
                        // "10|20" the path becomes [label, company, HQ(10), Sales(20)]. ID needs
                        // at least as many parts as SN, or ID[j] throws.
                        String[] SN = StaffDeptName.split("\\|");
                        String[] ID = StaffDeptID.split("\\|");
                        //加载所有计入GridView
                        for (int j = 0; j < SN.length; j++) {
                            AllDeptInfo deptInfo_dp = new AllDeptInfo();
                            deptInfo_dp.setDeptName(SN[j]);
                            deptInfo_dp.setDeptID(ID[j]);
                            tempList.add(deptInfo_dp);
                        }
                        // list is cleared before it is replaced, so the previous path object is
                        // emptied as well as dropped.
                        list.clear();
                        list = tempList;
                        setGridView(list);
                        GetStaffListByDept(query_List.get(arg2).getDeptNo());
                        // Opening a department also closes search, as search_cancel does, but the
                        // entered text and query_List are kept.
                        query_list.setVisibility(View.GONE);
                        linear_pop.setVisibility(View.GONE);
                        top_header.setVisibility(View.VISIBLE);
                        btn_search_a.setVisibility(View.VISIBLE);
                        btn_search_b.setVisibility(View.GONE);
                        // Taking focusability away keeps the field from taking focus again until
                        // top_search_a restores it.
                        ed_searchtext.setFocusable(false);
                        ed_searchtext.setFocusableInTouchMode(false);

                        InputMethodManager imm2 = (InputMethodManager) ed_searchtext.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0); //强制隐藏键盘

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.noresultoftip), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        btn_search_a.setOnClickListener(this);
        linear_pop.setOnClickListener(this);
        btn_search_cancel.setOnClickListener(this);
        back.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the expanded search bar is visible, Back only closes search; otherwise it closes
        // the screen. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btn_search_b.getVisibility() == View.VISIBLE) {
                query_list.setVisibility(View.GONE);
                linear_pop.setVisibility(View.GONE);
                top_header.setVisibility(View.VISIBLE);
                btn_search_a.setVisibility(View.VISIBLE);
                btn_search_b.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping the overlay resets search exactly as search_cancel does: clears the text and
            // results, restores the header and hides the keyboard.
            case R.id.textview_pop:
                // Setting empty text triggers afterTextChanged, which clears query_List and shows
                // the overlay; the lines below then hide the overlay again.
                ed_searchtext.setText("");
                if (query_List != null) {
                    query_List.clear();
                }
                linear_pop.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                noresult.setVisibility(View.GONE);
                top_header.setVisibility(View.VISIBLE);
                btn_search_a.setVisibility(View.VISIBLE);
                btn_search_b.setVisibility(View.GONE);
                ed_searchtext.setFocusable(false);
                ed_searchtext.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) ed_searchtext.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.top_search_a:
                // Opening search shows the overlay, and also the result list when a previous query
                // left results in query_List.
                linear_pop.setVisibility(View.VISIBLE);
                if (query_List.size() != 0) {
                    query_list.setVisibility(View.VISIBLE);
                }
                top_header.setVisibility(View.GONE);
                btn_search_a.setVisibility(View.GONE);
                btn_search_b.setVisibility(View.VISIBLE);
                // Focus is re-enabled here because closing search or opening a department from
                // search turns it off.
                ed_searchtext.setFocusable(true);
                ed_searchtext.setFocusableInTouchMode(true);
                ed_searchtext.requestFocus();
                // Waits 300 ms, then toggles the soft keyboard from the timer's thread for the
                // newly focused field; cancelling inside run ends the timer after its single run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        InputMethodManager inputManager = (InputMethodManager) ed_searchtext
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
                break;
            case R.id.search_cancel:
                ed_searchtext.setText("");
                if (query_List != null) {
                    query_List.clear();
                }
                linear_pop.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                noresult.setVisibility(View.GONE);
                top_header.setVisibility(View.VISIBLE);
                btn_search_a.setVisibility(View.VISIBLE);
                btn_search_b.setVisibility(View.GONE);
                ed_searchtext.setFocusable(false);
                ed_searchtext.setFocusableInTouchMode(false);

                InputMethodManager imm2 = (InputMethodManager) ed_searchtext.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(ed_searchtext.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.refresh:
                // Repeats the last department request using deptIDString; the path and crumbs are
                // left as they are.
                GetStaffListByDept(deptIDString);
                break;
            default:
                break;
        }
    }

    /**
     * Lays the crumbs out as one row with a column per path entry, each a third of the screen
     * wide.
     */
    private void setGridView(List<AllDeptInfo> index_name) {
        int size = index_name.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Grid width is size thirds of the screen: on a 1080-pixel-wide screen with 4 crumbs the
        // grid is 1440 pixels and each column 360, so the grid is wider than the screen and
        // scrolls inside horizontalScrollView.
        int gridviewWidth = dm.widthPixels * size / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(dm.widthPixels / 3);// 设置列表项宽
        gridView.setHorizontalSpacing(0);// 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per entry keeps all crumbs on a single row instead of wrapping.
        gridView.setNumColumns(size); // 设置列数量=列表集合数

        contactsScrollViewAdapter = new ContactsScrollViewAdapter(this, index_name);
        gridView.setAdapter(contactsScrollViewAdapter);

        // After one second the scroll view jumps to its right end so the newest crumb, the current
        // department, is in view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 1000);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Crumb 0 closes the screen; any other crumb cuts the path back to that crumb and
                // reloads it.
                if (arg2 != 0) {
                    top_name.setText(list.get(arg2).getDeptName());
                    deptIDString = list.get(arg2).getDeptID();
                    //清空list中的冗余信息
                    List<AllDeptInfo> tempList = new ArrayList<AllDeptInfo>();
                    // Keeps entries 0..arg2 and stops at the first later one: tapping crumb 2 of
                    // [A, B, C, D] leaves [A, B, C].
                    for (int i = 0; i < list.size(); i++) {
                        if (i <= arg2) {
                            tempList.add(list.get(i));
                        } else {
                            break;
                        }
                    }
                    list.clear();
                    list = tempList;
                    setGridView(list);
                    // After truncation the tapped crumb is the last entry, at index arg2, so this
                    // requests the same ID already stored in deptIDString.
                    GetStaffListByDept(list.get(arg2).getDeptID());
                } else {
                    finish();
                }

            }
        });
    }

    //获取部门所属成员
    private void GetStaffListByDept(final String DeptID) {
        // Without a network no thread is started and the handler receives code 0, which clears
        // both contact lists and shows a toast.
        if (internetable()) {
            startProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonstring = "";
                    // Missing LangID, AppToken or AppID fall back to "1" in the request.
                    final SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("LangID", sp.getString("LangID", "1"));
                    map.put("DeptID", DeptID);
                    map.put("AppToken", sp.getString("AppToken", "1"));
                    map.put("AppID", sp.getString("AppID", "1"));
                    try {
                        jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetStaffListByDept", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("", "jsonstring = " + jsonstring);
                    int success = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // Only a reply whose "Result" is the number 1 counts as success; a missing
                        // key or unparsable text leaves success at 0.
                        success = jsonObject.getInt("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply text travels as msg.obj so handleMessage, which runs on the main
                    // thread, parses it again there.
                    Message message = Message.obtain();
                    message.obj = jsonstring;
                    // The handler codes are: 1520 for a staff list with Result 1, 1522 for query
                    // results with Result 1, 1523 for any other query outcome or a query without
                    // network, 2 for any other outcome, and 0 for no network. If the
                    // request fails, jsonstring stays "". The parse then throws, success stays 0,
                    // and the message is 2.
                    message.what = success == 1 ? 1520 : 2;
                    handler.sendMessage(message);

                }
            }).start();
        } else {
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    //通过关键字查询
    private void QueryByKeyWords(final String keyWords) {
        // Unlike GetStaffListByDept, no progress dialog is shown; the caller has already shown the
        // inline progress bar.
        if (internetable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonstring = "";
                    final SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("LangID", sp.getString("LangID", "1"));
                    // The parameter shadows the keyWords field; the request sends the text
                    // captured when this call was made.
                    map.put("keyWords", keyWords);
                    map.put("AppToken", sp.getString("AppToken", "1"));
                    map.put("AppID", sp.getString("AppID", "1"));
                    try {
                        jsonstring = DataService.sendDataByPost(getApplicationContext(), "QueryStaffByKeyWords", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("", "jsonstring = " + jsonstring);
                    int success = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        success = jsonObject.getInt("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = Message.obtain();
                    message.obj = jsonstring;
                    // Every outcome other than Result 1, including an empty or unparsable reply,
                    // becomes 1523 with the reply text attached.
                    message.what = success == 1 ? 1522 : 1523;
                    handler.sendMessage(message);

                }
            }).start();
        } else {
            // This message carries no obj, which is how case 1523 tells a missing network apart
            // from a server refusal.
            Message message = Message.obtain();
            message.what = 1523;
            handler.sendMessage(message);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * that thread's looper and every case below may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 (no network) empties both lists and tells their adapters so the screen
                // shows nothing stale.
                case 0:
                    stopProgressDialog();
                    if (myContacts != null) {
                        myContacts.clear();
                        if (contactsByDepart_Adapter != null) {
                            contactsByDepart_Adapter.notifyDataSetChanged();
                        }
                    }
                    if (myContacts_temp != null) {
                        myContacts_temp.clear();
                        if (pinnedSectionAdapter != null) {
                            pinnedSectionAdapter.notifyDataSetChanged();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    break;

                // Code 2 clears both lists before parsing, so the old department's contacts
                // disappear even when the reply cannot be parsed and no toast is shown.
                case 2:
                    stopProgressDialog();
                    try {
                        if (myContacts != null) {
                            myContacts.clear();
                            if (contactsByDepart_Adapter != null) {
                                contactsByDepart_Adapter.notifyDataSetChanged();
                            }
                        }
                        if (myContacts_temp != null) {
                            myContacts_temp.clear();
                            if (pinnedSectionAdapter != null) {
                                pinnedSectionAdapter.notifyDataSetChanged();
                            }
                        }
                        // The server's "Msg" text is shown as is; an empty reply makes the
                        // JSONObject constructor throw, and the catch skips the toast.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Toast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 1520 parses a successful staff-list reply; every listed key must be
                // present, since getString and getInt throw JSONException on a missing key and end
                // this case.
                case 1520:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (myContacts != null) {
                            myContacts.clear();
                        }
                        boolean isdept = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            MyContacts myContact = new MyContacts();
                            // Type 1 marks a person row; sortContacts adds type-0 header rows, and
                            // the pinned list's click handler opens only type-1 rows.
                            myContact.setType(1);
                            myContact.setStaffID(jsonObject2.getString("StaffID"));
                            myContact.setUserID(jsonObject2.getString("StaffNo"));
                            myContact.setName(jsonObject2.getString("StaffName"));
                            myContact.setUrl(jsonObject2.getString("StaffPhoto"));
                            myContact.setEmail(jsonObject2.getString("Email"));
                            myContact.setPhoneNum(jsonObject2.getString("Mobile"));
                            myContact.setTelNum(jsonObject2.getString("RelationTel"));
                            myContact.setStaffDeptName(jsonObject2.getString("StaffDeptName"));
                            myContact.setStaffDeptID(jsonObject2.getString("StaffDeptID"));
                            myContact.setJobTitle(jsonObject2.getString("TitleName"));
                            myContact.setIsContact(jsonObject2.getString("IsDept"));
                            myContact.setDeptNo(jsonObject2.getString("DeptID"));
                            myContact.setDepartment(jsonObject2.getString("DeptName"));
                            myContact.setTotal(jsonObject2.getInt("Total"));
                            // One department row anywhere in the reply switches the whole list to
                            // the department adapter, unsorted and without letter headers.
                            if (jsonObject2.getString("IsDept").equals("1")) {
                                isdept = true;
                            }
                            myContacts.add(myContact);
                        }
                        if (isdept) {
                            sideBar.setVisibility(View.GONE);
                            contactsByDepart_Adapter = new ContactsByDepart_Adapter(Activity_Contacts_Next.this, myContacts);
                            contacts_list.setAdapter(contactsByDepart_Adapter);
                            // The progress dialog closes here for department lists and in case
                            // 1000 for sorted lists.
                            stopProgressDialog();
                            contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                        long arg3) {
                                    if (myContacts.get(arg2).getIsContact().equals("0")) {
                                        Intent intent_detail = new Intent(Activity_Contacts_Next.this, Activity_Contacts_Detial.class);
                                        intent_detail.putExtra("StaffID", myContacts.get(arg2).getStaffID());
                                        intent_detail.putExtra("StaffNo", myContacts.get(arg2).getUserID());
                                        intent_detail.putExtra("StaffName", myContacts.get(arg2).getName());
                                        intent_detail.putExtra("Mobile", myContacts.get(arg2).getPhoneNum());
                                        intent_detail.putExtra("RelationTel", myContacts.get(arg2).getTelNum());
                                        intent_detail.putExtra("StaffPhoto", myContacts.get(arg2).getPhotourl());
                                        intent_detail.putExtra("Email", myContacts.get(arg2).getEmail());
                                        intent_detail.putExtra("TitleName", myContacts.get(arg2).getJobTitle());
                                        intent_detail.putExtra("StaffDeptName", myContacts.get(arg2).getStaffDeptName());
                                        intent_detail.putExtra("StaffDeptID", myContacts.get(arg2).getStaffDeptID());
                                        intent_detail.putExtra("DeptID", myContacts.get(arg2).getDeptNo());
                                        intent_detail.putExtra("DeptName", myContacts.get(arg2).getDepartment());
                                        startActivity(intent_detail);
                                    } else {
                                        // Opening a sub-department appends it as a new crumb
                                        // rather than rebuilding the path, then loads it.
                                        if (myContacts.get(arg2).getTotal() != 0) {
                                            top_name.setText(myContacts.get(arg2).getDepartment());
                                            AllDeptInfo deptInfo = new AllDeptInfo();
                                            deptInfo.setDeptName(myContacts.get(arg2).getDepartment());
                                            deptInfo.setDeptID(myContacts.get(arg2).getDeptNo());
                                            list.add(deptInfo);
                                            setGridView(list);
                                            deptIDString = myContacts.get(arg2).getDeptNo();
                                            GetStaffListByDept(myContacts.get(arg2).getDeptNo());
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noresultoftip), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        } else {
                            // The old adapter is removed while sorting runs, so the list is empty
                            // until case 1000 installs the pinned adapter.
                            contacts_list.setAdapter(null);
                            sideBar.setVisibility(View.GONE);
                            // sortContacts runs on a worker thread and signals completion with
                            // message 1000, which builds the adapter on the main thread.
                            new Thread(new Runnable() { // 进行排序操作
                                public void run() {
                                    sortContacts(myContacts);
                                    handler.sendEmptyMessage(1000);
                                }
                            }).start();
                            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                                @Override
                                public void onTouchingLetterChanged(String s) {
                                    // The sidebar letter is mapped to the position of its header
                                    // row; -1 means no contact has that initial and the list is
                                    // not moved.
                                    int position = pinnedSectionAdapter
                                            .getPositionForSection(s.charAt(0));
                                    if (position != -1) {
                                        contacts_list.setSelection(position);
                                    }
                                }
                            });
                            contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                        long arg3) {
                                    MyContacts mycontact = pinnedSectionAdapter.getItem(arg2);
                                    // Position 0 is always a header row, since sortContacts puts a
                                    // header before the first contact, so it is skipped; other
                                    // headers fail the type check.
                                    if (arg2 > 0) {
                                        if (mycontact.type == 1) {
                                            Intent intent_detail = new Intent(Activity_Contacts_Next.this, Activity_Contacts_Detial.class);
                                            // The same position indexes myContacts_temp because
                                            // pinnedSectionAdapter was built from that list.
                                            intent_detail.putExtra("StaffID", myContacts_temp.get(arg2).getStaffID());
                                            intent_detail.putExtra("StaffNo", myContacts_temp.get(arg2).getUserID());
                                            intent_detail.putExtra("StaffName", myContacts_temp.get(arg2).getName());
                                            intent_detail.putExtra("Mobile", myContacts_temp.get(arg2).getPhoneNum());
                                            intent_detail.putExtra("RelationTel", myContacts_temp.get(arg2).getTelNum());
                                            intent_detail.putExtra("StaffPhoto", myContacts_temp.get(arg2).getPhotourl());
                                            intent_detail.putExtra("Email", myContacts_temp.get(arg2).getEmail());
                                            intent_detail.putExtra("TitleName", myContacts_temp.get(arg2).getJobTitle());
                                            intent_detail.putExtra("StaffDeptName", myContacts_temp.get(arg2).getStaffDeptName());
                                            intent_detail.putExtra("StaffDeptID", myContacts_temp.get(arg2).getStaffDeptID());
                                            intent_detail.putExtra("DeptID", myContacts_temp.get(arg2).getDeptNo());
                                            intent_detail.putExtra("DeptName", myContacts_temp.get(arg2).getDepartment());
                                            startActivity(intent_detail);
                                        }
                                    }
                                }
                            });
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 1522 rebuilds query_List from the reply's "Data" array; any exception,
                // including a missing key, is caught and leaves the progress bar as it was.
                case 1522:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (query_List != null) {
                            query_List.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            MyContacts myContact = new MyContacts();
                            myContact.setStaffID(jsonObject2.getString("StaffID"));
                            myContact.setUserID(jsonObject2.getString("StaffNo"));
                            myContact.setName(jsonObject2.getString("StaffName"));
                            myContact.setUrl(jsonObject2.getString("StaffPhoto"));
                            myContact.setEmail(jsonObject2.getString("Email"));
                            myContact.setPhoneNum(jsonObject2.getString("Mobile"));
                            myContact.setTelNum(jsonObject2.getString("RelationTel"));
                            myContact.setStaffDeptName(jsonObject2.getString("StaffDeptName"));
                            myContact.setStaffDeptID(jsonObject2.getString("StaffDeptID"));
                            myContact.setJobTitle(jsonObject2.getString("TitleName"));
                            myContact.setIsContact(jsonObject2.getString("IsDept"));
                            myContact.setDeptNo(jsonObject2.getString("DeptID"));
                            myContact.setDepartment(jsonObject2.getString("DeptName"));
                            myContact.setTotal(jsonObject2.getInt("Total"));
                            query_List.add(myContact);
                        }
                        progressbar.setVisibility(View.GONE);
                        // An empty "Data" array shows the no-result text instead of an empty list.
                        if (query_List.size() == 0) {
                            noresult.setVisibility(View.VISIBLE);
                        } else {
                            noresult.setVisibility(View.GONE);
                        }
                        // The result adapter receives the current keyWords field, which may
                        // already be newer than the text this reply answered.
                        query_Adapter = new ContactsByQuery_Adapter(Activity_Contacts_Next.this, query_List, keyWords);
                        query_list.setAdapter(query_Adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1523:
                    progressbar.setVisibility(View.GONE);
                    // A null obj comes only from the no-network branch of QueryByKeyWords;
                    // otherwise the server's "Msg" is shown, and unparsable text shows nothing.
                    if (msg.obj == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            Toast.makeText(getApplicationContext(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1000:
                    // The letter sidebar appears only for lists of 20 or more contacts; shorter
                    // lists hide it.
                    if (myContacts.size()>=20) {
                        sideBar.setVisibility(View.VISIBLE);
                    } else {
                        sideBar.setVisibility(View.GONE);
                    }
                    // myContacts_temp now holds the sorted contacts with their headers, which the
                    // adapter shows as pinned sections.
                    pinnedSectionAdapter = new PinnedSectionAdapter(Activity_Contacts_Next.this, myContacts_temp);
                    contacts_list.setAdapter(pinnedSectionAdapter);
                    stopProgressDialog();
                    break;
                // Code 1028 shows the inline progress bar and hides the no-result text.
                case 1028:
                    noresult.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sorts the given list in place by pinyin of the name, then rebuilds myContacts_temp as
     * headers plus contacts; names sorting as "Li", "Liu", "Wang" give [L, Li, Liu, W, Wang].
     */
    public void sortContacts(List<MyContacts> myContacts) {
        // k always equals the size of myContacts_temp, so each add at index k appends.
        int k = 0;
        // Removing the stored index first makes the first contact's initial differ from it, which
        // forces a header at position 0.
        mySharedPreferences.edit().remove("SECTION_INDEX").commit();
        Collections.sort(myContacts, new ContactItemComparator());
        if (myContacts_temp != null) {
            myContacts_temp.clear();
        }
        if (myContacts.size() != 0) {
            for (int i = 0; i < myContacts.size(); i++) {
                // The header letter is the first character of the upper-cased pinyin of the name,
                // so Latin and Chinese names are grouped together under one set of letters.
                char cc = PinYin.getPinYin(myContacts.get(i).getName()).toUpperCase().charAt(0);
                String indexString = check(cc) ? String.valueOf(cc) : "#";
                // A "#" header is added before the first contact whose initial is not an ASCII
                // letter. The stored SECTION_INDEX becomes "#".
                if (!check(cc) && !indexString.equals(mySharedPreferences.getString("SECTION_INDEX", ""))) {
                    MyContacts myContacts2 = new MyContacts();
                    myContacts2.setTitle("#");
                    myContacts2.setType(0);
                    myContacts2.setName("");
                    myContacts2.setPhoneNum("");
                    myContacts2.setUrl("");
                    myContacts2.setUserID("");
                    // 非字母开头时添加“#”分组标题
                    myContacts_temp.add(k, myContacts2);
                    k++;
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("SECTION_INDEX", indexString);
                    editor.commit();
                } else {
                    // A letter header is added only when the initial differs from SECTION_INDEX in
                    // the "userinfo" preferences, the last header written. It is cleared when the
                    // sort starts, so the first contact always gets a header.
                    if (!(mySharedPreferences.getString("SECTION_INDEX", "")).equals(indexString)) {
                        // 首字母变化时添加字母分组标题
                        MyContacts myContacts2 = new MyContacts();
                        myContacts2.setTitle(indexString);
                        myContacts2.setType(0);
                        myContacts2.setName("");
                        myContacts2.setPhoneNum("");
                        myContacts2.setUrl("");
                        myContacts2.setUserID("");
                        myContacts_temp.add(k, myContacts2);
                        k++;
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("SECTION_INDEX", indexString);
                        editor.commit();
                    }
                }

                // Each contact is appended after any header added for it, so every contact stays
                // under the header of its own initial.
                myContacts_temp.add(k, myContacts.get(i));
                k++;

            }
        }
    }

    // 判断是否为英文字母
    public static boolean check(char c) {
        // Only ASCII letters count; digits, symbols and any other script return false and are
        // grouped under "#".
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Orders contacts by the pinyin strings of their names.
     */
    public class ContactItemComparator implements
            Comparator<MyContacts> {

        @Override
        public int compare(MyContacts lhs, MyContacts rhs) {
            // String.compareTo is case-sensitive and compares by UTF-16 code unit, so upper-case
            // pinyin sorts before lower-case.
            return PinYin.getPinYin(lhs.getName()).compareTo(PinYin.getPinYin(rhs.getName()));
        }

    }

    /**
     * Reports a connection only when an active network exists and reports itself available; both
     * request methods check it before starting a thread.
     */
    boolean internetable() // 网络状态检测
    {
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private void startProgressDialog() {
        // Reuses a dialog that has not been dismissed yet, so consecutive loads show a single
        // dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(Activity_Contacts_Next.this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // Dismissing and nulling makes repeated calls harmless and lets the next start create a
        // new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
