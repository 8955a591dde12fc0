package com.zenriria.ghr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.zenriria.ghr.upgrade.UpgradeLoader;
import com.zenriria.ghr.utils.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import ghr.server.GhrServer;

/** Starts the company's web service stand-in for each test and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GhrTestBase {

	protected GhrServer server;

	@Before
	public void startServer() throws Exception {
		server = new GhrServer().start("127.0.0.1", 0);
		// the upgrade check reads this server's Upgrade.xml; the app keeps its checker (and the address) in statics,
		// which outlive a test here, while each test stands for a new process
		System.setProperty("ghr.upgrade.url", server.baseUrl() + "AndroidUpgrade/Upgrade.xml");
		ReflectionHelpers.setStaticField(UpgradeLoader.class, "instance", null);
		// a tap within 500 ms (wall clock) of the previous test's tap would count as a double tap
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() throws InterruptedException {
		// the app's worker threads still talking to the server answer within this test, not the next one
		for (int quiet = 0, round = 0; quiet < 3 && round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = server.busy() == 0 ? quiet + 1 : 0;
			Thread.sleep(20);
		}
		server.stop();
		System.clearProperty("ghr.upgrade.url");
	}

	/** Stores the server's company in codeinfo, as a QR scan on the login screen does. */
	protected void scanCompany() {
		String[] qr = server.qrText().split("\\|");
		RuntimeEnvironment.getApplication().getSharedPreferences("codeinfo", Context.MODE_PRIVATE).edit()
				.putString("mainurl", qr[0]).putString("companyname", qr[1]).putString("secondurl", qr[2])
				.putString("englishname", qr[3]).commit();
	}

	/** The company scanned and the seed's staff of that number logged in, as LoginActivity stores it. */
	protected JsonObject loginAs(String staffNo) {
		scanCompany();
		JsonObject s = server.find("staff", "StaffNo", staffNo);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("CompanyID", GhrServer.str(server.db.getAsJsonObject("company"), "CompanyID"))
				.putString("LangID", GhrServer.str(s, "LangID")).putString("StaffID", GhrServer.str(s, "StaffID"))
				.putString("UserID", GhrServer.str(s, "UserID")).putString("UserName", GhrServer.str(s, "StaffName"))
				.putString("UserNo", staffNo).putString("UserPsw", GhrServer.str(s, "Password"))
				.putString("AppToken", "T" + GhrServer.str(s, "UserID")).putString("AppID", "000000000000000")
				.putString("AddressBookYN", GhrServer.str(s, "AddressBookYN")).commit();
		return s;
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer through Handlers). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached");
	}

	/** Starts a screen as the app does with this intent, through its whole start-up. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return start(expected, next);
	}

	/** Scrolls the list to its end, drags up from the bottom of its pull layout and lets go, as a finger does. */
	protected static void pullUp(View layout, AbsListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float y = layout.getHeight() - 10;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** A mounted SD card and the system's media scanner, which the camera's file:// output needs. */
	protected static void cameraCanSavePhotos() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The system's media scanner, which Android asks about a camera's file:// output (apps targeting below 30). */
	private static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The text that a wheel shows in its centre row, as it draws it: text drawn off its width is not seen. */
	protected static String shown(View wheel) {
		shadowOf(Looper.getMainLooper()).idle();
		Deque<float[]> saved = new ArrayDeque<>();
		float[] at = { 0, 0 };
		// the text drawn within the width whose baseline is nearest the middle, and that distance
		Object[] nearest = { "", Float.MAX_VALUE };
		wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public int save() {
				saved.push(at.clone());
				return saved.size();
			}

			@Override
			public void restoreToCount(int count) {
				while (saved.size() >= count) {
					restore();
				}
			}

			@Override
			public void restore() {
				float[] back = saved.pop();
				at[0] = back[0];
				at[1] = back[1];
			}

			@Override
			public void translate(float dx, float dy) {
				at[0] += dx;
				at[1] += dy;
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				seen(text.subSequence(start, end), x, y);
			}

			@Override
			public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
					boolean isRtl, Paint paint) {
				seen(new String(text, index, count), x, y);
			}

			private void seen(CharSequence text, float x, float y) {
				float off = Math.abs(at[1] + y - wheel.getHeight() / 2f);
				if (at[0] + x >= 0 && at[0] + x < wheel.getWidth() && off < (Float) nearest[1]) {
					nearest[0] = text.toString();
					nearest[1] = off;
				}
			}
		});
		return (String) nearest[0];
	}

	/** The texts of the screen's visible TextViews (buttons and edits included), one line. */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts of the visible TextViews under this view, one line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
