/*
 * Splash screen that plays the logo animation and then decides where the app goes next. After
 * onCreate reads the installed and last-seen version codes, a zero-delay message starts a
 * background request for the language strings. Every network result comes back to the main-thread
 * handler as a numeric code: 0 means offline, 3 an empty reply, 2 a server failure, 37 a language
 * list and 1 a login. A language list is cached and then triggers the upgrade check. The upgrade
 * listener then shows the upgrade dialog, the guide screen, an automatic login with the stored
 * credentials, or LoginActivity.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.uerbean.MutiLangList;
import com.zenriria.ghr.upgrade.BaseUpdateListener;
import com.zenriria.ghr.upgrade.UpgradeDialog;
import com.zenriria.ghr.upgrade.UpgradeLoader;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */

public class Activity_Start extends Activity {
    private ImageView logoimg;
    private Animation animation;
    private SharedPreferences prefs;
    private PackageInfo info;
    /**
     * Package whose versionCode and versionName are read in onCreate to decide whether the guide
     * screen is shown.
     */
    private String PACKAGE_NAME = "com.zenriria.ghr.app";

    /**
     * Version code of the installed package; if the package lookup fails it stays 0.
     */
    private int currentVersion;
    /**
     * Version code saved under VERSION_KEY in the default preferences after the guide was last
     * shown, or 0 when nothing was saved. For example, versionCode 5 with nothing stored gives 5 >
     * 0, so the guide opens.
     */
    private int lastVersion;
    /**
     * The "userinfo" preferences hold the saved credentials, the language ID and the cached
     * language list; both handlers and the upgrade callbacks read and write them.
     */
    private SharedPreferences codeinfoSharedPreferences;
    /**
     * 升级监听器
     */
    private BaseUpdateListener mListener;
    private String Versionname;
    /**
     * Alert callback whose only action is closing this screen.
     */
    PSAlertView_notice.OnAlertViewClickListener positiveListener_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        codeinfoSharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        /**初始化监听器**/
        mListener = new BaseUpdateListener() {

            // Passes the details of an available upgrade to handlerUpdate, which builds and shows
            // the upgrade dialog.
            @Override
            public void onUpgrade(final String version, final String decription_cn,
                                  final String decription_en, final String size, final String url) {
                super.onUpgrade(version, decription_cn, decription_en, size, url);
                handlerUpdate(version, decription_cn, decription_en, size, url);
            }

            @Override
            public void onNoUpgrade() {
                super.onNoUpgrade();

                // Runs the routing on the UI thread so the activities start and finish() runs
                // there, whichever thread the loader calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 通过currentVersion和lastVersion判断是否需要引导页面
                        if (currentVersion > lastVersion) {
                            Intent intent = new Intent(Activity_Start.this, Activity_04me_setting_guide.class);
                            intent.putExtra("ISFIRST", true);
                            startActivity(intent);
                            // Saving the current code means a later start with the same
                            // versionCode compares equal and skips the guide; each edit is
                            // committed on its own, at once.
                            prefs.edit().putInt("VERSION_KEY", currentVersion).commit();
                            prefs.edit().putString("VERSION_NAME", Versionname).commit();
                            finish();
                        } else {
                            // 判断session是否过期
                            if (!codeinfoSharedPreferences.getString("UserID", "").equals("")) {
                                clickLogin();
                            } else {
                                Intent intent = new Intent(Activity_Start.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
            }
        };

        positiveListener_nothing = new PSAlertView_notice.OnAlertViewClickListener() {
            @Override
            public void OnAlertViewClick() {
                finish();
            }
        };

        logoimg = (ImageView) findViewById(R.id.iv_logo);//logo
        animation = AnimationUtils.loadAnimation(this, R.anim.img_logo);//logo动画
        // Keeps the logo in the animation's final state instead of jumping back when the animation
        // ends.
        animation.setFillAfter(true);
        logoimg.startAnimation(animation);

        // If the package is not found, both version fields stay 0, so 0 > 0 is false and the guide
        // branch is never taken.
        try {
            info = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            // 获取当前版本号
            currentVersion = info.versionCode;
            // 获取当前版本名
            Versionname = info.versionName;
            // 获取上次记录的版本号
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            lastVersion = prefs.getInt("VERSION_KEY", 0);//如果没有记录，默认值为0
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Even with zero delay, the message is handled only after onCreate returns, so the version
        // fields are already set when the language fetch starts.
        Message msg = new Message();
        msg.what = 2000;
        handler2.sendMessageDelayed(msg, 0);//延迟0秒

    }

    /**
     * Reacts only to code 2000. It starts the language download with an empty batch number, and
     * that download leads on to the upgrade check.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // 页面流转
                    GetMutiLang("");//获取用户语言
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查是否升级
     */
    private void checkUpgrade() {
        // The listener must be registered before checkUpdate so that the result reaches onUpgrade
        // or onNoUpgrade, which decide the next screen.
        UpgradeLoader loader = UpgradeLoader.getInstance();
        if (loader != null) {
            loader.setUpdateListener(mListener);
            loader.checkUpdate(getApplicationContext());
        }
    }

    /**
     * 处理升级业务
     */
    private void handlerUpdate(String version, String decription_cn, String decription_en, String size, String url) {
        // A full-screen dialog that can't be closed by touching outside it, so the user must
        // choose one of the UpgradeDialog actions.
        final Dialog dialog = new Dialog(Activity_Start.this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.custom_qy_dialog);
        dialog.setCanceledOnTouchOutside(false);

        UpgradeDialog udialog = new UpgradeDialog(getApplicationContext(), dialog, decription_cn, decription_en, version);
        udialog.setUpdateDismissListener(new UpgradeDialog.onUpgradeListener() {

            // Accepting the upgrade opens the download page through an ACTION_VIEW intent and
            // closes the splash screen, so no login is attempted.
            @Override
            public void onDismiss() {

                // 打开下载页面
                Uri uri = Uri.parse("http://apk.hiapk.com/appdown/com.zenriria.ghr.app");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                finish();
            }

            // Declining follows the same path as onNoUpgrade's non-guide branch but skips the
            // version comparison, so the guide is not shown here.
            @Override
            public void onCancel() {
                // 判断session是否过期

                if (!codeinfoSharedPreferences.getString("UserID", "").equals("")) {
                    clickLogin();
                } else {
                    Intent intent = new Intent(Activity_Start.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /***判断session是否过期***/
    public void clickLogin() {
        // Sends the stored company, user number, password and AppID as a "Login" request on a
        // worker thread. The outcome reaches the handler as code 1 for success, 2 for a server
        // failure and 3 for an empty reply; code 0 is sent straight away when no network is
        // available.
        if (internetable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("company", codeinfoSharedPreferences.getString("CompanyID", ""));
                    map.put("userNo", codeinfoSharedPreferences.getString("UserNo", ""));
                    map.put("pwd", codeinfoSharedPreferences.getString("UserPsw", ""));
                    map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));
                    String jsonstring = "";
                    try {
                        jsonstring = DataService.sendDataByPost(getApplicationContext(), "Login", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonstring != null && jsonstring.length() > 0) {
                        // Stays 0 if the reply isn't JSON or has no integer "Result", so such
                        // replies are treated as failures (code 2).
                        int success = 0;
                        try {
                            JSONObject jo = new JSONObject(jsonstring);
                            success = jo.getInt("Result");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        Message message = Message.obtain();
                        message.obj = jsonstring;
                        // For example, {"Result":1,...} becomes code 1, and
                        // {"Result":0,"Msg":"..."} becomes code 2, whose Msg is shown as a toast.
                        message.what = success == 1 ? 1 : 2;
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
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /***获取用户语言***/
    public void GetMutiLang(final String batchNo) {
        // Same request shape as clickLogin, but it calls "GetMutiLang" and reports success as code
        // 37. Codes 0, 2 and 3 share clickLogin's handling and lead to LoginActivity.
        if (internetable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("batchNo", batchNo);
                    map.put("appID", codeinfoSharedPreferences.getString("AppID", ""));

                    String jsonstring = "";
                    try {
                        jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetMutiLang", map);
                        System.out.println("jsonstring============" + jsonstring);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonstring != null && jsonstring.length() > 0) {
                        int success = 0;
                        try {
                            JSONObject jo = new JSONObject(jsonstring);
                            success = jo.getInt("Result");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        Message message = Message.obtain();
                        message.obj = jsonstring;
                        message.what = success == 1 ? 37 : 2;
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
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created during activity construction on the main thread, so every case runs on the UI thread
     * even though the requests post from worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Offline (0) and empty reply (3): applies the saved language if it is 1, 15 or 16
                // (any other value leaves the configuration as it is), shows the connection
                // failure toast and opens the login screen.
                case 0:
                case 3:
                    if (codeinfoSharedPreferences.getString("LangID", "").equals("1")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 1);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("15")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 15);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("16")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 16);
                    }
                    CustomToast.makeText(getApplicationContext(), getResources().getString(R.string.connect_service_false), 0).show();

                    Intent intent2 = new Intent(Activity_Start.this, LoginActivity.class);
                    startActivity(intent2);
                    finish();

                    break;
                // Login success: stores the profile from "Data" and applies its language before
                // MainActivity opens.
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONObject object = jsonObject.getJSONObject("Data");

                        SharedPreferences mySharedPreferences = getSharedPreferences("userinfo",
                                MODE_PRIVATE);
                        // 实例化SharedPreferences.Editor对象
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("CompanyID", object.getString("CompanyID"));
                        editor.putString("LangID", object.getString("LangID"));
                        // A second put on the same key replaces the first, so an empty LangID from
                        // the server is saved as "1".
                        if (object.getString("LangID").equals("")) {
                            editor.putString("LangID", "1");
                        }
                        editor.putString("StaffID", object.getString("StaffID"));
                        editor.putString("UserID", object.getString("UserID"));
                        editor.putString("UserName", object.getString("UserName"));
                        editor.putString("UserNo", object.getString("UserNo"));
                        editor.putString("AppToken", object.getString("AppToken"));

                        // AppID is replaced by the device ID, so later Login and GetMutiLang
                        // requests send this value.
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        @SuppressWarnings("static-access")
                        String szImei = tm
                                .getDeviceId();
                        System.out.println("ｓｓｓｓｓｓｓｓｓｓ" + szImei);
                        editor.putString("AppID", szImei);
                        // 用户信息存储到SharedPreferences里
                        editor.commit();
                        String path = object.getString("StaffPhoto");
                        System.out.println("**************头像路径：http://203.0.113.1:1002" + path);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (codeinfoSharedPreferences.getString("LangID", "").equals("1")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 1);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("15")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 15);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("16")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 16);
                    }
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // Server failure: applies the saved language, shows the server's "Msg" text and
                // falls back to the login screen.
                case 2:
                    if (codeinfoSharedPreferences.getString("LangID", "").equals("1")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 1);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("15")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 15);
                    } else if (codeinfoSharedPreferences.getString("LangID", "").equals("16")) {
                        SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(Activity_Start.this, 16);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        CustomToast.makeText(getApplicationContext(), jsonObject.getString("Msg"), 0).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Intent intent3 = new Intent(Activity_Start.this, LoginActivity.class);
                    startActivity(intent3);
                    finish();
                    break;

                // Language list received: each LangID/LangKey/LangValue entry becomes a
                // MutiLangList, the list is cached, and only then does the upgrade check start,
                // which decides the next screen.
                case 37:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jArray = jsonObject.getJSONArray("Data");

                        List<MutiLangList> ml_list = new ArrayList<MutiLangList>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jo = jArray.getJSONObject(i);

                            MutiLangList ml = new MutiLangList();
                            ml.setLangID(jo.getString("LangID"));
                            ml.setLangKey(jo.getString("LangKey"));
                            ml.setLangValue(jo.getString("LangValue"));

                            ml_list.add(ml);
                        }
                        getJsonStringByEntity(getApplicationContext(), ml_list);//实体转换成json数据

                        checkUpgrade();// 跳转界面前，检查版本更新信息
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Counts as online only when an active network exists and reports itself available; with no
     * active network, getActiveNetworkInfo gives null and this returns false.
     */
    boolean internetable() {
        android.net.ConnectivityManager cManager = (android.net.ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    //实体转换成Json
    public void getJsonStringByEntity(Context context, Object ml_list) {
        Gson gson = new Gson();
        String strJson = gson.toJson(ml_list);
        saveSharePlayList(context, strJson);
    }

    //保存数据到sharedPreferences
    public void saveSharePlayList(Context context, String jsonString) {
        // Writes to the "userinfo" preferences held by this activity, not to the passed context,
        // replacing the list cached at the previous start.
        SharedPreferences.Editor sharedata_Editor = codeinfoSharedPreferences.edit();
        // 用putString的方法保存数据
        sharedata_Editor.putString("GetMutiLang", jsonString);
        // 提交当前数据
        sharedata_Editor.commit();
    }

}
