/*
 * Scans a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause, while the surface callbacks record whether a display surface exists; preview starts
 * from whichever of the two happens last. Each preview frame's luminance plane is decoded with the
 * ZXing QR reader. The first successful decode returns the text under extra "result" with
 * RESULT_OK and finishes the activity.
 */
package com.zenriria.ghr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenriria.ghr.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧（NV21）交给 ZXing 解码，识别后以 extra "result" 返回 RESULT_OK
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume knows whether a surface
	 * is ready to show the preview.
	 */
	private boolean hasSurface = false;
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (camera == null) {// 没有后置摄像头
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed first, so no frame is delivered for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after an earlier decode has asked to finish; those frames are
		// ignored.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the crop area. Only the leading Y plane of the NV21 buffer is
		// read, which holds the luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有识别到二维码，等下一帧
		} finally {
			// The reader is reset after every attempt, hit or miss, so it carries no state into
			// the next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
