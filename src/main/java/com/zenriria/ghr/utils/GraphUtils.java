/*
 * Builds pie chart views from arrays of values, one slice per value, colored in order from COLORS,
 * through a single lazily created instance.
 */
package com.zenriria.ghr.utils;

import android.content.Context;

import org.achartengine.GraphicalView;

/**
 * 图表
 */
public class GraphUtils {
	/** 饼图各块的颜色，依次对应传入的各个值 */
	private static final int[] COLORS = { 0xFFFF8800, 0xFF33B5E5, 0xFF99CC00 };

	private static GraphUtils instance;

	private GraphUtils() {
	}

	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized GraphUtils getInstance() {
		if (instance == null) {
			instance = new GraphUtils();
		}
		return instance;
	}

	/**
	 * 饼图：每个值一块，按值的比例分
	 * 
	 * @param values
	 *            各块的值（如 GHR 占用、其他占用、可用空间）
	 */
	public GraphicalView getPieChartView(Context context, double[] values) {
		return new GraphicalView(context, values, COLORS);
	}
}
