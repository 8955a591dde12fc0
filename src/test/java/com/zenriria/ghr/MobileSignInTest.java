/*
 * Drives the sign-in page Activity_04me_index_sk and the screens it opens, with the device
 * position taken from the ghr.gps.lat and ghr.gps.lng system properties. Results are checked in
 * the server's cardRecords table under staff ID 1001, where these A001 sessions add their rows.
 * openSignIn waits until the records list and the button are ready, signInScreen follows the
 * Activity_MobileSK it starts, and applyWithPhoto goes on through apply mode with a place, a
 * reason and a photo. clearPosition runs after each test so that a position never carries over to
 * the next one.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.JsonObject;
import com.zenriria.ghr.gestureimage.GestureImageView;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

import ghr.server.GhrServer;

/** my position and last sign-ins, signing in at a point or applying for one with photos, my history (in A001's language, as Activity_Start sets it). */
@Config(qualifiers = "zh-rCN")
public class MobileSignInTest extends GhrTestBase {

	/**
	 * The address of the seed's protected sign-in point, expected on the screen, in stored records
	 * and in the lists.
	 */
	private static final String HQ = "总部大楼（张江路100号）";

	@After
	public void clearPosition() {
		// Both properties are cleared even when a test set only one.
		System.clearProperty("ghr.gps.lat");
		System.clearProperty("ghr.gps.lng");
	}

	private Activity_04me_index_sk openSignIn() {
		loginAs("A001");
		Activity_04me_index_sk a = start(Activity_04me_index_sk.class, new Intent());
		ListView records = (ListView) a.findViewById(R.id.me_index_sk_LV_signed);
		// The button is only enabled when a position is known, so waiting for it and the adapter
		// means both the position and the records are in.
		waitFor(() -> records.getAdapter() != null && a.findViewById(R.id.btn_me_index_sk_iamge_sate).isEnabled());
		return a;
	}

	/** Taps the sign-in button and opens the sign-in screen it starts once the points are in. */
	private Activity_MobileSK signInScreen(Activity_04me_index_sk a) {
		a.findViewById(R.id.btn_me_index_sk_iamge_sate).performClick();
		// The screen is started only after the points arrive from the server, so this waits for
		// the intent first.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a, Activity_MobileSK.class);
	}

	/** Clicks the OK button of the app's one-button notice dialog. */
	private static void confirmNotice(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The title is checked before the dialog's only button is clicked, the first child of its
		// button layout.
		assertEquals(text, ((TextView) d.findViewById(R.id.alertview_title)).getText().toString());
		((android.view.ViewGroup) d.findViewById(R.id.alertview_btnLayout)).getChildAt(0).performClick();
	}

	private List<JsonObject> records(String staffId) {
		return server.rows("cardRecords", r -> staffId.equals(GhrServer.str(r, "StaffID")));
	}

	private static String toast() {
		// The app's toast uses its own layout, so the text is read from toast_message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** Apply mode (no sign-in point near), a nearby place chosen, the reason typed and one photo taken. */
	private Activity_MobileSK applyWithPhoto(String reason) throws Exception {
		// A position with no sign-in point in range, which puts the screen in apply mode, as the
		// applyaddress label confirms.
		System.setProperty("ghr.gps.lat", "31.25000");
		System.setProperty("ghr.gps.lng", "121.50000");
		cameraCanSavePhotos();
		Activity_04me_index_sk a = openSignIn();
		Activity_MobileSK sk = signInScreen(a);
		assertEquals(sk.getString(R.string.applyaddress), ((TextView) sk.findViewById(R.id.cardadress_text)).getText().toString());

		sk.findViewById(R.id.applyaddress).performClick();
		ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myAlertDialog_poilist);
		// Chooses the first nearby place; its coordinates and name then show on two lines.
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_poilist_ok).performClick();
		assertEquals("北纬31.25030 东经121.50030\n地点1", ((TextView) sk.findViewById(R.id.applyaddress_text)).getText().toString());

		((EditText) sk.findViewById(R.id.edit_reason)).setText(reason);

		sk.findViewById(R.id.fujian_button).performClick();
		// fujian opens the attachment options, and carm starts the camera intent.
		sk.findViewById(R.id.carm_button).performClick();
		Intent camera = shadowOf(sk).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the seed PNG to the file the capture intent names, as the camera would, before
		// delivering RESULT_OK.
		Files.write(new File(out.getPath()).toPath(), GhrServer.resource("files/photo/f.png"));
		shadowOf(sk).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo counter then reads 1.
		assertEquals("1", ((TextView) sk.findViewById(R.id.text_num)).getText().toString());
		return sk;
	}

	@Test
	public void signInScreenShowsPositionOfTheSettingAndLastRecords() {
		System.setProperty("ghr.gps.lat", "31.20450");
		System.setProperty("ghr.gps.lng", "121.59050");
		Activity_04me_index_sk a = openSignIn();
		MyLocationData here = ((MapView) a.findViewById(R.id.me_index_sk_bdmapview)).getMap().getLocationData();
		// The map's location matches the properties within 1e-9.
		assertEquals(31.2045, here.latitude, 1e-9);
		assertEquals(121.5905, here.longitude, 1e-9);
		ListView records = (ListView) a.findViewById(R.id.me_index_sk_LV_signed);
		// The page lists five recent records; the newest is yesterday at 08:31 at HQ.
		assertEquals(5, records.getCount());
		assertEquals(LocalDate.now().minusDays(1) + " 08:31", SignInMapTest.row(records, 0).get("time"));
		assertEquals(HQ, SignInMapTest.row(records, 0).get("location"));

		Activity_MobileSK sk = signInScreen(a);
		// The position is shown as "(lat,lng)" without trailing zeros, so 31.20450 becomes
		// 31.2045.
		assertEquals("(31.2045,121.5905)", ((TextView) sk.findViewById(R.id.nowposition_text)).getText().toString());
	}

	@Test
	public void signInAtProtectedPointIsListedFirstInHistory() {
		Activity_04me_index_sk a = openSignIn();
		Activity_MobileSK sk = signInScreen(a);
		// With no position properties set, the screen offers HQ and enables commit right away.
		assertEquals(HQ, ((TextView) sk.findViewById(R.id.cardadress_text)).getText().toString());
		assertTrue(sk.findViewById(R.id.text_commit).isEnabled());
		int before = records("1001").size();
		sk.findViewById(R.id.text_commit).performClick();
		// Waits for the server row first, then for the app's notice dialog.
		waitFor(() -> records("1001").size() == before + 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertview_title) != null);
		confirmNotice(sk.getString(R.string.toast_commit_success));
		assertTrue(sk.isFinishing());
		// On success the screen finishes with result -30.
		assertEquals(-30, shadowOf(sk).getResultCode());

		JsonObject stored = records("1001").get(before);
		assertEquals(HQ, GhrServer.str(stored, "CardAddress"));
		assertEquals("Y", GhrServer.str(stored, "ValidYN"));
		assertEquals("31.204", GhrServer.str(stored, "CardDimension"));

		a.findViewById(R.id.me_index_sk_search).performClick();
		Activity_04me_index_sk_history h = follow(a, Activity_04me_index_sk_history.class);
		ListView list = (ListView) h.findViewById(R.id.content_view);
		// The history's first page holds 10 rows, with the new record at the top.
		waitFor(() -> list.getCount() == 10);
		assertEquals(GhrServer.str(stored, "CardTime"), SignInMapTest.row(list, 0).get("time"));
		assertEquals(HQ, SignInMapTest.row(list, 0).get("location"));
	}

	@Test
	public void applyForNewPointStoresItWithThePhotoUploaded() throws Exception {
		Activity_MobileSK sk = applyWithPhoto("外出拜访客户");
		assertTrue(sk.findViewById(R.id.text_commit).isEnabled());
		int before = records("1001").size();
		sk.findViewById(R.id.text_commit).performClick();
		// Waits until the row exists and holds exactly one attachment, since the upload may
		// complete after the row is stored.
		waitFor(() -> records("1001").size() == before + 1 && records("1001").get(before).has("Attachments")
				&& records("1001").get(before).getAsJsonArray("Attachments").size() == 1);
		JsonObject stored = records("1001").get(before);
		// An application is stored with ValidYN "N", unlike the "Y" of a sign-in at a point.
		assertEquals("N", GhrServer.str(stored, "ValidYN"));
		assertEquals("北纬31.25030 东经121.50030\n地点1", GhrServer.str(stored, "CardAddress"));
		assertEquals("外出拜访客户", GhrServer.str(stored, "RemarkSz"));
		String photo = stored.getAsJsonArray("Attachments").get(0).getAsString();
		// The upload lives under files/upload/card/<CardID>/ and must equal the PNG's bytes.
		assertTrue(photo.startsWith("files/upload/card/" + GhrServer.str(stored, "CardID") + "/"));
		assertTrue(java.util.Arrays.equals(GhrServer.resource("files/photo/f.png"), server.files.get(photo)));
		// Polls the latest dialog until its title is the success text.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alertview_title) != null
				&& sk.getString(R.string.toast_commit_success).equals(
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertview_title)).getText().toString()));
		confirmNotice(sk.getString(R.string.toast_commit_success));
		assertEquals(-30, shadowOf(sk).getResultCode());
	}

	@Test
	public void tooShortReasonKeepsCommitDisabled() throws Exception {
		// A two-character reason keeps commit disabled while a four-character one enables it, so
		// the minimum length lies in between.
		Activity_MobileSK sk = applyWithPhoto("外出");
		assertFalse(sk.findViewById(R.id.text_commit).isEnabled());
		((EditText) sk.findViewById(R.id.edit_reason)).setText("外出拜访");
		assertTrue(sk.findViewById(R.id.text_commit).isEnabled());
	}

	@Test
	public void photoOpensFullScreen() throws Exception {
		Activity_MobileSK sk = applyWithPhoto("外出拜访客户");
		GridView photos = (GridView) sk.findViewById(R.id.picture_listview);
		// Tapping the photo opens a dialog whose btn_camera opens the full-screen view.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		ShowImageActivity show = follow(sk, ShowImageActivity.class);
		// The page counter reads 1/1 for the single photo.
		assertTrue(texts(show).contains("1/1"));
		GestureImageView image = (GestureImageView) show.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		// the 64 px photo itself, not the "not found" picture
		assertEquals(64, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void historyPagesOnPullUpAndFiltersByDatesAndSource() {
		loginAs("A001");
		Activity_04me_index_sk_history h = start(Activity_04me_index_sk_history.class, new Intent());
		ListView list = (ListView) h.findViewById(R.id.content_view);
		// The first page holds 10 rows, and pulling up loads two more, for 12 in total.
		waitFor(() -> list.getCount() == 10);
		SignInMapTest.assertNewestFirst(list);
		pullUp(h.findViewById(R.id.refresh_view), list);
		waitFor(() -> list.getCount() == 12);
		SignInMapTest.assertNewestFirst(list);

		// source: card machine only
		h.findViewById(R.id.me_index_sk_history_search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.search_order_type).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myAlertDialog_list);
		// Index 2 of the source list is the card machine; five rows remain, each with the pc label
		// as CardFrom.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		search.findViewById(R.id.search_btn).performClick();
		String machine = h.getString(R.string.pc);
		waitFor(() -> list.getCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals(machine, SignInMapTest.row(list, i).get("CardFrom"));
		}

		// and dates: four to two days ago
		h.findViewById(R.id.me_index_sk_history_search).performClick();
		search = ShadowDialog.getLatestDialog();
		// Start four days ago, end two days ago; two rows remain, newest first.
		pickDate(search, R.id.search_date_time, 4);
		pickDate(search, R.id.search_date_time_end, 2);
		assertEquals(LocalDate.now().minusDays(4).toString(), ((TextView) search.findViewById(R.id.search_date_time)).getText().toString());
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals(LocalDate.now().minusDays(2) + " 08:22", SignInMapTest.row(list, 0).get("time"));
		assertEquals(LocalDate.now().minusDays(4) + " 08:24", SignInMapTest.row(list, 1).get("time"));
	}

	private static void pickDate(Dialog search, int button, int daysAgo) {
		search.findViewById(button).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		Dialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1950);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		// The labels the wheels show, joined by '-', must equal the text the date button gets once
		// the choice is confirmed.
		String date = shown(picker.findViewById(R.id.year)) + "-" + shown(picker.findViewById(R.id.month)) + "-"
				+ shown(picker.findViewById(R.id.day));
		picker.findViewById(R.id.dateSure).performClick();
		assertEquals(date, ((TextView) search.findViewById(button)).getText().toString());
	}

	@Test
	public void noPositionKeepsSignInDisabled() {
		// An empty latitude means no position, so the button stays disabled even after the records
		// load.
		System.setProperty("ghr.gps.lat", "");
		loginAs("A001");
		Activity_04me_index_sk a = start(Activity_04me_index_sk.class, new Intent());
		ListView records = (ListView) a.findViewById(R.id.me_index_sk_LV_signed);
		waitFor(() -> records.getAdapter() != null);
		assertFalse(a.findViewById(R.id.btn_me_index_sk_iamge_sate).isEnabled());
	}

	@Test
	public void applyWithoutPhotoIsRefused() {
		System.setProperty("ghr.gps.lat", "31.25000");
		System.setProperty("ghr.gps.lng", "121.50000");
		Activity_04me_index_sk a = openSignIn();
		Activity_MobileSK sk = signInScreen(a);
		sk.findViewById(R.id.applyaddress).performClick();
		ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myAlertDialog_poilist);
		// Chooses the second place and takes no photo, so commit brings up the toast_apply_adjunct
		// notice and stores nothing.
		places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_poilist_ok).performClick();
		((EditText) sk.findViewById(R.id.edit_reason)).setText("外出拜访客户");
		int before = records("1001").size();
		sk.findViewById(R.id.text_commit).performClick();
		confirmNotice(sk.getString(R.string.toast_apply_adjunct));
		assertEquals(before, records("1001").size());
	}

	@Test
	public void userWithoutRecordsSeesNoData() {
		// A010 has no card records: the history shows its no-data toast and an empty list.
		loginAs("A010");
		Activity_04me_index_sk_history h = start(Activity_04me_index_sk_history.class, new Intent());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(h.getString(R.string.indexsk_history_no_data), toast());
		assertEquals(0, ((ListView) h.findViewById(R.id.content_view)).getCount());
	}
}
