/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 * Attendance: sign-in records, the company's sign-in points, mobile sign-in and its photo upload.
 * Seed tables:
 * - cardRecords {CardID, StaffID, DaysAgo, At, Source, CardAddress, RemarkSz, CardLongitude, CardDimension, PhotoURL}:
 *   one sign-in each. Its CardTime ("yyyy-MM-dd HH:mm") is made at load from DaysAgo (days before today) and At
 *   ("HH:mm"), so that the seed always holds today's sign-ins. Source is "Mobile", "Machine" or "Appy" (the codes
 *   the app filters with); replies give it as CardFrom in the request's language, the texts the app compares with
 *   (R.string.wap, pc, app). PhotoURL is a path the server serves (files/...), answered as a full address.
 * - cardPoints {CardAddress, CardLongitude, CardDimension, Radius}: the company's protected sign-in points (bd09ll
 *   degrees, radius in metres).
 * content/Do.aspx (the secondurl upload page): OutputStream "name_hex[,name_hex...]" is stored in s.files under
 * files/upload/...; UploadAttachment attaches the photos to card record ApplyID and answers exactly "ok" (else JSON
 * with Msg), UploadStaffPhoto makes the first one the staff's StaffPhoto (under review) and answers "ok//<path>" (else
 * "failure//<message>"). The app posts to secondurl + "/content/Do.aspx", whose path keeps the double slash, so the
 * page is served under both paths.
 */
package ghr.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Attendance {
	/** CardFrom texts by Source and LangID ("1" zh-CN, "15" zh-TW, "16" English), as the app's R.string.wap, pc, app. */
	private static final Map<String, String[]> SOURCES = Map.of(
			"Mobile", new String[] { "手机考勤", "手機考勤", "Mobile" },
			"Machine", new String[] { "刷卡考勤", "刷卡考勤", "Card machine" },
			"Appy", new String[] { "补卡申请", "補卡申請", "Card correction" });

	static void register(GhrServer s) {
		LocalDate today = LocalDate.now();
		for (JsonObject r : s.rows("cardRecords", r -> !r.has("CardTime"))) {
			r.addProperty("CardTime", today.minusDays(r.get("DaysAgo").getAsLong()).format(DateTimeFormatter.ISO_LOCAL_DATE)
					+ " " + GhrServer.str(r, "At"));
		}

		// GetDataType "2": every sign-in of the range (the team map); "1": their count; "0": a page of them.
		s.method("GetStaffCardRecord", req -> {
			if (s.find("staff", "UserID", req.get("UserID")) == null) {
				return GhrServer.fail("用户不存在");
			}
			String begin = req.get("BeginDate").length() == 10 ? req.get("BeginDate") + " 00:00" : req.get("BeginDate");
			String end = req.get("EndDate").length() == 10 ? req.get("EndDate") + " 23:59" : req.get("EndDate");
			List<JsonObject> found = s.rows("cardRecords", r -> GhrServer.is(req, "StaffID", GhrServer.str(r, "StaffID"))
					&& GhrServer.is(req, "CardFrom", GhrServer.str(r, "Source"))
					&& (begin.isEmpty() || GhrServer.str(r, "CardTime").compareTo(begin) >= 0)
					&& (end.isEmpty() || GhrServer.str(r, "CardTime").compareTo(end) <= 0));
			found.sort(Comparator.comparing((JsonObject r) -> GhrServer.str(r, "CardTime"))
					.thenComparing(r -> Integer.parseInt(GhrServer.str(r, "CardID"))).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : found) {
				JsonObject row = GhrServer.pick(r, "StaffID", "CardTime", "CardAddress", "RemarkSz", "CardLongitude", "CardDimension");
				JsonObject staff = s.find("staff", "StaffID", GhrServer.str(r, "StaffID"));
				row.addProperty("StaffName", staff == null ? "" : GhrServer.str(staff, "StaffName"));
				String[] from = SOURCES.get(GhrServer.str(r, "Source"));
				row.addProperty("CardFrom", GhrServer.text(req.get("LangID"), from[0], from[1], from[2]));
				row.addProperty("PhotoURL", s.url(GhrServer.str(r, "PhotoURL")));
				rows.add(row);
			}
			if ("2".equals(req.get("GetDataType"))) {
				JsonArray all = new JsonArray();
				rows.forEach(all::add);
				return GhrServer.ok(all);
			}
			return GhrServer.list(req, rows);
		});

		// The points whose radius holds the position, nearest first, with the distance in metres.
		s.method("GetMobileSetup", req -> {
			if (req.get("Longitude").isEmpty() || req.get("Dimension").isEmpty()) {
				return GhrServer.fail("未取得当前位置");
			}
			double lng = Double.parseDouble(req.get("Longitude"));
			double lat = Double.parseDouble(req.get("Dimension"));
			List<JsonObject> near = s.rows("cardPoints", p -> distance(p, lat, lng) <= Double.parseDouble(GhrServer.str(p, "Radius")));
			near.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
			JsonArray data = new JsonArray();
			for (JsonObject p : near) {
				JsonObject row = GhrServer.pick(p, "CardAddress");
				row.addProperty("Distance", Math.round(distance(p, lat, lng)) + "m");
				data.add(row);
			}
			return GhrServer.ok(data);
		});

		// ValidYN "Y": at a protected point, within its radius; "N": a new point applied for, with a reason.
		s.method("InsertStaffCardRecord", req -> {
			JsonObject staff = s.find("staff", "StaffID", req.get("StaffID"));
			if (staff == null || !req.get("UserID").equals(GhrServer.str(staff, "UserID"))) {
				return GhrServer.fail("用户不存在");
			}
			if (req.get("CardTime").isEmpty() || req.get("Address").isEmpty() || req.get("Longitude").isEmpty()
					|| req.get("Dimension").isEmpty()) {
				return GhrServer.fail("打卡时间、地点或位置为空");
			}
			double lng = Double.parseDouble(req.get("Longitude"));
			double lat = Double.parseDouble(req.get("Dimension"));
			if ("Y".equals(req.get("ValidYN"))) {
				JsonObject point = s.find("cardPoints", "CardAddress", req.get("Address"));
				if (point == null || distance(point, lat, lng) > Double.parseDouble(GhrServer.str(point, "Radius"))) {
					return GhrServer.fail("不在打卡点范围内");
				}
			} else if (req.get("CardRemarkSZ").isEmpty()) {
				return GhrServer.fail("请填写申请原因");
			}
			String id = String.valueOf(s.nextId("cardRecords", "CardID"));
			JsonObject r = new JsonObject();
			r.addProperty("CardID", id);
			r.addProperty("StaffID", req.get("StaffID"));
			r.addProperty("CardTime", req.get("CardTime"));
			r.addProperty("Source", "Mobile");
			r.addProperty("CardAddress", req.get("Address"));
			r.addProperty("RemarkSz", req.get("CardRemarkSZ"));
			r.addProperty("CardLongitude", req.get("Longitude"));
			r.addProperty("CardDimension", req.get("Dimension"));
			r.addProperty("PhotoURL", GhrServer.str(staff, "StaffPhoto"));
			r.addProperty("ValidYN", req.get("ValidYN"));
			s.table("cardRecords").add(r);
			JsonArray data = new JsonArray();
			JsonObject created = new JsonObject();
			created.addProperty("Column1", id);
			data.add(created);
			return GhrServer.ok(data);
		});

		GhrServer.Page upload = req -> {
			boolean attachment = "UploadAttachment".equals(req.get("DoType"));
			if (!attachment && !"UploadStaffPhoto".equals(req.get("DoType"))) {
				return ("failure//unknown DoType " + req.get("DoType")).getBytes(StandardCharsets.UTF_8);
			}
			JsonObject record = attachment ? s.find("cardRecords", "CardID", req.get("ApplyID")) : null;
			JsonObject staff = s.find("staff", "StaffID", req.get("StaffID"));
			String error = staff == null ? "员工不存在"
					: attachment && (record == null || !req.get("StaffID").equals(GhrServer.str(record, "StaffID"))) ? "打卡记录不存在"
					: req.get("OutputStream").isEmpty() ? "没有上传文件" : null;
			List<String> paths = new ArrayList<>();
			if (error == null) {
				try {
					for (String item : req.get("OutputStream").split(",")) {
						int cut = item.lastIndexOf('_');
						String path = attachment ? "files/upload/card/" + req.get("ApplyID") + "/" + item.substring(0, cut) + ".jpg"
								: "files/upload/photo/" + req.get("StaffID") + "_" + item.substring(0, cut) + ".jpg";
						s.files.put(path, HexFormat.of().parseHex(item.substring(cut + 1)));
						paths.add(path);
					}
				} catch (RuntimeException e) {
					error = "文件格式错误";
				}
			}
			if (!attachment) {
				if (error != null) {
					return ("failure//" + error).getBytes(StandardCharsets.UTF_8);
				}
				staff.addProperty("StaffPhoto", paths.get(0));
				staff.addProperty("StaffPhotoReview", "Y"); // a new photo waits for HR's review
				return ("ok//" + paths.get(0)).getBytes(StandardCharsets.UTF_8);
			}
			if (error != null) {
				return GhrServer.fail(error).toString().getBytes(StandardCharsets.UTF_8);
			}
			if (!record.has("Attachments")) {
				record.add("Attachments", new JsonArray());
			}
			paths.forEach(record.getAsJsonArray("Attachments")::add);
			record.addProperty("PhotoURL", record.getAsJsonArray("Attachments").get(0).getAsString());
			return "ok".getBytes(StandardCharsets.UTF_8);
		};
		s.page("content/Do.aspx", upload);
		s.page("/content/Do.aspx", upload);
	}

	/** Metres between a point row (CardDimension, CardLongitude) and a position. */
	private static double distance(JsonObject point, double lat, double lng) {
		double lat1 = Math.toRadians(Double.parseDouble(GhrServer.str(point, "CardDimension")));
		double lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(lng - Double.parseDouble(GhrServer.str(point, "CardLongitude")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
