/*
 * Part of the stand-in for the company's web service (see GhrServer): the approvals methods over the flow
 * tables of Flows.java (flows, flowSteps, paras): GetFlowApplyAll (my applications), GetFlowProcessInfo (a flow's
 * steps), GetMyGrantByLang / DeleteMyGrant (my delegations), and the secondurl pages
 * content/applyOnline/FlowApprove.aspx (agree / reject the step waiting for the user) and FlowQuery.aspx (void my
 * application). The pages answer plain text in the form the app reads: {flowMsg//"ok//<message>"} and
 * {flowMsg//""} (success) or {flowMsg//"<message>"}.
 *
 * Seed tables (data/seed.json):
 * - grants {FK, FromStaffNo, ToStaffNo, FlowNo ("" = every flow type), BeginDate, EndDate, AuthorWay, Status (a
 *   code of the paras master GrantStatus: "0" waiting, "1" approved (may be deleted), "2" in effect, named as the
 *   app's strings WaitingApprove, Approved and shengxiao), UseSta, CreateBy (StaffNo), CreateDate, CancelDate}:
 *   delegations of a staff's approvals.
 */
package ghr.server;

import static ghr.server.GhrServer.str;
import static ghr.server.GhrServer.text;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Approvals {
	static void register(GhrServer s) {
		s.method("GetFlowApplyAll", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : Flows.matching(s, req)) {
				if (!str(f, "ApplyStaffNo").equals(req.get("StaffNo"))) {
					continue;
				}
				JsonObject row = Flows.row(s, f, req.get("LangID"), "WorkID", "FormNo", "CreateDate", "FlowComment",
						"IsBatch", "FlowNo");
				row.addProperty("Attachment", Flows.attachment(s, str(f, "Attachment")));
				row.addProperty("CanWaste", str(f, "FlowStatus").equals("1") && str(f, "CanWaste").equals("Y") ? "Y" : "N");
				rows.addAll(Flows.batch(s, f, row, req));
			}
			return GhrServer.list(req, Flows.numbered(rows));
		});

		s.method("GetFlowProcessInfo", req -> {
			if (s.find("flows", "WorkID", req.get("WorkID")) == null) {
				return GhrServer.fail(text(req.get("LangID"), "查无此单据", "查無此單據", "No such form"));
			}
			JsonArray data = new JsonArray();
			for (JsonObject step : Flows.steps(s, req.get("WorkID"))) {
				JsonObject staff = s.find("staff", "StaffNo", str(step, "StaffNo"));
				JsonObject row = GhrServer.pick(step, "StaffNo", "CreateDate", "IsPass", "RemarkSz");
				row.addProperty("StaffName", staff == null ? str(step, "StaffNo") : GhrServer.name(staff, "Staff", req.get("LangID")));
				row.addProperty("PhotoUrl", staff == null ? "" : s.url(str(staff, "StaffPhoto")));
				data.add(row);
			}
			return GhrServer.ok(data);
		});

		s.method("GetMyGrantByLang", req -> {
			String lang = req.get("LangID");
			String begin = req.get("BeginDate");
			String end = req.get("EndDate");
			JsonArray data = new JsonArray();
			for (JsonObject g : s.rows("grants", g -> str(g, "FromStaffNo").equals(req.get("StaffNo"))
					&& (begin.isEmpty() || str(g, "EndDate").compareTo(begin) >= 0)
					&& (end.isEmpty() || str(g, "BeginDate").compareTo(end) <= 0))) {
				JsonObject from = s.find("staff", "StaffNo", str(g, "FromStaffNo"));
				JsonObject to = s.find("staff", "StaffNo", str(g, "ToStaffNo"));
				JsonObject by = s.find("staff", "StaffNo", str(g, "CreateBy"));
				JsonObject dept = to == null ? null : s.find("depts", "DeptID", str(to, "DeptID"));
				String flows = str(g, "FlowNo").isEmpty() ? text(lang, "全部流程", "全部流程", "All flows")
						: Flows.paraName(s, "FlowNo", str(g, "FlowNo"), lang);
				JsonObject row = GhrServer.pick(g, "FK", "FlowNo", "UseSta", "BeginDate", "EndDate", "AuthorWay",
						"CreateDate", "CancelDate");
				row.addProperty("FromStaffNo", staffText(from, str(g, "FromStaffNo"), lang));
				row.addProperty("ToStaffNo", staffText(to, str(g, "ToStaffNo"), lang));
				row.addProperty("Name", to == null ? "" : GhrServer.name(to, "Staff", lang));
				row.addProperty("DeptName", dept == null ? "" : GhrServer.name(dept, "Dept", lang));
				row.addProperty("FlowName", flows);
				row.addProperty("AuthorFlows", flows);
				row.addProperty("Status", Flows.paraName(s, "GrantStatus", str(g, "Status"), lang));
				row.addProperty("CreateBy", by == null ? str(g, "CreateBy") : GhrServer.name(by, "Staff", lang));
				data.add(row);
			}
			return GhrServer.ok(data);
		});

		s.method("DeleteMyGrant", req -> {
			JsonObject g = s.find("grants", "FK", req.get("FK"));
			if (g == null) {
				return GhrServer.fail("授权不存在");
			}
			if (!str(g, "Status").equals("1")) {
				return GhrServer.fail("只有已核准的授权可以删除");
			}
			s.table("grants").remove(g);
			return GhrServer.ok("");
		});

		s.page("content/applyOnline/FlowApprove.aspx", req -> flowMsg("ok//" + approve(s, req)));
		s.page("content/applyOnline/FlowQuery.aspx", req -> flowMsg(voidFlow(s, req)));
	}

	/**
	 * Agree (DoType OK) or reject (Cancel) the step of WorkID waiting for the user. SID is Base64 of
	 * UserNo_WorkID_FK_Node_FlowNo_FK_AgentEmp_reason_ApplyStaffNoName (the reason may hold "_").
	 */
	private static synchronized String approve(GhrServer s, GhrServer.Req req) {
		String[] sid;
		try {
			sid = new String(Base64.getMimeDecoder().decode(req.get("SID")), StandardCharsets.UTF_8).split("_", -1);
		} catch (IllegalArgumentException e) {
			sid = new String[0];
		}
		JsonObject user = sid.length < 7 ? null : s.find("staff", "StaffNo", sid[0]);
		String lang = user == null ? "1" : str(user, "LangID");
		JsonObject flow = s.find("flows", "WorkID", req.get("WorkID"));
		JsonObject step = flow == null ? null : Flows.currentStep(s, flow);
		if (user == null || step == null || !sid[1].equals(req.get("WorkID")) || !str(step, "StaffNo").equals(sid[0])
				|| !str(step, "FK_Node").equals(sid[2])) {
			return text(lang, "此单据已不在您的待签核中", "此單據已不在您的待簽核中", "This form is no longer waiting for you");
		}
		String reason = String.join("_", Arrays.asList(sid).subList(5, sid.length - 1)).trim();
		boolean agree = req.get("DoType").equals("OK");
		if (!agree && !req.get("DoType").equals("Cancel")) {
			return text(lang, "参数错误", "參數錯誤", "Bad request");
		}
		if (!agree && reason.isEmpty()) {
			return text(lang, "请输入否决原因", "請輸入否決原因", "Enter the reason for rejecting");
		}
		step.addProperty("IsPass", agree ? "Y" : "N");
		step.addProperty("RemarkSz", reason);
		step.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		if (!agree) {
			flow.addProperty("FlowStatus", "3");
		} else if (Flows.currentStep(s, flow) == null) {
			flow.addProperty("FlowStatus", "2");
		}
		return agree ? text(lang, "已同意", "已同意", "Approved") : text(lang, "已否决", "已否決", "Rejected");
	}

	/** Voids the user's own application while it is in progress and may be voided; "" on success. */
	private static synchronized String voidFlow(GhrServer s, GhrServer.Req req) {
		JsonObject user = s.find("staff", "StaffNo", req.get("UserNo"));
		String lang = user == null ? "1" : str(user, "LangID");
		JsonObject flow = s.find("flows", "WorkID", req.get("WorkID"));
		if (flow == null || user == null) {
			return text(lang, "查无此单据", "查無此單據", "No such form");
		}
		if (!str(flow, "ApplyStaffNo").equals(req.get("UserNo"))) {
			return text(lang, "只有申请人可以作废", "只有申請人可以作廢", "Only the applicant can void a form");
		}
		if (!str(flow, "FlowStatus").equals("1") || !str(flow, "CanWaste").equals("Y")) {
			return text(lang, "此单据已结案，不能作废", "此單據已結案，不能作廢", "This form is closed and cannot be voided");
		}
		flow.addProperty("FlowStatus", "4");
		return "";
	}

	private static byte[] flowMsg(String msg) {
		return ("{flowMsg//\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
	}

	private static String staffText(JsonObject staff, String no, String langId) {
		return staff == null ? no : no + " " + GhrServer.name(staff, "Staff", langId);
	}
}
