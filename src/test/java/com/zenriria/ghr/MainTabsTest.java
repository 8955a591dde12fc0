/*
 * Logs in as seed staff against the local GhrServer fixture, starts MainActivity and inspects the
 * tab activity that its LocalActivityManager currently hosts. It checks the approvals tab's
 * to-sign and unread counts and the badge that sums them, the "+" grid of flow types with the web
 * page each type opens, and the team and me tabs. Expected counts come straight from the server's
 * tables through toSign and unread, so seed data and screen must agree. Helpers such as current,
 * shown and text only work after start has built the tab hierarchy, and waitFor guards every value
 * that arrives from a server request.
 */
package com.zenriria.ghr;

import static ghr.server.GhrServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ghr.server.GhrServer;

/** the main window's three tabs, the approvals hub's counts and "+" grid, the team and me homes. */
// a phone in Simplified Chinese, the seed users' language (LangID 1)
@Config(qualifiers = "zh-rCN")
public class MainTabsTest extends GhrTestBase {

	@Test
	public void approvalsTabShowsThisUsersCountsAndTheBadgeTheirSum() {
		// loginAs picks the signed-in user before the activity starts, and the expected counts
		// below are read from the server for the same staff number.
		loginAs("A001");
		MainActivity main = start(MainActivity.class, new Intent());
		Activity_02flow flow = current(main, Activity_02flow.class);
		int toSign = toSign("A001");
		int unread = unread("A001");
		// Makes sure the seed data gives both counts a real value, so the label checks below
		// compare numbers rather than an empty state.
		assertTrue(toSign > 0 && unread > 0);
		// The badge shows the sum of the two counts, so 3 to sign and 2 unread read "5". Because
		// shown returns "" while the badge is hidden, this waits until the badge is both visible
		// and filled.
		waitFor(() -> shown(main, R.id.headimg_notice).equals(String.valueOf(toSign + unread)));
		assertEquals(String.valueOf(toSign), shown(flow, R.id.meg_show_daiqian));
		assertEquals(String.valueOf(unread), shown(flow, R.id.meg_show_daiyue));
		assertEquals(flow.getString(R.string.twotitle_daiqian), text(flow, R.id.make_application_title));
	}

	@Test
	public void tabPagesShowTheUsersLanguageOnAChinesePhone() {
		// user, language, its locale, the start of a flow waiting for the user
		for (String[] user : new String[][] { { "A001", "16", "en", "2024-03-25 09:00" }, { "A003", "15", "zh-TW", "2024-03-11 09:00" } }) {
			// Changes the staff row's LangID on the server before login, so the app takes that
			// language although the phone itself stays zh-rCN.
			server.find("staff", "StaffNo", user[0]).addProperty("LangID", user[1]);
			loginAs(user[0]);
			MainActivity main = start(MainActivity.class, new Intent());
			Activity_02flow flow = current(main, Activity_02flow.class);
			// in() resolves the expected text for the user's locale, independent of the device
			// qualifier.
			assertEquals(in(user[2], R.string.twotitle_daiqian), text(flow, R.id.make_application_title));
			// the server's flow names in that language match the page's: each card shows its fields, not the joined comment
			ListView cards = flow.findViewById(R.id.content_view);
			// The adapter is only set once the server replies, so this waits for it and for at
			// least one card.
			waitFor(() -> cards.getAdapter() != null && cards.getCount() > 0);
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < cards.getCount(); i++) {
				// A null convertView makes the adapter build a fresh card for each row, from which
				// all texts are collected.
				shown.append(texts(cards.getAdapter().getView(i, null, cards)));
			}
			// user[3] is the start time of a flow waiting for that user in the seed data, and it
			// must appear as its own field between separators.
			assertTrue(shown.toString(), shown.toString().contains(" | " + user[3] + " | "));
			main.findViewById(R.id.tab_icon_team).performClick();
			assertTrue(texts(current(main, Activity_03team.class)).contains(in(user[2], R.string.main_team_kpi)));
			main.findViewById(R.id.tab_icon_me).performClick();
			assertTrue(texts(current(main, Activity_04me.class)).contains(in(user[2], R.string.main_me_calendar)));
		}
	}

	/** A string in the language of this locale. */
	private static String in(String locale, int id) {
		// Starts from an empty Configuration that carries only the locale, so getString on the
		// derived context picks that language's resources whatever the device qualifier is.
		Configuration c = new Configuration();
		c.setLocale(Locale.forLanguageTag(locale));
		return RuntimeEnvironment.getApplication().createConfigurationContext(c).getString(id);
	}

	@Test
	public void teamAndMeTabsOpenByTheirButtons() {
		loginAs("A001");
		MainActivity main = start(MainActivity.class, new Intent());
		// Confirms that the approvals tab is the first one shown before switching tabs.
		current(main, Activity_02flow.class);
		main.findViewById(R.id.tab_icon_team).performClick();
		current(main, Activity_03team.class);
		// Opening the team tab also checks the img3 radio button in the bottom bar.
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.img3)).isChecked());
		main.findViewById(R.id.tab_icon_me).performClick();
		current(main, Activity_04me.class);
		main.findViewById(R.id.tab_icon_flow).performClick();
		current(main, Activity_02flow.class);
	}

	@Test
	public void teamTabShowsContactsOnlyWithAddressBookRight() {
		// A004's staff row has AddressBookYN "N", so the contacts action must be hidden while the
		// team action stays visible.
		assertEquals("N", str(loginAs("A004"), "AddressBookYN"));
		Activity_03team team = teamTab();
		assertEquals(View.GONE, team.findViewById(R.id.team_action_contacts).getVisibility());
		assertEquals(View.VISIBLE, team.findViewById(R.id.team_action_team).getVisibility());

		// A fresh MainActivity started after this second login reads A001's rights, which include
		// the address book.
		loginAs("A001");
		assertEquals(View.VISIBLE, teamTab().findViewById(R.id.team_action_contacts).getVisibility());
	}

	@Test
	public void meTabShowsTheStaffPhotoAndToday() throws Exception {
		JsonObject staff = loginAs("A002");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_icon_me).performClick();
		Activity_04me me = current(main, Activity_04me.class);
		// The calendar shows only today's day of the month as two digits, formatted in the default
		// locale and time zone.
		assertEquals(new SimpleDateFormat("dd").format(new Date()), text(me, R.id.tv_current_calendar));
		// The app stores the photo's full URL, the server base followed by the staff row's
		// relative path, under userinfo prefs.
		String photo = server.baseUrl() + str(staff, "StaffPhoto");
		waitFor(() -> photo.equals(prefs("userinfo").getString("StaffPhoto", "")));
		ImageView face = me.findViewById(R.id.me_faceImage);
		byte[] png = GhrServer.resource(str(staff, "StaffPhoto"));
		Bitmap expected = BitmapFactory.decodeByteArray(png, 0, png.length);
		// Comparing widths tells the downloaded photo apart from any other drawable the view may
		// hold first.
		waitFor(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == expected.getWidth());
		// One pixel is compared to confirm that the image is the decoded seed PNG.
		assertEquals(expected.getPixel(1, 1), ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(1, 1));
		assertEquals(View.GONE, me.findViewById(R.id.head_applying).getVisibility());
	}

	@Test
	public void aStaffWithoutAPhotoOpensTheMeTabAndSettings() {
		// With StaffPhoto empty, the URL the app stores becomes the server base alone, which both
		// waits below expect.
		loginAs("A002").addProperty("StaffPhoto", "");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_icon_me).performClick();
		waitFor(() -> server.baseUrl().equals(prefs("userinfo").getString("StaffPhoto", "")));
		// Clears the stored URL so that the settings screen has to write it again.
		prefs("userinfo").edit().putString("StaffPhoto", "").commit();
		start(Activity_04me_setting.class, new Intent());
		waitFor(() -> server.baseUrl().equals(prefs("userinfo").getString("StaffPhoto", "")));
	}

	@Test
	public void plusGridListsTheFlowTypesAndOpensTheChosenApplicationPage() throws Exception {
		loginAs("A001");
		Activity_02flow flow = flowTab();
		GridView grid = openPlusGrid(flow);
		List<String> types = new ArrayList<>();
		// The expected names are the FlowNo parameter rows in LangID 1, kept in table order,
		// followed by the app's own "more" item as the last cell.
		for (JsonObject p : server.rows("paras", r -> str(r, "ParaMasterNo").equals("FlowNo") && str(r, "LangID").equals("1"))) {
			types.add(str(p, "ParaName"));
		}
		types.add(flow.getString(R.string.makeauth_more_item));
		assertEquals(types, gridNames(grid));

		// Type 005 must open the overtime application, which the query (ApplyType=OT) and the
		// title both confirm.
		clickType(grid, "005");
		NewApply_WebViewActivity page = follow(flow, NewApply_WebViewActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.newapply_webview)).getLastLoadedUrl();
		String secondurl = prefs("codeinfo").getString("secondurl", "");
		// The page lives under the secondurl saved in codeinfo prefs.
		assertTrue(url, url.startsWith(secondurl + "content/applyOnline/FlowApply.aspx?"));
		// Both sides become maps, so the order of the query parameters does not matter, while a
		// missing or extra parameter fails.
		assertEquals(query("fromUrl=App", "UserNo=A001", "ApplyType=OT", "AppType=Android"), query(url.substring(url.indexOf('?') + 1).split("&")));
		assertEquals(flow.getString(R.string.makeauth_Overtime), text(page, R.id.newapply_title));
		// The back label names the approvals tab that opened the page.
		assertEquals(flow.getString(R.string.twotitle_daiqian), text(page, R.id.newapply_back));
		// Fetches the same URL from the test server to check that it serves the overtime form.
		assertTrue(http(url, null).contains("<h3>" + flow.getString(R.string.makeauth_Overtime) + "</h3>"));
	}

	@Test
	public void aTypeNotOpenYetShowsItsMessage() {
		loginAs("A001");
		Activity_02flow flow = flowTab();
		GridView grid = openPlusGrid(flow);
		clickType(grid, "003");
		assertEquals("该功能暂未开放，请核实", ShadowToast.getTextOfLatestToast());
		// The type is refused in place, and no activity is started.
		assertNull(shadowOf(flow).getNextStartedActivity());
	}

	@Test
	public void aSubmittedApplicationReturnsToMyApplicationsAndWaitsForTheManager() throws Exception {
		// Counted before A004 applies: the new application must wait for A001, the manager,
		// raising this count by one.
		int before = toSign("A001");
		loginAs("A004");
		Activity_02flow flow = flowTab();
		clickType(openPlusGrid(flow), "011");
		// Robolectric records the started intent without launching it, so the page is started by
		// hand with the same intent, which lets its result be delivered back below.
		Intent request = shadowOf(flow).getNextStartedActivity();
		NewApply_WebViewActivity page = start(NewApply_WebViewActivity.class, request);
		WebView web = page.findViewById(R.id.newapply_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// the user fills the page's form and sends it, as the WebView would
		Map<String, String> form = new HashMap<>();
		// Collects every name and value pair from the page's inputs to build the form a WebView
		// would post, and four fields are then overwritten.
		Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(http(url, null));
		while (input.find()) {
			form.put(input.group(1), input.group(2));
		}
		form.put("BeginDate", "2024-04-01 09:00");
		form.put("EndDate", "2024-04-01 18:00");
		form.put("Hours", "1");
		form.put("Reason", "看病");
		// The POST answer carries a redirect as url=…; its target is resolved against the page URL
		// after unescaping &amp;.
		Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(http(url, form));
		assertTrue(next.find());
		String done = new URL(new URL(url), next.group(1).replace("&amp;", "&")).toString();
		// Calling the client's onPageStarted with the redirect target drives the page as if the
		// WebView navigated there, and the page then finishes with result -27.
		shadowOf(web).getWebViewClient().onPageStarted(web, done, null);
		assertTrue(page.isFinishing());
		assertEquals(-27, shadowOf(page).getResultCode());

		// Delivers that result to the approvals tab, which must then show the twotitle heading.
		shadowOf(flow).receiveResult(request, -27, null);
		assertEquals(flow.getString(R.string.twotitle), text(flow, R.id.make_application_title));
		assertEquals(before + 1, toSign("A001"));
	}

	@Test
	public void signTypeFilterPreselectsToBeSignFromTheServersList() {
		loginAs("A001");
		Activity_02flow flow = flowTab();
		// left_f opens the search dialog. Its to-sign button opens a second dialog, which is
		// filled from the server's list.
		flow.findViewById(R.id.left_f).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.dialog_serch_daiqian).performClick();
		// Waits until a new dialog has replaced the search dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != search);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.quanbu_lv);
		List<String> names = new ArrayList<>();
		String flagged = "";
		// Each item is a map: ParaName is the label shown, and LeaveState "Y" marks the
		// preselected entry, whose ParaNo is kept.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) list.getAdapter().getItem(i);
			names.add((String) item.get("ParaName"));
			if ("Y".equals(item.get("LeaveState"))) {
				flagged = (String) item.get("ParaNo");
			}
		}
		// The first entry is the app's own header string, followed by the server's two entries.
		assertEquals(List.of(flow.getString(R.string.toubiaotitle), "待签核", "已签核"), names);
		assertEquals("ToBeSign", flagged);
	}

	@Test
	public void aBadgeOverNinetyNineReads99Plus() {
		// Adds 100 copies of the first flow, WorkIDs 9000 to 9099, each in progress with an
		// unsigned step at node 2 for A006, so A006 has at least 100 flows to sign.
		for (int i = 0; i < 100; i++) {
			JsonObject f = server.table("flows").get(0).getAsJsonObject().deepCopy();
			f.addProperty("WorkID", String.valueOf(9000 + i));
			f.addProperty("FlowStatus", "1");
			server.table("flows").add(f);
			JsonObject step = new JsonObject();
			step.addProperty("WorkID", String.valueOf(9000 + i));
			step.addProperty("FK_Node", "2");
			step.addProperty("StaffNo", "A006");
			step.addProperty("IsPass", "");
			server.table("flowSteps").add(step);
		}
		loginAs("A006");
		MainActivity main = start(MainActivity.class, new Intent());
		// Any sum above 99 is capped to "99+".
		waitFor(() -> shown(main, R.id.headimg_notice).equals("99+"));
	}

	@Test
	public void withTheServerUnreachableTheCountsAndBadgeStayHidden() {
		loginAs("A001");
		// Port 1 on loopback refuses connections, so every count request fails.
		prefs("codeinfo").edit().putString("mainurl", "http://127.0.0.1:1/").commit();
		MainActivity main = start(MainActivity.class, new Intent());
		Activity_02flow flow = current(main, Activity_02flow.class);
		// The RADIO_COUNT broadcast is awaited before the checks, so nothing can still be pending
		// when the hidden state is asserted.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "RADIO_COUNT".equals(i.getAction())));
		assertEquals(View.GONE, flow.findViewById(R.id.image_notice).getVisibility());
		assertEquals("", shown(flow, R.id.meg_show_daiqian));
		assertEquals("", shown(main, R.id.headimg_notice));
	}

	// ---- helpers ----

	/** The current tab's activity, of the expected class. */
	private static <T extends Activity> T current(MainActivity main, Class<T> expected) {
		// MainActivity hosts each tab as an embedded activity, and the exact class must match, so
		// a subclass fails as well.
		Activity activity = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(expected, activity.getClass());
		return expected.cast(activity);
	}

	/**
	 * Each call starts a new MainActivity and returns its first tab.
	 */
	private Activity_02flow flowTab() {
		return current(start(MainActivity.class, new Intent()), Activity_02flow.class);
	}

	private Activity_03team teamTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_icon_team).performClick();
		return current(main, Activity_03team.class);
	}

	/** Taps "+" and waits for the grid of flow types from the server (shown in a popup window). */
	private static GridView openPlusGrid(Activity_02flow flow) {
		flow.findViewById(R.id.add_button).performClick();
		// Tapping "+" switches the tab's title to the application header.
		assertEquals(flow.getString(R.string.titlemy_application_header), text(flow, R.id.make_application_title));
		// Read by reflection, so the name must match the tab's private field.
		GridView grid = ReflectionHelpers.getField(flow, "apply_grid");
		// Waits for more than one cell, so a grid holding only one entry does not count as loaded.
		waitFor(() -> grid.getAdapter().getCount() > 1);
		return grid;
	}

	private static List<String> gridNames(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each cell fresh and reads its apply_name label.
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(text(cell.findViewById(R.id.apply_name)));
		}
		return names;
	}

	/** Taps the grid cell of this flow type. */
	@SuppressWarnings("unchecked")
	private static void clickType(GridView grid, String paraNo) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are maps keyed by ParaNo, and the grid's listener is called directly with the
			// position also passed as the id.
			if (paraNo.equals(((Map<String, Object>) grid.getAdapter().getItem(i)).get("ParaNo"))) {
				AdapterView.OnItemClickListener click = grid.getOnItemClickListener();
				click.onItemClick(grid, grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		// Fails with the type's number when no cell has it.
		throw new AssertionError("no grid cell " + paraNo);
	}

	/** Flows in progress whose current step (lowest unsigned node) is this staff's. */
	private int toSign(String staffNo) {
		int n = 0;
		for (JsonElement e : server.table("flows")) {
			JsonObject f = e.getAsJsonObject();
			JsonObject first = null;
			for (JsonObject s : server.rows("flowSteps", r -> str(r, "WorkID").equals(str(f, "WorkID")) && str(r, "IsPass").isEmpty())) {
				// Compares nodes as numbers, so node 10 follows node 9 rather than node 1.
				if (first == null || Integer.parseInt(str(s, "FK_Node")) < Integer.parseInt(str(first, "FK_Node"))) {
					first = s;
				}
			}
			if (str(f, "FlowStatus").equals("1") && first != null && str(first, "StaffNo").equals(staffNo)) {
				n++;
			}
		}
		return n;
	}

	private int unread(String staffNo) {
		// Counts the staff's flowCC rows whose Sta is "0".
		return server.rows("flowCC", r -> str(r, "StaffNo").equals(staffNo) && str(r, "Sta").equals("0")).size();
	}

	/** The text of a view when it is visible, "" when hidden. */
	private static String shown(Activity screen, int id) {
		TextView view = screen.findViewById(id);
		// A hidden view yields "", which tests use to assert that a count or badge is not shown.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static Map<String, String> query(String... pairs) {
		Map<String, String> map = new HashMap<>();
		for (String pair : pairs) {
			// Splits at the first '=', so a value may contain '=', and a repeated key keeps its
			// last value.
			map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return map;
	}

	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** GET the page, or POST the form to it. */
	private static String http(String url, Map<String, String> form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				// '&' separates pairs only after the first one.
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// Enabling output turns the request into a POST and must come before the body is
			// written.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// The whole response is read as UTF-8, and for an error status HttpURLConnection throws
		// from getInputStream, which fails the test.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
