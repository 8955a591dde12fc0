/*
 * Builds rows for a list of MyApplyList records. Each row shows the flow name, the creation date,
 * five fields returned by MyApplyList.findByCom for indexes 0 to 4, an unread marker, and a head
 * image loaded through Universal Image Loader. The constructor builds the image display options
 * once and shares them across all rows. Every getView call first restores default visibility and
 * labels, because a recycled row may still carry the business layout. It then fills the data and
 * lets the flow name choose the final labels.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.MyApplyList;

import java.util.List;

public class MyCCAdapter_list extends BaseAdapter {


    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shared field overwritten on every getView call; it points only at the row being bound.
     */
    ViewHolder holder = null;

    private DisplayImageOptions options;

    /**
     * Backs getCount, getItem and getItemId; the item id is just the position.
     */
    private List<MyApplyList> myDaiyueList;

    /**
     * Universal Image Loader's single shared instance, which has to be initialised with a
     * configuration before displayImage is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MyCCAdapter_list(Context context, List<MyApplyList> myDaiyueList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);

        this.myDaiyueList = myDaiyueList;


        // Built once and reused for every row: the displayer rounds the loaded bitmap with a 10 px
        // corner radius, and one default head image covers the loading, empty-URI and failure
        // cases.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                        // 设置图片加载过程中显示的图片
                .showStubImage(R.drawable.circle_defaultheadimg)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.circle_defaultheadimg)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.circle_defaultheadimg)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory()
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc()
                .build();// 构建完成
    }


    public final class ViewHolder {

        TextView tv_from, tv_time, tv_reason;

        LititleCircleImageView img_head;
        ImageView headimg_notice;

        TextView tv_jiabie, tv_howlong, tv_starttime, tv_endtime;

        TextView start_time, end_time, reason_text, maohao;

    }

    @Override
    public int getCount() {
        return myDaiyueList.size();
    }

    @Override
    public Object getItem(int position) {
        return myDaiyueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row; recycled rows bring their holder back through
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_daiyue_index_listitem, null);
            holder = new ViewHolder();
            holder.headimg_notice = (ImageView) convertView.findViewById(R.id.headimg_notice);
            holder.maohao = (TextView) convertView.findViewById(R.id.maohao);
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
            holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
            holder.reason_text = (TextView) convertView.findViewById(R.id.reason_text);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.tv_jiabie = (TextView) convertView.findViewById(R.id.tv_jiabie);
            holder.tv_howlong = (TextView) convertView.findViewById(R.id.tv_howlong);
            holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.img_head = (LititleCircleImageView) convertView.findViewById(R.id.headimg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Restoring VISIBLE undoes the GONE set by the business branch below. Without it, a
        // recycled business row would hide the type, duration and colon views in a row of another
        // kind.
        holder.start_time.setVisibility(View.VISIBLE);
        holder.tv_starttime.setVisibility(View.VISIBLE);
        holder.tv_endtime.setVisibility(View.VISIBLE);
        holder.tv_reason.setVisibility(View.VISIBLE);
        holder.reason_text.setVisibility(View.VISIBLE);
        holder.tv_jiabie.setVisibility(View.VISIBLE);
        holder.tv_howlong.setVisibility(View.VISIBLE);
        holder.maohao.setVisibility(View.VISIBLE);


        holder.tv_from.setText(myDaiyueList.get(position).getFlowName());
        holder.tv_time.setText(myDaiyueList.get(position).getCreateDate());
        // findByCom gets the same comment and flow name on every call, and only the last index
        // changes. Index 2 fills tv_jiabie, 3 fills tv_howlong, 0 the start time, 1 the end time
        // and 4 the reason.
        holder.tv_jiabie.setText(MyApplyList.findByCom(context, myDaiyueList.get(position).getFlowComment(), myDaiyueList.get(position).getFlowName(), 2));
        holder.tv_howlong.setText(MyApplyList.findByCom(context, myDaiyueList.get(position).getFlowComment(), myDaiyueList.get(position).getFlowName(), 3));
        holder.tv_starttime.setText(MyApplyList.findByCom(context, myDaiyueList.get(position).getFlowComment(), myDaiyueList.get(position).getFlowName(), 0));
        holder.tv_endtime.setText(MyApplyList.findByCom(context, myDaiyueList.get(position).getFlowComment(), myDaiyueList.get(position).getFlowName(), 1));
        holder.tv_reason.setText(MyApplyList.findByCom(context, myDaiyueList.get(position).getFlowComment(), myDaiyueList.get(position).getFlowName(), 4));

        // Default labels are written before the branch below, so the business branch can override
        // them and other rows get the defaults back after recycling. Each label is followed by a
        // full-width colon.
        holder.start_time.setText(this.context.getResources().getString(R.string.applyrequest_strattime) + "：");
        holder.end_time.setText(this.context.getResources().getString(R.string.applyrequest_endtime) + "：");
        // A status of exactly "0" shows the notice marker and any other value hides it; a null
        // status throws NullPointerException.
        if (myDaiyueList.get(position).getSta().equals("0")) {
            holder.headimg_notice.setVisibility(View.VISIBLE);
        } else {
            holder.headimg_notice.setVisibility(View.GONE);
        }

        // Loads asynchronously into the head view; a null or empty URL shows the default head
        // image set by showImageForEmptyUri.
        imageLoader.displayImage(myDaiyueList.get(position).getPhotoURL(), holder.img_head, options);

        // The label set is picked by the flow name just written to tv_from, compared with
        // localized strings. A flow name that matches none of them gets an empty reason label.
        if (holder.tv_from.getText().equals(context.getResources().getString(R.string.daiyue_leave_type))) {
            holder.reason_text.setText(this.context.getResources().getString(R.string.applyrequest_leavereason) + "：");
        } else if (holder.tv_from.getText().equals(context.getResources().getString(R.string.daiyue_oneworkforgetpunchcard_type))) {
            holder.reason_text.setText(this.context.getResources().getString(R.string.applyrequest_forgetpunchreason) + "：");

        } else if (holder.tv_from.getText().equals(context.getResources().getString(R.string.daiyue_business_type))) {
            holder.start_time.setText(this.context.getResources().getString(R.string.business_strattime) + "：");
            holder.end_time.setText(this.context.getResources().getString(R.string.business_endtime) + "：");
            holder.reason_text.setText(this.context.getResources().getString(R.string.business_reason) + "：");
            // Business rows hide the type and duration fields and the colon view; the reset at the
            // top of getView makes them visible again when the row is reused.
            holder.tv_jiabie.setVisibility(View.GONE);
            holder.tv_howlong.setVisibility(View.GONE);

            holder.maohao.setVisibility(View.GONE);
        } else {
            // Only the reason label is cleared here; the start and end labels keep the defaults
            // written above.
            holder.reason_text.setText("");
        }


        return convertView;
    }

}
