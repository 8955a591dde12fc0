/*
 * Part of the stand-in for the company's web service (see GhrServer): the settings methods —
 * language (SetUserLang), login password (ChangePwd), the second confirmation of the payslips and its gesture
 * (table secondConfirm: UserID, NeedSecondConfirm "Y"/"N", ConfirmPwd the gesture's code, "" when none yet).
 */
package ghr.server;

import static ghr.server.GhrServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Settings {
	static void register(GhrServer s) {
		s.method("SetUserLang", req -> {
			JsonObject staff = s.find("staff", "UserID", req.get("userID"));
			if (staff == null) {
				return GhrServer.fail("用户不存在");
			}
			if (s.find("langs", "LangID", req.get("LangID")) == null) {
				return GhrServer.fail("不支持的语言");
			}
			staff.addProperty("LangID", req.get("LangID"));
			return GhrServer.ok("");
		});

		s.method("ChangePwd", req -> {
			JsonObject staff = s.find("staff", "UserID", req.get("userID"));
			if (!req.get("CompanyId").equals(str(s.db.getAsJsonObject("company"), "CompanyID")) || staff == null) {
				return GhrServer.fail("用户不存在");
			}
			if (!req.get("OldPwd").equals(str(staff, "Password"))) {
				return GhrServer.fail("原密码错误");
			}
			if (req.get("NewPwd").isEmpty()) {
				return GhrServer.fail("新密码不能为空");
			}
			staff.addProperty("Password", req.get("NewPwd"));
			return GhrServer.ok("");
		});

		// NeedConfirmHasPwd: "Y" when the confirmation is on and a gesture is set (the app then asks for it)
		s.method("GetSceondConfirmInfo", req -> {
			if (s.find("staff", "UserID", req.get("UserID")) == null) {
				return GhrServer.fail("用户不存在");
			}
			JsonObject c = s.find("secondConfirm", "UserID", req.get("UserID"));
			String need = c == null ? "N" : str(c, "NeedSecondConfirm");
			JsonObject info = new JsonObject();
			info.addProperty("NeedConfirm", need);
			info.addProperty("NeedConfirmHasPwd", "Y".equals(need) && !str(c, "ConfirmPwd").isEmpty() ? "Y" : "N");
			JsonArray data = new JsonArray();
			data.add(info);
			return GhrServer.ok(data);
		});

		s.method("SetSceondConfirmInfo", req -> {
			String need = req.get("NeedSecondConfirm");
			if (!"Y".equals(need) && !"N".equals(need)) {
				return GhrServer.fail("参数错误");
			}
			JsonObject c = confirmRow(s, req.get("UserID"));
			if (c == null) {
				return GhrServer.fail("用户不存在");
			}
			c.addProperty("NeedSecondConfirm", need);
			return GhrServer.ok("");
		});

		s.method("SetSceondConfirmPwd", req -> {
			if (req.get("pwd").isEmpty()) {
				return GhrServer.fail("手势密码不能为空");
			}
			JsonObject c = confirmRow(s, req.get("UserID"));
			if (c == null) {
				return GhrServer.fail("用户不存在");
			}
			c.addProperty("ConfirmPwd", req.get("pwd"));
			return GhrServer.ok("");
		});

		s.method("CheckSceondConfirmPwd", req -> {
			JsonObject c = s.find("secondConfirm", "UserID", req.get("UserID"));
			if (c == null || str(c, "ConfirmPwd").isEmpty() || !str(c, "ConfirmPwd").equals(req.get("pwd"))) {
				return GhrServer.fail("手势密码错误");
			}
			return GhrServer.ok("");
		});
	}

	/** The user's secondConfirm row (made, confirmation off, when the user has none), or null for an unknown user. */
	private static JsonObject confirmRow(GhrServer s, String userId) {
		if (s.find("staff", "UserID", userId) == null) {
			return null;
		}
		JsonObject c = s.find("secondConfirm", "UserID", userId);
		if (c == null) {
			c = new JsonObject();
			c.addProperty("UserID", userId);
			c.addProperty("NeedSecondConfirm", "N");
			c.addProperty("ConfirmPwd", "");
			s.table("secondConfirm").add(c);
		}
		return c;
	}
}
