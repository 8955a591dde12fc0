/*
 * Part of the stand-in for the company's web service (see GhrServer): the approvals tab's counts and lists:
 * GetFlowApproveAll (to sign / signed by me), GetFlowCC (copied to me, also marks a copy read), GetParaDetail (code
 * lists), and the new-application page content/applyOnline/FlowApply.aspx in its plainest form.
 *
 * Seed tables (data/seed.json):
 * - paras {ParaMasterNo, ParaNo, ParaName, LangID}: code lists. A row serves the request's LangID ("1" zh-CN, "15"
 *   zh-TW, "16" English; "" = "1"); a row without LangID serves every language (its ParaEname, when it has one, is
 *   the English name). Masters here: FlowNo (flow types),
 *   FlowStatus ("1" in progress, "2" approved, "3" rejected, "4" voided), SignType ("ToBeSign", "Signed"),
 *   ReadType ("0" unread, "1" read).
 * - flows {WorkID, FormNo, FlowNo, FlowName, FlowStatus (a FlowStatus code), ApplyStaffNo, CreateBy (StaffNo),
 *   CreateDate "yyyy-MM-dd", FlowComment, IsBatch "Y"/"N", BatchStaffNo (the batch's StaffNos, comma-separated),
 *   Attachment ("path,name|path,name"; paths relative to the base address), CanWaste "Y"/"N"}: one row per flow.
 *   FlowName is the zh-CN name (the strings resign_apply 加班申请, info_correct 请假申请, trip_apply 出差申请);
 *   replies give the FlowNo para's name in the request's language. FlowComment has labels in the even fields
 *   (MyApplyList.findByCom reads the odd ones): overtime
 *   "开始时间|start|结束时间|end|时数|hours|班次&类型|shift&type|事由|reason", leave
 *   "开始时间|start|结束时间|end|假别|type|时长|days|事由|reason", trip "开始时间|start|结束时间|end|事由|reason".
 * - flowSteps {WorkID, FK_Node, StaffNo, IsPass "Y"/"N"/"", RemarkSz, CreateDate}: who signs each node of a flow;
 *   node 1 is the applicant's own (IsPass "Y"). A flow in progress waits at its current node, the lowest node with
 *   IsPass "", and is to sign for the StaffNo of that step. Approving sets the step's IsPass "Y" (the flow becomes
 *   "2" when no step is left); rejecting sets "N" and the flow "3".
 * - flowCC {WorkID, FK_Node, StaffNo, Sta "0" unread / "1" read}: copies of a flow to a staff.
 * With BatchDisplayType "N" a batch flow (IsBatch "Y") is given as one row per staff of its BatchStaffNo.
 * Replies' PhotoURL is the applicant's StaffPhoto as an absolute address; FK_AgentEmp is always "" (no agents).
 */
package ghr.server;

import static ghr.server.GhrServer.esc;
import static ghr.server.GhrServer.is;
import static ghr.server.GhrServer.str;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Flows {
	/** The application page's ApplyType and the flow type (FlowNo) it files. */
	static final Map<String, String> APPLY_TYPES = Map.of("OT", "005", "CR", "007", "LR", "011");

	static void register(GhrServer s) {
		s.method("GetParaDetail", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : paras(s, req.get("ParaMasterNo"), req.get("LangID"))) {
				JsonObject item = GhrServer.pick(p, "ParaNo");
				item.addProperty("ParaName", name(p, req.get("LangID")));
				data.add(item);
			}
			return GhrServer.ok(data);
		});

		s.method("GetFlowApproveAll", req -> {
			String me = req.get("StaffNo");
			String signType = req.get("SignType");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : matching(s, req)) {
				String node = "";
				String type = "";
				JsonObject current = currentStep(s, f);
				if (current != null && str(current, "StaffNo").equals(me)) {
					node = str(current, "FK_Node");
					type = "ToBeSign";
				} else {
					for (JsonObject step : steps(s, str(f, "WorkID"))) {
						if (str(step, "StaffNo").equals(me) && !str(step, "FK_Node").equals("1")
								&& !str(step, "IsPass").isEmpty()) {
							node = str(step, "FK_Node");
							type = "Signed";
						}
					}
				}
				if (type.isEmpty() || !(signType.isEmpty() || signType.equals(type))) {
					continue;
				}
				JsonObject row = row(s, f, req.get("LangID"), "FlowStatus", "WorkID", "FormNo", "CreateDate",
						"FlowComment", "IsBatch", "FlowNo");
				row.addProperty("SignType", type);
				row.addProperty("Attachment", attachment(s, str(f, "Attachment")));
				row.addProperty("FK_AgentEmp", "");
				row.addProperty("FK_Node", node);
				rows.addAll(batch(s, f, row, req));
			}
			return GhrServer.list(req, numbered(rows));
		});

		s.method("GetFlowCC", req -> {
			String me = req.get("StaffNo");
			String readType = req.get("ReadType");
			String workId = req.get("WorkID");
			String node = req.get("FK_Node");
			List<JsonObject> copies = s.rows("flowCC", c -> str(c, "StaffNo").equals(me)
					&& (workId.isEmpty() || str(c, "WorkID").equals(workId))
					&& (node.isEmpty() || str(c, "FK_Node").equals(node)));
			if (readType.equals("1") && !workId.isEmpty()) {
				// 详情页打开时：标记为已阅
				for (JsonObject c : copies) {
					c.addProperty("Sta", "1");
				}
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : matching(s, req)) {
				for (JsonObject c : copies) {
					if (!str(c, "WorkID").equals(str(f, "WorkID"))
							|| !(readType.isEmpty() || str(c, "Sta").equals(readType))) {
						continue;
					}
					JsonObject row = row(s, f, req.get("LangID"), "FlowStatus", "WorkID", "FormNo", "CreateDate",
							"FlowComment", "FlowNo");
					row.addProperty("StaName", paraName(s, "ReadType", str(c, "Sta"), req.get("LangID")));
					row.addProperty("IsPassName", row.get("FlowStatus").getAsString());
					row.addProperty("FK_Node", str(c, "FK_Node"));
					row.addProperty("Sta", str(c, "Sta"));
					rows.add(row);
				}
			}
			return GhrServer.list(req, numbered(rows));
		});

		s.page("content/applyOnline/FlowApply.aspx", req -> page(s, req).getBytes(StandardCharsets.UTF_8));
	}

	/** The code list of a master in a language (rows without LangID serve all). */
	static List<JsonObject> paras(GhrServer s, String master, String langId) {
		String lang = langId.isEmpty() ? "1" : langId;
		return s.rows("paras", p -> str(p, "ParaMasterNo").equals(master)
				&& (str(p, "LangID").isEmpty() || str(p, "LangID").equals(lang)));
	}

	/** A code's name in a language. */
	static String name(JsonObject para, String langId) {
		boolean english = langId.equals("16") && str(para, "LangID").isEmpty() && !str(para, "ParaEname").isEmpty();
		return english ? str(para, "ParaEname") : str(para, "ParaName");
	}

	/** The name of a code in a language, or the code itself when the list has none. */
	static String paraName(GhrServer s, String master, String no, String langId) {
		for (JsonObject p : paras(s, master, langId)) {
			if (str(p, "ParaNo").equals(no)) {
				return name(p, langId);
			}
		}
		return no;
	}

	/** A flow's steps by node. */
	static List<JsonObject> steps(GhrServer s, String workId) {
		List<JsonObject> steps = s.rows("flowSteps", r -> str(r, "WorkID").equals(workId));
		steps.sort(Comparator.comparingInt(r -> Integer.parseInt(str(r, "FK_Node"))));
		return steps;
	}

	/** The step a flow in progress waits at (its lowest unsigned node), or null. */
	static JsonObject currentStep(GhrServer s, JsonObject flow) {
		if (!str(flow, "FlowStatus").equals("1")) {
			return null;
		}
		for (JsonObject step : steps(s, str(flow, "WorkID"))) {
			if (str(step, "IsPass").isEmpty()) {
				return step;
			}
		}
		return null;
	}

	/** The flows that pass the request's filters, newest first. */
	static List<JsonObject> matching(GhrServer s, GhrServer.Req req) {
		List<JsonObject> flows = s.rows("flows", f -> {
			JsonObject applicant = s.find("staff", "StaffNo", str(f, "ApplyStaffNo"));
			JsonObject dept = applicant == null ? null : s.find("depts", "DeptID", str(applicant, "DeptID"));
			return is(req, "FlowNo", str(f, "FlowNo")) && is(req, "FormNo", str(f, "FormNo"))
					&& is(req, "ApplyStaffNo", str(f, "ApplyStaffNo")) && is(req, "FlowStatus", str(f, "FlowStatus"))
					&& is(req, "DeptNo", dept == null ? "" : str(dept, "DeptNO")) && GhrServer.inRange(req, str(f, "CreateDate"));
		});
		flows.sort(Comparator.comparing((JsonObject f) -> str(f, "CreateDate"))
				.thenComparingInt(f -> Integer.parseInt(str(f, "WorkID"))).reversed());
		return flows;
	}

	/** The fields every list row of a flow has, with names in the request's language. */
	static JsonObject row(GhrServer s, JsonObject f, String langId, String... fields) {
		JsonObject row = GhrServer.pick(f, fields);
		JsonObject applicant = s.find("staff", "StaffNo", str(f, "ApplyStaffNo"));
		JsonObject creator = s.find("staff", "StaffNo", str(f, "CreateBy"));
		String name = paraName(s, "FlowNo", str(f, "FlowNo"), langId);
		row.addProperty("FlowName", name.equals(str(f, "FlowNo")) ? str(f, "FlowName") : name);
		row.addProperty("FlowStatus", paraName(s, "FlowStatus", str(f, "FlowStatus"), langId));
		row.addProperty("CreateBy", creator == null ? str(f, "CreateBy") : str(creator, "StaffName"));
		row.addProperty("ApplyStaffNoName",
				applicant == null ? str(f, "ApplyStaffNo") : str(applicant, "StaffNo") + " " + str(applicant, "StaffName"));
		row.addProperty("PhotoURL", applicant == null ? "" : s.url(str(applicant, "StaffPhoto")));
		return row;
	}

	/** A batch flow as one row per staff of the batch when asked so (BatchDisplayType "N"). */
	static List<JsonObject> batch(GhrServer s, JsonObject f, JsonObject row, GhrServer.Req req) {
		List<JsonObject> rows = new ArrayList<>();
		if (!str(f, "IsBatch").equals("Y") || !req.get("BatchDisplayType").equals("N")) {
			rows.add(row);
			return rows;
		}
		for (String no : str(f, "BatchStaffNo").split(",")) {
			JsonObject staff = s.find("staff", "StaffNo", no.trim());
			if (staff != null) {
				JsonObject one = row.deepCopy();
				one.addProperty("IsBatch", "N");
				one.addProperty("ApplyStaffNoName", str(staff, "StaffNo") + " " + str(staff, "StaffName"));
				one.addProperty("PhotoURL", s.url(str(staff, "StaffPhoto")));
				rows.add(one);
			}
		}
		return rows;
	}

	/** Rows numbered from 1 in list order (PageRownum). */
	static List<JsonObject> numbered(List<JsonObject> rows) {
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("PageRownum", String.valueOf(i + 1));
		}
		return rows;
	}

	/** "path,name|path,name" with absolute addresses. */
	static String attachment(GhrServer s, String text) {
		StringBuilder sb = new StringBuilder();
		for (String item : text.split("\\|")) {
			if (!item.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : "|").append(s.url(item));
			}
		}
		return sb.toString();
	}

	// ---- FlowApply.aspx: the new application page ----

	private static String page(GhrServer s, GhrServer.Req req) {
		if (!req.get("AppResult").isEmpty()) {
			return html("", "<p>已提交</p>");
		}
		JsonObject staff = s.find("staff", "StaffNo", req.get("UserNo"));
		String flowNo = APPLY_TYPES.get(req.get("ApplyType"));
		if (staff == null || flowNo == null) {
			return html("", "<p>参数错误</p>");
		}
		String title = paraName(s, "FlowNo", flowNo, str(staff, "LangID"));
		String error = "";
		if (req.get("DoType").equals("Save")) {
			if (req.get("BeginDate").isEmpty() || req.get("EndDate").isEmpty() || req.get("Reason").isEmpty()) {
				error = "<p class=\"error\">请填写开始时间、结束时间和事由</p>";
			} else {
				int workId = save(s, staff, flowNo, req);
				return html(title, "<meta http-equiv=\"refresh\" content=\"0;url=FlowApply.aspx?AppResult=-27&amp;WorkID="
						+ workId + "\"><p>已提交</p>");
			}
		}
		return html(title, error + "<form method=\"post\" action=\"FlowApply.aspx\">"
				+ hidden("fromUrl", req.get("fromUrl")) + hidden("UserNo", req.get("UserNo"))
				+ hidden("ApplyType", req.get("ApplyType")) + hidden("AppType", req.get("AppType"))
				+ hidden("DoType", "Save") + "<p>" + esc(str(staff, "StaffName")) + "</p>"
				+ "<p>开始时间 <input name=\"BeginDate\" value=\"" + esc(req.get("BeginDate")) + "\"></p>"
				+ "<p>结束时间 <input name=\"EndDate\" value=\"" + esc(req.get("EndDate")) + "\"></p>"
				+ (flowNo.equals("007") ? "" : "<p>时数 <input name=\"Hours\" value=\"" + esc(req.get("Hours")) + "\"></p>")
				+ "<p>事由 <input name=\"Reason\" value=\"" + esc(req.get("Reason")) + "\"></p>"
				+ "<p><input type=\"submit\" value=\"提交\"></p></form>");
	}

	/** Files the application: a flow in progress waiting for the applicant's manager (approved at once without one). */
	private static synchronized int save(GhrServer s, JsonObject staff, String flowNo, GhrServer.Req req) {
		int workId = s.nextId("flows", "WorkID");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String begin = req.get("BeginDate");
		String end = req.get("EndDate");
		String reason = req.get("Reason").replace("|", " ").replace("&", " ");
		begin = begin.replace("|", " ");
		end = end.replace("|", " ");
		String comment = "开始时间|" + begin + "|结束时间|" + end;
		if (flowNo.equals("005")) {
			comment += "|时数|" + req.get("Hours") + "|班次&类型|白班&平日加班";
		} else if (flowNo.equals("011")) {
			comment += "|假别|事假|时长|" + req.get("Hours");
		}
		comment += "|事由|" + reason;
		JsonObject manager = s.find("staff", "StaffID", str(staff, "ManagerStaffID"));
		JsonObject flow = new JsonObject();
		flow.addProperty("WorkID", String.valueOf(workId));
		flow.addProperty("FormNo", req.get("ApplyType") + today.replace("-", "") + workId);
		flow.addProperty("FlowNo", flowNo);
		flow.addProperty("FlowName", paraName(s, "FlowNo", flowNo, "1"));
		flow.addProperty("FlowStatus", manager == null ? "2" : "1");
		flow.addProperty("ApplyStaffNo", str(staff, "StaffNo"));
		flow.addProperty("CreateBy", str(staff, "StaffNo"));
		flow.addProperty("CreateDate", today);
		flow.addProperty("FlowComment", comment);
		flow.addProperty("IsBatch", "N");
		flow.addProperty("BatchStaffNo", "");
		flow.addProperty("Attachment", "");
		flow.addProperty("CanWaste", "Y");
		s.table("flows").add(flow);
		s.table("flowSteps").add(step(workId, 1, str(staff, "StaffNo"), "Y", today));
		if (manager != null) {
			s.table("flowSteps").add(step(workId, 2, str(manager, "StaffNo"), "", ""));
		}
		return workId;
	}

	private static JsonObject step(int workId, int node, String staffNo, String isPass, String date) {
		JsonObject step = new JsonObject();
		step.addProperty("WorkID", String.valueOf(workId));
		step.addProperty("FK_Node", String.valueOf(node));
		step.addProperty("StaffNo", staffNo);
		step.addProperty("IsPass", isPass);
		step.addProperty("RemarkSz", "");
		step.addProperty("CreateDate", date);
		return step;
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}
}
