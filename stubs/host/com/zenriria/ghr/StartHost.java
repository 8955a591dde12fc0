/*
 * Stands in for the device and its user: starts the company's web service stand-in (stubs/ghr-server) and launches the
 * app's launcher Activity_Start under Robolectric, follows each activity the app starts, prints each screen reached
 * (class and visible texts) and saves a PNG of it to target/screens/<n>-<Activity>.png. The camera is fed a preview
 * frame of the server's company QR code. Settings: -Dghr.port (default 8090); -Dghr.user and -Dghr.password make it
 * scan the company on the login screen and log in.
 * Run: mvn -B test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zenriria.ghr;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zenriria.ghr.zxing.activity.CaptureActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ghr.server.GhrServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN") // a Chinese-speaking user's phone
public class StartHost {

	private int n = 0;

	@Test
	public void run() throws Exception {
		GhrServer server = new GhrServer().start(System.getProperty("ghr.host", "127.0.0.1"), Integer.getInteger("ghr.port", 8090));
		System.setProperty("ghr.upgrade.url", server.baseUrl() + "AndroidUpgrade/Upgrade.xml");
		System.out.println("GhrApp.asmx at " + server.baseUrl() + "GhrApp.asmx, company QR: " + server.qrText());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		String user = System.getProperty("ghr.user");
		Activity screen = Robolectric.buildActivity(Activity_Start.class).setup().get();
		try {
			while (screen != null && n < 20) {
				show(screen);
				if (screen instanceof LoginActivity && user != null) {
					login((LoginActivity) screen, server.qrText(), user, System.getProperty("ghr.password", ""));
					user = null;
				}
				screen = next(screen);
			}
		} finally {
			server.stop();
		}
	}

	/** Scans the company on the login screen, types the user and password, and taps login. */
	private void login(LoginActivity login, String qr, String user, String password) throws Exception {
		login.findViewById(R.id.img_smcode).performClick();
		Intent scan = shadowOf(login).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		show(capture);
		deliverQr(capture, qr);
		shadowOf(login).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		((TextView) login.findViewById(R.id.edit_user)).setText(user);
		((TextView) login.findViewById(R.id.edit_pwd)).setText(password);
		show(login);
		login.findViewById(R.id.text_login).performClick();
	}

	/**
	 * The camera's preview frames (NV21, its preview size) show a QR code of this text, as the code's printings at
	 * each error-correction level, upright and turned, until the screen has read one (ZXing misreads a few codes).
	 */
	public static void deliverQr(CaptureActivity capture, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height), left = (size.width - side) / 2;
		for (int i = 0; i < 8 && !capture.isFinishing(); i++) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Map.of(
					EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[i / 2]));
			byte[] frame = new byte[size.width * size.height * 3 / 2];
			Arrays.fill(frame, (byte) 128);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					boolean dark = x >= left && x < left + side && y < side
							&& (i % 2 == 0 ? qr.get(x - left, y) : qr.get(y, x - left));
					frame[y * size.width + x] = (byte) (dark ? 0 : 255);
				}
			}
			shadowOf(camera).invokePreviewCallback(frame);
		}
	}

	/** Idles the UI until the screen starts another activity (started as Android would), or null after a while. */
	private Activity next(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + GhrTestBase.texts(dialog.getWindow().getDecorView()));
		}
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			System.out.println(intent == null ? "(no further screen)" : "(leaves the app: " + intent + ")");
			return null;
		}
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Prints the screen's class and visible texts and saves a PNG of it. */
	private void show(Activity screen) throws Exception {
		// lets the screen's requests answer, then its views lay out
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View root = screen.getWindow().getDecorView();
		String name = screen.getClass().getSimpleName();
		System.out.println(++n + ". " + name + ": " + GhrTestBase.texts(screen));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
