/*
 * Shows one colleague's profile passed in by intent extras, lets the user call, text, email or add
 * them to the phone contacts, and toggles them as a favorite on the server. initWidget wires the
 * click handlers and marks the star from a favorites list kept as Gson JSON in the "userinfo"
 * preferences, under the user's ID followed by FOVORITES_LIST. onCreate fills the text views and
 * the photo. A star tap disables the star and runs SetUserFavorite or DeleteUserFavorite on a
 * background thread, which reports back to handler with a code. The handler closes the progress
 * dialog, re-enables the star and, on success, updates and re-saves the local list.
 */
package com.zenriria.ghr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.imagelistview.ParallaxScrollView;
import com.zenriria.ghr.uerbean.MyContacts;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_Contacts_Detial extends KJActivity {
    
    /**在布局中获取*/
    @BindView(id = R.id.back)
    private TextView back;
    
    @BindView(id = R.id.bgImage)
    private ImageView bgImage;
    
    @BindView(id = R.id.faceImage)
    private CircleImageView faceImage;
    
    @BindView(id = R.id.departAndTitle)
    private TextView departAndTitle;
    
    @BindView(id = R.id.parallaxscollview)
    private ParallaxScrollView parallaxscollview;
    
    @BindView(id = R.id.top_name)
    private TextView top_name;
    
    @BindView(id = R.id.addToCon)
    private RelativeLayout addToCon;
    
    @BindView(id = R.id.checkBox)
    private ImageButton checkBox;
    
    @BindView(id = R.id.Title)
    private TextView Title;
    
    @BindView(id = R.id.phoneNum)
    private TextView phoneNum;
    
    @BindView(id = R.id.call)
    private RelativeLayout call;
    
    @BindView(id = R.id.message)
    private RelativeLayout message;
    
    @BindView(id = R.id.telNum)
    private TextView telNum;
    
    @BindView(id = R.id.call2)
    private RelativeLayout call2;
    
    @BindView(id = R.id.email)
    private TextView email;
    
    @BindView(id = R.id.email_open)
    private RelativeLayout email_open;
    
    /**
     * Opened in initWidget and read by the save and read helpers, so those helpers must not run
     * before initWidget; it also holds UserID, AppToken and AppID.
     */
    private SharedPreferences codeinfoSharedPreferences_userinfo;
    /**
     * In-memory copy of the favorites; getfromJson may replace this object, and the 1524 branch
     * appends to it before writing it back.
     */
    private List<MyContacts> myContacts_fovorites=new ArrayList<MyContacts>();//收藏
    
    
    
    private ImageLoader imageLoader;//加载图片
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * request after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;//进度条
    
    
    /**
     * 设置布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_contacts_plus_detail);
    }
    
    
    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        super.initWidget();
        
        
      //获取本地codeinfo信息
        codeinfoSharedPreferences_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        //自定义ParallaxScrollView
        parallaxscollview = (ParallaxScrollView) findViewById(R.id.parallaxscollview);
        // bgImage is the image the scroll view moves to give the parallax effect.
        parallaxscollview.setImageViewToParallax(bgImage);
        
        // The activity itself is the listener for these views; onClick dispatches on the view id.
        back.setOnClickListener(this);
        addToCon.setOnClickListener(this);
        call.setOnClickListener(this);
        call2.setOnClickListener(this);
        email_open.setOnClickListener(this);
        message.setOnClickListener(this);
        
        //本地读取数据
        if(myContacts_fovorites!=null)
        {myContacts_fovorites.clear();}
        // The key is the logged-in UserID followed by FOVORITES_LIST, e.g. user "42" reads
        // "42FOVORITES_LIST"; with nothing stored, getfromJson returns the field just cleared, an
        // empty list.
        myContacts_fovorites=getfromJson(Activity_Contacts_Detial.this,codeinfoSharedPreferences_userinfo.getString("UserID", "")+"FOVORITES_LIST");
        
        
       if(myContacts_fovorites!=null&&myContacts_fovorites.size()!=0)
       {
       // The star state is matched against the StaffNo extra, while the server calls below send
       // the StaffID extra.
       String userID=getIntent().getStringExtra("StaffNo");
       if(userID!=null)
       {
           for(int i=0;i<myContacts_fovorites.size();i++)
           {
               // A saved entry whose getUserID() is null throws here and is skipped; any match
               // selects the star, and the loop carries on to the end.
               try {
                   if(myContacts_fovorites.get(i).getUserID().equals(userID))
                   {
                       checkBox.setSelected(true);
                   }
               } catch (Exception e) {
            
               }
           }
           
       }}
           
        //加星（checkbox选择判断，点击状态改变）。选择后删除某人时，改为false
        checkBox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Read from the launching intent at tap time and passed unchanged to the server
                // call.
                final String StaffID=getIntent().getStringExtra("StaffID");
                Log.i("Activity_Contacts_Detail","isSelected　＝　"+checkBox.isSelected());
                
                if(checkBox.isEnabled())
                {
                  
                }else
                {
                    
                }
                // Stays disabled until the handler gets a result code, so a second tap cannot
                // start another request; every code the requests send (0, 2, 1523, 1524)
                // re-enables it.
                checkBox.setEnabled(false);
                // Selected means already a favorite, so a tap removes it; otherwise the tap adds
                // it.
                if(checkBox.isSelected())//被选中
                {
                    DeleteUserFavorite(StaffID);
                }
                else
                {
                    //联网将需收藏的对象Id，传入                   
                    SetUserFavorite(StaffID);
                }
            }
        });
        
    }
    
    
    /**
     * 点击监听,实现父类的单机监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
           case R.id.addToCon:
               // Opens the system insert screen for a new person, with the name and phone
               // prefilled from the displayed text.
               Uri insertUri = Contacts.People.CONTENT_URI;  
               Intent intent=new Intent(Intent.ACTION_INSERT, insertUri);  
               intent.putExtra("name", top_name.getText());  
               intent.putExtra("phone",phoneNum.getText());  
               startActivity(intent);  
               break;
           case R.id.call:
               // ACTION_CALL dials at once instead of opening the dialer, which needs the
               // CALL_PHONE permission.
               Intent intent_call=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum.getText()));  
               startActivity(intent_call);
               break;
           case R.id.message:
               // smsto: opens a messaging app with the mobile number as the recipient.
               Uri smsToUri = Uri.parse("smsto:"+phoneNum.getText());  
               Intent intent_msg = new Intent(Intent.ACTION_SENDTO, smsToUri);  
               startActivity(intent_msg);  
               break;
           case R.id.call2:
               Intent intent2=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telNum.getText()));  
               startActivity(intent2);
               break;
           case R.id.email_open:
               String url = "mailto:"+email.getText();  
               Uri uri = Uri.parse(url);  
               Intent email = new Intent(android.content.Intent.ACTION_SENDTO, uri);  
               // The chooser lets the user pick among the apps that handle mailto:.
               startActivity(Intent.createChooser(email, "请选择邮件类应用")); 
               break;
        }
    }
    

@Override
protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    //加载图片
    imageLoader = ImageLoader.getInstance();
    // A gray placeholder is shown while loading, for an empty URL and on failure; loaded images
    // are cached in memory and on disk.
    options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.common_grayblock)// 在ImageView加载过程中显示图片
    .showImageForEmptyUri(R.drawable.common_grayblock)// image连接地址为空时
    .showImageOnFail(R.drawable.common_grayblock)// image加载失败
    .cacheInMemory()// 加载图片时会在内存中加载缓存
    .cacheOnDisc()// 加载图片时会在磁盘中加载缓存
    .build();// 创建配置过得DisplayImageOption对象
    
    //从通讯录界面跳过来的数据
    Intent intent=getIntent();
    String StaffNo =intent.getStringExtra("StaffNo");
    String StaffName=intent.getStringExtra("StaffName");
    String Mobile=intent.getStringExtra("Mobile");
    String TelNum=intent.getStringExtra("RelationTel");
    String ImagePath=intent.getStringExtra("StaffPhoto");
    String Email=intent.getStringExtra("Email");
    String DepartName=intent.getStringExtra("StaffDeptName");
    String DepartID=intent.getStringExtra("DeptID");
    String TitleName=intent.getStringExtra("TitleName");
    
    // The bound view fields are used right after super.onCreate returns, so they must already be
    // bound by then.
    top_name.setText(StaffName);
    
    // Keeps only the text after the last "|": "Head Office|Sales" gives "Sales"; without a "|",
    // lastIndexOf is -1, so the substring starts at 0 and the whole name shows.
    departAndTitle.setText(DepartName.substring(DepartName.lastIndexOf("|")+1, DepartName.length()));
    
    Title.setText(TitleName);
    phoneNum.setText(Mobile);
    telNum.setText(TelNum);
    email.setText(Email);
    imageLoader.displayImage(ImagePath, faceImage, options);
    // A number shorter than 8 characters leaves call2 as the layout sets it, e.g. "12345" (5)
    // shows no second call button, while "010-88886666" (12) shows it.
    if(telNum.getText().length()>=8)
    {
        call2.setVisibility(View.VISIBLE);
    }
    // The same 8-character rule gates both the SMS button and the call button for the mobile
    // number.
    if(phoneNum.getText().length()>=8)
    { 
        message.setVisibility(View.VISIBLE); 
        call.setVisibility(View.VISIBLE);
    }
}

/**************************************   加星/删除  联网  **************************************/
private void SetUserFavorite(final String StaffID) {
    // With no network no thread starts; code 0 goes straight to the handler, which re-enables the
    // star and shows the connection-failed toast.
    if (internetable())//有网络，进度条
    {
        startProgressDialog();//进度条
        new Thread(new Runnable() {
            public void run() {
                String jsonstring = "";
                
                final SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                // Form fields posted to the SetUserFavorite service: the user's identity comes
                // from stored preferences, and RemarkSZ is sent empty.
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserID",sp.getString("UserID", ""));
                map.put("StaffID", StaffID);
                map.put("RemarkSZ", "");
                map.put("AppToken",sp.getString("AppToken", "1"));
                map.put("AppID",sp.getString("AppID",""));
                try {
                    // A failed request leaves jsonstring empty, which fails JSON parsing below and
                    // ends as code 2.
                    jsonstring = DataService.sendDataByPost(getApplicationContext(), "SetUserFavorite", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("", "jsonstring = "+jsonstring);
                int success = 0;
                try {
                    JSONObject jsonObject = new JSONObject(jsonstring);
                    // Only a Result equal to 1 counts as success; a missing key or bad JSON keeps
                    // success at 0.
                    success = jsonObject.getInt("Result");
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = jsonstring;
                // E.g. {"Result":1} posts 1524, while {"Result":0,"Msg":"..."} posts 2 with the
                // raw reply, whose Msg the handler shows in a toast.
                message.what = success == 1 ? 1524 : 2;
                // Handed to the handler because views must be changed on the thread that owns
                // them, not on this worker thread.
                handler.sendMessage(message);
            }
        }).start();
    }  else{
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }
}
/**
 * Follows the same steps as SetUserFavorite against the DeleteUserFavorite service; success posts
 * 1523 instead of 1524.
 */
private void DeleteUserFavorite(final String StaffID) {
    if (internetable()) //有网络，进度条  
    {
        startProgressDialog();//进度条
        new Thread(new Runnable() {
            public void run() {
                String jsonstring = "";
                final SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserID",sp.getString("UserID", ""));
                map.put("StaffID", StaffID);
                map.put("RemarkSZ", "");
                map.put("AppToken",sp.getString("AppToken", ""));
                map.put("AppID",sp.getString("AppID",""));
                try {
                    jsonstring = DataService.sendDataByPost(getApplicationContext(), "DeleteUserFavorite", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("", "jsonstring = "+jsonstring);
                int success = 0;
                try {
                    JSONObject jsonObject = new JSONObject(jsonstring);
                    success = jsonObject.getInt("Result");
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = jsonstring;
                message.what = success == 1 ? 1523 : 2;
                handler.sendMessage(message);
            }
        }).start();
    }  else{
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }
}
/**
 * True when an active network exists and reports itself available; reaching the server is not
 * checked.
 */
boolean internetable() {
    boolean isInternet = true;
    //获取手机所有连接管理对象（包括wi-fi，net等连接的管理）
    ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    //获取网络连接的信息  
    NetworkInfo info = cManager.getActiveNetworkInfo();
    if (info == null || !info.isAvailable()) {
        isInternet = false;
    }
    return isInternet;
}

private void startProgressDialog(){
    // Reuses the existing dialog, so repeated starts do not stack dialogs.
    if (progressDialog == null){
        progressDialog = CustomProgressDialog.createDialog(this);
    }

    progressDialog.show();
}

private void stopProgressDialog(){
    // The null check lets every handler branch call this, including code 0, where no dialog was
    // shown.
    if (progressDialog != null){
        progressDialog.dismiss();
        progressDialog = null;
    }
}

/**
 * Created with the activity on its thread, so handleMessage runs there; it closes the dialog
 * first, then acts on msg.what.
 */
private Handler handler= new Handler(){
    @SuppressLint("NewApi")
    public void handleMessage(Message msg){
        stopProgressDialog();
        switch(msg.what){    
        // No network: there is no reply to read, so only the generic failure toast appears.
        case 0:
            try {
                checkBox.setEnabled(true);
                Toast.makeText(getApplicationContext(), 
                        getResources().getString(R.string.connect_failed_connectnet),Toast.LENGTH_SHORT).show();
            } catch (Exception e) {}                
                break;
            case 2:
            try {
                checkBox.setEnabled(true);
                    // For an empty or non-JSON reply this throws and the connection-failed toast appears.
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    Toast.makeText(getApplicationContext(), 
                        jsonObject.getString("Msg"),Toast.LENGTH_SHORT).show();
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), 
                        getResources().getString(R.string.connect_failed_connectnet),Toast.LENGTH_SHORT).show();
                }
                break;
        // Deletion succeeded: the list is reloaded from storage, entries whose ID equals StaffNo
        // are dropped, and the result is saved under the same key.
        case 1523://减号，删除后，保存到本地数据
                    checkBox.setEnabled(true);
                    
                    {checkBox.setSelected(false);
                    String StaffID=getIntent().getStringExtra("StaffNo");
                    if(myContacts_fovorites!=null)
                    {myContacts_fovorites.clear();}
                    myContacts_fovorites=getfromJson(Activity_Contacts_Detial.this,codeinfoSharedPreferences_userinfo.getString("UserID", "")+"FOVORITES_LIST");
                    // If nothing is stored, getfromJson returns the field just cleared, so the
                    // loop runs zero times and an empty JSON array is saved.
                    for(int i=0;i<myContacts_fovorites.size();i++)
                    {
                        try {
                            if(myContacts_fovorites.get(i).getUserID().equals(StaffID))
                            {
                                myContacts_fovorites.remove(i);
                            }
                        } catch (Exception e) {
                   
                        }
                    }
                //将集合对象转换成Json字符串（通过Gson 先转换为Json字符串，再转换为List集合），保存到"UserID+FOVORITES_LIST"
                    getJsonStringByEntity(Activity_Contacts_Detial.this, myContacts_fovorites, codeinfoSharedPreferences_userinfo.getString("UserID", "")+"FOVORITES_LIST");}
        break;   
        // Addition succeeded: adds a MyContacts holding only StaffNo as its user ID, unless one
        // with that ID is already in the list, then saves the whole list.
        case 1524://加号，添加后保存到本地数据
            checkBox.setEnabled(true);
            
            {
                checkBox.setSelected(true);
                String StaffID=getIntent().getStringExtra("StaffNo");
                MyContacts myContacts=new MyContacts();
                myContacts.setUserID(StaffID);
                //判断数据中是否存在该对象
               boolean hasExits=false;
               // Checks the in-memory list without reloading it, e.g. [A,B] plus C becomes
               // [A,B,C], while adding B again leaves [A,B].
               for(int i=0;i<myContacts_fovorites.size();i++)
               {
                   try {
                       if(myContacts_fovorites.get(i).getUserID()
                               .equals(StaffID))
                       {
                           hasExits=true;
                       }
                   } catch (Exception e) {
                
                   }
               }
               if(!hasExits)//不存在
               {
                   myContacts_fovorites.add(myContacts);
               }
           //将集合对象转换成Json字符串（通过Gson 先转换为Json字符串，再转换为List集合），保存到"UserID+FOVORITES_LIST"
              getJsonStringByEntity(Activity_Contacts_Detial.this, myContacts_fovorites, codeinfoSharedPreferences_userinfo.getString("UserID", "")+"FOVORITES_LIST");}
    break;  
        default:
            break;
        }
    }
};

/**
 * Serializes the object with Gson and stores the string under name in the userinfo preferences; a
 * list of MyContacts becomes a JSON array.
 */
public void getJsonStringByEntity(Context context,Object object,String name){
    Gson gson=new Gson();
    String strJson=gson.toJson(object);
    saveSharePlayList(context,strJson,name);
    }

//获取fromJson对象
public List<MyContacts> getfromJson(Context context,String UserID_FavoriteList){
    // readSharePlayList returns "" for a missing key, which skips parsing.
    String str =readSharePlayList(context,UserID_FavoriteList);
    if(str!=null&&!str.equals("")){
    //将Json字符串转换成对应的集合
    Gson gson = new Gson();
    // Replaces the field with the parsed list, so the field and the returned value are the same
    // object afterwards.
    myContacts_fovorites=gson.fromJson(str, new TypeToken<List<MyContacts>>(){}.getType());
    }
    // With no stored string the current field is returned unchanged.
    return myContacts_fovorites;
}
    
    //收藏列表存储
public void saveSharePlayList(Context context,String json,String name){
    SharedPreferences.Editor mEdit = codeinfoSharedPreferences_userinfo.edit();
    mEdit.putString(name, json);
    // commit writes synchronously and returns only after the write finishes.
    mEdit.commit();
    }
    //读取搜藏列表数据
public String readSharePlayList(Context context,String name){    
    // The default "" means no list has been saved yet for this key.
    return  codeinfoSharedPreferences_userinfo.getString(name, "");
    }

}
