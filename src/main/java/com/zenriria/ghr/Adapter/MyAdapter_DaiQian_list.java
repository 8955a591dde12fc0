/*
 * Backs the list of requests waiting to be signed. Each row shows the flow name, creation date,
 * applicant head image and fields taken from the flow comment. getView first makes visible every
 * view that a later branch may hide, then fills the texts and picks labels by comparing the flow
 * name with string resources. It shows a notice mark for rows whose sign type is "ToBeSign". For
 * batch rows (IsBatch "Y") it replaces the single head image with up to four small heads, taken
 * from photoUrl; that list is shared by the whole adapter, so every batch row shows the same
 * images.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.uerbean.MyApplyList;

import java.util.List;

/**
 * 我的签议待签列表适配器
 */
public class MyAdapter_DaiQian_list extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context; 

	private List<MyApplyList> myDaiqianList;
	ViewHolder holder = null;

	/**
	 * Head-image URLs for batch rows; getView reads them by index, the same list for every row.
	 */
	List<String> photoUrl;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options is for the single head image. options_pic1 to options_pic4 differ only in their
	 * placeholder drawable, so each of the four batch heads shows its own default image while
	 * loading, for an empty URL and on failure.
	 */
	private DisplayImageOptions options,options_pic1,options_pic2,options_pic3,options_pic4;

	/**
	 * Keeps references to both lists rather than copies, so changes to them show once the adapter
	 * is notified.
	 */
	public MyAdapter_DaiQian_list(Context context,
			List<MyApplyList> taskInfoList,List<String> photoUrl) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myDaiqianList = taskInfoList;
		this.photoUrl = photoUrl;

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showStubImage(R.drawable.circle_defaultheadimg)
				.showImageForEmptyUri(R.drawable.circle_defaultheadimg)
				.showImageOnFail(R.drawable.circle_defaultheadimg).cacheInMemory()
				.cacheOnDisc().build();
		
		options_pic1 = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showStubImage(R.drawable.a_head_img1)
		.showImageForEmptyUri(R.drawable.a_head_img1)
		.showImageOnFail(R.drawable.a_head_img1).cacheInMemory()
		.cacheOnDisc().build();
		
		options_pic2 = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showStubImage(R.drawable.a_head_img2)
		.showImageForEmptyUri(R.drawable.a_head_img2)
		.showImageOnFail(R.drawable.a_head_img2).cacheInMemory()
		.cacheOnDisc().build();
		
		
		options_pic3 = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showStubImage(R.drawable.a_head_img3)
		.showImageForEmptyUri(R.drawable.a_head_img3)
		.showImageOnFail(R.drawable.a_head_img3).cacheInMemory()
		.cacheOnDisc().build();
		
		
		options_pic4 = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showStubImage(R.drawable.a_head_img4)
		.showImageForEmptyUri(R.drawable.a_head_img4)
		.showImageOnFail(R.drawable.a_head_img4).cacheInMemory()
		.cacheOnDisc().build();
		
		

	}

	@Override
	public int getCount() {
		return myDaiqianList.size();
	}

	@Override
	public Object getItem(int position) {
		return myDaiqianList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no view is offered for reuse. Its views are looked up once
		// and kept in a ViewHolder stored as the row's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fourviews_list, null);
			holder = new ViewHolder();

			holder.headimg_notice = (ImageView) convertView.findViewById(R.id.headimg_notice);
			
			
			holder.four_pic_rela = (RelativeLayout) convertView.findViewById(R.id.four_pic_rela);
			holder.head1 = (CircleImageView) convertView.findViewById(R.id.head1);
			holder.head2 = (CircleImageView) convertView.findViewById(R.id.head2);
			holder.head3 = (CircleImageView) convertView.findViewById(R.id.head3);
			holder.head4 = (CircleImageView) convertView.findViewById(R.id.head4);
			
			
			
			holder.maohao = (TextView) convertView.findViewById(R.id.maohao);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView
					.findViewById(R.id.end_time);
			holder.reason_text = (TextView) convertView
					.findViewById(R.id.reason_text);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);

			holder.tv_jiabie = (TextView) convertView
					.findViewById(R.id.tv_jiabie);

			holder.tv_howlong = (TextView) convertView
					.findViewById(R.id.tv_howlong);
			
			holder.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);
			
			holder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_reason = (TextView) convertView
					.findViewById(R.id.tv_reason);
			
			holder.img_head = (LititleCircleImageView) convertView
					.findViewById(R.id.head_img);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The punch-correction branch hides tv_jiabie, tv_howlong and maohao, and batch rows hide
		// start_time, tv_starttime, tv_endtime, reason_text and tv_reason. Making them all visible
		// first on each bind stops a reused row from keeping them hidden.
		holder.start_time.setVisibility(View.VISIBLE);
		holder.tv_starttime.setVisibility(View.VISIBLE);
		holder.tv_endtime.setVisibility(View.VISIBLE);
		holder.tv_reason.setVisibility(View.VISIBLE);
		holder.reason_text.setVisibility(View.VISIBLE);
		holder.tv_jiabie.setVisibility(View.VISIBLE);
		holder.tv_howlong.setVisibility(View.VISIBLE);
		holder.maohao.setVisibility(View.VISIBLE);

		// The flow name placed here is what the label branches below compare against string
		// resources.
		holder.tv_from.setText(myDaiqianList.get(position).getFlowName());

		holder.tv_time.setText(myDaiqianList.get(position).getCreateDate());
		
		// findByCom gets the same flow comment and flow name for every view; only the last
		// argument differs: 0 fills tv_starttime, 1 tv_endtime, 2 tv_jiabie, 3 tv_howlong and 4
		// tv_reason.
		holder.tv_jiabie.setText(MyApplyList.findByCom(context,
				myDaiqianList.get(position).getFlowComment(),
				myDaiqianList.get(position).getFlowName(), 2));

		holder.tv_howlong.setText(MyApplyList.findByCom(context,
				myDaiqianList.get(position).getFlowComment(),
				myDaiqianList.get(position).getFlowName(), 3));
		
		
		holder.tv_starttime.setText(MyApplyList.findByCom(context,
				myDaiqianList.get(position).getFlowComment(),
				myDaiqianList.get(position).getFlowName(), 0));
		
		holder.tv_endtime.setText(MyApplyList.findByCom(context,
				myDaiqianList.get(position).getFlowComment(),
				myDaiqianList.get(position).getFlowName(), 1));
		
		
		holder.tv_reason.setText(MyApplyList.findByCom(context,
				myDaiqianList.get(position).getFlowComment(),
				myDaiqianList.get(position).getFlowName(), 4));
		
		
		// Default labels. The punch-correction branch overwrites both, and batch rows later put
		// the flow comment into end_time.
		holder.start_time
				.setText(context.getResources().getString(R.string.start_time)
						+ "：");
		holder.end_time.setText(context.getResources().getString(R.string.end_time) + "：");

		imageLoader.displayImage(myDaiqianList.get(position).getPhotoURL(), holder.img_head,
				options);

		
		// At most one branch applies. With no match, reason_text shows its layout text.
		if (holder.tv_from.getText().equals(
				context.getResources().getString(R.string.a_my_oveertime_list))) {
			holder.reason_text.setText(context.getResources().getString(R.string.a_jiaban_list) + "：");
		} else if (holder.tv_from.getText().equals(
				context.getResources().getString(R.string.qingjia_my_pinzhun))) {

			holder.reason_text.setText(context.getResources().getString(R.string.qingjia_list)  + "：");
		} else if (holder.tv_from.getText().equals(
				context.getResources().getString(R.string.corrected_shenqing))) {
			holder.start_time.setText(context.getResources().getString(R.string.punchtime)
					+ "：");
			holder.end_time.setText(context.getResources().getString(R.string.punchadjustTime)
					+ "：");
			holder.reason_text.setText(context.getResources()
					.getString(R.string.punchadjustReason) + "：");
			holder.tv_jiabie.setVisibility(View.GONE);
			holder.tv_howlong.setVisibility(View.GONE);
			holder.maohao.setVisibility(View.GONE);
		} else {
			// A flow name that matches none of the three resources gets the appr_reason label,
			// without the "：" suffix the other branches add.
			holder.reason_text.setText(R.string.appr_reason);
		}
		
		// getSignType() must not return null here, or equals throws. Only an exact "ToBeSign"
		// shows the notice image; any other value hides it.
		if(myDaiqianList.get(position).getSignType().equals("ToBeSign")){
			holder.headimg_notice.setVisibility(View.VISIBLE);
		}else {
			holder.headimg_notice.setVisibility(View.GONE);
		}
		
		
		// Batch rows hide the single head with INVISIBLE, so it still takes up its space, and show
		// the four-head layout; any other IsBatch value does the reverse.
		if(myDaiqianList.get(position).getIsBatch().equals("Y")){
			holder.img_head.setVisibility(View.INVISIBLE);
			holder.four_pic_rela.setVisibility(View.VISIBLE);
			
			
			// Loads one head per URL, at most four, each with its own slot's options. With 2 URLs,
			// head1 and head2 load and head3 and head4 are left as they were; with 6 URLs only the
			// first four are used; an empty list loads none.
			if(photoUrl.size() == 1){
				imageLoader.displayImage(photoUrl.get(0), holder.head1,
						options_pic1);
			}else if(photoUrl.size() == 2){
				imageLoader.displayImage(photoUrl.get(0), holder.head1,
						options_pic1);
				imageLoader.displayImage(photoUrl.get(1), holder.head2,
						options_pic2);
			}else if(photoUrl.size() ==3){
				imageLoader.displayImage(photoUrl.get(0), holder.head1,
						options_pic1);
				imageLoader.displayImage(photoUrl.get(1), holder.head2,
						options_pic2);
				imageLoader.displayImage(photoUrl.get(2), holder.head3,
						options_pic3);
				
			}else if(photoUrl.size() >= 4){
				imageLoader.displayImage(photoUrl.get(0), holder.head1,
						options_pic1);
				imageLoader.displayImage(photoUrl.get(1), holder.head2,
						options_pic2);
				imageLoader.displayImage(photoUrl.get(2), holder.head3,
						options_pic3);
				imageLoader.displayImage(photoUrl.get(3), holder.head4,
						options_pic4);
			}
			
			
			// Batch rows hide the time and reason fields but keep end_time, which is then used to
			// show the whole flow comment.
			holder.start_time.setVisibility(View.INVISIBLE);
			holder.tv_starttime.setVisibility(View.INVISIBLE);
			holder.tv_endtime.setVisibility(View.INVISIBLE);
			holder.reason_text.setVisibility(View.INVISIBLE);
			holder.tv_reason.setVisibility(View.INVISIBLE);
			
			holder.end_time.setText(myDaiqianList.get(position).getFlowComment());
		}else {
			holder.img_head.setVisibility(View.VISIBLE);
			holder.four_pic_rela.setVisibility(View.GONE);
		}
		
		
		

		return convertView;
	}

	/**
	 * Views looked up once per inflated row and kept as the row's tag; getView reads them back
	 * when the row is reused.
	 */
	public final class ViewHolder {
		
		LititleCircleImageView img_head;
		RelativeLayout four_pic_rela;
		
		CircleImageView head1;
		CircleImageView head2;
		CircleImageView head3;
		CircleImageView head4;
		
		TextView tv_time;
		TextView tv_from;
		TextView tv_jiabie;
		TextView tv_howlong;
		TextView tv_starttime;
		TextView tv_endtime;
		
		TextView tv_reason;
		TextView reason_text;
		
		
		
		TextView start_time;
		TextView end_time;
		TextView maohao;
		
		ImageView headimg_notice;

	}
}
