/*
 * Reuses the batch detail screen for the user's own applications by overriding its hooks. It reads
 * the MYAPPLY list, queries GetFlowApplyAll, opens the dialog in mode 0, turns the agree button
 * into voiding the form through FlowQuery.aspx, passes no reject listener and reports -22.
 */
package com.zenriria.ghr;

import com.zenriria.ghr.uerbean.MyApplyList;
import com.zenriria.ghr.view.PSAlertView_IsBatch_Detail;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的批量申请详情：ShenqingFragment 点 IsBatch "Y" 的一行时打开（MYAPPLY 整个列表 + POSITION）。
 * 与待签核的批量详情相同，只是单据取自 GetFlowApplyAll，对话框按"我的申请"显示（CanWaste "Y" 才有按钮），
 * "作废"（对话框的 agree 按钮）作废这张单据（FlowQuery.aspx，同 Activity_Myshenqing_Detail），"取消"只关闭，成功后返回 -22。
 */
public class Activity_Myshenqing_IsBatch_Detail extends Activity_Mydaiqian_IsBatch_Detail {

	@Override
	protected String listKey() {
		return "MYAPPLY";
	}

	@Override
	protected String listMethod(Map<String, String> map) {
		map.put("FlowNo", batch.getFlowNo());
		map.put("FormNo", batch.getFormNo());
		map.put("StaffNo", userinfo.getString("UserNo", ""));
		map.put("BeginDate", "");
		map.put("EndDate", "");
		map.put("FlowStatus", "");
		map.put("OrderBy", "");
		return "GetFlowApplyAll";
	}

	@Override
	protected int whitch() {
		return 0;
	}

	@Override
	protected void onAgree(int pos) {
		MyApplyList item = items.get(pos);
		Map<String, String> map = new HashMap<String, String>();
		map.put("formNo", item.getFormNo());
		map.put("flowNo", item.getFlowNo());
		map.put("WorkID", item.getWorkID());
		map.put("UserNo", userinfo.getString("UserNo", ""));
		map.put("fromUrl", "App");
		get("FlowQuery.aspx", map);
	}

	@Override
	protected PSAlertView_IsBatch_Detail.OnAlertViewClickListener disagreeListener() {
		// The dialog receives null as its second-button listener from this screen.
		return null;
	}

	@Override
	protected int resultCode() {
		return -22;
	}
}
