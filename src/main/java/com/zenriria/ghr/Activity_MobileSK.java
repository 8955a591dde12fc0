/*
 * Lets a user file a mobile clock-in record for a location received from the caller, either
 * against a configured card point or by applying for a point picked from a nearby-place list, with
 * up to three photo attachments. initData fills the form from Intent extras, and the first
 * card-point entry decides which mode the form opens in. The wheel picker and the text watcher
 * later switch the mode and decide whether commit is enabled. Commit runs doSignInByDevice on a
 * worker thread, which reports to the handler. In apply mode a successful reply leads to
 * hex-encoding the attachments and a second request through upLoadImage. The attachment list is
 * shared by the picker results, the grid, the delete dialog and the upload thread, and it is kept
 * across recreation through the saved-instance bundle.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.Adapter.PictureListViewAdapter;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.CusView.CustomToast;
import com.zenriria.ghr.uerbean.Picture_Atta;
import com.zenriria.ghr.utils.DataService;
import com.zenriria.ghr.utils.FileSizeUtil;
import com.zenriria.ghr.utils.Tools;
import com.zenriria.ghr.utils.Utils;
import com.zenriria.ghr.view.PSAlertView_address_wheel;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_MobileSK extends KJActivity  implements TextWatcher{

    @BindView(id = R.id.linear_back)
    private LinearLayout linear_back;
    @BindView(id = R.id.applyaddress)
    private LinearLayout applyaddress;
    @BindView(id = R.id.cardadress)
    private RelativeLayout cardadress;
    @BindView(id = R.id.fujian_button)
    private TextView fujian_button;
    @BindView(id = R.id.text_commit)
    private TextView text_commit;
    @BindView(id = R.id.carm_button)
    private Button carm_button;
    @BindView(id = R.id.local_button)
    private Button local_button;
    @BindView(id = R.id.cardadress_text)
    private TextView cardadress_text;//所在打卡点
    @BindView(id = R.id.applyaddress_text)
    private TextView applyaddress_text;//申请打卡点
    @BindView(id = R.id.pointlength_text)
    private TextView pointlength_text;//打卡点范围长度
    @BindView(id = R.id.nowposition_text)
    private TextView nowposition_text;//当前位置
    @BindView(id = R.id.initialstatus_text)
    private TextView initialstatus_text;//初始状态
    @BindView(id = R.id.edit_reason)
    private EditText edit_reason;//原因
    /**
     * Horizontal strip of attachment thumbnails; setGridView resizes it and gives it a fresh
     * adapter each time a picture is added.
     */
    @BindView(id = R.id.picture_listview)
    private GridView picture_listview;
    /**
     * Visible only when a configured card point is selected; hidden in apply mode.
     */
    @BindView(id = R.id.other_show)
    private LinearLayout other_show;
    /**
     * Attachment panel; its visibility decides which colour set the attachment counter and icons
     * use after every add or delete.
     */
    @BindView(id = R.id.annimate_linear)
    private LinearLayout annimate_linear;
    @BindView(id = R.id.text_num)
    private TextView text_num;//多少附件
    @BindView(id = R.id.fujian_img)
    private ImageView fujian_img;
    /**
     * Block shown in apply mode and animated by showBottomWidget and hiddenBottomWidget.
     */
    @BindView(id = R.id.rela_all)
    private RelativeLayout rela_all;

    /**
     * Created anew on each showSignDialog call over poilist; its getView reads currentPosition to
     * mark the chosen row.
     */
    MyAdapter_poilist adapter_poilist;
    /**
     * ListView数据
     */
    ListView myAlertDialog_poilist;
    CustomDialog mySinginAlertDialog;//要对话框做判断，所以要引用。

    /**
     * The "userinfo" preferences; besides the login values read by the request threads, the key
     * CAMERA_NAME stores the last generated picture name so it can be recovered after the activity
     * is recreated.
     */
    private SharedPreferences codeinfoSharedPreferences;

    /**
     * Attachments in the order they were added; widgetClick refuses new ones once three exist, and
     * onCreate replaces this list with the saved copy on recreation.
     */
    private List<Picture_Atta> listPicture_Attas = new ArrayList<Picture_Atta>();
    /**
     * Built in setGridView over listPicture_Attas; the delete button in showBgPhotoChooseDialog
     * calls notifyDataSetChanged on it after removing an item.
     */
    private PictureListViewAdapter pictureListViewAdapter;
    /**
     * File name of the last camera shot or gallery pick, in the form MMddhhmmss.jpg; gallery picks
     * use it as their display name too.
     */
    public String camera_name;
    /**
     * Null whenever no progress dialog is showing: startProgressDialog creates it lazily and
     * stopProgressDialog dismisses it and clears it.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Rows of the place-choice dialog; each map in the list must hold "num", "address" and
     * "place", because getView calls toString on all three.
     */
    public class MyAdapter_poilist extends BaseAdapter {
        /**
         * ArrayList<HashMap<String, Object>> datalist关键数据
         */
        private ArrayList<HashMap<String, Object>> datalist;
        /**
         * Holder关键数据
         */
        ViewHolder holder = null;
        private Context context;

        /**
         * 定义LayoutInflater影射资源layout下xml文件
         */
        private LayoutInflater mInflater;

        /**
         * Keeps the caller's list itself, so later changes to poilist show up after
         * notifyDataSetChanged.
         */
        public MyAdapter_poilist(Context context, ArrayList<HashMap<String, Object>> datalist) {
            this.datalist = datalist;
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {
            return datalist.size();
        }

        public Object getItem(int position) {
            return datalist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, so the child views are
         * looked up only when a row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_poilist, null);
                holder = new ViewHolder();

                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);

                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);

                holder.item_state = (ImageView) convertView.findViewById(R.id.item_state);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv1.setText(datalist.get(position).get("num").toString());
            // The address and the place go on two lines of the same text view, in the same form
            // the row click later builds for myloaction.
            holder.tv2.setText(datalist.get(position).get("address").toString() + "\n" + datalist.get(position).get("place").toString());
            // The mark of the selected row is set visible outright. Every other row is always
            // hidden.
            if (position == currentPosition) {
                holder.item_state.setVisibility(View.VISIBLE);
            } else {
                holder.item_state.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches the three child views of one place row so a recycled row needs no findViewById calls.
     */
    public final class ViewHolder {
        ImageView item_state;
        TextView tv1;
        TextView tv2;
    }

    /**
     * Replaced in initData by the "POILIST" extra; showSignDialog shows an alert instead of the
     * dialog when it is null or empty.
     */
    private ArrayList<HashMap<String, Object>> poilist = new ArrayList<HashMap<String, Object>>();
    /**
     * Replaced in initData by the "MOBILESETUP" extra. Each entry holds "CardAddress" and
     * "Distance", and an entry whose CardAddress equals the applyaddress string puts the form into
     * apply mode.
     */
    private ArrayList<HashMap<String, Object>> mobile_setup = new ArrayList<HashMap<String, Object>>();
    public PSAlertView_address_wheel.OnAlertViewClickListener positiveListener_wheel;
    /**
     * Index last chosen in the wheel, handed back to it so the wheel reopens on the same entry.
     */
    public int pos_wheel = 0;
    public static void showAlertWheelView(Context context, int pos_wheel, ArrayList<HashMap<String, Object>> mobile_setup, PSAlertView_address_wheel.OnAlertViewClickListener positiveListener)
    {
        PSAlertView_address_wheel.showAlertView(context, pos_wheel, mobile_setup, positiveListener).show();
    }
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mobilesk);
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread. Both request threads report here. Every message first closes the progress dialog,
     * whatever its code.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                // Code 0 means no active network was found, or the upload thread got a null reply.
                case 0:
                    CustomToast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.toast_network_link_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Code 2 carries a raw reply that was not a success; its "Msg" field is shown. If
                // the reply is not JSON, only the stack trace is printed and nothing is shown.
                case 2: {// 返回Json
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        CustomToast.makeText(
                                getApplicationContext(),
                                jsonObject.getString("Msg"),
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Code 26 is the upload thread's answer to an "ok" reply: the success alert closes
                // the screen through positiveListener_SKOK.
                case 26:
                    stopProgressDialog();
                    showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_commit_success),positiveListener_SKOK);
                    break;
                // Code 27 comes from the encoding thread of case 29 with the joined image string
                // and the apply ID; it starts the upload, which shows its own progress dialog.
                case 27:{
                    Bundle b_16 = msg.getData();
                    Log.i("","img16 = "+ b_16.get("IMG16").toString() + "\npath = "+ b_16.get("PATH").toString() + "\n");
                    upLoadImage(b_16.get("IMG16").toString(),b_16.get("PATH").toString()); }
                    break;

                // Code 29 means the sign-in reply had Result 1; arg1 carries the mode passed to
                // doSignInByDevice, where 0 is apply mode and 1 is a protected card point.
                case 29:{//如果为1，则代表打卡成功
                    String jsonstring = msg.obj.toString();
                    switch (msg.arg1){
                        // Apply mode: the reply's ID is read, and the attachments are scaled and
                        // hex-encoded off the UI thread, because all of them are read fully into
                        // memory.
                        case 0://正常打卡
                            startProgressDialog("");
                            new Thread(new Runnable() {
                                public void run() {
                                    String Column1 = null;
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonstring);
                                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                        // Only the Column1 of the last element of Data survives
                                        // the loop; an empty Data array leaves Column1 null, which
                                        // sends the flow to the error dialog below.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectitem = jsonArray.getJSONObject(i);
                                            Column1 = jsonObjectitem.getString("Column1");//获取申请条件的返回值
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Builds name_hex entries joined by commas; for two shots
                                    // named 0314030509.jpg and 0314030611.jpg the result is
                                    // 0314030509_<hex>,0314030611_<hex>.
                                    StringBuilder sb_16 = new StringBuilder();
                                    if(listPicture_Attas.size()>0){
                                        for (int i = 0; i < listPicture_Attas.size(); i++) {
                                            String hexString = Activity_MobileSK.this.imageToHex(Tools.scal(Uri.fromFile(new File(listPicture_Attas.get(i).getPhotoUrl().toString()))).getPath());
                                            String img_name = listPicture_Attas.get(i).getPhotoName();
                                            // Names come from openCamera or openGallery and so end
                                            // in .jpg; substring needs that suffix, since
                                            // lastIndexOf would return -1 without it.
                                            img_name  = img_name.substring(0,img_name.lastIndexOf(".jpg"));
                                            sb_16.append(img_name + "_" +hexString+",");
                                        }
                                        // Drops the trailing comma after the last entry; the size
                                        // check above guarantees at least one entry was appended.
                                        sb_16.deleteCharAt(sb_16.length()-1);
                                        // Both the apply ID and the image string are needed for
                                        // the upload; when either is missing, the error dialog
                                        // below is shown instead.
                                        if(Column1 != null && !sb_16.toString().equals("")){
                                            Message msg = Message.obtain();
                                            Bundle b_16 = new Bundle();
                                            b_16.putString("IMG16", sb_16.toString());
                                            b_16.putString("PATH", Column1);
                                            msg.setData(b_16);
                                            msg.what = 27;
                                            Activity_MobileSK.this.handler.sendMessage(msg);
                                        }else {
                                            // 对话框只能在主线程中显示
                                            Activity_MobileSK.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    stopProgressDialog();
                                                    showAlert1ButtonView(Activity_MobileSK.this,
                                                            getResources()
                                                                    .getString(
                                                                            R.string.toast_home_pic_error),
                                                            positiveListener_nothing);
                                                }
                                            });
                                        }
                                    }
                                }
                                }).start();
                            break;
                        // Protected card point: the record is complete without attachments, so
                        // success is shown at once.
                        case 1://免卡打卡
                            showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_commit_success),positiveListener_SKOK);
                            break;
                    }
                   }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Closing the success alert passes result code -30 to the caller and finishes this screen.
     */
    public PSAlertView_notice.OnAlertViewClickListener positiveListener_SKOK;
    /**
     * No-op callback for alerts that only need to be dismissed.
     */
    public PSAlertView_notice.OnAlertViewClickListener positiveListener_nothing;

    /**
     * Registers the click and text listeners and builds the three alert callbacks; the handler and
     * widgetClick rely on these callbacks being set here.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        codeinfoSharedPreferences = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        edit_reason.addTextChangedListener(this);


        fujian_button.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        text_commit.setOnClickListener(this);
        applyaddress.setOnClickListener(this);
        cardadress.setOnClickListener(this);
        carm_button.setOnClickListener(this);
        local_button.setOnClickListener(this);
        // Tapping a thumbnail opens the action sheet for that attachment, passing its position so
        // delete and preview act on the right item.
        picture_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Picture_Atta picture_Atta = (Picture_Atta) picture_listview
                        .getItemAtPosition(position);
                showBgPhotoChooseDialog(picture_Atta.getPhotoName(),picture_Atta.getPhotoSize(),position);
            }
        });
        positiveListener_nothing = new PSAlertView_notice.OnAlertViewClickListener() {
            public void OnAlertViewClick()
            {

            }
        };
        positiveListener_SKOK = new PSAlertView_notice.OnAlertViewClickListener() {
            public void OnAlertViewClick()
            {
                Activity_MobileSK.this.setResult(-30);
                Activity_MobileSK.this.finish();
            }
        };
        // Repeats the mode switch of initData for the chosen wheel index. In apply mode myloaction
        // takes whatever applyaddress_text already shows, and commit depends on the reason length;
        // otherwise the card address is the location and commit is always enabled.
        positiveListener_wheel = new PSAlertView_address_wheel.OnAlertViewClickListener() {
            public void OnAlertViewClick(int pos)
            {
                pos_wheel = pos;
                if(mobile_setup.get(pos).get("CardAddress").toString().equals(getResources().getString(R.string.applyaddress))){
                    cardadress_text.setText(mobile_setup.get(pos).get("CardAddress").toString());
                    pointlength_text.setText(mobile_setup.get(pos).get("Distance").toString());
                    applyaddress.setVisibility(View.VISIBLE);
                    other_show.setVisibility(View.GONE);
                    initialstatus_text.setText("");
                    myloaction = applyaddress_text.getText().toString();
                    rela_all.setVisibility(View.VISIBLE);
                    text_commit.setEnabled(Utils.validateStrByLength(edit_reason.getText().toString(),5, 50));
                }else {
                    cardadress_text.setText(mobile_setup.get(pos).get("CardAddress").toString());
                    pointlength_text.setText(mobile_setup.get(pos).get("Distance").toString());
                    myloaction = mobile_setup.get(pos).get("CardAddress").toString();
                    applyaddress.setVisibility(View.GONE);
                    other_show.setVisibility(View.VISIBLE);
                    initialstatus_text.setText(R.string.initialstatus);
                    rela_all.setVisibility(View.GONE);
                    text_commit.setEnabled(true);
                }
            }
        };
    }

    /**
     * Handles clicks from all the listeners registered in initWidget by view id.
     */
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.applyaddress://设置申请打卡点
                showSignDialog(); // 打开申请打卡点
                break;
            case R.id.cardadress:
                showAlertWheelView(Activity_MobileSK.this, pos_wheel,mobile_setup,positiveListener_wheel);
                break;
            case R.id.carm_button://拍照上传
                // The check is strictly below three, so the camera and the gallery together allow
                // at most three attachments.
                if(listPicture_Attas.size()<3){
                    openCamera();
                }else {
                    showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_enclosure_max),positiveListener_nothing);
                }
                break;
            case R.id.local_button://本地上传
                if(listPicture_Attas.size()<3){
                    openGallery();
                }else {
                    showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_enclosure_max),positiveListener_nothing);
                }
                break;
            case R.id.fujian_button:
                // Toggles the attachment panel. Showing sets the panel visible before the
                // animation, while hiding leaves it visible until hiddenBottomWidget's animation
                // ends.
                if(annimate_linear.getVisibility()==View.GONE){
                    annimate_linear.setVisibility(View.VISIBLE);
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_s_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_s);
                    fujian_button.setBackgroundResource(R.drawable.down_up);
                    showBottomWidget();//显示打卡页面
                }else {
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_h_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_h_s);
                    fujian_button.setBackgroundResource(R.drawable.down_h);
                    hiddenBottomWidget();
                }
                break;
            // Apply mode needs at least one attachment and a chosen address, checked in that
            // order, and is sent with ValidYN "N". A protected card point is sent with "Y" and
            // whatever reason was typed.
            case R.id.text_commit://提交
                if(cardadress_text.getText().equals(getResources().getString(R.string.applyaddress))){
                    //附件为必须条件
                    if (listPicture_Attas.size() == 0) {
                        showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_apply_adjunct),positiveListener_nothing);
                        break;
                    } else if (applyaddress_text.getText().toString().equals("")) {
                        showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_apply_address),positiveListener_nothing);
                        break;
                    } else {
                        doSignInByDevice(0,myloaction,mylongitude,mylatitude,edit_reason.getText().toString().trim(),"N");
                    }
                }else{
                    //有保护的免卡打卡
                    doSignInByDevice(1,myloaction,mylongitude,mylatitude,edit_reason.getText().toString().trim(),"Y");
                }


                break;
            default:
                break;
        }
    }

    //        GPS start
    private int currentPosition = -1;
    private int current = -1;

    /**
     * Coordinates come from the Intent as strings and are sent unchanged; myloaction is the
     * Address field of the sign-in request.
     */
    String mylatitude = "";
    String mylongitude = "";
    String myloaction = "";
    //    GPS end
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
        mylatitude = bundle.getString("mylatitude");
        mylongitude = bundle.getString("mylongitude");
        poilist  = (ArrayList<HashMap<String, Object>>) bundle.get("POILIST");
        mobile_setup  = (ArrayList<HashMap<String, Object>>) bundle.get("MOBILESETUP");
        nowposition_text.setText("("+mylatitude+","+mylongitude+")");
        Log.i("SK_MOBILE"
                , "mylatitude = " + mylatitude
                        + " mylongitude = " + mylongitude
                        + " poilist = " + poilist
                        + " mobile_setup = " + mobile_setup
        );
        cardadress_text.setText(mobile_setup.get(0).get("CardAddress").toString());
        pointlength_text.setText(mobile_setup.get(0).get("Distance").toString());
        // Apply mode starts with no location and commit disabled; afterTextChanged enables commit
        // once the reason is long enough.
        if(cardadress_text.getText().equals(getResources().getString(R.string.applyaddress))){
            applyaddress.setVisibility(View.VISIBLE);
            other_show.setVisibility(View.GONE);
            initialstatus_text.setText("");
            myloaction = "";
            rela_all.setVisibility(View.VISIBLE);
            text_commit.setEnabled(false);
        }else {
            // A configured card point is its own location, so commit is allowed at once.
            myloaction = mobile_setup.get(0).get("CardAddress").toString();
            applyaddress.setVisibility(View.GONE);
            other_show.setVisibility(View.VISIBLE);
            initialstatus_text.setText(R.string.initialstatus);
            rela_all.setVisibility(View.GONE);
            edit_reason.setHint(R.string.edithint);
            text_commit.setEnabled(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取数据
        if (savedInstanceState != null) {
            // 重建Activity之前存储的数据.先读出来
            Log.i("","takephoto __ onCreate ");
            listPicture_Attas    = (List<Picture_Atta>) savedInstanceState
                    .get("LISTATTA");
            annimate_linear.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存已选附件列表

        Log.i("","takephoto __ onSaveInstanceState ");
        outState.putSerializable("LISTATTA",(Serializable) listPicture_Attas);



        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//启动摄像头获取图片返回
            if (resultCode != RESULT_OK) {
                return;
            }

            // camera_name is lost if the activity was recreated while the camera ran, so it is
            // read back from the copy openCamera stored.
            if(camera_name == null){
                Log.i("","takePhotoTest _ onActivityResult  camera_name is null ");
                camera_name = codeinfoSharedPreferences.getString("CAMERA_NAME","");
            }

            Log.i("","takephoto __ onActivityResult  = " + Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name);
            File tempFile = new File(Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name);
            getImageToView(Uri.fromFile(tempFile),0);

        } else if (requestCode == 0) {

            if (data != null) {
                getImageToView(data.getData(),1);
            }
        }
    }

    /**
     * Sizes the strip to one third of the screen width per picture, with each column a quarter of
     * the screen. On a 1080 px screen with two pictures the grid is 720 px wide with 270 px
     * columns, all in one row, since the column count equals the list size.
     */
    private void setGridView(List<Picture_Atta> picture_Attas) {
        int size = picture_Attas.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int gridviewWidth = dm.widthPixels*size/3;       //按照屏幕大小布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        picture_listview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        picture_listview.setColumnWidth(dm.widthPixels/4); // 设置列表项宽
        picture_listview.setHorizontalSpacing(0); // 设置列表项水平间距
        picture_listview.setStretchMode(GridView.NO_STRETCH);
        picture_listview.setNumColumns(size); // 设置列数量=列表集合数
        // Wraps the listPicture_Attas field, not the parameter; every caller passes that same
        // field.
        pictureListViewAdapter = new PictureListViewAdapter(this,listPicture_Attas, false);
        picture_listview.setAdapter(pictureListViewAdapter);
    }

    /** Dialog弹出 **/
    Dialog imgPicker_dialog ;

    /**
     * Bottom sheet for one attachment: its title shows the name and size, and it offers delete,
     * preview and cancel. Setting y to the screen height pushes the window to the bottom edge.
     */
    private void showBgPhotoChooseDialog(final String name,String size,final int pos) {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_picture_choose, null);
        imgPicker_dialog = new Dialog(this, R.style.MyDialogStyle_menu_picture);
        imgPicker_dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置dialog位置
        Window window = imgPicker_dialog.getWindow();
        // 2.对话框显示的动画
        window.setWindowAnimations(R.style.BottomSheetAnimation);

        // 设置x,y坐标
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Button bt1 = (Button) view.findViewById(R.id.btn_foo);
        bt1.setText(name+"("+size+")");
        View bt2 = view.findViewById(R.id.btn_album);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item by the position captured when the sheet opened, then refreshes
                // the counter and the grid.
                listPicture_Attas.remove(pos);
                if(annimate_linear.getVisibility()==View.GONE){
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_h_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_h_s);
                    fujian_button.setBackgroundResource(R.drawable.down_h);
                }else {
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_s_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_s);
                    fujian_button.setBackgroundResource(R.drawable.down_up);
                }
                if(listPicture_Attas.size()==0){
                    text_num.setText("");
                }else {
                    text_num.setVisibility(View.VISIBLE);
                    text_num.setText(""+listPicture_Attas.size());
                }
                pictureListViewAdapter.notifyDataSetChanged();
                imgPicker_dialog.dismiss();
            }
        });
        View camera = view.findViewById(R.id.btn_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> imageList = new ArrayList<String>();
                for(int i=0;i<listPicture_Attas.size();i++){
                    imageList.add("file://"+listPicture_Attas.get(i).getPhotoUrl());
                }
                Intent intent = new Intent(Activity_MobileSK.this,ShowImageActivity.class);
                intent.putExtra("pos",pos);
                intent.putStringArrayListExtra("pic",(ArrayList<String>) imageList);
                startActivity(intent);
                imgPicker_dialog.dismiss();
            }
        });
        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            // 关闭
            @Override
            public void onClick(View v) {
                imgPicker_dialog.dismiss();
            }
        });
        imgPicker_dialog.onWindowAttributesChanged(params);
        // 设置点击外围解散
        imgPicker_dialog.setCanceledOnTouchOutside(true);
        imgPicker_dialog.show();


    }

    /**
     * Generates a name such as 0314030509.jpg for 3:05:09 on 14 March (hh is the 12-hour field).
     * It stores the name with a synchronous commit before the camera starts and pre-creates the
     * file under /GHR/Image/, which becomes EXTRA_OUTPUT. Without an SD card no output is given,
     * but onActivityResult still reads that path.
     */
    public void openCamera() {
        //调用手机摄像头的意图
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Tools.hasSdcard()) {
            camera_name = DateFormat.format("MMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            SharedPreferences.Editor editor = codeinfoSharedPreferences.edit();
            editor.putString("CAMERA_NAME", camera_name);
            editor.commit();
            Log.i("","takePhotoTest _ openCamera = "+ Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name);
            String pathString = Environment.getExternalStorageDirectory() + "/GHR/Image/";
            File dir = new File(pathString);
            if (!dir.exists()){
                dir.mkdirs();
            }
            File imagefile = new File(pathString, camera_name);
            if(!imagefile.exists()){
                try {
                    imagefile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagefile));
        }

        startActivityForResult(intentFromCapture, 1);


    }

    /**
     * Opens the system image picker. The generated name only labels the picked picture, whose real
     * path comes from the media query in getImageToView.
     */
    public void openGallery() {
        Intent intent1 = new Intent();
        intent1.setType("image/*");
        camera_name = DateFormat.format("MMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        SharedPreferences.Editor editor = codeinfoSharedPreferences.edit();
        editor.putString("CAMERA_NAME", camera_name);
        editor.commit();
        Log.i("","takePhotoTest _ openGallery = "+ Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name);
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 0);
    }//返回结果到onActivityResult

    /**
     * witch 1 is a gallery Uri, resolved to a file path through the media DATA column; witch 0 is
     * the camera file under /GHR/Image/. Both add one attachment, rebuild the grid and show the
     * new count in the attachment panel's current colour set.
     */
    private void getImageToView(Uri imageFile, int witch) {
        if (imageFile != null) {
            if(witch ==1){//相册选取
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = managedQuery(imageFile, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                // Size unit 2 of FileSizeUtil is shown with a KB label.
                double num = FileSizeUtil.getFileOrFilesSize(path, 2);
                Picture_Atta picture_Atta = new Picture_Atta();
                picture_Atta.setPhotoName(camera_name);
                picture_Atta.setPhotoSize(num+"KB");
                picture_Atta.setPhotoUrl(path);
                listPicture_Attas.add(picture_Atta);
                setGridView(listPicture_Attas);
                if(annimate_linear.getVisibility()==View.GONE){
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_h_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_h_s);
                    fujian_button.setBackgroundResource(R.drawable.down_h);
                }else {
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_s_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_s);
                    fujian_button.setBackgroundResource(R.drawable.down_up);
                }
                text_num.setVisibility(View.VISIBLE);
                text_num.setText(""+listPicture_Attas.size());
            }else if(witch ==0){//拍照
                if(camera_name == null){
                    Log.i("","takePhotoTest _ getImageToView  camera_name is null ");
                    camera_name = codeinfoSharedPreferences.getString("CAMERA_NAME","");
                }
                double num = FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name, 2);
                Picture_Atta picture_Atta = new Picture_Atta();
                picture_Atta.setPhotoName(camera_name);
                picture_Atta.setPhotoSize(num+"KB");
                picture_Atta.setPhotoUrl(Environment.getExternalStorageDirectory() + "/GHR/Image/"+camera_name);
                listPicture_Attas.add(picture_Atta);
                setGridView(listPicture_Attas);

                if(annimate_linear.getVisibility()==View.GONE){
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_h_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_h_s);
                    fujian_button.setBackgroundResource(R.drawable.down_h);
                }else {
                    text_num.setTextColor(getResources().getColor(R.color.kaoqin_s_c));
                    fujian_img.setBackgroundResource(R.drawable.picture_s);
                    fujian_button.setBackgroundResource(R.drawable.down_up);
                }
                text_num.setVisibility(View.VISIBLE);
                text_num.setText(""+listPicture_Attas.size());
            }
        }
    }

    /**
     * 弹出提示框，只有一个确定按钮
     *
     * @param context
     * @param msg
     * @param positiveListener
     */
    public static void showAlert1ButtonView(Context context, String msg,
                                           PSAlertView_notice.OnAlertViewClickListener positiveListener) {
        PSAlertView_notice.showAlertView(
                context,
                msg,
                (String) context.getResources().getText(R.string.ok),
                positiveListener, null, null).show();
    }

    /**
     * Plays the show animation on rela_all; the caller has already made the panel visible.
     */
    public void showBottomWidget() {
        //创建需要使用的动画
        Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.annimate_show);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        rela_all.startAnimation(mShowAction);
    }

    /**
     * Plays the hide animation and hides the attachment panel only when it ends, so the panel
     * stays visible during the animation.
     */
    public void hiddenBottomWidget() {
        //创建需要使用的动画
        Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.annimate_hidden);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                annimate_linear.setVisibility(View.GONE);
            }
        });
        rela_all.startAnimation(mHiddenAction);
    }

    /**
     * Sizes the place dialog to 90% of the screen width and 40% of its height, in dp. On a
     * 1080x1920 px screen with density 3, that gives 360 dp × 0.9 = 324 and 640 dp × 0.4 = 256.
     */
    private void showSignDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density;       // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;   // 屏幕密度（每寸像素：120/160/240/320）
        int screenWidth = dm.widthPixels; // 当前屏幕的宽度 单位:px
        int screenHeight = dm.heightPixels;
        int sizeWidth = (int) ((int)(screenWidth / density) * 0.9); // 屏幕宽度折算成dp
        int sizeHeight = (int) ((int)(screenHeight / density) * 0.4); // 屏幕高度折算成dp
        /* 自适应屏幕尺寸的AlertDialog 基本思路定死宽或者高度,求出另一边的DPI 像素值,转换为dp值,作为window的宽高, */
        mySinginAlertDialog = new CustomDialog(this, sizeWidth, sizeHeight,
                R.layout.custom_dialog_poilist,R.style.MyDialogStyleBottom,0);//加载布局
        mySinginAlertDialog.setCancelable(false);
        /** 查找控件 **/
        TextView btn_sure = (TextView) mySinginAlertDialog.findViewById(R.id.btn_poilist_ok);
        TextView btn_cancel = (TextView) mySinginAlertDialog.findViewById(R.id.btn_poilist_cancel);
        myAlertDialog_poilist = (ListView) mySinginAlertDialog.findViewById(R.id.myAlertDialog_poilist);
        /** 设置监听 **/
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//打卡地点确定按
                // Confirms the highlighted row and shows the location composed by the last row
                // click.
                current = currentPosition;
                applyaddress_text.setText(myloaction);
                mySinginAlertDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the highlight to the last confirmed row.
                currentPosition = current;
                mySinginAlertDialog.dismiss();
            }
        });
        // With no places, only an alert appears and the dialog itself is never shown.
        if (poilist == null || poilist.size() == 0) {
            showAlert1ButtonView(Activity_MobileSK.this, getResources().getString(R.string.toast_no_poi),positiveListener_nothing);
        } else {
            adapter_poilist = new MyAdapter_poilist(this, poilist);
            myAlertDialog_poilist.setAdapter(adapter_poilist);
            mySinginAlertDialog.show();
        }

        myAlertDialog_poilist
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Highlights the row and builds the location as address, newline, place,
                        // matching the row's own text.
                        currentPosition = position;
                        adapter_poilist.notifyDataSetChanged();
                        HashMap<String, String> hashMap = (HashMap<String, String>) myAlertDialog_poilist
                                .getItemAtPosition(position);
                        myloaction = hashMap.get("address") + "\n" + hashMap.get("place");


                    }
                });

    }   //申请打卡地点

    /**
     * Sends the sign-in request "InsertStaffCardRecord" on a worker thread. whitch goes into arg1
     * so the handler knows the mode. Result 1 maps to message 29 and anything else to 2, including
     * a failed request, which leaves the reply empty and Result at 0.
     */
    private void doSignInByDevice(final int whitch,final String loaction,final String longitude,final String latitude,final String remark,final String ValidYN) {
        if(internetable())
        {
            /** 联网请求 **/
            startProgressDialog("");
            new Thread(new Runnable() {
                public void run() {
                    String jsoninfo = "";
                    Date now = new Date();
                    // The card time is the device's local time at minute precision in 24-hour
                    // form.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    SharedPreferences sp = getSharedPreferences("userinfo",
                            Activity_MobileSK.this.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserID", sp.getString("UserID",""));
                    params.put("StaffID", sp.getString("StaffID",""));
                    params.put("CardTime", dateFormat.format(now));
                    params.put("Address", loaction);
                    params.put("Longitude", longitude);
                    params.put("Dimension",  latitude);
                    params.put("CardRemarkSZ",  remark);
                    // MobileID and AppID are both read from the stored AppID, with "1" when none
                    // is stored.
                    params.put("MobileID", sp.getString("AppID", "1"));
                    params.put("ValidYN",  ValidYN);
                    params.put("AppToken",  sp.getString("AppToken", "YOUR_APP_TOKEN"));
                    params.put("AppID", sp.getString("AppID", "1"));
                    try {
                        jsoninfo = DataService.sendDataByPost(
                                Activity_MobileSK.this.getApplicationContext(),
                                "InsertStaffCardRecord", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int Result = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(jsoninfo);
                        Result = jsonObject.getInt("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = whitch;
                    msg.obj = jsoninfo;//返回值
                    msg.what = Result==1?29:2;
                    handler.sendMessage(msg);
                }
            }).start();
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the joined image string to the Do.aspx page under the stored secondurl, linked to
     * ApplyID. A reply of exactly "ok" maps to 26, null to 0, and anything else to 2, including
     * the empty string left by a thrown exception.
     */
    private void upLoadImage(final String img16,final String ApplyID) {
        if(internetable())
        {
            /** 联网请求 **/
            startProgressDialog(getResources().getString(R.string.toast_uploadimage));
            new Thread(new Runnable() {
                public void run() {
                    String jsoninfo = "";
                    SharedPreferences sp = getSharedPreferences("userinfo",
                            Activity_MobileSK.this.MODE_PRIVATE);
                    SharedPreferences sp_code = getSharedPreferences("codeinfo",
                            Activity_MobileSK.this.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("fromUrl", "App");
                    params.put("UserID",  sp.getString("UserID", ""));
                    params.put("CompanyID", sp.getString("CompanyID", ""));
                    params.put("DoType", "UploadAttachment");
                    params.put("TableName", "Ghrb_CardRecord");
                    params.put("ApplyID",  ApplyID);
                    params.put("StaffID",  sp.getString("StaffID", ""));
                    params.put("OutputStream", img16);
                    params.put("Url", sp_code.getString("secondurl", ""));
                    try {
                        jsoninfo = DataService.sendImageByPost(
                                Activity_MobileSK.this.getApplicationContext(), sp_code.getString("secondurl", "")+"/content/Do.aspx", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("sendImageByPost -->jsonstring　＝ "+jsoninfo +"     AS ");
                    if(jsoninfo == null)
                    {
                        Message msg = Message.obtain();
                        msg.obj = jsoninfo;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = Message.obtain();	//获取一个空白不用new
                        msg.obj = jsoninfo;
                        msg.what = jsoninfo.equals("ok")?26:2;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns it as hex. An IOException
     * returns an empty string, and an empty file returns null from bytesToHexString.
     */
    private String imageToHex(String urlString) {
        String result = "";
        try {


            StringBuffer sb = new StringBuffer();
            FileInputStream instream = new FileInputStream(urlString);
            try {
                BufferedInputStream bis = new BufferedInputStream(instream);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int buf_size = 1024;
                byte[] buffer = new byte[buf_size];
                int len = 0;
                while (-1 != (len = instream.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] bytes = outputStream.toByteArray();
                result = bytesToHexString(bytes);
            } finally {
                instream.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Masks each byte to 0-255 and writes two lowercase hex digits, zero-padded: byte -1 becomes
     * "ff" and 10 becomes "0a". The output is twice the input length, and a null or empty input
     * gives null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * True only when an active network exists and reports itself available; both request methods
     * check this before starting a thread.
     */
    boolean internetable() {
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The mode is read from the text shown in cardadress_text. In protected mode the button
        // stays enabled whatever the reason says; in apply mode only while the reason is 5-50 long.
        if(!cardadress_text.getText().equals(getResources().getString(R.string.applyaddress))){
            //有保护免卡打卡时候按钮一直可以点击
            text_commit.setEnabled(true);
        }else if(cardadress_text.getText().equals(getResources().getString(R.string.applyaddress)) && Utils.validateStrByLength(edit_reason.getText().toString(),5, 50)){
            text_commit.setEnabled(true);
        }else{
            text_commit.setEnabled(false);
        }

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {



    }

    /**
     * Text is applied only when a new dialog is created; an existing one is shown again with the
     * text it already had.
     */
    private void startProgressDialog(String text){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setVisibileAndMsg(text);
        }
        progressDialog.show();
    }
    /**
     * Clearing the field means the next startProgressDialog builds a new dialog with its own text.
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
