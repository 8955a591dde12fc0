/*
 * Binds MyApplyList application records to rows of myshenqing_list_item. Each bind first makes
 * every field visible again, then fills the flow name and create date. It also fills five values
 * taken from the flow comment through MyApplyList.findByCom with the indexes 0 to 4. Labels and
 * the icon are then adjusted by flow type. Batch records (IsBatch "Y") hide the single-item
 * fields, show the four-picture block and put the raw flow comment in the end label. The order
 * matters: reset, fill, then type overrides, then batch overrides.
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

import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.CircleImageView;
import com.zenriria.ghr.uerbean.MyApplyList;

import java.util.List;

public class MyShenqingAdapter_list extends BaseAdapter{



	/**
	 * Shared across getView calls and reassigned on each, so it refers to the holder of the row
	 * being bound.
	 */
	ViewHolder holder = null;
	private Context context;

	private LayoutInflater mInflater;
    /**
     * The rows shown, read by index; getCount is its size.
     */
    private List<MyApplyList> myShengqingList;
    
  
	public MyShenqingAdapter_list(Context _context,
	 List<MyApplyList> _list){
    	context=_context;

		mInflater = LayoutInflater.from(context);
        myShengqingList=_list;
        
	}

	@Override
	public int getCount() {
		return myShengqingList.size();
	}

	@Override
	public Object getItem(int position) {
		 return myShengqingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {

    	if (v == null) { 			

    		// The row is inflated with no parent, and its holder is kept as the tag so recycled
    		// rows reuse the looked-up views.
    		v = mInflater.inflate(R.layout.myshenqing_list_item, null); 
    		 

    		holder = new ViewHolder();
    		holder.headimg_notice =(ImageView)v.findViewById(R.id.headimg_notice);
    		holder.four_pic_rela=(RelativeLayout)v.findViewById(R.id.four_pic_rela);
    		holder.head1=(CircleImageView)v.findViewById(R.id.head1);
    		holder.head2=(CircleImageView)v.findViewById(R.id.head2);
    		holder.head3=(CircleImageView)v.findViewById(R.id.head3);
    		holder.head4=(CircleImageView)v.findViewById(R.id.head4);
    		holder.maohao=(TextView)v.findViewById(R.id.maohao);
    		
    		holder.start_time=(TextView)v.findViewById(R.id.start_time);
    		holder.end_time=(TextView)v.findViewById(R.id.end_time);
    		holder.reason_text=(TextView)v.findViewById(R.id.reason_text);
    		
    		holder.tv_from=(TextView)v.findViewById(R.id.tv_from);
    		holder.tv_jiabie=(TextView)v.findViewById(R.id.tv_jiabie);
    		holder.tv_howlong=(TextView)v.findViewById(R.id.tv_howlong);
    		holder.tv_starttime=(TextView)v.findViewById(R.id.tv_starttime);
    		holder.tv_endtime=(TextView)v.findViewById(R.id.tv_endtime);
    		holder.tv_time=(TextView)v.findViewById(R.id.tv_time);
    		holder.tv_reason=(TextView)v.findViewById(R.id.tv_reason);
    		holder.img_head=(ImageView)v.findViewById(R.id.heading);

    		
    		v.setTag(holder);
    	} else {
    		holder = (ViewHolder) v.getTag();
    	}
    	try {
           
           // Visibility is reset first because the RestType and batch branches below hide views,
           // and a recycled row would otherwise stay hidden when it shows a different record.
           holder.start_time.setVisibility(View.VISIBLE);
           holder.tv_starttime.setVisibility(View.VISIBLE);
           holder.tv_endtime.setVisibility(View.VISIBLE);
           holder.tv_reason.setVisibility(View.VISIBLE);
           holder.reason_text.setVisibility(View.VISIBLE);
           
           holder.tv_jiabie.setVisibility(View.VISIBLE);
           holder.tv_howlong.setVisibility(View.VISIBLE);
           holder.maohao.setVisibility(View.VISIBLE);
           holder.tv_from.setText(myShengqingList.get(position).getFlowName());
           holder.tv_time.setText(myShengqingList.get(position).getCreateDate());
           
			
			// Each findByCom call gets the same flow comment and flow name, and the last argument
			// picks which piece is returned: 2 goes to the subtype field, 3 to the duration, 0 to
			// the start, 1 to the end and 4 to the reason.
			holder.tv_jiabie.setText(MyApplyList.findByCom(context, myShengqingList.get(position).getFlowComment(), 
					 myShengqingList.get(position).getFlowName(), 2));
			
			holder.tv_howlong.setText(MyApplyList.findByCom(context, myShengqingList.get(position).getFlowComment(), 
					  myShengqingList.get(position).getFlowName(), 3));
			
			holder.tv_starttime.setText(MyApplyList.findByCom(context, myShengqingList.get(position).getFlowComment(), 
					  myShengqingList.get(position).getFlowName(), 0));
			
			holder.tv_endtime.setText(MyApplyList.findByCom(context, myShengqingList.get(position).getFlowComment(), 
					  myShengqingList.get(position).getFlowName(), 1));
			
			holder.tv_reason.setText(MyApplyList.findByCom(context, myShengqingList.get(position).getFlowComment(), 
					 myShengqingList.get(position).getFlowName(), 4));
			
			
			// The default start and end labels are written on every bind, so RestType or batch
			// overrides from an earlier record do not persist on a recycled row. Each label ends
			// with a full-width colon.
			holder.start_time.setText(context.getResources().getString(R.string.start_time)+"：");
			holder.end_time.setText(context.getResources().getString(R.string.end_time)+"：");
			
			
			 // Flow type decides labels and icon. MoneyType and HourlyType set their own reason
			 // label and icon. RestType uses the on-call labels and hides the subtype, duration
			 // and separator. Any other type gets the generic reason label, and its icon is
			 // cleared to null so a recycled image does not remain.
			 if(holder.tv_from.getText().equals(context.getResources().getString(R.string.MoneyType))){
				 holder.reason_text.setText(context.getResources().getString(R.string.money_reason)+"：");
				 holder.img_head.setImageResource(R.drawable.gle_icon_2);
             }else if(holder.tv_from.getText().equals(context.getResources().getString(R.string.HourlyType))){
            	 holder.reason_text.setText(context.getResources().getString(R.string.work_reason)+"：");
            	 holder.img_head.setImageResource(R.drawable.gle_icon_1);
             }else if(holder.tv_from.getText().equals(context.getResources().getString(R.string.RestType))){
            	 holder.img_head.setImageResource(R.drawable.gle_icon_3);
            	 holder.start_time.setText(context.getResources().getString(R.string.restoncall_start_time)+"：");
            	 holder.end_time.setText(context.getResources().getString(R.string.restoncall_end_time)+"：");
            	 holder.reason_text.setText(context.getResources().getString(R.string.restoncall_reason)+"：");
            	 holder.tv_jiabie.setVisibility(View.GONE);
            	 holder.tv_howlong.setVisibility(View.GONE);
            	 holder.maohao.setVisibility(View.GONE);
            	 
             }else{
            	 holder.reason_text.setText(R.string.appr_reason);
            	 holder.img_head.setImageDrawable(null);
             }
			 

		         // Only the exact value "Y" counts as a batch; any other value takes the
		         // single-record branch.
		         if (myShengqingList.get(position).getIsBatch().equals("Y")) {
                 	// INVISIBLE keeps the icon's space in the layout while the four-picture block
                 	// is shown instead.
                 	holder.img_head.setVisibility(View.INVISIBLE);	
                 	holder.four_pic_rela.setVisibility(View.VISIBLE);
                 	
                 	holder.start_time.setVisibility(View.INVISIBLE);
                 	holder.tv_starttime.setVisibility(View.INVISIBLE);
                 	holder.tv_endtime.setVisibility(View.INVISIBLE);
                 	holder.reason_text.setVisibility(View.INVISIBLE);
                 	holder.tv_reason.setVisibility(View.INVISIBLE);
                	// For a batch the end label carries the raw flow comment, while the formatted
                	// start, end and reason fields are hidden.
                	holder.end_time.setText(myShengqingList.get(position).getFlowComment());
	             }else{
                  
                 	// Single records get the icon back, and the four-picture block is removed with
                 	// GONE so it takes no space.
                 	holder.img_head.setVisibility(View.VISIBLE);
                 	holder.four_pic_rela.setVisibility(View.GONE);
                 	
                 	

	             }

          
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    			
    	return v;
    }

 
	
	

	/**
	 * Holds the child views found at inflate time, reused through the view tag when a row is
	 * recycled.
	 */
	public  final class ViewHolder {
		
//		申请
		TextView tv_from;//请求，加班单
		TextView tv_jiabie;//小标
		TextView tv_howlong;//总共时间
		TextView tv_starttime;//开始时间
		TextView tv_endtime;//结束时间
		TextView tv_time;//日期
		TextView tv_reason;//提交理由
		
		
		ImageView headimg_notice;
		RelativeLayout four_pic_rela;
		CircleImageView head1;
		CircleImageView head2;
		CircleImageView head3;
		CircleImageView head4;
		TextView maohao;
		
//		提醒的属性
		TextView reason_text;
		TextView start_time;
		TextView end_time;
		ImageView img_head;
		
	}
	
}
