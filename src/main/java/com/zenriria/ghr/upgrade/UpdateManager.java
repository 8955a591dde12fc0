/*
 * Checks a server-hosted XML list for a newer build of the running app and reports the outcome to
 * one UpgradeListener. checkUpgrade reads the installed version code, then a worker thread
 * downloads and parses the list and compares the version code of the id-1 entry against it. A
 * newer version is posted to mHandler as message 3, so needUpgrade runs on the handler's thread.
 * Failures and no-update results call doNotUpgrade directly on the worker thread. upgradeInfos is
 * the state shared by the worker, the handler and installApk.
 */
package com.zenriria.ghr.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class  UpdateManager {
	private List<UpgradeInfo> upgradeInfos = null;
	private String urlString;
	private String packageName;

	private int progress;
	private boolean cancelUpdate = false;
	private Context mContext;
	private UpgradeListener upgradeListener;
	/**
	 * Installed version code captured by checkUpgrade; 0 if the package lookup failed.
	 */
	private int versionCode;
	private boolean isAuto=false;

	/**
	 * packageName comes from the given context, so getVersionCode reports the version of the app
	 * that owns this context.
	 */
	public UpdateManager(Context context,String serverUrl,boolean auto) {
		this.mContext = context;
		this.urlString=serverUrl;
		packageName = mContext.getPackageName();
		isAuto=auto;
	}

	/**
	 * Only the most recent listener is kept; the null checks elsewhere allow there to be none.
	 */
	public void setUpgradeListener(BaseUpgradeListener listener) {
		upgradeListener = listener;
	}

	public void checkUpgrade() {
		// Read on the calling thread before the worker starts.
		versionCode = getVersionCode(mContext);
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				try {

					URL url = new URL(urlString);
					conn = (HttpURLConnection) url
							.openConnection();
					// Only the connect phase gets a 5-second limit; no read timeout is set here.
					conn.setConnectTimeout(5000);
					inputStream = conn.getInputStream(); 
					// Parsing consumes the stream while it is still open; finally closes it and
					// the connection afterwards.
					upgradeInfos = SaxParserUtils.parserXmlBySax(inputStream);

				} catch (UnknownHostException e) {
					// Any failure to reach or parse the list ends in doNotUpgrade on this worker
					// thread. An unknown host or an I/O error also prints its stack trace.
					e.printStackTrace();
					if (upgradeListener != null) {
						upgradeListener.doNotUpgrade();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (upgradeListener != null) {
						upgradeListener.doNotUpgrade();
					}
				} catch (Exception e) {
					if (upgradeListener != null) {

						upgradeListener.doNotUpgrade();
					}
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

				// If a failure left upgradeInfos null, nothing more happens beyond the
				// doNotUpgrade already sent.
				if (upgradeInfos != null) {
					for (int i = 0; i < upgradeInfos.size(); i++) {
						System.out.println("sax: --->>"
								+ upgradeInfos.get(i).getDescription_cn() + "\n"
								+ upgradeInfos.get(i).getDescription_en()
								+ "\n" + upgradeInfos.get(i).getVersionCode()
								+ "\n" + upgradeInfos.get(i).getVer_name()
								+ "\n" + upgradeInfos.get(i).getSize() + "\n"
								+ upgradeInfos.get(i).getData());
					}

					// Keeps the code of the last entry whose id is 1. Integer.valueOf throws out
					// of run if that code is not a decimal integer.
					int serviceCode = 0; 
					for (int i = 0; i < upgradeInfos.size(); i++) {
						if (upgradeInfos.get(i).getId() == 1) {
							serviceCode = Integer.valueOf(upgradeInfos.get(i)
									.getVersionCode());
						}
					}

					// Example: with 12 installed and a server code of "15", 15 > 12, so message 3
					// is posted. A server code of 0, or no id-1 entry, means no upgrade.
					if (serviceCode != 0 && serviceCode > versionCode){
						mHandler.sendEmptyMessage(3);
					} else {
						if (upgradeListener != null) {
							upgradeListener.doNotUpgrade();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Returns 0 when the package is not found, which makes any positive server code count as
	 * newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this
	 * UpdateManager. Construction must therefore happen on a thread with a Looper, such as the
	 * main thread, and messages from the worker are handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// What 1 reports the progress field to Downloading, 2 reports installing and then runs
			// installApk, and 3 delivers an available upgrade.
			switch (msg.what) {
			case 1:
				if (upgradeListener != null) {
					upgradeListener.Downloading(progress);
				}
				break;
			case 2:
				if (upgradeListener != null) {
					upgradeListener.installing();
				}
				installApk(); 
				break;
			case 3:
				needUpgrade(); 
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Copies the fields of the last id-1 entry. The listener's version argument gets the display
	 * name from getVer_name, not the numeric code compared in checkUpgrade.
	 */
	private void needUpgrade() {
		String descriptionString_cn = null;
		String descriptionString_en = null;
		String versionString = null;
		String sizeString = null;
		// This local shadows the field of the same name and holds the APK URL taken from the
		// entry.
		String urlString = null;

		for (int i = 0; i < upgradeInfos.size(); i++) {
			if (upgradeInfos.get(i).getId() == 1) {
				descriptionString_cn = upgradeInfos.get(i).getDescription_cn();
				descriptionString_en = upgradeInfos.get(i).getDescription_en();
				versionString = upgradeInfos.get(i).getVer_name();
				sizeString = upgradeInfos.get(i).getSize();
				urlString=upgradeInfos.get(i).getApkUrl();
				// A null Chinese description is passed on as an empty string.
				if (descriptionString_cn == null || descriptionString_cn == ""){
					descriptionString_cn = "";
				}
			}
		}

		if (upgradeListener != null) {
			upgradeListener.needUpgrade(versionString, descriptionString_cn,
					descriptionString_en, sizeString,urlString);
		}
	}

	private void installApk() {
		File apkfile = null;
		for (int i = 0; i < upgradeInfos.size(); i++) {
			if (upgradeInfos.get(i).getId() == 1) {
				break;
			}
		}
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent();
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		// A file URI with the package-archive MIME type asks the system to open the APK in the
		// package installer.
		intent.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
