/*
 * Base activity that gives subclasses a list view field and the shared ImageLoader singleton for
 * loading cell images.
 */
package com.zenriria.ghr.universalimageloader;

import android.app.Activity;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片列表页的基类：子类把自己的 GridView/ListView 放进 listView，用 imageLoader 加载单元格图片。
 */
public abstract class AbsListViewBaseActivity extends Activity {

	protected AbsListView listView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
