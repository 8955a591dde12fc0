/*
 * Binds payslip summary maps to item_04me_money, showing title, smail and big in the three money
 * TextViews.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史工资单列表：每行一个 map，键 title（工资月份）、smail（实发）、big（应发）。
 */
public class MyAdapter_money extends MapRowAdapter {

	public MyAdapter_money(Context context, ArrayList<HashMap<String, Object>> data) {
		super(context, data, R.layout.item_04me_money, new String[] { "title", "smail", "big" },
				new int[] { R.id.money_item_title, R.id.money_item_smail, R.id.money_item_big });
	}
}
