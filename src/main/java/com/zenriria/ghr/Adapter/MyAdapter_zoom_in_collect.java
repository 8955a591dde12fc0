/*
 * Binds overtime summary maps to zoom_in_collect_item, showing type, way and num in three
 * TextViews.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;

import com.zenriria.ghr.R;

import java.util.LinkedList;
import java.util.HashMap;

/**
 * 加班汇总的列表：每行一个 map，键 type（加班类别）、way（加班方式）、num（时数）。
 */
public class MyAdapter_zoom_in_collect extends MapRowAdapter {

	public MyAdapter_zoom_in_collect(Context context, LinkedList<HashMap<String, Object>> data) {
		super(context, data, R.layout.zoom_in_collect_item, new String[] { "type", "way", "num" },
				new int[] { R.id.tv_type, R.id.tv_way, R.id.tv_num });
	}
}
