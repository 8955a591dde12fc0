/*
 * Renders approval-flow steps (FlowProcessInfo) as item_flow cells. Each cell shows an avatar,
 * staff name, date, pass-state icon and label, and an optional remark that opens a one-button
 * alert when tapped. getView first restores default visibilities and colours, then overrides them
 * for the step's IsPass value, so recycled cells do not keep most of their earlier styling.
 * Avatars load asynchronously through the shared image loader. The first and last positions get 20
 * px of extra outer padding.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.view.PSAlertView_notice;

import java.util.List;

/**
 * 流程图数据列表Gridview Adapter
 */
public class GridViewAdapter extends BaseAdapter {
	// 之前界面传过来的数据
	private List<FlowProcessInfo> list;
	// 上下文
	private Context context;
	// 获取配置文件
	private SharedPreferences codeinfoSharedPreferences;
	private SharedPreferences codeinfoSharedPreferences_codeinfo;
	private DisplayImageOptions options;
	/**
	 * The loader singleton must have been configured before displayImage runs.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 异步加载图片
	private LayoutInflater layoutInflater;
	// 节省中间调用findviewbyid的时间
	private ViewHolder holder = null;

	public GridViewAdapter(Context _context, List<FlowProcessInfo> _list) {
		list = _list;
		context = _context;
		layoutInflater = LayoutInflater.from(context);
		// The not-found drawable serves as placeholder while loading, for an empty URL and on
		// failure. Results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_notfound)
				.showImageForEmptyUri(R.drawable.img_notfound)
				.showImageOnFail(R.drawable.img_notfound).cacheInMemory()
				.cacheOnDisc().build();
		// 获取配置文件中的语言
		codeinfoSharedPreferences = _context.getSharedPreferences("userinfo", 0);
		codeinfoSharedPreferences_codeinfo = _context.getSharedPreferences(
				"codeinfo", 0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_flow, null);
			holder = new ViewHolder();
			holder.view_left = (LinearLayout) convertView
					.findViewById(R.id.view_left);
			holder.view_right = (LinearLayout) convertView
					.findViewById(R.id.view_right);
			holder.text_name_wait = (TextView) convertView
					.findViewById(R.id.text_name_wait);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.image_head); // 头像自定义为圆形
			holder.image_state = (ImageView) convertView
					.findViewById(R.id.image_state);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.isPass = (TextView) convertView.findViewById(R.id.isPass);
			holder.isPass2 = (TextView) convertView.findViewById(R.id.isPass2);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时重设监听，使复用的视图显示当前位置的备注
		holder.remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter of this bind, so the dialog shows the remark of
				// the item last bound to this view.
				showAlert1ButtonView(context,
						list.get(position).getRemarkSz());
			}
		});
		// Defaults for a completed step: date shown, waiting label hidden, isPass shown, isPass2
		// hidden, line colour on texts. The empty-IsPass branch below reverses these.
		holder.create_time.setVisibility(View.VISIBLE);
		holder.text_name_wait.setVisibility(View.GONE);
		holder.isPass.setVisibility(View.VISIBLE);
		holder.isPass.setTextColor(context.getResources().getColor(
				R.color.font_color_line));
		holder.isPass2.setVisibility(View.GONE);
		holder.isPass2.setTextColor(context.getResources().getColor(
				R.color.font_color_line));
		holder.text_name.setTextColor(context.getResources().getColor(
				R.color.font_color_line));
		holder.create_time.setText(list.get(position).getCreateDate());
		holder.text_name.setText(list.get(position).getStaffName());
		holder.remark.setText(list.get(position).getRemarkSz());
		// INVISIBLE rather than GONE keeps the remark's space, so cells line up whether or not
		// they have one. getRemarkSz must not be null.
		holder.remark.setVisibility(View.INVISIBLE);
		if (!list.get(position).getRemarkSz().equals("")) {
			holder.remark.setVisibility(View.VISIBLE);
		}
		holder.remark.setTextColor(context.getResources().getColor(
				R.color.font_color_content));
		imageLoader.displayImage(list.get(position).getPhotoUrl(),
				holder.circleImageView, options);
		// "Y" shows the passed icon; position 0 is labelled bianzhi and later positions isPass_Y1.
		// For a value other than "Y", "N" or "" neither image_state nor the isPass text is set, so
		// a recycled cell keeps its earlier ones.
		if (list.get(position).getIsPass().equals("Y")) {
			holder.image_state.setImageResource(R.drawable.image_pass);
			if (position == 0) {
				holder.isPass.setText(R.string.bianzhi);
			} else {
				holder.isPass.setText(R.string.isPass_Y1);
			}
		} else if (list.get(position).getIsPass().equals("N")) {
			holder.image_state.setImageResource(R.drawable.wait_n);
			holder.isPass.setText(R.string.isPass_N);
		} else if (list.get(position).getIsPass().equals("")) {
			holder.text_name_wait.setVisibility(View.VISIBLE);
			holder.create_time.setVisibility(View.GONE);
			holder.isPass.setText(R.string.isPass_R);
			holder.isPass.setVisibility(View.VISIBLE);
			holder.isPass2.setVisibility(View.GONE);
			// For LangID "16" the waiting label moves from isPass to the isPass2 view. Other
			// languages keep isPass.
			if (codeinfoSharedPreferences.getString("LangID", "1").equals("16")) {// 英文
				holder.isPass.setVisibility(View.GONE);
				holder.isPass2.setVisibility(View.VISIBLE);
				holder.isPass2.setText(R.string.isPass_R);
			}
			holder.isPass.setTextColor(context.getResources().getColor(
					R.color.font_color_content));
			holder.isPass2.setTextColor(context.getResources().getColor(
					R.color.font_color_content));
			holder.text_name.setTextColor(context.getResources().getColor(
					R.color.font_color_content));
			holder.image_state.setImageResource(R.drawable.wait_r);
		}
		// Example with three steps: position 0 gets 20 px left padding and position 2 gets 20 px
		// right padding. A one-step list gets both. Each branch also resets the padding, because
		// cells are recycled.
		if (position == 0) {
			holder.view_left.setPadding(20, 0, 0, 0);
		} else {
			holder.view_left.setPadding(0, 0, 0, 0);
		}
		if ((position + 1) == list.size()) {
			holder.view_right.setPadding(0, 0, 20, 0);
		} else {
			holder.view_right.setPadding(0, 0, 0, 0);
		}
		return convertView;
	}

	/**
	 * 显示只有一个按钮的提示框
	 */
	public static void showAlert1ButtonView(Context context, String titlestr) {
		// The cancel string labels the single button. The cast to String requires that resource to
		// have no styling, since getText returns a CharSequence.
		String buttonText = (String) context.getResources().getText(R.string.cancel);
		PSAlertView_notice.showAlertView(context, titlestr, buttonText, null, null, null)
				.show();

	}

	/**
	 * Caches the cell's ten views so recycled cells skip findViewById.
	 */
	public final class ViewHolder {
		LinearLayout view_left;
		LinearLayout view_right;
		TextView text_name_wait;
		TextView create_time;
		CircleImageView circleImageView;
		ImageView image_state;
		TextView text_name;
		TextView isPass;
		TextView isPass2;
		TextView remark;
	}
}
