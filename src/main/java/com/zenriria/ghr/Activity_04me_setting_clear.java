/*
 * Measures how the external card plus the system partition splits into this app's image files,
 * other used space and free space, then shows the split as a pie chart and three percentages
 * before emptying the app's thumbnail folder. onCreate drives the whole flow: readSDCard and
 * readSystem fill the shared KB totals, getDirSize measures folders in MB, and deleteTempPath
 * removes the thumbnails.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriria.ghr.utils.GraphUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.achartengine.GraphicalView;

public class Activity_04me_setting_clear extends Activity implements View.OnClickListener {
	TextView clear_ghr, clear_other, clear_free, tip;
	TextView me_setting_clear_back;
	private GraphicalView charView1;
	private LinearLayout layout1;
	/**
	 * These counters hold sizes in KB; readSDCard and readSystem fill the available and total
	 * counts, and onCreate sets the app count.
	 */
	long mAppCount = 0l;
	long motherCount = 0l;
	long mAvailCount = 0l;
	long mAllCount = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting_clear);
		initUI();
		me_setting_clear_back.setOnClickListener(this);
		// readSDCard assigns the totals and readSystem adds to them, so this order is required;
		// reversed, the card figures would overwrite the system ones. With no card mounted, only
		// the system partition is counted.
		readSDCard();
		readSystem();

		File file_folder = new File(
				Environment.getExternalStorageDirectory() + "/GHR/Thumb/");
		// The thumbnail size is taken before deletion so the tip can report how much was freed.
		double totalSize_thumb = getDirSize(file_folder);

		File file_image = new File(
				Environment.getExternalStorageDirectory() + "/GHR/Image/");
		double totalSize_image = getDirSize(file_image);

		double app = totalSize_image * 1024; // getDirSize 是 MB，存储容量是 KB
		// Only the Image folder counts toward the app's share; thumbnails are not included.
		mAppCount = (long) app;
		// "other" is the used space less the app's own files.
		double other = mAllCount - mAvailCount - mAppCount;
		double free = mAvailCount;
		double[] values = { app, other, free };
		charView1 = (GraphicalView) GraphUtils.getInstance()
				.getPieChartView(getApplicationContext(), values);

		layout1.removeAllViews();
		layout1.addView(charView1);

		// The pattern gives two decimals and at least one integer digit, so 0.05 prints as "0.05"
		// and 12.3456 as "12.35".
		DecimalFormat df = new DecimalFormat("######0.00");
		// Example: app 2,000 KB of a 4,000,000 KB total gives 100 * 2000 / 4000000 = 0.05%.
		double v1 = 100 * app / (double) mAllCount;
		double v2 = 100 * other / (double) mAllCount;
		double v3 = 100 * free / (double) mAllCount;

		clear_ghr.setText(df.format(v1) + "%");
		clear_other.setText(df.format(v2) + "%");
		clear_free.setText(df.format(v3) + "%");

		if (totalSize_thumb > 0) {		
			try {
				File file = new File(
						Environment.getExternalStorageDirectory() + "/GHR/Thumb/");
				// The Thumb folder itself is removed along with its contents; if any delete fails,
				// the exception message replaces the tip text.
				deleteTempPath(file);
				tip.setText(getResources().getString(R.string.me_setting_clear_yiqingchui)+df.format(totalSize_thumb) + "MB");
			} catch (Exception e) {
				e.printStackTrace();
				tip.setText(e.getMessage());
			}
		} else {
			tip.setText(getResources().getString(R.string.me_setting_clear_buxuyaoqingchui));
		}
	}

	private void initUI() {
		me_setting_clear_back = (TextView) findViewById(R.id.me_setting_clear_back);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		clear_ghr = (TextView) findViewById(R.id.clear_ghr);
		clear_other = (TextView) findViewById(R.id.clear_other);
		clear_free = (TextView) findViewById(R.id.clear_free);
		tip = (TextView) findViewById(R.id.tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_setting_clear_back:
			finish();
			break;
		}
	}

	// Returns the size of a file or directory tree in MB
	public static double getDirSize(File file) {
		double totalSize = 0;
		// A missing path prints a notice and counts as 0 MB.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] childrens = file.listFiles();
				// listFiles can return null for an unreadable directory, which counts as 0 here.
				if (childrens == null) return totalSize;
				double size = 0;
				for (File f : childrens) {
					size += getDirSize(f);
				}
				return size;
			} else {
				// Example: a 2,097,152-byte file gives 2,097,152 / 1024 / 1024 = 2.0 MB.
				double size = (double) file.length() / 1024 / 1024;
				return size;
			}
		} else {
			System.out.println("\u6587\u4ef6\u6216\u8005\u6587\u4ef6\u5939\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5\u8def\u5f84\u662f\u5426\u6b63\u786e\uff01");
			return totalSize;
		}
	}

	/**
	 * Deletes depth-first, children before their parent, because a directory must be empty before
	 * File.delete can remove it. The first failed delete throws and stops the walk, so files after
	 * it stay in place.
	 */
	public static void deleteTempPath(File tempPath) throws Exception {

		if (tempPath.isDirectory()) {
			File[] filelist = tempPath.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				deleteTempPath(filelist[i]);

			}
			boolean b = tempPath.delete();
			if (!b) {

				throw new Exception("\u5220\u9664\u4e34\u65f6\u6587\u4ef6\u5931\u8d25\uff01");
			}
		} else {
			boolean b = tempPath.delete();
			if (!b) {
				throw new Exception("\u5220\u9664\u4e34\u65f6\u6587\u4ef6\u5931\u8d25\uff01");
			}
		}
	}

	// Reads the SD card space in KB
	void readSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// StatFs reports space in blocks, so each figure is blocks times block size, converted
			// to KB.
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			mAvailCount = availCount * blockSize / 1024;
			// Example: a 4,096-byte block size and 1,000,000 blocks give 4096 * 1000000 / 1024 =
			// 4,000,000 KB.
			mAllCount = blockSize * blockCount / 1024;
			Log.d("", "block\u5927\u5c0f:" + blockSize + ",block\u6570\u76ee:" + blockCount
					+ ",\u603b\u5927\u5c0f:" + blockSize * blockCount / 1024
					+ "KB");
			Log.d("", "\u53ef\u7528\u7684block\u6570\u76ee\uff1a:" + availCount + ",\u5269\u4f59\u7a7a\u95f4:" + availCount
					* blockSize / 1024 + "KB");
		}
	}

	// Adds the system partition space in KB
	void readSystem() {
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();

		// Adds to, rather than replaces, the card totals set by readSDCard.
		mAvailCount = mAvailCount + availCount * blockSize / 1024;
		mAllCount = mAllCount + blockSize * blockCount / 1024;

		Log.d("", "block\u5927\u5c0f:" + blockSize + ",block\u6570\u76ee:" + blockCount
				+ ",\u603b\u5927\u5c0f:" + blockSize * blockCount / 1024 + "KB");
		Log.d("", "\u53ef\u7528\u7684block\u6570\u76ee\uff1a:" + availCount + ",\u53ef\u7528\u5927\u5c0f:" + availCount
				* blockSize / 1024 + "KB");
	}
}
