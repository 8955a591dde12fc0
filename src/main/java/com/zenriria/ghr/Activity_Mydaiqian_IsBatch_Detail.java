/*
 * Lists the forms inside one batch picked from a pending-approval list and lets the user approve
 * or reject each one. initData takes the batch at POSITION from the list extra and calls
 * loadItems, which posts the query on a worker thread. post and get report back to handler by
 * message code, and handler rebuilds items, shows toasts or opens the detail dialog. Tapping a row
 * first fetches that form's process steps (code 4); after an approve or reject, tapping OK on the
 * notice sets the result code and reloads the batch. A subclass swaps the list extra, the query,
 * the dialog mode, the agree action, the reject listener and the result code through the protected
 * hooks.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.IsBatch_Detail_Adapter;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.uerbean.MyApplyList;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.Utils;
import com.zenriria.ghr.view.PSAlertView;
import com.zenriria.ghr.view.PSAlertView_IsBatch_Detail;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 批量待签核详情：DaiqianFragment 点 IsBatch "Y" 的一行时打开（MYDAIQIAN 整个列表 + POSITION）。
 * 列出这一批里的各张单据（IsBatch_Detail_Adapter），点一张取它的签核记录，用 PSAlertView_IsBatch_Detail
 * 显示字段、签核记录和同意/否决按钮。签核后返回 -23 给 Activity_02flow，并重新取这一批；批里没有单据了就关闭。
 */
@SuppressLint("HandlerLeak")
public class Activity_Mydaiqian_IsBatch_Detail extends KJActivity {

	@BindView(id = R.id.linear_back)
	private LinearLayout linear_back;
	@BindView(id = R.id.top_name)
	private TextView top_name;
	@BindView(id = R.id.listView)
	private ListView listView;

	/**
	 * The tapped row from the caller's list; its FlowNo, FormNo and SignType scope the batch
	 * query.
	 */
	protected MyApplyList batch;
	/**
	 * The adapter holds this same list, so reloads clear and refill it in place instead of
	 * replacing it.
	 */
	protected List<MyApplyList> items = new ArrayList<MyApplyList>();
	private IsBatch_Detail_Adapter adapter;
	protected SharedPreferences userinfo;
	/**
	 * Created on demand when shown and set to null when dismissed, so each start after a stop
	 * builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_isbatch_detail);
	}

	/** 传入列表的 extra 名 */
	protected String listKey() {
		return "MYDAIQIAN";
	}

	/** 取这一批单据的方法和参数（BatchDisplayType "N" 按单据展开，FormNo 为批次单号） */
	protected String listMethod(Map<String, String> map) {
		map.put("FlowNo", batch.getFlowNo());
		map.put("FormNo", batch.getFormNo());
		map.put("StaffNo", userinfo.getString("UserNo", ""));
		map.put("ApplyStaffNo", "");
		map.put("DeptNo", "");
		map.put("BeginDate", "");
		map.put("EndDate", "");
		map.put("SignType", batch.getSignType());
		map.put("OrderBy", "");
		return "GetFlowApproveAll";
	}

	/** PSAlertView_IsBatch_Detail 的 whitch：0 我的申请，1 待签核 */
	protected int whitch() {
		return 1;
	}

	/** 对话框"同意"：签核通过（原因可空） */
	protected void onAgree(int pos) {
		// Approval passes an empty reason, so the reason segment of the SID built in approve is
		// empty.
		approve(items.get(pos), "OK", "");
	}

	/** 对话框"否决"：先输入原因（至少 5 个字）再否决 */
	protected PSAlertView_IsBatch_Detail.OnAlertViewClickListener disagreeListener() {
		return new PSAlertView_IsBatch_Detail.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick(final int pos) {
				Activity_Mydaiqian_Detail.showAlert2ButtonView(Activity_Mydaiqian_IsBatch_Detail.this,
						getResources().getString(R.string.Enter_reason), "", new PSAlertView.OnAlertViewClickListener() {
							@Override
							public void OnAlertViewClick(String reason) {
								// A reason of four characters or fewer only shows the notice and
								// sends nothing.
								if (reason.length() < 5) {
									Activity_Mydaiqian_Detail.showAlert1ButtonView(Activity_Mydaiqian_IsBatch_Detail.this,
											getResources().getString(R.string.five_character), null);
								} else {
									approve(items.get(pos), "Cancel", reason);
								}
							}
						});
			}
		};
	}

	/** 签核/作废后返回给 Activity_02flow 的结果码 */
	protected int resultCode() {
		return -23;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		super.initData();
		userinfo = getSharedPreferences("userinfo", 0);
		// The list extra is dereferenced directly, so it must be present, and POSITION, defaulting
		// to 0, must index into it.
		List<MyApplyList> list = (List<MyApplyList>) getIntent().getSerializableExtra(listKey());
		batch = list.get(getIntent().getIntExtra("POSITION", 0));
		top_name.setText(batch.getFlowName());
		adapter = new IsBatch_Detail_Adapter(this, items);
		adapter.setCheckSize(0);
		listView.setAdapter(adapter);
		loadItems();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		linear_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The dialog is shown before the thread starts, and handler dismisses it on
				// whichever message comes back. The tapped position travels as arg1, so case 4
				// knows which item the steps belong to.
				startProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("WorkID", items.get(position).getWorkID());
						map.put("LangID", userinfo.getString("LangID", "1"));
						map.put("appToken", userinfo.getString("AppToken", ""));
						map.put("appID", userinfo.getString("AppID", ""));
						post("GetFlowProcessInfo", map, 4, position);
					}
				}).start();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.linear_back) {
			finish();
		}
	}

	private void loadItems() {
		startProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				String method = listMethod(map);
				map.put("LangID", userinfo.getString("LangID", "1"));
				map.put("pageSize", "");
				map.put("pageNum", "");
				map.put("GetDataType", "0");
				map.put("BatchDisplayType", "N");
				map.put("appToken", userinfo.getString("AppToken", ""));
				map.put("appID", userinfo.getString("AppID", ""));
				post(method, map, 1, 0);
			}
		}).start();
	}

	/** 在工作线程里调用：Result 1 发 what，否则发 2（显示 Msg） */
	private void post(String method, Map<String, String> map, int what, int pos) {
		String jsonstring = "";
		int result = 0;
		try {
			jsonstring = DataService.sendDataByPost(this, method, map);
			result = new JSONObject(jsonstring).getInt("Result");
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
			return;
		}
		handler.sendMessage(handler.obtainMessage(result == 1 ? what : 2, pos, 0, jsonstring));
	}

	/** 同意/否决一张单据：与 Activity_Mydaiqian_Detail 相同的 FlowApprove.aspx 请求 */
	private void approve(final MyApplyList item, final String doType, final String reason) {
		// Seven fields joined by underscores in this fixed order and then encoded with
		// Utils.Base64ForStr. The reason is the text typed in the reject dialog, or empty for
		// approval.
		final String SID = userinfo.getString("UserNo", "") + "_" + item.getWorkID() + "_" + item.getFK_Node()
				+ "_" + item.getFlowNo() + "_" + item.getFK_AgentEmp() + "_" + reason + "_" + item.getApplyStaffNoName();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fromUrl", "App");
		map.put("DoType", doType);
		map.put("SID", Utils.Base64ForStr(SID));
		map.put("WorkID", item.getWorkID());
		get("FlowApprove.aspx", map);
	}

	/** secondurl 下 content/applyOnline/ 的页面，回复形如 {flowMsg//"ok//信息"}，取 // 之后的信息 */
	protected void get(final String page, final Map<String, String> map) {
		startProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					reply = DataService.sendDataByGet(Activity_Mydaiqian_IsBatch_Detail.this,
							getSharedPreferences("codeinfo", 0).getString("secondurl", "") + "content/applyOnline/" + page, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (reply == null || reply.indexOf("//") < 0) {
					handler.sendEmptyMessage(3);
				} else {
					// Worked example: the reply {flowMsg//"ok//Done"} becomes "ok//Done"} after
					// the first "//". Removing the quotes, then "ok//", then "}" leaves Done.
					String text = reply.substring(reply.indexOf("//") + 2).replace("\"", "").replace("ok//", "")
							.replace("}", "");
					handler.sendMessage(handler.obtainMessage(5, text));
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread, where items and
	 * the dialogs are changed. Every message first dismisses the progress dialog. A JSON exception
	 * in any case is printed and ends that message's handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			try {
				switch (msg.what) {
				case 1:
					// optString turns missing fields into empty strings, so a sparse row still
					// produces an item.
					JSONArray data = new JSONObject(msg.obj.toString()).getJSONArray("Data");
					items.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						MyApplyList item = new MyApplyList();
						item.setWorkID(o.optString("WorkID"));
						item.setFormNo(o.optString("FormNo"));
						item.setApplyStaffNoName(o.optString("ApplyStaffNoName"));
						item.setFlowComment(o.optString("FlowComment"));
						item.setFlowNo(o.optString("FlowNo"));
						item.setFlowName(o.optString("FlowName"));
						item.setPhotoURL(o.optString("PhotoURL"));
						item.setCanWaste(o.optString("CanWaste"));
						item.setSignType(o.optString("SignType"));
						item.setFK_Node(o.optString("FK_Node"));
						item.setFK_AgentEmp(o.optString("FK_AgentEmp"));
						items.add(item);
					}
					// An empty reload means the batch has no forms left; the adapter is still
					// updated below.
					if (items.isEmpty()) {
						finish();
					}
					adapter.setCheckSize(items.size());
					adapter.notifyDataSetChanged();
					break;
				case 2:
					CustomToast.makeText(getApplicationContext(), new JSONObject(msg.obj.toString()).getString("Msg"),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.current_network_is_abnormal),
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// getString throws when a step lacks CreateDate, StaffName or IsPass. The
					// catch below then swallows it, and no dialog opens.
					JSONArray steps = new JSONObject(msg.obj.toString()).getJSONArray("Data");
					List<FlowProcessInfo> infos = new ArrayList<FlowProcessInfo>();
					for (int i = 0; i < steps.length(); i++) {
						JSONObject o = steps.getJSONObject(i);
						FlowProcessInfo info = new FlowProcessInfo();
						info.setCreateDate(o.getString("CreateDate"));
						info.setStaffName(o.getString("StaffName"));
						info.setIsPass(o.getString("IsPass"));
						infos.add(info);
					}
					// The dialog hands this position back to the agree and reject listeners, which
					// use it to index items.
					PSAlertView_IsBatch_Detail.showAlertView(Activity_Mydaiqian_IsBatch_Detail.this, whitch(), msg.arg1,
							items.get(msg.arg1), infos, new PSAlertView_IsBatch_Detail.OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick(int pos) {
									onAgree(pos);
								}
							}, disagreeListener());
					break;
				case 5:
					// 空信息表示成功（FlowQuery.aspx 的作废）
					String text = msg.obj.toString().length() > 0 ? msg.obj.toString()
							: getResources().getString(R.string.jsonuser10);
					PSAlertView_notice.showAlertView(Activity_Mydaiqian_IsBatch_Detail.this, text,
							getResources().getString(R.string.ok), new PSAlertView_notice.OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick() {
									// The result is set only when OK is tapped. The reload then
									// drops the handled form and closes the screen if the batch
									// comes back empty.
									setResult(resultCode());
									loadItems();
								}
							}, null, null);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void startProgressDialog() {
		// Built lazily because stopProgressDialog discards the previous instance.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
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
