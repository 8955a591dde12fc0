/*
 * Exercises the settings screens of a logged-in user against the test server: photo upload,
 * language, password change, the second-confirmation gesture switch, cache clearing, the about
 * page and logout. Each test opens a screen, acts through its views and dialogs, then checks both
 * the UI and the server's records through server.find or server.table, along with the "userinfo"
 * preferences the app writes. It reuses SalaryTest's draw, text and customToast helpers for the
 * gesture pad and toasts, and relays each pad result to the screen that asked for it with
 * receiveResult.
 */
package com.zenriria.ghr;

import static com.zenriria.ghr.SalaryTest.customToast;
import static com.zenriria.ghr.SalaryTest.draw;
import static com.zenriria.ghr.SalaryTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenriria.ghr.view.SwitchButton;

import ghr.server.GhrServer;

/** settings — photo, language, password, second confirmation, clear cache, about, logout. */
@Config(qualifiers = "zh-rCN")
public class SettingsTest extends GhrTestBase {

	private SharedPreferences user() {
		// The app keeps the logged-in user's profile here (UserID, LangID, StaffPhoto,
		// StaffPhotoReview), so tests read and alter it directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/** The settings screen of a logged-in user, its profile loaded. */
	private Activity_04me_setting openSettings(String staffNo) {
		loginAs(staffNo);
		Activity_04me_setting s = start(Activity_04me_setting.class, new Intent());
		// Waits until the profile has been fetched: the photo is stored as the server's base URL
		// plus a path, so the prefix marks a loaded profile.
		waitFor(() -> user().getString("StaffPhoto", "").startsWith(server.baseUrl()));
		return s;
	}

	private JsonObject staff(String staffNo) {
		return server.find("staff", "StaffNo", staffNo);
	}

	private static void later(long millis) {
		// Runs main-looper tasks due within that time, such as a restart posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void newPhotoIsUploadedAndShownUnderReview() throws Exception {
		cameraCanSavePhotos();
		Activity_04me_setting s = openSettings("A001");
		assertEquals(View.GONE, s.findViewById(R.id.head_applying).getVisibility());

		s.findViewById(R.id.me_setting_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_image_source_photograph).performClick();
		// Takes the camera request off the queue; its intent carries the output file.
		Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 相机把照片写到给它的文件
		byte[] photo = GhrServer.resource("files/photo/f.png");
		// Writes the photo where EXTRA_OUTPUT points, as a camera would, before reporting
		// RESULT_OK.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);

		waitFor(() -> s.findViewById(R.id.head_applying).getVisibility() == View.VISIBLE);
		String path = GhrServer.str(staff("A001"), "StaffPhoto");
		// The server stores the upload under a new name with this prefix, and the stored bytes
		// must match.
		assertTrue(path, path.startsWith("files/upload/photo/1001_"));
		assertArrayEquals(photo, server.files.get(path));
		assertEquals(server.baseUrl() + path, user().getString("StaffPhoto", ""));
		// A new photo waits for review, which is what makes head_applying visible.
		assertEquals("Y", user().getString("StaffPhotoReview", ""));
	}

	@Test
	public void englishIsSavedOnTheServerAndScreensShowIt() {
		Activity_04me_setting s = openSettings("A001");
		s.findViewById(R.id.me_setting_lansetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.language_choose_three).performClick();
		// The third choice saves LangID "16" on the phone and on the server.
		waitFor(() -> "16".equals(user().getString("LangID", "")));
		assertEquals("16", GhrServer.str(staff("A001"), "LangID"));

		waitFor(() -> SalaryTest.dialogHas("Got it"));
		SalaryTest.clickInDialog("Got it");
		// The restart after "Got it" is delayed, so the clock is moved on before the intent is
		// read.
		later(600);
		Intent restart = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TASK makes the restart drop the old screens so new ones load in English.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		Activity_04me_setting again = start(Activity_04me_setting.class, new Intent());
		assertTrue(texts(again), texts(again).contains("Settings"));
		assertTrue(texts(again).contains("Log out"));
	}

	@Test
	public void refusedLanguageShowsTheServersMessage() {
		Activity_04me_setting s = openSettings("A001");
		// An unknown UserID makes the server refuse; its message is shown and LangID stays "1".
		user().edit().putString("UserID", "999").commit();
		s.findViewById(R.id.me_setting_lansetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.language_choose_two).performClick();
		waitFor(() -> customToast().equals("用户不存在"));
		assertEquals("1", user().getString("LangID", ""));
	}

	private Activity_04me_setting_pwd openPwd(Activity_04me_setting s, String old, String new1, String new2) {
		// Each call opens a fresh password screen from the same settings screen, fills all three
		// fields and presses finish.
		s.findViewById(R.id.me_setting_pwd).performClick();
		Activity_04me_setting_pwd p = follow(s, Activity_04me_setting_pwd.class);
		((EditText) p.findViewById(R.id.my_editText_oldpwd)).setText(old);
		((EditText) p.findViewById(R.id.my_editText_newpwd)).setText(new1);
		((EditText) p.findViewById(R.id.my_editText_newpwd2)).setText(new2);
		p.findViewById(R.id.me_setting_pwd_finish).performClick();
		return p;
	}

	@Test
	public void changedPasswordSendsToLoginWhereOnlyTheNewOneWorks() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		Activity_04me_setting s = openSettings("A001");
		Activity_04me_setting_pwd p = openPwd(s, "123456", "abc789", "abc789");
		waitFor(p::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		assertTrue(MainActivity.instance.isFinishing());
		assertEquals("abc789", GhrServer.str(staff("A001"), "Password"));

		LoginActivity login = follow(p, LoginActivity.class);
		// 登录页仍填着旧密码：不再能登录
		login.findViewById(R.id.text_login).performClick();
		waitFor(() -> customToast().equals("密码错误"));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
		((EditText) login.findViewById(R.id.edit_pwd)).setText("abc789");
		login.findViewById(R.id.text_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeShowsWhyItIsRefused() {
		Activity_04me_setting s = openSettings("A001");
		// An empty old password is caught before any request, so the screen stays open.
		assertFalse(openPwd(s, "", "abc789", "abc789").isFinishing());
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		openPwd(s, "123456", "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		openPwd(s, "123456", "abc789", "abc780");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// A wrong old password is refused by the server, whose reply arrives later, so the toast
		// is polled.
		Activity_04me_setting_pwd wrong = openPwd(s, "654321", "abc789", "abc789");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		assertEquals("123456", GhrServer.str(staff("A001"), "Password"));
	}

	private Activity_04me_setting_changeshoushi_password openConfirm(String staffNo) {
		loginAs(staffNo);
		return start(Activity_04me_setting_changeshoushi_password.class, new Intent());
	}

	private static Intent asked(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	private JsonObject confirm(String userId) {
		return server.find("secondConfirm", "UserID", userId);
	}

	@Test
	public void confirmationOffNeedsOldGestureAndOnSetsOneTheSalaryAsksFor() {
		Activity_04me_setting_changeshoushi_password c = openConfirm("A001");
		SwitchButton sw = (SwitchButton) c.findViewById(R.id.sb_changeshoushi_switchbutton);
		// A001 has confirmation on, which the switch shows once loaded.
		waitFor(sw::isChecked);

		// 关闭：要先画对原手势
		sw.performClick();
		Intent asked = asked(c);
		assertEquals(0, asked.getIntExtra("PARAM", -1));
		Activity_04me_shoushi_onoff pad = follow(c, Activity_04me_shoushi_onoff.class);
		draw(pad, "3578");
		waitFor(() -> text(pad, R.id.tip).equals("手势密码错误，请重新绘制"));
		assertEquals("Y", GhrServer.str(confirm("501"), "NeedSecondConfirm"));
		draw(pad, "14789");
		waitFor(pad::isFinishing);
		shadowOf(c).receiveResult(asked, shadowOf(pad).getResultCode(), null);
		waitFor(() -> "N".equals(GhrServer.str(confirm("501"), "NeedSecondConfirm")));
		waitFor(() -> !sw.isChecked());

		// 打开：设一个新手势
		sw.performClick();
		asked = asked(c);
		assertEquals(1, asked.getIntExtra("PARAM", -1));
		Activity_04me_shoushi_onoff set = follow(c, Activity_04me_shoushi_onoff.class);
		draw(set, "3578");
		draw(set, "3578");
		waitFor(set::isFinishing);
		shadowOf(c).receiveResult(asked, shadowOf(set).getResultCode(), null);
		waitFor(sw::isChecked);
		assertEquals("Y 3578", GhrServer.str(confirm("501"), "NeedSecondConfirm") + " " + GhrServer.str(confirm("501"), "ConfirmPwd"));

		// 薪资页要的是新手势
		Activity_04me_money m = start(Activity_04me_money.class, new Intent());
		// The salary screen now refuses the old gesture and accepts the new one.
		Intent check = asked(m);
		Activity_04me_shoushi_onoff verify = follow(m, Activity_04me_shoushi_onoff.class);
		draw(verify, "14789");
		waitFor(() -> text(verify, R.id.tip).equals("手势密码错误，请重新绘制"));
		draw(verify, "3578");
		waitFor(verify::isFinishing);
		shadowOf(m).receiveResult(check, shadowOf(verify).getResultCode(), null);
		ListView list = (ListView) m.findViewById(R.id.me_money_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
	}

	@Test
	public void backingOutOfTheGestureLeavesTheSwitchAsTheServerHasIt() {
		Activity_04me_setting_changeshoushi_password c = openConfirm("A003");
		SwitchButton sw = (SwitchButton) c.findViewById(R.id.sb_changeshoushi_switchbutton);
		// Waits for the loading dialog to close so the click reaches a switch already showing the
		// server's value.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		sw.performClick();
		// The switch flips at once, before any gesture.
		assertTrue(sw.isChecked());
		Intent asked = asked(c);
		Activity_04me_shoushi_onoff pad = follow(c, Activity_04me_shoushi_onoff.class);
		pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-33, shadowOf(pad).getResultCode());
		shadowOf(c).receiveResult(asked, -33, null);
		// After the back key's -33, the switch returns to the unchecked state the server holds.
		waitFor(() -> !sw.isChecked());
	}

	@Test
	public void clearCacheShowsTheAppsShareAndEmptiesTheCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		// Puts 3 MB under GHR; only the Thumb folder is treated as cache.
		fill(new File(sd, "GHR/Image/501/faceImage.jpg"), 1024 * 1024);
		fill(new File(sd, "GHR/Thumb/a.jpg"), 1024 * 1024);
		fill(new File(sd, "GHR/Thumb/b.jpg"), 1024 * 1024);
		// 存储卡和系统分区各 10MB（4KB 一块），各一半可用
		ShadowStatFs.registerStats(sd, 2560, 1280, 1280);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 2560, 1280, 1280);

		Activity_04me_setting s = openSettings("A001");
		s.findViewById(R.id.me_setting_clear).performClick();
		Activity_04me_setting_clear c = follow(s, Activity_04me_setting_clear.class);
		// "other" is the used half less the app's 5%: the three add up to 100%
		assertEquals("5.00% 45.00% 50.00%", text(c, R.id.clear_ghr) + " " + text(c, R.id.clear_other) + " " + text(c, R.id.clear_free));
		// The two 1 MB thumbnails make the 2.00MB cleared; their folder goes while the face image
		// stays.
		assertEquals("已清除缓存2.00MB", text(c, R.id.tip));
		assertFalse(new File(sd, "GHR/Thumb").exists());
		assertTrue(new File(sd, "GHR/Image/501/faceImage.jpg").exists());

		Activity_04me_setting_clear again = start(Activity_04me_setting_clear.class, new Intent());
		// Nothing remains to clear on the second visit.
		assertEquals("无需清除缓存", text(again, R.id.tip));
	}

	private static void fill(File f, int bytes) throws Exception {
		// Creates missing folders and writes that many zero bytes.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void aboutShowsVersionGuideReadmeAndANewerUpgrade() {
		Activity_04me_setting s = openSettings("A001");
		s.findViewById(R.id.me_setting_about).performClick();
		Activity_04me_setting_about a = follow(s, Activity_04me_setting_about.class);
		assertEquals("1.0", text(a, R.id.versionCode));

		a.findViewById(R.id.me_setting_about_wwelcome).performClick();
		Activity_04me_setting_guide guide = follow(a, Activity_04me_setting_guide.class);
		// Opened from about, the guide is told it is not the first run.
		assertFalse(guide.getIntent().getBooleanExtra("ISFIRST", true));
		a.findViewById(R.id.clause).performClick();
		Activity_04me_setting_readme readme = follow(a, Activity_04me_setting_readme.class);
		assertTrue(texts(readme).contains("使用条款"));

		// 升级文件里的版本和装的一样：没有新版本
		a.findViewById(R.id.me_setting_about_update).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Edits the server's upgrade row in place so the next check finds version code 2.
		JsonObject upgrade = server.table("upgrade").get(0).getAsJsonObject();
		upgrade.addProperty("versionCode", "2");
		upgrade.addProperty("ver_name", "1.1");
		a.findViewById(R.id.me_setting_about_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade_version) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("1.1", ((TextView) d.findViewById(R.id.tv_upgrade_version)).getText().toString());
		// The dialog shows the new version name and the upgrade description.
		assertTrue(((TextView) d.findViewById(R.id.tv_upgrade_descr)).getText().toString().contains("新增移动签到"));
	}

	@Test
	public void logoutReturnsToLogin() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		Activity_04me_setting s = openSettings("A001");
		// Logout closes settings and the main screen and opens login.
		s.findViewById(R.id.me_setting_exitbutton).performClick();
		assertTrue(s.isFinishing());
		assertTrue(MainActivity.instance.isFinishing());
		follow(s, LoginActivity.class);
	}
}
