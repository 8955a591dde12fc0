/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * Contacts: the company address book over the seed's departments and on-job staff, and each user's favourites
 * (table favorites: UserID, StaffID).
 */
package ghr.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Contacts {
	static void register(GhrServer s) {
		s.method("GetMyDept", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("StaffID"));
			if (staff == null) {
				return GhrServer.fail("查无此员工");
			}
			JsonObject row = new JsonObject();
			String[] path = path(s, GhrServer.str(staff, "DeptID"), req.get("LangID"));
			row.addProperty("StaffDeptName", path[0]);
			row.addProperty("StaffDeptID", path[1]);
			JsonArray data = new JsonArray();
			data.add(row);
			return GhrServer.ok(data);
		});
		// "" = the company: all its staff; a department: its sub-departments, then its own staff
		s.method("GetStaffListByDept", req -> {
			String deptId = req.get("DeptID");
			JsonArray data = new JsonArray();
			if (!deptId.isEmpty()) {
				if (s.find("depts", "DeptID", deptId) == null) {
					return GhrServer.fail("查无此部门");
				}
				for (JsonObject d : s.rows("depts", d -> deptId.equals(GhrServer.str(d, "ParentID")))) {
					data.add(deptRow(s, d, req.get("LangID")));
				}
			}
			for (JsonObject st : staff(s, st -> deptId.isEmpty() || deptId.equals(GhrServer.str(st, "DeptID")))) {
				data.add(staffRow(s, st, req.get("LangID")));
			}
			return GhrServer.ok(data);
		});
		s.method("QueryStaffByKeyWords", req -> {
			String words = req.get("keyWords").trim().toLowerCase(Locale.ROOT);
			JsonArray data = new JsonArray();
			if (words.isEmpty()) {
				return GhrServer.ok(data);
			}
			for (JsonObject st : staff(s, st -> contains(words, st, "StaffName", "StaffEname", "StaffNo", "Mobile"))) {
				data.add(staffRow(s, st, req.get("LangID")));
			}
			for (JsonObject d : s.rows("depts", d -> contains(words, d, "DeptName", "DeptEname"))) {
				data.add(deptRow(s, d, req.get("LangID")));
			}
			return GhrServer.ok(data);
		});
		s.method("GetUserFavorite", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject f : s.rows("favorites", f -> req.get("UserID").equals(GhrServer.str(f, "UserID")))) {
				JsonObject st = s.find("staff", "StaffID", GhrServer.str(f, "StaffID"));
				if (st != null) {
					JsonObject row = staffRow(s, st, req.get("LangID"));
					data.add(GhrServer.pick(row, "StaffID", "StaffNo", "StaffName", "StaffPhoto", "Email", "Mobile", "RelationTel",
							"StaffDeptName", "StaffDeptID", "TitleName"));
				}
			}
			return GhrServer.ok(data);
		});
		s.method("SetUserFavorite", req -> {
			if (s.find("staff", "UserID", req.get("UserID")) == null || s.find("staff", "StaffID", req.get("StaffID")) == null) {
				return GhrServer.fail("查无此员工");
			}
			if (favorites(s, req).isEmpty()) {
				JsonObject f = new JsonObject();
				f.addProperty("UserID", req.get("UserID"));
				f.addProperty("StaffID", req.get("StaffID"));
				s.table("favorites").add(f);
			}
			return GhrServer.ok("");
		});
		s.method("DeleteUserFavorite", req -> {
			List<JsonObject> gone = favorites(s, req);
			if (gone.isEmpty()) {
				return GhrServer.fail("该联系人不在收藏中");
			}
			for (JsonObject f : gone) {
				s.table("favorites").remove(f);
			}
			return GhrServer.ok("");
		});
	}

	private static List<JsonObject> favorites(GhrServer s, GhrServer.Req req) {
		return s.rows("favorites", f -> req.get("UserID").equals(GhrServer.str(f, "UserID"))
				&& req.get("StaffID").equals(GhrServer.str(f, "StaffID")));
	}

	private static boolean contains(String words, JsonObject row, String... fields) {
		for (String f : fields) {
			if (GhrServer.str(row, f).toLowerCase(Locale.ROOT).contains(words)) {
				return true;
			}
		}
		return false;
	}

	/** On-job staff that match, by StaffNo. */
	private static List<JsonObject> staff(GhrServer s, Predicate<JsonObject> match) {
		List<JsonObject> found = s.rows("staff", st -> Team.onJob(st) && match.test(st));
		found.sort(Comparator.comparing(st -> GhrServer.str(st, "StaffNo")));
		return found;
	}

	/** The department's path from the top: names and ids, each joined with "|". */
	private static String[] path(GhrServer s, String deptId, String langId) {
		List<String> names = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		for (JsonObject d = s.find("depts", "DeptID", deptId); d != null && !ids.contains(GhrServer.str(d, "DeptID"));
				d = s.find("depts", "DeptID", GhrServer.str(d, "ParentID"))) {
			names.add(0, GhrServer.name(d, "Dept", langId));
			ids.add(0, GhrServer.str(d, "DeptID"));
		}
		return new String[] { String.join("|", names), String.join("|", ids) };
	}

	/** Adds the department part of a row (the same keys for staff and department rows). */
	private static JsonObject withDept(JsonObject r, String[] path, String isDept, String deptId, String deptName, int total) {
		r.addProperty("StaffDeptName", path[0]);
		r.addProperty("StaffDeptID", path[1]);
		r.addProperty("IsDept", isDept);
		r.addProperty("DeptID", deptId);
		r.addProperty("DeptName", deptName);
		r.addProperty("Total", total);
		return r;
	}

	private static JsonObject staffRow(GhrServer s, JsonObject st, String langId) {
		String deptId = GhrServer.str(st, "DeptID");
		JsonObject dept = s.find("depts", "DeptID", deptId);
		JsonObject title = s.find("titles", "TitleID", GhrServer.str(st, "TitleID"));
		JsonObject r = GhrServer.pick(st, "StaffID", "StaffNo", "StaffName", "Email", "Mobile", "RelationTel");
		r.addProperty("StaffPhoto", s.url(GhrServer.str(st, "StaffPhoto")));
		r.addProperty("TitleName", title == null ? "" : GhrServer.name(title, "Title", langId));
		return withDept(r, path(s, deptId, langId), "0", deptId, dept == null ? "" : GhrServer.name(dept, "Dept", langId), 0);
	}

	private static JsonObject deptRow(GhrServer s, JsonObject d, String langId) {
		String deptId = GhrServer.str(d, "DeptID");
		List<String> below = Team.deptAndBelow(s, deptId);
		int total = staff(s, st -> below.contains(GhrServer.str(st, "DeptID"))).size();
		JsonObject r = GhrServer.pick(d, "StaffID", "StaffNo", "StaffName", "StaffPhoto", "Email", "Mobile", "RelationTel", "TitleName");
		return withDept(r, path(s, deptId, langId), "1", deptId, GhrServer.name(d, "Dept", langId), total);
	}
}
