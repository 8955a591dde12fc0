/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * Team: departments, titles, the staff list with its filters, and a staff member's résumé pages.
 */
package ghr.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Team {
	static void register(GhrServer s) {
		s.method("GetDeptList", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject d : s.rows("depts", d -> !"Y".equals(req.get("EnableYNOnly")) || "Y".equals(GhrServer.str(d, "EnableYN")))) {
				data.add(GhrServer.pick(d, "DeptID", "DeptNO", "DeptName", "DeptEname"));
			}
			return GhrServer.ok(data);
		});
		s.method("GetTitleList", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject t : s.rows("titles", t -> true)) {
				data.add(GhrServer.pick(t, "TitleID", "TitleNO", "TitleName", "TitleEname"));
			}
			return GhrServer.ok(data);
		});
		s.method("GetStaffListNew", req -> {
			Predicate<JsonObject> scope = scope(s, req);
			List<JsonObject> found = s.rows("staff", st -> (!"Y".equals(req.get("OnJobOnly")) || onJob(st)) && scope.test(st)
					&& GhrServer.is(req, "TitleID", GhrServer.str(st, "TitleID"))
					&& GhrServer.is(req, "HighSchool", GhrServer.str(st, "DegreeNo")));
			String order = req.get("OrderBy").isEmpty() ? "StaffNo" : req.get("OrderBy");
			found.sort(Comparator.comparing(st -> GhrServer.str(st, order)));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject st : found) {
				JsonObject row = GhrServer.pick(st, "StaffID", "StaffNo", "StaffName", "StaffEname", "JobStatus", "indate", "Outdate");
				row.addProperty("PhotoUrl", s.url(GhrServer.str(st, "StaffPhoto")));
				rows.add(row);
			}
			return GhrServer.list(req, rows);
		});
		resume(s, "GetStaffEduBGByStaffID", "staffedu", "BeginDate", "EndDate", "SchoolName", "DeptName", "DegreeLevel");
		resume(s, "GetStaffWorkExpByStaffID", "staffwork", "BeginDate", "EndDate", "ComapnyName", "DeptName", "TitleName");
		resume(s, "GetStaffLicenceByStaffID", "stafflicence", "Authority", "LicenceName", "LicenceNo", "BeginDate", "EndDate", "Remark");
		resume(s, "GetStaffTrainingByStaffID", "stafftraining", "BeginDate", "EndDate", "TrainingOragn", "CourseName", "ClassTime",
				"IsPass", "Score", "StudyScore", "Remark");
		resume(s, "GetStaffSkillByStaffID", "staffskill", "SkillName", "SkillLevel", "SkillMonth", "Remark");
	}

	/** One résumé page: the rows of that table for the staff member, in seed order. */
	private static void resume(GhrServer s, String method, String table, String... fields) {
		s.method(method, req -> {
			if (s.find("staff", "StaffID", req.get("StaffID")) == null) {
				return GhrServer.fail("查无此员工");
			}
			JsonArray data = new JsonArray();
			for (JsonObject r : s.rows(table, r -> req.get("StaffID").equals(GhrServer.str(r, "StaffID")))) {
				data.add(GhrServer.pick(r, fields));
			}
			return GhrServer.ok(data);
		});
	}

	static boolean onJob(JsonObject staff) {
		return GhrServer.str(staff, "Outdate").isEmpty();
	}

	/** The staff of the request's DeptID and the departments below it ("" = all) and of its DL_IDL ("" = all). */
	static Predicate<JsonObject> scope(GhrServer s, GhrServer.Req req) {
		List<String> depts = req.get("DeptID").isEmpty() ? null : deptAndBelow(s, req.get("DeptID"));
		return st -> (depts == null || depts.contains(GhrServer.str(st, "DeptID")))
				&& GhrServer.is(req, "DL_IDL", GhrServer.str(st, "DL_IDL"));
	}

	/** The department's id and those of all departments below it. */
	static List<String> deptAndBelow(GhrServer s, String deptId) {
		List<String> ids = new ArrayList<>();
		ids.add(deptId);
		for (int i = 0; i < ids.size(); i++) {
			String parent = ids.get(i);
			for (JsonObject d : s.rows("depts", d -> parent.equals(GhrServer.str(d, "ParentID")))) {
				ids.add(GhrServer.str(d, "DeptID"));
			}
		}
		return ids;
	}
}
