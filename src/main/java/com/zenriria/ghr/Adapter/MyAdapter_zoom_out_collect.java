/*
 * Binds leave summary maps to zoom_out_collect_item, showing name, num and unit in three
 * TextViews.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;

import com.zenriria.ghr.R;

import java.util.LinkedList;
import java.util.HashMap;

/**
 * 请假汇总的列表：每行一个 map，键 name（假别）、num（天数或时数）、unit（单位）。
 */
public class MyAdapter_zoom_out_collect extends MapRowAdapter {

	public MyAdapter_zoom_out_collect(Context context, LinkedList<HashMap<String, Object>> data) {
		super(context, data, R.layout.zoom_out_collect_item, new String[] { "name", "num", "unit" },
				new int[] { R.id.tv_name, R.id.tv_num, R.id.tv_unit });
	}
}
