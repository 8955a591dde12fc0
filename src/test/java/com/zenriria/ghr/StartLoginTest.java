/*
 * Walks the app's start-up and login screens under Robolectric against the test server. The tests
 * cover the splash, the QR scan of company details, credential checks, stored user data, the guide
 * shown once, auto-login, the forgotten-password call and the upgrade prompt. Each test starts one
 * screen, acts through its views, then reads the next started Intent, the userinfo and codeinfo
 * SharedPreferences, toasts or the latest dialog. scan drives the capture screen with a QR text
 * and passes its result back to the login screen. waitStarted and started idle until a screen has
 * launched another, and dialogText and viewTexts flatten a view tree into its visible non-button
 * text for assertions.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenriria.ghr.uerbean.CompanyInfo;
import com.zenriria.ghr.uerbean.LoginUserInfo;
import com.zenriria.ghr.zxing.activity.CaptureActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import ghr.server.GhrServer;

/** from Activity_Start through the login screen to MainActivity starting. */
public class StartLoginTest extends GhrTestBase {

	/**
	 * Held as a class name string so it compares directly with the component class name of a
	 * started Intent.
	 */
	private static final String MAIN = "com.zenriria.ghr.MainActivity";

	@Test
	public void freshInstallShowsSplashThenLogin() {
		Activity_Start splash = start(Activity_Start.class, new Intent());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_logo).getVisibility());
		// The splash opens the login screen by itself; waitStarted idles until it has done so. The
		// company field is empty because nothing has been scanned yet.
		LoginActivity login = follow(waitStarted(splash), LoginActivity.class);
		assertEquals("", text(login, R.id.edit_company));
		// The login button's own text appears among the screen's visible texts, so the screen is
		// laid out and shown.
		assertTrue(texts(login).contains(text(login, R.id.text_login)));
	}

	@Test
	public void scanFillsCompanyAndAddsItToHistory() throws Exception {
		// One company is already stored in the history. After the scan the grid holds two entries,
		// with the scanned one at index 1 after the existing one.
		prefs("userinfo").edit().putString("COMPANY_INFO",
				"[{\"mainurl\":\"http://old.example/\",\"companyname\":\"旧公司\",\"secondurl\":\"http://old.example/\",\"englishname\":\"Old\"}]").commit();
		LoginActivity login = start(LoginActivity.class, new Intent());
		scan(login, server.qrText());
		String name = companyName();
		assertEquals(name, text(login, R.id.edit_company));
		// The scan also stores the server's base URL as mainurl in codeinfo, which later requests
		// use.
		assertEquals(server.baseUrl(), prefs("codeinfo").getString("mainurl", ""));
		login.findViewById(R.id.img_pulldown).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.historyLayout).getVisibility());
		GridView grid = login.findViewById(R.id.history_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(name, ((CompanyInfo) grid.getAdapter().getItem(1)).getCompanyname());
	}

	@Test
	public void qrWithFewerThanFourPartsShowsScanFalse() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.img_smcode).performClick();
		CaptureActivity capture = start(CaptureActivity.class, shadowOf(login).getNextStartedActivity());
		// The capture screen's private camera field is read by reflection so a preview frame can
		// be pushed into it.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The buffer is width × height × 3 / 2 bytes, the size of an NV21 frame (640×480 gives
		// 460800). Zero-filled, it holds no code, so the capture screen must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse("a frame without a code is skipped", capture.isFinishing());
		// Only two fields are joined with |, fewer than the four parts required. The scan is
		// refused and mainurl stays empty.
		scan(login, server.baseUrl() + "|" + companyName());
		assertEquals(login.getString(R.string.scanfalse), dialogText());
		assertEquals("", prefs("codeinfo").getString("mainurl", ""));
	}

	@Test
	public void emptyUserNumberShowsItsAlert() {
		scanCompany();
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Pressing login with both fields empty must show the user-number alert and start nothing.
		login.findViewById(R.id.text_login).performClick();
		assertEquals(login.getString(R.string.user_no_empty), dialogText());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		scanCompany();
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, "A001", "654321");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast shows the server's message text, not an app string.
		assertEquals("密码错误", viewTexts(ShadowToast.getLatestToast().getView()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed login stores no UserID.
		assertEquals("", prefs("userinfo").getString("UserID", ""));
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensMain() {
		scanCompany();
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, "A001", "123456");
		assertEquals(MAIN, started(login));
		SharedPreferences user = prefs("userinfo");
		assertEquals("501", user.getString("UserID", ""));
		assertEquals("1001", user.getString("StaffID", ""));
		assertEquals("123456", user.getString("UserPsw", ""));
		assertEquals("T501", user.getString("AppToken", ""));
		// USER_INFO holds a JSON list of LoginUserInfo, read back with Gson and a TypeToken for
		// the generic list type. The first entry is the user who just logged in.
		List<LoginUserInfo> users = new Gson().fromJson(user.getString("USER_INFO", ""),
				new TypeToken<List<LoginUserInfo>>() {}.getType());
		assertEquals("A001", users.get(0).getUserID());
		// the head image comes from GetStaffBaseInfoByStaffIDNew
		assertEquals(server.baseUrl() + "files/photo/m.png", users.get(0).getHeadImage());
	}

	@Test
	public void nextStartShowsTheGuideOnceThenLogsInByItself() {
		loginAs("A001");
		// Blanking UserName lets the test see that the later automatic login filled it in again
		// from the server.
		prefs("userinfo").edit().putString("UserName", "").commit();
		// With the guide not yet marked seen, the splash opens the guide. Three taps on next reach
		// its end, which opens the login screen.
		Activity_04me_setting_guide guide = follow(waitStarted(start(Activity_Start.class, new Intent())),
				Activity_04me_setting_guide.class);
		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.guide_next).performClick();
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The second start skips the guide and logs in with the stored credentials, opening
		// MainActivity.
		Activity_Start again = start(Activity_Start.class, new Intent());
		assertEquals(MAIN, started(again));
		assertEquals("王伟", prefs("userinfo").getString("UserName", ""));
	}

	@Test
	public void autoLoginWithAChangedPasswordFallsBackToLogin() {
		loginAs("A001");
		// Marks the guide as seen so the splash goes straight to the automatic login.
		guideSeen();
		// Changing the password on the server makes the stored one fail.
		server.find("staff", "StaffNo", "A001").addProperty("Password", "new-pwd");
		Activity_Start splash = start(Activity_Start.class, new Intent());
		follow(waitStarted(splash), LoginActivity.class);
		assertEquals("密码错误", viewTexts(ShadowToast.getLatestToast().getView()));
	}

	@Test
	public void forgotPasswordShowsTheCompanyPhone() {
		scanCompany();
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.text_forgetpasseord).performClick();
		String tel = GhrServer.str(server.db.getAsJsonObject("company"), "CompanyTel");
		waitFor(() -> dialogText().contains(tel));
		// click walks the dialog tree for the view whose text equals the gettel label and clicks
		// it. The resulting Intent must dial the company's number.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), login.getString(R.string.gettel));
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void newerVersionInUpgradeXmlShowsTheUpgradeDialog() {
		JsonObject upgrade = server.table("upgrade").get(0).getAsJsonObject();
		// Raising versionCode to 2 in the server's upgrade row makes the splash show the upgrade
		// dialog with the row's ver_name and description.
		upgrade.addProperty("versionCode", "2");
		upgrade.addProperty("ver_name", "2.0");
		loginAs("A001");
		Activity_Start splash = start(Activity_Start.class, new Intent());
		waitFor(() -> dialogText().contains("2.0"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(GhrServer.str(upgrade, "description_cn"), text(dialog.findViewById(R.id.tv_upgrade_descr)));
		dialog.findViewById(R.id.btn_upgrade_cancel).performClick();
		// Cancelling the upgrade lets the splash continue to MainActivity.
		assertEquals(MAIN, started(splash));
	}

	// ---- helpers ----

	/** Scans on the login screen: CaptureActivity gets the camera frame of this QR text and its result goes back. */
	private static void scan(LoginActivity login, String qr) throws Exception {
		login.findViewById(R.id.img_smcode).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		CaptureActivity capture = start(CaptureActivity.class, intent);
		// deliverQr feeds the QR text to the capture screen, which must then finish with a result.
		// That result's code and Intent go back to the login screen as the answer to the request
		// it started.
		StartHost.deliverQr(capture, qr);
		assertTrue(capture.isFinishing());
		shadowOf(login).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	private static void type(LoginActivity login, String user, String pwd) {
		((TextView) login.findViewById(R.id.edit_user)).setText(user);
		((TextView) login.findViewById(R.id.edit_pwd)).setText(pwd);
		login.findViewById(R.id.text_login).performClick();
	}

	/** Idles until the screen has started another one. */
	private static <T extends Activity> T waitStarted(T screen) {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return screen;
	}

	private static String started(Activity screen) {
		return shadowOf(waitStarted(screen)).getNextStartedActivity().getComponent().getClassName();
	}

	private static void guideSeen() {
		// Writes VERSION_KEY as 1 into the default preferences, which the splash takes as the
		// guide already seen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("VERSION_KEY", 1).commit();
	}

	private String companyName() {
		return GhrServer.str(server.db.getAsJsonObject("company"), "CompanyName");
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The texts of the latest dialog still showing, "" when none. */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one. Checking isShowing returns "" instead of
		// its stale text.
		return d == null || !d.isShowing() ? "" : viewTexts(d.getWindow().getDecorView());
	}

	/** The texts of the visible TextViews under the view that are not buttons, joined by spaces. */
	private static String viewTexts(View v) {
		// A hidden view or a button contributes nothing, and neither do any of its children.
		if (v.getVisibility() != View.VISIBLE || v instanceof android.widget.Button) {
			return "";
		}
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String child = viewTexts(((ViewGroup) v).getChildAt(i));
			// Non-empty parts are joined with one space and empty ones skipped, so children with
			// texts "a", "" and "b" give "a b".
			s = s.isEmpty() ? child : child.isEmpty() ? s : s + " " + child;
		}
		return s;
	}

	private static boolean click(View v, String label) {
		// Depth-first: acts on the first TextView whose text is exactly the label and returns
		// whether its click was handled. Returns false when nothing matches.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}
}
