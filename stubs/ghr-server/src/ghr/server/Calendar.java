/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * My calendar: a staff member's month of shifts, rest days and holidays, and a day's planned and actual hours.
 * Seed tables:
 * - shifts {ShiftID, ShiftName, ShiftNameTW, ShiftEname, BeginTime "HH:mm", EndTime "HH:mm"}: the first row is everyone's
 *   shift unless staffShifts {StaffID, ShiftID} names another.
 * - holidays {Date}: "MM-dd" (every year) or "yyyy-MM-dd" (that day only).
 * - overtime and leaves (tables of the Me area, rows with StaffID, BeginTime and EndTime "yyyy-MM-dd HH:mm") mark the
 *   days they touch; cardRecords (Attendance) give the day's actual hours.
 * A day is "NationalDay" (a holiday), "RestDay" (Saturday or Sunday) or "WorkDay" with the staff member's shift, named
 * in the staff's LangID. GetDayCardInfo answers the Plan entries (the shift on a workday, else "" to "", then each
 * overtime of the day) before the Act entry (first to last sign-in of the day, "" to "" when there is none).
 */
package ghr.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Calendar {
	static void register(GhrServer s) {
		s.method("GetStaffCalendarByStaffID", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("StaffID"));
			if (staff == null || !req.get("UserId").equals(GhrServer.str(staff, "UserID"))) {
				return GhrServer.fail("员工不存在");
			}
			YearMonth month;
			try {
				String[] ym = req.get("DateMonth").split("-");
				month = YearMonth.of(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
			} catch (RuntimeException e) {
				return GhrServer.fail("日期格式错误：" + req.get("DateMonth"));
			}
			JsonObject shift = shift(s, staff);
			JsonObject data = new JsonObject();
			for (int d = 1; d <= month.lengthOfMonth(); d++) {
				String day = month.atDay(d).toString();
				String type = dateType(s, month.atDay(d));
				JsonObject o = new JsonObject();
				o.addProperty("DateType", type);
				o.addProperty("IsLeave", touches(s, "leaves", staff, day) ? "Y" : "N");
				o.addProperty("IsOverTime", touches(s, "overtime", staff, day) ? "Y" : "N");
				o.addProperty("ShiftName", "WorkDay".equals(type) ? GhrServer.name(shift, "Shift", GhrServer.str(staff, "LangID"))
						: "");
				data.add(String.valueOf(d), o);
			}
			return GhrServer.ok(data);
		});

		s.method("GetDayCardInfo", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("staffID"));
			if (staff == null) {
				return GhrServer.fail("员工不存在");
			}
			LocalDate date;
			try {
				date = LocalDate.parse(req.get("Date"));
			} catch (DateTimeParseException e) {
				return GhrServer.fail("日期格式错误：" + req.get("Date"));
			}
			String day = date.toString();
			JsonArray data = new JsonArray();
			JsonObject shift = shift(s, staff);
			boolean work = "WorkDay".equals(dateType(s, date));
			data.add(entry("Plan", work ? day + " " + GhrServer.str(shift, "BeginTime") : "",
					work ? day + " " + GhrServer.str(shift, "EndTime") : ""));
			for (JsonObject o : s.rows("overtime", o -> mine(o, staff) && GhrServer.str(o, "BeginTime").startsWith(day))) {
				data.add(entry("Plan", GhrServer.str(o, "BeginTime"), GhrServer.str(o, "EndTime")));
			}
			List<JsonObject> cards = s.rows("cardRecords", c -> mine(c, staff) && GhrServer.str(c, "CardTime").startsWith(day));
			cards.sort((a, b) -> GhrServer.str(a, "CardTime").compareTo(GhrServer.str(b, "CardTime")));
			data.add(cards.isEmpty() ? entry("Act", "", "")
					: entry("Act", GhrServer.str(cards.get(0), "CardTime"), GhrServer.str(cards.get(cards.size() - 1), "CardTime")));
			return GhrServer.ok(data);
		});
	}

	/** The staff member's shift: from staffShifts, else the first shift. */
	private static JsonObject shift(GhrServer s, JsonObject staff) {
		JsonObject own = s.find("staffShifts", "StaffID", GhrServer.str(staff, "StaffID"));
		JsonObject shift = own == null ? null : s.find("shifts", "ShiftID", GhrServer.str(own, "ShiftID"));
		return shift != null ? shift : s.table("shifts").get(0).getAsJsonObject();
	}

	private static String dateType(GhrServer s, LocalDate date) {
		String day = date.toString();
		if (!s.rows("holidays", h -> day.equals(GhrServer.str(h, "Date")) || day.substring(5).equals(GhrServer.str(h, "Date"))).isEmpty()) {
			return "NationalDay";
		}
		return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY ? "RestDay" : "WorkDay";
	}

	private static boolean mine(JsonObject row, JsonObject staff) {
		return GhrServer.str(staff, "StaffID").equals(GhrServer.str(row, "StaffID"));
	}

	/** A row of that table of the staff member's runs over the day ("yyyy-MM-dd"). */
	private static boolean touches(GhrServer s, String table, JsonObject staff, String day) {
		return !s.rows(table, r -> mine(r, staff) && GhrServer.str(r, "BeginTime").substring(0, 10).compareTo(day) <= 0
				&& GhrServer.str(r, "EndTime").substring(0, 10).compareTo(day) >= 0).isEmpty();
	}

	private static JsonObject entry(String type, String start, String end) {
		JsonObject o = new JsonObject();
		o.addProperty("CardInfoType", type);
		o.addProperty("StartTime", start);
		o.addProperty("EndTime", end);
		return o;
	}
}
