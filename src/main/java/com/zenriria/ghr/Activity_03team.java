/*
 * Tab screen that first applies the language saved under the userinfo LangID, then inflates its
 * layout and wires four RelativeLayout rows to a single click handler. In onCreate the language
 * update must come before setContentView. The userinfo preferences must be loaded before initUI
 * runs, because initUI reads AddressBookYN to decide whether the contacts row becomes visible.
 * onClick dispatches on the view id, and each branch starts its own activity.
 */
package com.zenriria.ghr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenriria.ghr.entity.SystemSettingsConsts;
import com.zenriria.ghr.kpi.chart.Activity_03team_kpi;
import com.zenriria.ghr.utils.Utils;

public class Activity_03team extends Activity implements View.OnClickListener {
	RelativeLayout team_action_team, team_action_search, team_action_kpi,
			team_action_contacts;

	private SharedPreferences userInfoSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用户的语言（userinfo 的 LangID）：标签页有自己的资源，布局之前设置
		SystemSettingsConsts.ConfigurationLanguage.updateConfiguration(this, Integer.parseInt(getSharedPreferences("userinfo", MODE_PRIVATE).getString("LangID", "1")));
		setContentView(R.layout.activity_03team);
		// Must be assigned before initUI is called, since initUI reads AddressBookYN from it and
		// would hit a null reference otherwise.
		userInfoSharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// 关联UI控件
		initUI();
		// 绑定控件的单击事件
		team_action_team.setOnClickListener(this);
		team_action_search.setOnClickListener(this);
		team_action_kpi.setOnClickListener(this);
		team_action_contacts.setOnClickListener(this);

	}

	private void initUI() {
		team_action_team = (RelativeLayout) findViewById(R.id.team_action_team);
		team_action_search = (RelativeLayout) findViewById(R.id.team_action_search);
		team_action_kpi = (RelativeLayout) findViewById(R.id.team_action_kpi);
		team_action_contacts = (RelativeLayout) findViewById(R.id.team_action_contacts);
		
		// Only an exact "Y" shows the contacts row; a missing key defaults to "N", so the row
		// keeps the visibility set in the layout.
		if(userInfoSharedPreferences.getString("AddressBookYN", "N").equals("Y")){
			team_action_contacts.setVisibility(View.VISIBLE);
		}
		
	}

	public void onClick(View v) {
		Intent intent_team;
		// Each branch starts its screen only when Utils.isFastClick returns false, so a tap it
		// flags starts nothing.
		switch (v.getId()) {
		case R.id.team_action_team:
			if (!Utils.isFastClick()) {
				intent_team = new Intent();
				intent_team.setClass(getApplicationContext(),
						Activity_03team_member_list.class);
				startActivity(intent_team);
			}
			break;
		case R.id.team_action_search:
			if (!Utils.isFastClick()) {
				Intent intent_index = new Intent();
				intent_index.setClass(getApplicationContext(),
						Activity_03team_index_check.class);
				startActivity(intent_index);
			}
			break;
		case R.id.team_action_kpi:
			if (!Utils.isFastClick()) {
				Intent intent_kpi = new Intent();
				intent_kpi.setClass(getApplicationContext(),
						Activity_03team_kpi.class);
				startActivity(intent_kpi);
			}
			break;
		case R.id.team_action_contacts:
			if (!Utils.isFastClick()) {
				Intent intent_contacts = new Intent();
				intent_contacts.setClass(getApplicationContext(),
						Activity_Contacts.class);
				startActivity(intent_contacts);
			}
			break;
		default:
			break;
		}

	}
}
