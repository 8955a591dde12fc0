/*
 * Profile tab screen that applies the saved language, binds its images and rows to one click
 * handler, and fetches the staff profile from the server on every resume. baseInfoByStaffID posts
 * the request on a background thread and passes the raw JSON to the Handler. On the main thread
 * the Handler stores the photo URL and review flag in the userinfo preferences, then displays the
 * face image. Each user has a background image at GHR/Image/<UserID>/bgImage.jpg on external
 * storage. onCreate reads it, the gallery and camera paths write it through onActivityResult, and
 * the image is redrawn from that file. initUI must run first, because it creates the preferences,
 * image loader and display options that every later step uses.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.imagelistview.ParallaxScrollView;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.Tools;
import com.zenriria.ghr.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_04me extends Activity implements View.OnClickListener {
	ImageView me_bgImage, me_actionbar_setting;
	CircleImageView me_faceImage;
	RelativeLayout me_action_baseinfo, me_action_money, me_action_calendar,
			me_action_zoom_out, me_action_zoom_in, me_action_unusual,
			me_action_index_sk;
	// 定义一个SharedPreferences对象
	SharedPreferences mySharedPreferences, mySharedPreferences_code;
	private ProgressDialog mSaveDialog = null;
	TextView head_applying;

	/**
	 * Rebuilt on every tap of the background image; the three option listeners dismiss it through
	 * this field.
	 */
	Dialog imgPicker_dialog;
	String imgname;// 图片名

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request gets a fresh dialog.
	 */
	CustomProgressDialog progressDialog = null;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ParallaxScrollView parallaxscollview;

	/**
	 * Holds the two-digit day of the month, filled in once by initUI.
	 */
	TextView tv_current_calendar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用户的语言（userinfo 的 LangID）：标签页有自己的资源，布局之前设置
		SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(this, Integer.parseInt(getSharedPreferences("userinfo", MODE_PRIVATE).getString("LangID", "1")));
		setContentView(R.layout.activity_04me);
		// 初始化view对象
		initUI();
		// 绑定控件的单击事件
		me_bgImage.setOnClickListener(this);
		me_faceImage.setOnClickListener(this);
		me_actionbar_setting.setOnClickListener(this);
		me_action_baseinfo.setOnClickListener(this);
		me_action_money.setOnClickListener(this);
		me_action_calendar.setOnClickListener(this);
		me_action_zoom_out.setOnClickListener(this);
		me_action_zoom_in.setOnClickListener(this);
		me_action_unusual.setOnClickListener(this);
		me_action_index_sk.setOnClickListener(this);

		// 异步获取个人信息
		baseInfoByStaffID();
		/***
		 * 加载背景照片
		 */
		if (Tools.hasSdcard()) {
			// 创建File对象，用于存储照片
			File tempFile = new File(Environment.getExternalStorageDirectory()
					+ "/GHR/Image/"
					+ mySharedPreferences.getString("UserID", "").trim() + "/",
					"bgImage.jpg");
			// The file is decoded only if a background was saved earlier; otherwise the layout's
			// own image stays in place.
			if (tempFile.exists()) {
				// 将照片以Bitmap的方式读入到内存
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves both width and height, so a 4000x3000 photo decodes as
				// 2000x1500, a quarter of the pixels and memory.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(
						Environment.getExternalStorageDirectory()
								+ "/GHR/Image/"
								+ mySharedPreferences.getString("UserID", "")
										.trim() + "/bgImage.jpg", options);
				// 判断图片是否需要旋转
				int degree = Tools.readPictureDegree(Environment
						.getExternalStorageDirectory()
						+ "/GHR/Image/"
						+ mySharedPreferences.getString("UserID", "").trim()
						+ "/bgImage.jpg");
				// Tools.readPictureDegree gives the angle to correct; only a non-zero value such
				// as 90 rotates the bitmap before it is shown.
				if (degree != 0) {
					bitmap = Tools.rotateBitmap(bitmap, degree);
				}

				// 将照片显示在ImageView中
				me_bgImage.setImageBitmap(bitmap);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_internetable),
						Toast.LENGTH_SHORT).show();
				break;
			// ④个人信息（Settings）
			case 35:
				try {
					JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
					JSONObject jsonComment = null;
					jsonComment = jsonObject1.getJSONObject("Data");
					SharedPreferences.Editor edit = mySharedPreferences.edit();
					Log.i("Activity_04me", "StaffPhoto = "
							+ jsonComment.getString("StaffPhoto"));
					// A StaffPhoto value starting with "http" is stored as-is. Any other value is
					// stored with the codeinfo "secondurl" prefix in front.
					if (jsonComment.getString("StaffPhoto").startsWith("http")) {
						edit.putString("StaffPhoto",
								jsonComment.getString("StaffPhoto"));
					} else {
						edit.putString(
								"StaffPhoto",
								mySharedPreferences_code.getString("secondurl",
										"")
										+ jsonComment.getString("StaffPhoto"));
					}
					edit.putString("StaffPhotoReview",
							jsonComment.getString("StaffPhotoReview"));
					// The visibility check and displayImage below read their values back from the
					// preferences, so they see the new values only because this commit runs first.
					edit.commit();
					
					// "Y" shows the applying label over the face; any other value, including a
					// missing one, hides it.
					if (mySharedPreferences.getString("StaffPhotoReview", "")
							.equals("Y")) {
						head_applying.setVisibility(View.VISIBLE);
					}else{
						head_applying.setVisibility(View.GONE);						
					}

					// An empty stored URL makes the loader show icon_empty, as set by the options
					// built in initUI.
					imageLoader.displayImage(
							mySharedPreferences.getString("StaffPhoto", "")
									.trim(), me_faceImage, options);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				imageLoader.displayImage("file://"
						+ Environment.getExternalStorageDirectory()
						+ "/GHR/Image/" + imgname, me_faceImage, options);
				break;
			// Shows the server's Msg text; the 0 passed as duration is the value of
			// Toast.LENGTH_SHORT.
			case 10:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("Msg"), 0).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initUI() {
		// Both preference files are opened here, so the background-image code in onCreate can read
		// UserID only after initUI has run.
		mySharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		mySharedPreferences_code = getSharedPreferences("codeinfo",
				MODE_PRIVATE);

		imageLoader = ImageLoader.getInstance();
		// icon_empty is shown while an image loads, for an empty URI, and when loading fails.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_empty)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_empty).build();

		me_bgImage = (ImageView) findViewById(R.id.me_bgImage);
		me_faceImage = (CircleImageView) findViewById(R.id.me_faceImage);
		head_applying = (TextView) findViewById(R.id.head_applying);
		me_actionbar_setting = (ImageView) findViewById(R.id.me_actionbar_setting);

		me_action_baseinfo = (RelativeLayout) findViewById(R.id.me_action_baseinfo);
		me_action_money = (RelativeLayout) findViewById(R.id.me_action_money);
		me_action_calendar = (RelativeLayout) findViewById(R.id.me_action_calendar);
		me_action_zoom_out = (RelativeLayout) findViewById(R.id.me_action_zoom_out);
		me_action_zoom_in = (RelativeLayout) findViewById(R.id.me_action_zoom_in);
		me_action_unusual = (RelativeLayout) findViewById(R.id.me_action_unusual);
		me_action_index_sk = (RelativeLayout) findViewById(R.id.me_action_index_sk);

		/** 视差移动的ScrollView **/
		parallaxscollview = ((ParallaxScrollView) findViewById(R.id.scroll_view));
		/** imageview和我们自定义的ScrollView进行关联,实现视差的效果 **/
		parallaxscollview.setImageViewToParallax(me_bgImage);

		tv_current_calendar = (TextView) findViewById(R.id.tv_current_calendar);

		Date date = new Date();
		// The pattern yyyy-M-d has no leading zeros, so the third part is the bare day. A
		// one-digit day such as 7 becomes "07", while 15 is left as is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String strDate = sdf.format(date).split("-")[2];
		if (strDate.length() == 1) {
			strDate = "0" + strDate;
		}
		tv_current_calendar.setText(strDate);

	}

	/**
	 * Both the face image and the settings icon open Activity_04me_setting. Every branch except
	 * the background image checks Utils.isFastClick first, so only that branch has no repeat-tap
	 * check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_bgImage:
			// 显示选择背景图的对话框
			showBgPhotoChooseDialog();
			break;
		case R.id.me_faceImage:
			if (!Utils.isFastClick()) {
				// 跳转到个人信息修改界面
				Intent intent_face = new Intent();
				intent_face.setClass(getApplicationContext(),
						Activity_04me_setting.class);
				startActivity(intent_face);
			}

			break;
		case R.id.me_actionbar_setting:
			if (!Utils.isFastClick()) {
				// 跳转到设置界面
				Intent intent_setting = new Intent();
				intent_setting.setClass(getApplicationContext(),
						Activity_04me_setting.class);
				startActivity(intent_setting);
			}
			break;
		case R.id.me_action_baseinfo:
			if (!Utils.isFastClick()) {
				// 跳转到基本信息展示界面
				Intent intent_baseinfo = new Intent();
				intent_baseinfo.setClass(getApplicationContext(),
						Activity_04me_BaseInfo.class);
				startActivity(intent_baseinfo);
			}
			break;
		case R.id.me_action_money:
			if (!Utils.isFastClick()) {
				// 跳转到薪资收益界面
				Intent intent_money = new Intent();
				intent_money.setClass(getApplicationContext(),
						Activity_04me_money.class);
				startActivity(intent_money);
			}
			break;
		case R.id.me_action_calendar:
			if (!Utils.isFastClick()) {
				// 跳转到自己的日历界面
				Intent intent_calendar = new Intent();
				intent_calendar.setClass(getApplicationContext(),
						Activity_04me_calendar_myway.class);
				startActivity(intent_calendar);
			}
			break;
		case R.id.me_action_zoom_out:
			if (!Utils.isFastClick()) {
				// 跳转到外调申请界面
				Intent intent_zoom_out = new Intent();
				intent_zoom_out.setClass(getApplicationContext(),
						Activity_04me_zoom_out.class);
				startActivity(intent_zoom_out);
			}
			break;
		case R.id.me_action_zoom_in:
			if (!Utils.isFastClick()) {
				// 跳转到调入申请界面
				Intent intent_zoom_in = new Intent();
				intent_zoom_in.setClass(getApplicationContext(),
						Activity_04me_zoom_in.class);
				startActivity(intent_zoom_in);
			}
			break;
		case R.id.me_action_unusual:
			if (!Utils.isFastClick()) {
				// 跳转到我的异动界面
				Intent intent_unusual = new Intent();
				intent_unusual.setClass(getApplicationContext(),
						Activity_04me_unusual.class);
				startActivity(intent_unusual);
			}
			break;
		case R.id.me_action_index_sk:
			if (!Utils.isFastClick()) {
				// 跳转到我的指标考核界面
				Intent intent_index_sk = new Intent();
				intent_index_sk.setClass(getApplicationContext(),
						Activity_04me_index_sk.class);
				startActivity(intent_index_sk);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only when a network is present; otherwise it posts what 0, and the handler shows the
	 * no-connection toast without a dialog having been shown.
	 */
	public void baseInfoByStaffID() {
		if (internetable()) {
			startProgressDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// userinfo is read again inside the thread; LangID defaults to "1", the same
					// default onCreate uses for the language.
					SharedPreferences sp = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					params.put("CompanyId", sp.getString("CompanyID", ""));
					params.put("StaffID", sp.getString("StaffID", ""));
					params.put("appToken", sp.getString("AppToken", ""));
					params.put("appID", sp.getString("AppID", ""));
					params.put("LangID", sp.getString("LangID", "1"));
					String jsonstring = "";
					try {
						// If the post throws, the exception is printed and jsonstring stays empty,
						// which leads to the what 3 branch below.
						jsonstring = DataService.sendDataByPost(
								getApplicationContext(),
								"GetStaffBaseInfoByStaffIDNew", params);
						System.out.println("jsonstring============"+jsonstring);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					if (jsonstring != null && jsonstring.length() > 0) {
						// success stays 0 when the reply is not JSON or has no Result, so such a
						// reply ends up as what 2.
						int success = 0;
						try {
							JSONObject jsonObject1 = new JSONObject(jsonstring);
							success = jsonObject1.getInt("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = jsonstring;
						// Only Result 1 reaches case 35; for example, Result 0 sends what 2 and
						// nothing is stored.
						message.what = success == 1 ? 35 : 2;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.obj = jsonstring;
						message.what = 3;
						handler.sendMessage(message);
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
	 * 显示背景图照片选择Dialog
	 */
	private void showBgPhotoChooseDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.app_picker_image_dialog, null);
		imgPicker_dialog = new Dialog(this, R.style.Theme_FromBottom_Dialog);// 第二个参数为使用自定义样式
		imgPicker_dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 此处让dialog从底部出现
		Window window = imgPicker_dialog.getWindow();
		window.setWindowAnimations(R.style.from_bottom_anim);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// x 0 and y at the display height push the dialog to the bottom edge. These attributes
		// take effect only when onWindowAttributesChanged is called before show.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// /此处让dialog从底部出现 ends
		view.findViewById(R.id.tv_picker_image_dialog_photoalbum)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开图片库
						Intent intentFromGallery = new Intent();
						// 设置文件类型
						intentFromGallery.setType("image/*");
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						// Request code 0 routes the result to the gallery branch of
						// onActivityResult, which receives the picked image as a URI in the
						// returned intent.
						startActivityForResult(intentFromGallery, 0);

						imgPicker_dialog.dismiss();
					}
				});
		view.findViewById(R.id.tv_picker_image_dialog_takephoto)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开相机
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断是否已经装载SD卡
						if (Tools.hasSdcard()) {
							// The camera writes straight into the user's bgImage.jpg. Without
							// external storage no output file is given, and onActivityResult then
							// shows the request_sdcard toast instead of reading a file.
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory()
											+ "/GHR/Image/"
											+ mySharedPreferences.getString(
													"UserID", "").trim()
											+ "/", "bgImage.jpg")));
						}
						// Request code 1 makes onActivityResult read the photo back from the file,
						// not from the returned intent.
						startActivityForResult(intentFromCapture, 1);
						imgPicker_dialog.dismiss();
					}
				});
		view.findViewById(R.id.tv_picker_image_dialog_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imgPicker_dialog.dismiss();
					}
				});
		imgPicker_dialog.onWindowAttributesChanged(wl);
		imgPicker_dialog.setCanceledOnTouchOutside(true);
		imgPicker_dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果按下取消按钮，则不处理返回结果
		if (resultCode != RESULT_CANCELED) {
			// A cancelled picker or camera skips every branch, so the current background is left
			// unchanged.
			switch (requestCode) {
			// 如果是点击图片库获取的照片返回的intent包含图片数据，所以简单地将图片显示到ImageView中即可
			case 0:
				if (data != null) {
					getImageToView(data.getData());
				}
				break;

			// 如果是选择拍照获取的照片，返回的intent没有提交，需要读取保存照片的文件来读取照片数据
			case 1:
				// 判断是否已经装载SD卡
				if (Tools.hasSdcard()) {
					// 创建File对象，用于存储照片
					File tempFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/GHR/Image/"
							+ mySharedPreferences.getString("UserID", "").trim()
							+ "/", "bgImage.jpg");

					// Reads back the file the camera wrote through EXTRA_OUTPUT;
					// getImageToView(Uri) decodes it, saves it to the same path and displays it.
					getImageToView(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.request_sdcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			// 返回获得的图片
			case 2:
				// Code 2 takes the bitmap from the result's extras through the Intent overload of
				// getImageToView.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ④onResume刷新基本信息（Activity_04me）
	 */
	@Override
	protected void onResume() {
		// Re-fetches the profile each time the screen returns to the foreground, so the stored
		// photo URL and review flag are refreshed from the server.
		baseInfoByStaffID();
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	private void getImageToView(Intent data) {
		// Expects a bitmap under the "data" extra. With no extras, nothing is shown or saved.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 取得返回的图片做显示
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);

			me_bgImage.setImageDrawable(drawable);

			// 将照片转化成文件
			Tools.saveBitmapToFile(photo, Environment
					.getExternalStorageDirectory()
					+ "/GHR/Image/"
					+ mySharedPreferences.getString("UserID", "").trim()
					+ "/bgImage.jpg");
		}
	}

	/**
	 * 函数说明：通过图库传过来的URI,获取bitmap
	 * 
	 * @param uri
	 * @param mContext
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
		// Returns null when the content resolver cannot open or decode the URI; the exception is
		// only printed.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void getImageToView(Uri uri) {
		if (uri != null) {
			// The bitmap is saved to the user's bgImage.jpg first and then displayed from that
			// file, so onCreate finds the same picture on the next launch.
			Bitmap photo = Activity_04me.getBitmapFromUri(uri, this);
			// 将照片转化成文件
			Tools.saveBitmapToFile(
					photo,
					Environment.getExternalStorageDirectory() + "/GHR/Image/"
							+ mySharedPreferences.getString("UserID", "").trim()
							+ "/bgImage.jpg");

			imageLoader.displayImage("file://"
					+ Environment.getExternalStorageDirectory()
					+ "/GHR/Image/"
					+ mySharedPreferences.getString("UserID", "").trim()
					+ "/bgImage.jpg", me_bgImage, options);
		}
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	boolean internetable() {
		// Returns true only when an active network exists and reports isAvailable; with no active
		// network it returns false.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	private void startProgressDialog() {
		// Reuses an existing dialog, so calls made before the handler replies show a single
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Does nothing when no dialog exists, as with the what 0 message. Clearing the field makes
		// the next start create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
