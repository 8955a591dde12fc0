/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * KPI charts: the team figures computed from the seed, and each user's chart order.
 * - Scope: DeptID (that department and those below it, "" = whole company) and DL_IDL ("" = all) pick the staff.
 *   ParaLists is taken and not used.
 * - Pies (ChartGendarCount, ChartSeniorityCount, ChartDegreeCounts): the staff on the job (no Outdate), counted by Sex,
 *   by whole years since indate (buckets) and by DegreeNo (paras Degree); ReturnValue is an integer, only groups
 *   that hold staff are sent, names in the request's LangID ("1", "15", "16").
 * - ChartSeparationReasonCounts: the staff whose Outdate falls in MonthBegin..MonthEnd ("yyyy-MM"), by their
 *   SeparationReasonID (table separationReasons {ReasonID, ReasonName, ReasonNameTW, ReasonEname}).
 * - Per month of MonthBegin..MonthEnd: ChartMonthSeparationRate = leavers of the month / staff at its start (a
 *   fraction), ChartMonthManCounts = staff at its end, ChartMonthOTHours = the SalaryHour of table overtime
 *   {StaffID, BeginTime, EndTime, OvertimeStyle, OvertimeType, SalaryHour, RemarkSz} begun that month,
 *   ChartMonthActSalaryAmount (ChartCostType "MonthActSalary") = the ActAmount of table salary
 *   {StaffID, SalaryDate "yyyy-MM", ShouldTaxAmount, ActAmount} of that month.
 * - GetUserChartRepSort answers the user's order (table chartSort {UserID, ChartRepSetupNo, RowSortNo, ColSortNo}),
 *   or the default one. SetUserChartRepSort takes UserChartSortInfo "No,Row,Col;No,Row,Col..." and keeps it as the
 *   user's order; "" drops the user's order (back to the default). It answers the order as Get does.
 */
package ghr.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Kpi {
	/** The charts in their default order: card (RowSortNo) 1..6, place in the card (ColSortNo) 1..2. */
	private static final String[][] CHARTS = { { "GendarCount", "1", "1" }, { "SeniorityCount", "1", "2" },
			{ "DegreeCounts", "2", "1" }, { "SeparationReasonCounts", "2", "2" }, { "MonthSeparationRate", "3", "1" },
			{ "MonthOTHours", "4", "1" }, { "MonthActSalaryAmount", "5", "1" }, { "MonthManCounts", "6", "1" } };
	/** Seniority buckets: lower bound in years, names zh-CN, zh-TW, English. */
	private static final Object[][] SENIORITY = { { 0, "1年以下", "1年以下", "Under 1 year" },
			{ 1, "1-3年", "1-3年", "1-3 years" }, { 3, "3-5年", "3-5年", "3-5 years" },
			{ 5, "5-10年", "5-10年", "5-10 years" }, { 10, "10年以上", "10年以上", "10 years and more" } };

	interface Chart {
		JsonObject call(GhrServer.Req req, List<JsonObject> staff) throws Exception;
	}

	static void register(GhrServer s) {
		chart(s, "ChartGendarCount", (req, staff) -> {
			Map<String, Integer> counts = count(staff, Team::onJob, st -> GhrServer.str(st, "Sex"), List.of("男", "女"));
			JsonArray data = new JsonArray();
			counts.forEach((sex, n) -> data.add(item(GhrServer.text(req.get("LangID"), sex, sex, "男".equals(sex) ? "Male" : "Female"),
					n, null)));
			return GhrServer.ok(data);
		});
		chart(s, "ChartSeniorityCount", (req, staff) -> {
			List<String> ids = new ArrayList<>();
			for (int i = 0; i < SENIORITY.length; i++) {
				ids.add(String.valueOf(i + 1));
			}
			Map<String, Integer> counts = count(staff, Team::onJob, st -> {
				long years = ChronoUnit.YEARS.between(LocalDate.parse(GhrServer.str(st, "indate")), LocalDate.now());
				int bucket = 0;
				while (bucket + 1 < SENIORITY.length && years >= (Integer) SENIORITY[bucket + 1][0]) {
					bucket++;
				}
				return String.valueOf(bucket + 1);
			}, ids);
			JsonArray data = new JsonArray();
			counts.forEach((id, n) -> {
				Object[] b = SENIORITY[Integer.parseInt(id) - 1];
				data.add(item(GhrServer.text(req.get("LangID"), (String) b[1], (String) b[2], (String) b[3]), n, id));
			});
			return GhrServer.ok(data);
		});
		chart(s, "ChartDegreeCounts", (req, staff) -> {
			List<JsonObject> degrees = Flows.paras(s, "Degree", req.get("LangID"));
			List<String> ids = new ArrayList<>();
			degrees.forEach(d -> ids.add(GhrServer.str(d, "ParaNo")));
			Map<String, Integer> counts = count(staff, Team::onJob, st -> GhrServer.str(st, "DegreeNo"), ids);
			JsonArray data = new JsonArray();
			for (JsonObject d : degrees) {
				String id = GhrServer.str(d, "ParaNo");
				if (counts.containsKey(id)) {
					data.add(item(Flows.name(d, req.get("LangID")), counts.get(id), id));
				}
			}
			return GhrServer.ok(data);
		});
		chart(s, "ChartSeparationReasonCounts", (req, staff) -> {
			List<YearMonth> months = months(req);
			if (months == null) {
				return GhrServer.fail("月份格式错误");
			}
			List<String> ids = new ArrayList<>();
			s.rows("separationReasons", r -> true).forEach(r -> ids.add(GhrServer.str(r, "ReasonID")));
			Map<String, Integer> counts = count(staff, st -> leftIn(st, months.get(0), months.get(months.size() - 1)),
					st -> GhrServer.str(st, "SeparationReasonID"), ids);
			JsonArray data = new JsonArray();
			counts.forEach((id, n) -> {
				data.add(item(GhrServer.name(s.find("separationReasons", "ReasonID", id), "Reason", req.get("LangID")), n, null));
			});
			return GhrServer.ok(data);
		});
		monthly(s, "ChartMonthSeparationRate", "ReturnName", "ReturnValue", (req, staff, m) -> {
			int atStart = 0;
			int left = 0;
			for (JsonObject st : staff) {
				atStart += onJobAt(st, m.atDay(1)) ? 1 : 0;
				left += leftIn(st, m, m) ? 1 : 0;
			}
			return atStart == 0 ? "0" : String.format(Locale.ROOT, "%.4f", (double) left / atStart);
		});
		monthly(s, "ChartMonthManCounts", "OTMonthName", "ManCounts", (req, staff, m) -> {
			int n = 0;
			for (JsonObject st : staff) {
				n += onJobAtEnd(st, m) ? 1 : 0;
			}
			return String.valueOf(n);
		});
		monthly(s, "ChartMonthOTHours", "OTMonthName", "OTHours",
				(req, staff, m) -> sum(s, "overtime", staff, r -> GhrServer.str(r, "BeginTime").startsWith(m.toString()), "SalaryHour"));
		monthly(s, "ChartMonthActSalaryAmount", "ReturnName", "ReturnValue", (req, staff, m) -> {
			if (!"MonthActSalary".equals(req.get("ChartCostType"))) {
				return null;
			}
			return sum(s, "salary", staff, r -> m.toString().equals(GhrServer.str(r, "SalaryDate")), "ActAmount");
		});

		s.method("GetUserChartRepSort", req -> {
			if (s.find("staff", "UserID", req.get("UserID")) == null) {
				return GhrServer.fail("用户不存在");
			}
			return GhrServer.ok(order(s, req.get("UserID")));
		});
		s.method("SetUserChartRepSort", req -> {
			String user = req.get("UserID");
			if (s.find("staff", "UserID", user) == null) {
				return GhrServer.fail("用户不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (String part : req.get("UserChartSortInfo").isEmpty() ? new String[0] : req.get("UserChartSortInfo").split(";")) {
				String[] f = part.split(",");
				if (f.length != 3 || !known(f[0]) || !f[1].matches("\\d+") || !f[2].matches("\\d+")) {
					return GhrServer.fail("排序信息格式错误");
				}
				JsonObject r = place(f[0], f[1], f[2]);
				r.addProperty("UserID", user);
				rows.add(r);
			}
			s.rows("chartSort", r -> user.equals(GhrServer.str(r, "UserID"))).forEach(s.table("chartSort")::remove);
			rows.forEach(s.table("chartSort")::add);
			return GhrServer.ok(order(s, user));
		});
	}

	/** A chart method: the user must exist; the staff in the request's scope are handed on. */
	private static void chart(GhrServer s, String method, Chart chart) {
		s.method(method, req -> {
			if (s.find("staff", "UserID", req.get("UserID")) == null) {
				return GhrServer.fail("用户不存在");
			}
			return chart.call(req, s.rows("staff", Team.scope(s, req)));
		});
	}

	interface Figure {
		/** The month's figure as text, null when the request can't be answered. */
		String of(GhrServer.Req req, List<JsonObject> staff, YearMonth month);
	}

	/** A chart with one item {nameField: "yyyy-MM", valueField: figure} per month of MonthBegin..MonthEnd. */
	private static void monthly(GhrServer s, String method, String nameField, String valueField, Figure figure) {
		chart(s, method, (req, staff) -> {
			List<YearMonth> months = months(req);
			if (months == null) {
				return GhrServer.fail("月份格式错误");
			}
			JsonArray data = new JsonArray();
			for (YearMonth m : months) {
				String value = figure.of(req, staff, m);
				if (value == null) {
					return GhrServer.fail("不支持的费用类型");
				}
				JsonObject o = new JsonObject();
				o.addProperty(nameField, m.toString());
				o.addProperty(valueField, value);
				data.add(o);
			}
			return GhrServer.ok(data);
		});
	}

	/** MonthBegin..MonthEnd, or null when they are not "yyyy-MM" in order. */
	private static List<YearMonth> months(GhrServer.Req req) {
		try {
			YearMonth begin = YearMonth.parse(req.get("MonthBegin"));
			YearMonth end = YearMonth.parse(req.get("MonthEnd"));
			if (begin.isAfter(end)) {
				return null;
			}
			List<YearMonth> months = new ArrayList<>();
			for (YearMonth m = begin; !m.isAfter(end); m = m.plusMonths(1)) {
				months.add(m);
			}
			return months;
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Counts per key, in the order of the keys given, only keys that occur. */
	private static Map<String, Integer> count(List<JsonObject> staff, Predicate<JsonObject> which,
			Function<JsonObject, String> key, List<String> order) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (String k : order) {
			int n = 0;
			for (JsonObject st : staff) {
				n += which.test(st) && k.equals(key.apply(st)) ? 1 : 0;
			}
			if (n > 0) {
				counts.put(k, n);
			}
		}
		return counts;
	}

	/** The sum of a field over the rows of a table that belong to these staff and match. */
	private static String sum(GhrServer s, String table, List<JsonObject> staff, Predicate<JsonObject> match,
			String field) {
		List<String> ids = new ArrayList<>();
		staff.forEach(st -> ids.add(GhrServer.str(st, "StaffID")));
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject r : s.rows(table, r -> ids.contains(GhrServer.str(r, "StaffID")) && match.test(r))) {
			total = total.add(new BigDecimal(GhrServer.str(r, field)));
		}
		return total.toPlainString();
	}

	/** Employed on that day: joined on or before it, not left before it. */
	private static boolean onJobAt(JsonObject st, LocalDate day) {
		String out = GhrServer.str(st, "Outdate");
		return !LocalDate.parse(GhrServer.str(st, "indate")).isAfter(day) && (out.isEmpty() || !LocalDate.parse(out).isBefore(day));
	}

	/** Employed through the month's last day. */
	private static boolean onJobAtEnd(JsonObject st, YearMonth m) {
		String out = GhrServer.str(st, "Outdate");
		return !LocalDate.parse(GhrServer.str(st, "indate")).isAfter(m.atEndOfMonth())
				&& (out.isEmpty() || LocalDate.parse(out).isAfter(m.atEndOfMonth()));
	}

	/** Left in one of the months from..to. */
	private static boolean leftIn(JsonObject st, YearMonth from, YearMonth to) {
		String out = GhrServer.str(st, "Outdate");
		return !out.isEmpty() && !YearMonth.from(LocalDate.parse(out)).isBefore(from) && !YearMonth.from(LocalDate.parse(out)).isAfter(to);
	}

	private static JsonObject item(String name, int value, String id) {
		JsonObject o = new JsonObject();
		o.addProperty("ReturnName", name);
		o.addProperty("ReturnValue", String.valueOf(value));
		if (id != null) {
			o.addProperty("ReturnID", id);
		}
		return o;
	}

	private static boolean known(String chart) {
		for (String[] c : CHARTS) {
			if (c[0].equals(chart)) {
				return true;
			}
		}
		return false;
	}

	/** The user's saved order, or the default one. */
	private static JsonArray order(GhrServer s, String user) {
		JsonArray data = new JsonArray();
		List<JsonObject> saved = s.rows("chartSort", r -> user.equals(GhrServer.str(r, "UserID")));
		if (!saved.isEmpty()) {
			saved.forEach(r -> data.add(GhrServer.pick(r, "ChartRepSetupNo", "RowSortNo", "ColSortNo")));
			return data;
		}
		for (String[] c : CHARTS) {
			data.add(place(c[0], c[1], c[2]));
		}
		return data;
	}

	/** A chart's place: its card (RowSortNo) and its place in the card (ColSortNo). */
	private static JsonObject place(String chart, String row, String col) {
		JsonObject o = new JsonObject();
		o.addProperty("ChartRepSetupNo", chart);
		o.addProperty("RowSortNo", row);
		o.addProperty("ColSortNo", col);
		return o;
	}
}
