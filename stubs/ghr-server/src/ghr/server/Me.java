/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * Me: contact-field change requests, my personnel changes, my overtime and leave records.
 * Seed tables:
 * - infoChanges {StaffID, Field, Value, OldValue}: contact-field changes waiting for approval (Field one of
 *   Start.CHANGEABLE); StaffInfoUpdate adds them, GetStaffBaseInfoByStaffIDNew (Start) marks those fields <Field>New = "Y".
 * - staffChanges {StaffID, ChangeDate, ChangeTypeName, DeptID, TitleID, DL_IDL, StaffType, StaffClassify}: personnel
 *   changes; replies give the department, title and DL_IDL (paras) names in the request's language.
 * - overtime {StaffID, BeginTime, EndTime ("yyyy-MM-dd HH:mm"), OvertimeStyle (paras AttendDateStyle code),
 *   OvertimeType (paras OvertimeType code), SalaryHour, RemarkSz}: overtime worked; replies give the codes' names.
 * - leaves {StaffID, LeaveTypeID (paras LeaveType code), BeginTime, EndTime, DayHourNum, LeaveUnit (paras LeaveUnit
 *   code), RemarkSz}: leave taken.
 * - annual {StaffID, YYYY, AnnualDays, WelfareDays, DeferDays, BeginDate, EndDate, DeferExpireDate}: a year's annual
 *   leave; LeftDays is computed: the year's days less the annual leave (LeaveType "03") taken in BeginDate..EndDate.
 * - mend {StaffID, Cdate, LeaveTypeID, MendHour, Edate}: compensatory time; DataValue is the hours of the rows found.
 * Lists follow the app's count/page protocol (GhrServer.list), newest first; BeginDate/EndDate ("yyyy-MM-dd", other
 * text = no filter) and the comma-joined code filters (OvertimeType, OvertimeStyle, LeaveTypeID; "" = all) narrow them.
 */
package ghr.server;

import static ghr.server.GhrServer.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Me {
	static void register(GhrServer s) {
		s.method("StaffInfoUpdate", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("staffID"));
			String field = req.get("columnName");
			String value = req.get("newValue").trim();
			if (staff == null) {
				return GhrServer.fail("员工不存在");
			}
			if (!Arrays.asList(Start.CHANGEABLE).contains(field)) {
				return GhrServer.fail("该栏位不可修改");
			}
			if (field.equals("Email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return GhrServer.fail("电子邮箱格式不正确");
			}
			if ((field.equals("Mobile") || field.equals("RelationTel") || field.equals("TelExtend"))
					&& !value.matches("[0-9+\\- ]+")) {
				return GhrServer.fail("电话号码格式不正确");
			}
			// 同一栏位只保留最新一笔待审核的申请
			JsonObject change = null;
			for (JsonObject c : s.rows("infoChanges", c -> str(c, "StaffID").equals(str(staff, "StaffID")) && str(c, "Field").equals(field))) {
				change = c;
			}
			if (change == null) {
				change = new JsonObject();
				s.table("infoChanges").add(change);
			}
			change.addProperty("StaffID", str(staff, "StaffID"));
			change.addProperty("Field", field);
			change.addProperty("Value", value);
			change.addProperty("OldValue", req.get("oldValue"));
			return GhrServer.ok("");
		});

		s.method("GetStaffChangeInfo", req -> {
			String lang = req.get("LangID");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : mine(s, req, "staffChanges", "ChangeDate")) {
				JsonObject dept = s.find("depts", "DeptID", str(c, "DeptID"));
				JsonObject title = s.find("titles", "TitleID", str(c, "TitleID"));
				JsonObject row = GhrServer.pick(c, "ChangeDate", "ChangeTypeName", "StaffType", "StaffClassify");
				row.addProperty("DeptName", dept == null ? "" : GhrServer.name(dept, "Dept", lang));
				row.addProperty("titlename", title == null ? "" : GhrServer.name(title, "Title", lang));
				row.addProperty("dl_idl", Flows.paraName(s, "DL_IDL", str(c, "DL_IDL"), lang));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		s.method("GetOvertimeDetailInfo", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : overtime(s, req)) {
				JsonObject row = GhrServer.pick(o, "BeginTime", "EndTime", "SalaryHour", "RemarkSz");
				row.addProperty("OvertimeStyle", Flows.paraName(s, "AttendDateStyle", str(o, "OvertimeStyle"), req.get("LangID")));
				row.addProperty("OvertimeType", Flows.paraName(s, "OvertimeType", str(o, "OvertimeType"), req.get("LangID")));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		// 按加班类别和方式汇总时数
		s.method("GetOvertimeSumInfo", req -> {
			List<JsonObject> rows = new ArrayList<>();
			Map<List<String>, BigDecimal> sums = sums(overtime(s, req), "SalaryHour", "OvertimeStyle", "OvertimeType");
			for (Map.Entry<List<String>, BigDecimal> e : sums.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("OvertimeStyle", Flows.paraName(s, "AttendDateStyle", e.getKey().get(0), req.get("LangID")));
				row.addProperty("OvertimeType", Flows.paraName(s, "OvertimeType", e.getKey().get(1), req.get("LangID")));
				row.addProperty("SalaryHour", text(e.getValue()));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		s.method("GetLeaveType", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : Flows.paras(s, "LeaveType", req.get("LangID"))) {
				JsonObject item = new JsonObject();
				item.addProperty("LeaveTypeID", str(p, "ParaNo"));
				item.addProperty("LeaveTypeName", Flows.name(p, req.get("LangID")));
				data.add(item);
			}
			return GhrServer.ok(data);
		});

		s.method("GetLeaveDetailInfo", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject l : leaves(s, req)) {
				JsonObject row = GhrServer.pick(l, "BeginTime", "EndTime", "DayHourNum", "RemarkSz");
				row.addProperty("LeaveTypeName", Flows.paraName(s, "LeaveType", str(l, "LeaveTypeID"), req.get("LangID")));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		// 按假别汇总天数或时数
		s.method("GetLeaveSumInfo", req -> {
			List<JsonObject> rows = new ArrayList<>();
			Map<List<String>, BigDecimal> sums = sums(leaves(s, req), "DayHourNum", "LeaveTypeID", "LeaveUnit");
			for (Map.Entry<List<String>, BigDecimal> e : sums.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("LeaveTypeName", Flows.paraName(s, "LeaveType", e.getKey().get(0), req.get("LangID")));
				row.addProperty("DayHourNum", text(e.getValue()));
				row.addProperty("LeaveUnit", Flows.paraName(s, "LeaveUnit", e.getKey().get(1), req.get("LangID")));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		s.method("GetStaffAnnual", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : mine(s, req, "annual", "YYYY")) {
				BigDecimal left = number(str(a, "AnnualDays")).add(number(str(a, "WelfareDays"))).add(number(str(a, "DeferDays")));
				for (JsonObject l : s.rows("leaves", l -> str(l, "StaffID").equals(str(a, "StaffID")) && str(l, "LeaveTypeID").equals("03")
						&& GhrServer.day(str(l, "BeginTime")).compareTo(str(a, "BeginDate")) >= 0
						&& GhrServer.day(str(l, "BeginTime")).compareTo(str(a, "EndDate")) <= 0)) {
					left = left.subtract(number(str(l, "DayHourNum")));
				}
				JsonObject row = GhrServer.pick(a, "YYYY", "AnnualDays", "WelfareDays", "DeferDays", "BeginDate", "EndDate",
						"DeferExpireDate");
				row.addProperty("LeftDays", text(left));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});

		s.method("GetStaffMend", req -> {
			List<JsonObject> rows = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonObject m : mine(s, req, "mend", "Cdate")) {
				if (!GhrServer.inRange(req, str(m, "Cdate"))) {
					continue;
				}
				JsonObject row = GhrServer.pick(m, "Cdate", "MendHour", "Edate");
				row.addProperty("MendType", Flows.paraName(s, "LeaveType", str(m, "LeaveTypeID"), req.get("LangID")));
				rows.add(row);
				total = total.add(number(str(m, "MendHour")));
			}
			JsonObject reply = GhrServer.list(req, rows);
			reply.addProperty("DataValue", text(total));
			return reply;
		});
	}

	/** The request staff's rows of a table, newest first by that field. */
	private static List<JsonObject> mine(GhrServer s, GhrServer.Req req, String table, String newest) {
		List<JsonObject> rows = s.rows(table, r -> str(r, "StaffID").equals(req.get("StaffID")));
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, newest)).reversed());
		return rows;
	}

	private static List<JsonObject> overtime(GhrServer s, GhrServer.Req req) {
		List<JsonObject> rows = mine(s, req, "overtime", "BeginTime");
		rows.removeIf(o -> !GhrServer.inRange(req, str(o, "BeginTime")) || !in(req.get("OvertimeType"), str(o, "OvertimeType"))
				|| !in(req.get("OvertimeStyle"), str(o, "OvertimeStyle")));
		return rows;
	}

	private static List<JsonObject> leaves(GhrServer s, GhrServer.Req req) {
		List<JsonObject> rows = mine(s, req, "leaves", "BeginTime");
		rows.removeIf(l -> !GhrServer.inRange(req, str(l, "BeginTime")) || !in(req.get("LeaveTypeID"), str(l, "LeaveTypeID")));
		return rows;
	}

	/** The sum of a field per group of rows with the same values of the key fields, the groups in key order. */
	private static Map<List<String>, BigDecimal> sums(List<JsonObject> rows, String field, String... keys) {
		Map<List<String>, BigDecimal> sums = new TreeMap<>((a, b) -> String.join("\n", a).compareTo(String.join("\n", b)));
		for (JsonObject r : rows) {
			List<String> key = new ArrayList<>();
			for (String k : keys) {
				key.add(str(r, k));
			}
			sums.merge(key, number(str(r, field)), BigDecimal::add);
		}
		return sums;
	}

	/** An empty comma list lets every code through. */
	private static boolean in(String list, String code) {
		return list.isEmpty() || Arrays.asList(list.split(",")).contains(code);
	}

	private static BigDecimal number(String text) {
		return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}

	private static String text(BigDecimal n) {
		return n.stripTrailingZeros().toPlainString();
	}
}
