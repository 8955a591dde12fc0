/*
 * Binds one month's payslip lines to item_04me_money_detial, showing key and value in their two
 * TextViews.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一个月工资单的各项：每行一个 map，键 key（工资项目）、value（金额）。
 */
public class MyAdapter_money_detial extends MapRowAdapter {

	public MyAdapter_money_detial(Context context, ArrayList<HashMap<String, Object>> data) {
		super(context, data, R.layout.item_04me_money_detial, new String[] { "key", "value" },
				new int[] { R.id.money_detial_key, R.id.money_detial_value });
	}
}
