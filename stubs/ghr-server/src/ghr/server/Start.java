/*
 * Part of the stand-in for the company's web service (see GhrServer): the start and login methods and the
 * upgrade file AndroidUpgrade/Upgrade.xml that the app's UpdateManager reads (its fixed address is pointed here by the
 * setting ghr.upgrade.url).
 */
package ghr.server;

import static ghr.server.GhrServer.str;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Start {
	/** The contact fields whose pending changes (table infoChanges) are marked with <Field>New. */
	static final String[] CHANGEABLE = { "Mobile", "Email", "TelExtend", "NowAddress", "RelationMan", "RelationTel" };

	static void register(GhrServer s) {
		s.method("GetMutiLang", req -> GhrServer.ok(s.table("langs")));

		s.method("Login", req -> {
			JsonObject company = s.db.getAsJsonObject("company");
			String c = req.get("company");
			if (!c.equals(str(company, "CompanyID")) && !c.equals(str(company, "CompanyName"))) {
				return GhrServer.fail("公司不存在");
			}
			JsonObject staff = s.find("staff", "StaffNo", req.get("userNo"));
			if (staff == null) {
				return GhrServer.fail("用户编号不存在");
			}
			if (!req.get("pwd").equals(str(staff, "Password"))) {
				return GhrServer.fail("密码错误");
			}
			JsonObject d = GhrServer.pick(staff, "LangID", "StaffID", "UserID", "AddressBookYN", "StaffPhoto");
			d.addProperty("CompanyID", str(company, "CompanyID"));
			d.addProperty("UserName", str(staff, "StaffName"));
			d.addProperty("UserNo", str(staff, "StaffNo"));
			d.addProperty("AppToken", "T" + str(staff, "UserID"));
			return GhrServer.ok(d);
		});

		s.method("GetCompanyTel", req -> {
			JsonArray tels = new JsonArray();
			tels.add(GhrServer.pick(s.db.getAsJsonObject("company"), "CompanyTel"));
			return GhrServer.ok(tels);
		});

		s.method("GetStaffBaseInfoByStaffIDNew", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("StaffID"));
			if (staff == null) {
				return GhrServer.fail("员工不存在");
			}
			JsonObject d = staff.deepCopy();
			d.remove("Password");
			for (String f : CHANGEABLE) {
				boolean pending = !s.rows("infoChanges",
						r -> str(r, "StaffID").equals(str(staff, "StaffID")) && str(r, "Field").equals(f)).isEmpty();
				d.addProperty(f + "New", pending ? "Y" : "N");
			}
			return GhrServer.ok(d);
		});

		s.page("AndroidUpgrade/Upgrade.xml", req -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<upgrades>\n");
			for (JsonElement e : s.table("upgrade")) {
				JsonObject u = e.getAsJsonObject();
				xml.append(" <upgrade id=\"").append(GhrServer.esc(str(u, "id"))).append("\">\n");
				for (String f : new String[] { "versionCode", "ver_name", "size", "description_cn", "description_en", "data" }) {
					xml.append("  <").append(f).append('>').append(GhrServer.esc(str(u, f))).append("</").append(f).append(">\n");
				}
				xml.append("  <apkUrl>").append(GhrServer.esc(s.baseUrl() + str(u, "apkUrl"))).append("</apkUrl>\n </upgrade>\n");
			}
			return xml.append("</upgrades>\n").toString().getBytes(StandardCharsets.UTF_8);
		});
	}
}
