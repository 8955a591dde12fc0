package com.zenriria.ghr;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.utils.BadgeUtil;
import com.zenriria.ghr.view.NestRadioGroup;

import org.kymjs.kjframe.ui.BindView;

/**
 * 首页
 */
public class MainActivity extends TabActivity {
	private NestRadioGroup main_radiogroup;
	private RadioButton tab_icon_msg, tab_icon_flow, tab_icon_team, tab_icon_me;// 对应底部选中图标
	public RadioButton img1, img2, img3, img4;
	public static MainActivity instance = null;
	/***主页头像上未查收条目数量提示 ***/
	@BindView(id = R.id.headimg_notice)
	public TextView headimg_notice;
	private TabHost tabhost;
	private SharedPreferences user_sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		user_sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		instance = this;
		initUI();
		registerBoradcastReceiver();// 主页头像上未查收条目数量提示

		tabhost = this.getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		// 流程
		intent = new Intent(this, Activity_02flow.class);
		spec = tabhost.newTabSpec("tag2").setIndicator("0").setContent(intent);
		tabhost.addTab(spec);
		// 团队
		intent = new Intent(this, Activity_03team.class);
		spec = tabhost.newTabSpec("tag3").setIndicator("1").setContent(intent);
		tabhost.addTab(spec);
		// 我
		intent = new Intent(this, Activity_04me.class);
		spec = tabhost.newTabSpec("tag4").setIndicator("2").setContent(intent);
		tabhost.addTab(spec);
		main_radiogroup
				.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(NestRadioGroup group,
							int checkedId) {
						// 最新消息menu
						switch (checkedId) { // 设置选择图片,和图片颜色
						case R.id.tab_icon_msg:
							img2.setChecked(false);
							img1.setChecked(true);
							img3.setChecked(false);
							img4.setChecked(false);
							break;
						// 流程
						case R.id.tab_icon_flow:
							img2.setChecked(true);
							img1.setChecked(false);
							img3.setChecked(false);
							img4.setChecked(false);
							tabhost.setCurrentTab(0);
							break;

						// 团队
						case R.id.tab_icon_team:
							img2.setChecked(false);
							img1.setChecked(false);
							img3.setChecked(true);
							img4.setChecked(false);
							tabhost.setCurrentTab(1);
							break;

						// 我
						case R.id.tab_icon_me:
							img2.setChecked(false);
							img1.setChecked(false);
							img3.setChecked(false);
							img4.setChecked(true);
							tabhost.setCurrentTab(2);
							break;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (user_sharedPreferences.getString("LangID", "").equals("1")) {
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(MainActivity.this, 1);
		} else if (user_sharedPreferences.getString("LangID", "").equals("15")) {
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(MainActivity.this, 15);
		} else if (user_sharedPreferences.getString("LangID", "").equals("16")) {
			SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(MainActivity.this, 16);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	// 获取控件
	private void initUI() {
		headimg_notice = (TextView) this.findViewById(R.id.headimg_notice);
		main_radiogroup = (NestRadioGroup) this
				.findViewById(R.id.main_radiogroup);
		tab_icon_msg = (RadioButton) this.findViewById(R.id.tab_icon_msg);
		tab_icon_flow = (RadioButton) this.findViewById(R.id.tab_icon_flow);
		tab_icon_team = (RadioButton) this.findViewById(R.id.tab_icon_team);
		tab_icon_me = (RadioButton) this.findViewById(R.id.tab_icon_me);
		img1 = (RadioButton) this.findViewById(R.id.img1);
		img2 = (RadioButton) this.findViewById(R.id.img2);
		img3 = (RadioButton) this.findViewById(R.id.img3);
		img4 = (RadioButton) this.findViewById(R.id.img4);
	}

	private long mExitTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - mExitTime) > 1500) {
				Toast.makeText(this, getResources().getString(R.string.exit_hianymore), Toast.LENGTH_SHORT).show();

				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	/** 主页头像上未查收条目数量提示 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RADIO_COUNT")) {
				String message = intent.getStringExtra("COUNT");
				if (message.equals("") || message.equals("0")) {
					headimg_notice.setVisibility(View.GONE);
				} else {
					if (Integer.parseInt(message) >= 99){
						headimg_notice.setText("99+");
					}else {
						headimg_notice.setText(message);
					}
					headimg_notice.setVisibility(View.VISIBLE);
				}
				if (message.equals("") || message.equals("0")) {
					BadgeUtil.setBadgeCount(MainActivity.this, 0);// 设置桌面Launcher未读数量
				} else {
					BadgeUtil.setBadgeCount(MainActivity.this,
							Integer.parseInt(message));// 设置桌面Launcher未读数量
				}
			}
		}
	};

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("RADIO_COUNT");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

}
