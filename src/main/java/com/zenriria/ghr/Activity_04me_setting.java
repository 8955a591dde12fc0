/*
 * Settings screen: on creation it wires its rows to click handling and loads the staff profile,
 * whose photo address and review flag it stores in the "userinfo" preferences and shows. Picking a
 * language posts it to the server; on success the handler applies it, stores LangID and shows an
 * alert whose button restarts MainActivity after 500 ms. A new avatar comes from the gallery
 * (request 3000) or the camera (request 1000, written to tempFile). A worker thread turns it into
 * a timestamped hex string, and the handler passes that to upLoadImage. A good upload ends in a
 * profile reload. All worker threads report to the main thread only through handler, which also
 * closes the one shared progressDialog.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.Tools;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen. Every network call runs on its own thread and reports back through handler with
 * these codes: 0 no network, 2 request refused (its Msg is shown), 3 empty reply or upload ok, 10 upload
 * failed, 35 profile loaded, 36 language set, 2015 image hex ready.
 */
public class Activity_04me_setting extends Activity implements OnClickListener {
	/**
	 * Assigned in onCreate so other code can reach the running settings screen through the class.
	 */
	public static Activity_04me_setting instance = null;
	Button btn_exit;

	/**
	 * 对话框引用
	 */
	Dialog imgPicker_dialog;
	/**
	 * 个人中心TextView引用
	 */
	TextView me_setting_back;
	/**
	 * Rows of the settings list; each is bound to this activity's onClick in onCreate and told
	 * apart by view ID.
	 */
	RelativeLayout me_setting_photo;
	RelativeLayout me_setting_pwd;
	RelativeLayout me_setting_shoushipwd;
	RelativeLayout me_setting_lansetting;
	RelativeLayout me_setting_clear;
	RelativeLayout me_setting_about;
	LititleCircleImageView me_myface;
	/**
	 * 提示正在审核照片
	 */
	TextView head_applying;

	SharedPreferences mySharedPreferences;
	
	/**
	 * Target file for a camera capture; set just before the capture intent starts and read again
	 * when result 1000 arrives and on the hex-encoding thread.
	 */
	private File tempFile;

	/**
	 * 自定义对话框
	 */
	CustomProgressDialog progressDialog = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The "codeinfo" preferences; its secondurl value is both the upload host prefix and the
	 * prefix for relative photo paths.
	 */
	SharedPreferences mySharedPreferences_code;
	/**
	 * Built in initUI and passed to the language-changed alert; confirming it schedules mRestart.
	 */
	PSAlertView_notice.OnAlertViewClickListener positiveListener_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_04me_setting); // 设置用户设置界面

		
			// Set before initUI and the profile request, so the static reference already points
			// here when the first reply is handled.
			instance = this;
		initUI(); // 初始化UI

		// 设置监听器
		me_setting_lansetting.setOnClickListener(this);
		me_setting_photo.setOnClickListener(this);
		me_setting_pwd.setOnClickListener(this);
		me_setting_clear.setOnClickListener(this);
		me_setting_about.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		me_setting_back.setOnClickListener(this);
		me_setting_shoushipwd.setOnClickListener(this);
		// Runs on every creation, so the avatar and the review notice are refreshed each time the
		// screen opens.
		baseInfoByStaffID();
	}

	/**
	 * 初始化UI
	 */

	private void initUI() {
		mySharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mySharedPreferences_code = getSharedPreferences("codeinfo", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		// The same avatar drawable serves as stub, empty-URI and failure image, so the default
		// face shows while loading, when no photo is stored, or on error.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.n3_gerentouxiang).showImageForEmptyUri(R.drawable.n3_gerentouxiang).showImageOnFail(R.drawable.n3_gerentouxiang).build();

		me_setting_lansetting = (RelativeLayout) findViewById(R.id.me_setting_lansetting);
		head_applying = (TextView) findViewById(R.id.head_applying);
		me_myface = (LititleCircleImageView) findViewById(R.id.me_myface);

		me_setting_photo = (RelativeLayout) findViewById(R.id.me_setting_photo);
		me_setting_pwd = (RelativeLayout) findViewById(R.id.me_setting_pwd);
		me_setting_clear = (RelativeLayout) findViewById(R.id.me_setting_clear);
		me_setting_about = (RelativeLayout) findViewById(R.id.me_setting_about);
		btn_exit = (Button) findViewById(R.id.me_setting_exitbutton);

		me_setting_back = (TextView) findViewById(R.id.me_setting_back);
		me_setting_shoushipwd = (RelativeLayout) findViewById(R.id.me_setting_shoushipwd);
		
		positiveListener_ok = new PSAlertView_notice.OnAlertViewClickListener() {
			@Override
			public void OnAlertViewClick() {
				// The restart is delayed by 500 ms rather than run inside the alert callback.
				handler.postDelayed(mRestart, 500);
			}
		};
		
	}

	/**
	 * 网络请求修改用户语言
	 */
	public void SetUserLang(final int LangID) {
		// When offline no dialog is started; code 0 is still queued, and its stopProgressDialog
		// does nothing while the dialog is null.
		if (internetable()) {

			// Every code this request can post (36, 2 or 3) is handled by a case that closes this
			// dialog.
			startProgressDialog("");

			Thread loginThread = new Thread(new Runnable() {
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("userID", sp.getString("UserID", ""));
					// LangID is sent as its decimal string, e.g. 15 becomes "15".
					map.put("LangID", LangID+"");
					map.put("appToken", sp.getString("AppToken", ""));
					map.put("appID", sp.getString("AppID", ""));

					String jsonstring = "";
					try {
						// If the call throws, jsonstring stays "" and the request takes the code 3
						// path below. That path reloads the profile instead of reporting a
						// failure.
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "SetUserLang", map);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (jsonstring != null && jsonstring.length() > 0) {
						int success = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							success = jsonObject.getInt("Result");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// arg1 carries the requested ID to case 36, which applies it and picks the
						// confirmation text from it.
						message.arg1 = LangID;
						// success stays 0 when the reply is not valid JSON or lacks Result, so
						// such replies become code 2, like a refusal.
						message.what = success == 1 ? 36 : 2;
						// sendMessage from this worker thread queues the message on the main
						// thread, where handler touches the views.
						handler.sendMessage(message);

					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
			loginThread.start();

		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * 网络请求获取当前用户信息数据
	 */
	public void baseInfoByStaffID() {
		if (internetable()) {

			startProgressDialog("");

			Thread loginThread = new Thread(new Runnable() {
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("StaffID", sp.getString("StaffID", ""));
					map.put("appToken", sp.getString("AppToken", ""));
					map.put("appID", sp.getString("AppID", ""));
					// Without a stored LangID the profile is requested with "1".
					map.put("LangID", sp.getString("LangID", "1"));

					String jsonstring = "";
					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetStaffBaseInfoByStaffIDNew",
								map);
						System.out.println("jsonstring============" + jsonstring);
					} catch (Exception e) {
						e.printStackTrace();

					}

					if (jsonstring != null && jsonstring.length() > 0) {

						int success = 0;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							success = jsonObject.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = jsonstring;
						// As in SetUserLang, an unparsable reply or one without Result leaves
						// success at 0 and becomes code 2.
						message.what = (success == 1 ? 35 : 2);
						handler.sendMessage(message);

					} else {
						// Code 3 makes the handler call this method again, so an empty or null
						// reply starts another profile request.
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
			loginThread.start();

		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
		// Used only by the exit branch; the other branches build their own intents.
		Intent i = null;
		switch (v.getId()) {

		case R.id.me_setting_back:
			finish(); // 退出此界面
			break;
		case R.id.me_setting_lansetting:
			showLanguageChooseDialog();
			break;
		case R.id.me_setting_photo:
			showPhotoChooseDialog();
			break;
		case R.id.me_setting_pwd:
			Intent intent_pwd = new Intent();
			intent_pwd.setClass(getApplicationContext(), Activity_04me_setting_pwd.class);
			startActivity(intent_pwd);
			
			break;
		case R.id.me_setting_shoushipwd:
			Intent intent_shoushi = new Intent();
			intent_shoushi.setClass(getApplicationContext(), Activity_04me_setting_changeshoushi_password.class);
			startActivity(intent_shoushi);
			break;
		case R.id.me_setting_clear:
			Intent intent_clear = new Intent();
			intent_clear.setClass(getApplicationContext(), Activity_04me_setting_clear.class);
			startActivity(intent_clear);
			break;
		case R.id.me_setting_about:
			Intent intent_about = new Intent();
			intent_about.setClass(getApplicationContext(), Activity_04me_setting_about.class);
			startActivity(intent_about);
			break;
		// Logout opens LoginActivity first, then finishes this screen and MainActivity's
		// registered instance.
		case R.id.me_setting_exitbutton:
			i = new Intent();
			i.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(i);
			finish();
			MainActivity.instance.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出语言对话框
	 */
	private void showLanguageChooseDialog() {
		// The layout's four option views are looked up by ID; the first three send a language ID
		// and the fourth only closes the dialog.
		View view = getLayoutInflater().inflate(R.layout.item_05setting_language, null);
		imgPicker_dialog = new Dialog(Activity_04me_setting.this, R.style.imgPicker_dialog);
		imgPicker_dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = imgPicker_dialog.getWindow();
		window.setWindowAnimations(R.style.imgPickerDialog_anim_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x at 0 and y at the display height, the window is offset downward, and its width
		// fills the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		view.findViewById(R.id.language_choose_one).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					// SetUserLang returns at once because the request runs on its own thread, so
					// the dialog is dismissed while the request is still pending.
					SetUserLang(1);
				
				
				imgPicker_dialog.dismiss();
			}
		});

		view.findViewById(R.id.language_choose_two).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					// The IDs 1, 15 and 16 are the ones case 36 matches to choose its confirmation
					// text.
					SetUserLang(15);
				
				imgPicker_dialog.dismiss();
			}
		});

		view.findViewById(R.id.language_choose_three).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					SetUserLang(16);
				
				
				imgPicker_dialog.dismiss();
			}
		});

		view.findViewById(R.id.language_choose_four).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgPicker_dialog.dismiss();
			}
		});

		imgPicker_dialog.onWindowAttributesChanged(wl);
		imgPicker_dialog.setCanceledOnTouchOutside(true);
		imgPicker_dialog.show();
	}

	/**
	 * 弹出头像选择对话框
	 */
	private void showPhotoChooseDialog() {
		View view = getLayoutInflater().inflate(R.layout.item_05setting_image_source, null);
		imgPicker_dialog = new Dialog(Activity_04me_setting.this, R.style.imgPicker_dialog);
		imgPicker_dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = imgPicker_dialog.getWindow();
		window.setWindowAnimations(R.style.imgPickerDialog_anim_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		view.findViewById(R.id.setting_image_source_taken_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Gallery pick; the chosen image's content URI comes back in onActivityResult
				// under request 3000.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 3000);
				imgPicker_dialog.dismiss();
			}
		});

		view.findViewById(R.id.setting_image_source_photograph).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Photos go to GHR/Image/<trimmed UserID>/faceImage.jpg on external storage; the
				// same file is reused and overwritten by each capture.
				String path = Environment.getExternalStorageDirectory() + "/GHR/Image/"
						+ mySharedPreferences.getString("UserID", "").trim();
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				tempFile = new File(path, "faceImage.jpg");
				if (!tempFile.exists()) {
					try {
						// The file is created empty ahead of time so the camera app has an
						// existing target; a creation failure is only printed.
						tempFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT is set only when an SD card is present; result 1000 checks the card
				// again and shows no_sdcard if it is missing.
				if (Tools.hasSdcard()) {
					Uri imageUri = Uri.fromFile(tempFile);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				}
				startActivityForResult(intentFromCapture, 1000);
				imgPicker_dialog.dismiss();
			}
		});

		// The cancel view in this layout uses the same ID as the language dialog's cancel option.
		view.findViewById(R.id.language_choose_four).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgPicker_dialog.dismiss();
			}
		});

		imgPicker_dialog.onWindowAttributesChanged(wl);
		imgPicker_dialog.setCanceledOnTouchOutside(true);
		imgPicker_dialog.show();
	}

	/**
	 * 界面响应
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result other than RESULT_CANCELED is processed for both request codes.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1000: // 摄像头拍照数据处理
				if (Tools.hasSdcard()) {
					// For the camera, the image is read from tempFile, not from the result intent.
					getImageToView(Uri.fromFile(tempFile), 0);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3000: // 本地选取图片数据的处理
				if (data != null) {
					// If the pick returns no URI, getImageToView receives null and does nothing,
					// so no dialog is opened.
					getImageToView(data.getData(), 1);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 读取选中的图片，转为16进制后交给上传
	 * 
	 * @param witch
	 *            0:拍照 1:本地选取
	 * 
	 * @param uri
	 */
	@SuppressLint("NewApi")
	private void getImageToView(Uri uri, int witch) {
		if (uri != null) {
			startProgressDialog(getResources().getString(R.string.upload_image));
			if (witch == 1) {
				try {
					// 拿到图片path
					String[] proj = { MediaStore.Images.Media.DATA };
					// managedQuery resolves the content URI to a file path through the DATA
					// column; a null path closes the dialog and stops here.
					final Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String path = cursor.getString(column_index);
					if (path == null) {
						stopProgressDialog();
						return;
					}

					// 创建子线程，将图片转为16进制string,为上传照片作准备
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The picked file goes through Tools.scal, and the path of the Uri it
							// returns is what gets hex-encoded; this runs off the main thread.
							String img16 = imageToHex(Tools.scal(Uri.fromFile(new File(path))).getPath());
							Log.i("Activity_04me_setting", "path = " + path + "\n img16 = " + img16);
							// The payload is twelve timestamp digits (two each for year, month,
							// day, hour, minute, second), then "_", then the hex text; code 2015
							// hands it to upLoadImage.
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
							String date = sDateFormat.format(new java.util.Date());
							Message message = Message.obtain();
							message.obj = date + "_" + img16;
							message.what = 2015;
							handler.sendMessage(message);
						}

					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (witch == 0) {
				// 创建子线程，将图片转为16进制string,为上传照片作准备
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Same as the gallery branch, but the source is the captured tempFile.
						String img16 = imageToHex(Tools.scal(Uri.fromFile(tempFile)).getPath());
						Log.i("Activity_04me_setting", "img16 = " + img16);
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
						String date = sDateFormat.format(new java.util.Date());
						Message message = Message.obtain();
						message.obj = date + "_" + img16;
						message.what = 2015;
						handler.sendMessage(message);
					}

				}).start();
			}
		}
	}

	/**
	 * 图片转16进制String
	 * 
	 * @param path
	 * @return
	 */
	private String imageToHex(String path) {
		// Returns "" if the file cannot be opened or read, and null for an empty file because
		// bytesToHexString returns null for zero bytes.
		String str = "";
		FileInputStream fis = null;
		try {
			StringBuffer sb1 = new StringBuffer();
			fis = new FileInputStream(path);
			@SuppressWarnings("resource")
			BufferedInputStream bis = new BufferedInputStream(fis);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = 0;
			// The whole file is read in 1024-byte chunks into memory before encoding, so the hex
			// string is twice the file's size in characters.
			while ((len = fis.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			byte[] result = bos.toByteArray();
			str = bytesToHexString(result);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Bytes字节数组转HexString
	 * 
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}

		for (byte element : src) {
			// Masking maps the signed byte into 0..255, e.g. byte -1 becomes 255 and gives "ff".
			int v = element & 0xFF;
			String hv = Integer.toHexString(v);
			// Values below 16 give one hex digit and get a leading zero, e.g. 10 gives "a" and
			// becomes "0a", so every byte takes exactly two characters.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 上传头像到服务器
	 * 
	 * @param img16
	 */
	private void upLoadImage(final String img16) {
		// Called on the main thread from case 2015; the progress dialog opened by getImageToView
		// stays up until code 3 or 10 arrives.
		Log.i("Acivity_04me_setting", "img16 = " + img16);
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					SharedPreferences sp_code = getSharedPreferences("codeinfo", Context.MODE_PRIVATE);

					Map<String, String> map = new HashMap<String, String>();
					map.put("fromUrl", "App");
					map.put("CompanyId", sp.getString("CompanyID", ""));
					map.put("DoType", "UploadStaffPhoto");
					// The server gets the old photo value and Url, which is StaffPhoto as
					// stored. A stored StaffPhoto already holds secondurl or a full http
					// address.
					map.put("OldStaffPhoto", sp.getString("StaffPhoto", ""));
					map.put("LangCode", sp.getString("LangID", "1"));
					map.put("StaffID", sp.getString("StaffID", ""));
					// OutputStream carries the whole timestamp_hex payload built on the encoding
					// thread.
					map.put("OutputStream", img16);
					map.put("Url", sp.getString("StaffPhoto", ""));
					try {
						// The upload goes to the secondurl host with "/content/Do.aspx" appended,
						// not through the endpoint name used by the JSON requests.
						jsonstring = DataService.sendImageByPost(getApplicationContext(),
								sp_code.getString("secondurl", "") + "/content/Do.aspx", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(jsonstring + "     AS ");
					if (jsonstring != null) {
						try {
							// The reply is split on "//": "ok//x" gives ["ok","x"] and code 3, and
							// "no//x" gives code 10. A reply with no "//" gives one element, so
							// reading result[1] throws and the catch sends 10.
							String[] result = jsonstring.split("//");
							System.out.println("result[0] = " +result[0] +"result[1] = "+ result[1]);
							Message message = Message.obtain();
							message.obj = result[1];
							if(result[0].equals("ok"))
							{
								message.what = 3;
							}
							else {
								message.what = 10;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							handler.sendEmptyMessage(10);
						}
					}
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * 处理网络请求结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The editor is opened for every message but used only by cases 36 and 35, which both
			// commit it.
			Editor editor = mySharedPreferences.edit();
			switch (msg.what) {
			case 36:
				stopProgressDialog();
				// The configuration change is applied before LangID is stored; later profile and
				// upload requests then send the new ID.
				SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_04me_setting.this,msg.arg1);
				editor.putString("LangID", msg.arg1+"");
				editor.commit();
				// Only IDs 1, 15 and 16 show the alert; any other ID is stored silently and never
				// triggers the restart.
				if(msg.arg1==1)
				{
					showAlert1ButtonView(Activity_04me_setting.this,"已切换到中文简体",positiveListener_ok);
				}
				else if (msg.arg1==15) {
					showAlert1ButtonView(Activity_04me_setting.this,"已切换到中文繁体",positiveListener_ok);
				}
				else if (msg.arg1==16) {
					showAlert1ButtonView(Activity_04me_setting.this,"Switvhed to English",positiveListener_ok);
				}
				
				break;
			case 0: // 网络未连接,联网失败
				stopProgressDialog();
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.linknet_faild),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				stopProgressDialog();
				// Reached after a successful upload or after an empty reply, and in both cases the
				// profile is loaded again to show the current photo.
				baseInfoByStaffID();
				break;
			case 2: // 请求未成功（含网络异常）：显示返回的 Msg
				stopProgressDialog();
				try {
					// The reply is expected to be JSON with a Msg field; if it is not, the
					// exception is printed and no toast appears.
					CustomToast.makeText(getApplicationContext(), new JSONObject(msg.obj.toString()).getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10: // 头像上传失败
				stopProgressDialog();
				CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.upload_photo_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 35: // 请求当前用户信息--正确返回
				stopProgressDialog();
				JSONObject jb_baseinfo = null;

				try {
					jb_baseinfo = new JSONObject(msg.obj.toString());

					JSONObject data = jb_baseinfo.getJSONObject("Data");
					Log.i("Activity_04me_setting", "StaffPhoto = " + data.getString("StaffPhoto"));
					// A photo value starting with "http" is stored as is. Any other value is
					// treated as relative and prefixed with secondurl. Values shorter than four
					// characters are treated as relative.
					if ((data.getString("StaffPhoto")).startsWith("http")) {
						editor.putString("StaffPhoto", data.getString("StaffPhoto"));
					} else {
						editor.putString("StaffPhoto",
								mySharedPreferences_code.getString("secondurl", "") + data.getString("StaffPhoto"));
					}
					// The flag is read back from the preferences right after commit, so the notice
					// reflects the value just written; only "Y" shows it.
					editor.putString("StaffPhotoReview", data.getString("StaffPhotoReview"));
					editor.commit();
					if (mySharedPreferences.getString("StaffPhotoReview", "").equals("Y")) {
						head_applying.setVisibility(View.VISIBLE);
					} else {
						head_applying.setVisibility(View.GONE);
					}
					
					String displayurl = "";
					displayurl = mySharedPreferences.getString("StaffPhoto", "").trim();
					Log.i("Activity_04me_setting", "displayurl = " + displayurl);
					// The trimmed stored address is shown; an empty one falls back to the default
					// avatar set up in initUI.
					imageLoader.displayImage(displayurl, me_myface, options);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2015:
				// Encoding finishes off the main thread, and this hands the result to upLoadImage,
				// which opens its own upload thread.
				upLoadImage(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Online means an active network exists and reports itself available; no request is made to
	 * check reachability.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) { // 联网
			return true;
		}
		return false;
	}

	/**
	 * 启动自定义对话框
	 */
	private void startProgressDialog(String msg) {
		// The message is applied only when a new dialog is created, so a call made while a dialog
		// exists keeps the earlier text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setVisibileAndMsg(msg);
		}

		progressDialog.show();
	}

	/**
	 * 关闭自定义对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting the field to null makes the next startProgressDialog build a fresh dialog
			// with its own message.
			progressDialog = null;
		}
	}
	/**
	 * 提供MainActivity重启
	 */
	private Runnable mRestart = new Runnable() {
		@Override
		public void run() {
			Intent i = new Intent(Activity_04me_setting.this, MainActivity.class);
			// CLEAR_TASK with NEW_TASK removes the current task, including this screen, and starts
			// MainActivity as the root of a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	};
	/**
	 * Static helper that shows a one-button notice with the given title and the AlertIsee text on
	 * its button; the listener runs when that button is pressed.
	 */
	public static void showAlert1ButtonView(Context context, String title, PSAlertView_notice.OnAlertViewClickListener positiveListener) {
		PSAlertView_notice.showAlertView(context, title, (String) context.getResources().getText(R.string.AlertIsee),positiveListener, null, null).show();
	}
}
