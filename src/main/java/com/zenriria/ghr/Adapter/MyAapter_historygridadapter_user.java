/*
 * Shows the head images of earlier logged-in users in a grid of CircleImageViews, one per user,
 * loaded through the shared ImageLoader. Whether an image loads depends on the "LangID" entry in
 * the "userinfo" preferences and on the user's ID.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.uerbean.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史登录用户列表适配器
 * 
 */
public class MyAapter_historygridadapter_user extends BaseAdapter {

	private List<LoginUserInfo> loginUserInfos = new ArrayList<LoginUserInfo>();
	Context context;
	private SharedPreferences codeinfoSharedPreferences;
	 // 创建ImageLoader单例对象
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
	public MyAapter_historygridadapter_user(
			List<LoginUserInfo> loginUserInfos, Context context) {

		super();
		this.context = context;
		this.loginUserInfos = loginUserInfos;
		;
		codeinfoSharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// getInstance returns the process-wide loader, which must be initialized with a
		// configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
		
		// Corners rounded with radius 10, and the default head image while loading, for an empty
		// URL and on failure, with caching in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showStubImage(R.drawable.circle_defaultheadimg)
				.showImageForEmptyUri(R.drawable.circle_defaultheadimg)
				.showImageOnFail(R.drawable.circle_defaultheadimg).cacheInMemory()
				.cacheOnDisc().build();
	}

	public int getCount() {
		return loginUserInfos.size();
	}

	public Object getItem(int i) {
		return loginUserInfos.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {

		CircleImageView tv;
		
		if (convertView == null) {
			// The layout root must be a CircleImageView, since both inflated and reused views are
			// cast to it.
			tv = (CircleImageView) LayoutInflater.from(context).inflate(
					R.layout.item_history_company_login_user, viewGroup, false);
		} else {
			tv = (CircleImageView) convertView;
		}
		// An image loads only for LangID "1" or "16" and a non-empty user ID. Other values,
		// including "15", skip the load. A recycled view is first cleared of the previous
		// user's head image.
		imageLoader.cancelDisplayTask(tv);
		tv.setImageDrawable(null);
		if (codeinfoSharedPreferences.getString("LangID", "1").equals("1")) {
			if (!loginUserInfos.get(position).getUserID().equals("")) {
				// Rows are made VISIBLE here but never hidden, so a skipped row keeps the
				// visibility of the layout or of the reused view.
				tv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(loginUserInfos.get(position).getHeadImage(),tv, options);
			}
		} else if (codeinfoSharedPreferences.getString("LangID", "1").equals(
				"16")) {
			if (!loginUserInfos.get(position).getUserID().equals("")) {
				tv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(loginUserInfos.get(position).getHeadImage(),tv, options);
			}
		}

		return tv;
	}
}
