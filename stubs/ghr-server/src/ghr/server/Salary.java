/*
 * Part of the stand-in for the company's web service (see GhrServer): the payslips, from the seed table
 * salary (StaffID, SalaryDate, ShouldTaxAmount, ActAmount, and Items: [[SalaryItem, SalaryItemValue], ...]).
 */
package ghr.server;

import static ghr.server.GhrServer.str;

import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Salary {
	static void register(GhrServer s) {
		// 我的工资单列表，新的在前
		s.method("GetSalaryDateByStaffID", req -> {
			String error = check(s, req);
			if (error != null) {
				return GhrServer.fail(error);
			}
			List<JsonObject> rows = s.rows("salary", r -> req.get("StaffID").equals(str(r, "StaffID")));
			rows.sort(Comparator.comparing((JsonObject r) -> str(r, "SalaryDate")).reversed());
			JsonArray data = new JsonArray();
			rows.forEach(r -> data.add(GhrServer.pick(r, "SalaryDate", "ActAmount", "ShouldTaxAmount")));
			return GhrServer.ok(data);
		});

		// 一个月工资单的各项；没有分项的工资单答应发、实发两项
		s.method("GetStaffSalaryByStaffID", req -> {
			String error = check(s, req);
			if (error != null) {
				return GhrServer.fail(error);
			}
			List<JsonObject> rows = s.rows("salary", r -> req.get("StaffID").equals(str(r, "StaffID"))
					&& req.get("SalaryDate").equals(str(r, "SalaryDate")));
			if (rows.isEmpty()) {
				return GhrServer.fail("没有" + req.get("SalaryDate") + "的工资单");
			}
			JsonObject slip = rows.get(0);
			JsonArray data = new JsonArray();
			if (slip.has("Items")) {
				for (JsonElement e : slip.getAsJsonArray("Items")) {
					data.add(item(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()));
				}
			} else {
				data.add(item("应发工资", str(slip, "ShouldTaxAmount")));
				data.add(item("实发工资", str(slip, "ActAmount")));
			}
			return GhrServer.ok(data);
		});
	}

	/** The company and staff of the request, or the message why not. */
	private static String check(GhrServer s, GhrServer.Req req) {
		if (!req.get("CompanyId").equals(str(s.db.getAsJsonObject("company"), "CompanyID"))) {
			return "公司不存在";
		}
		return s.find("staff", "StaffID", req.get("StaffID")) == null ? "员工不存在" : null;
	}

	private static JsonObject item(String name, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("SalaryItem", name);
		o.addProperty("SalaryItemValue", value);
		return o;
	}
}
