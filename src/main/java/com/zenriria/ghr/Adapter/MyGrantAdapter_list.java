/*
 * Binds a list of AllGrantInfo records to swipeable rows built from myinform_list_item. getView
 * inflates a row once, keeps its child views in a ViewHolder tag, then fills the text fields and
 * picks an icon by the shown flow name. The shown status decides whether the row can be swiped.
 * Only approved rows open from the right to reveal a trash area. Tapping the trash hands the view
 * and position to the deleteClick callback and then closes that row. All counts and lookups go
 * through whichever list reference was passed last, either in the constructor or through
 * setArrayList.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.LititleCircleImageView;
import com.zenriria.ghr.swipetodelete.SwipeAdapter;
import com.zenriria.ghr.swipetodelete.SwipeLayout;
import com.zenriria.ghr.uerbean.AllGrantInfo;
import com.zenriria.ghr.view.slideexpandlistview.ActionSlideExpandableListView;

import java.util.List;

public class MyGrantAdapter_list extends SwipeAdapter{
	/**
	 * Shared by every getView call and reassigned on each one, so after a bind it points at the
	 * holder of the row bound last.
	 */
	ViewHolder holder = null;
	
	private Context context;
	private LayoutInflater mInflater;
    /**
     * Rows are read from this list by index, so valid positions run from 0 to size minus 1.
     */
    private List<AllGrantInfo> AllGrantInfo;
    private ActionSlideExpandableListView mylist;
    
    private SharedPreferences codeinfoSharedPreferences;
    
    /**
     * Receives trash taps; it is given once in the constructor and called from every row's
     * listener.
     */
    private  deleteClick callback;
  

	public   MyGrantAdapter_list(Context _context,
	 List<AllGrantInfo> _list, ActionSlideExpandableListView mylist,deleteClick callback){
    	context=_context;
		mInflater = LayoutInflater.from(context);
		AllGrantInfo=_list;
		this.mylist = mylist;
		this.callback = callback;
		codeinfoSharedPreferences=context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
	}
    public void setList(ActionSlideExpandableListView mylist) {
		this.mylist = mylist;
	}
    /**
     * Swaps the backing list reference, and getCount, getItem and getView read the new list from
     * then on.
     */
    public void setArrayList(List<AllGrantInfo> mylist) {
		this.AllGrantInfo = mylist;
	}

	@Override
	public int getCount() {
		return AllGrantInfo.size();
	}

	@Override
	public Object getItem(int position) {
		 return AllGrantInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are removed.
		return position;
	}
	/**
	 * Every row uses the same container id, whatever the position; getView looks up the
	 * SwipeLayout through this method.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	@Override
	public View generateView(final int position, ViewGroup parent) {
		return null;
	}

	@Override
	public void fillValues(int position, View convertView) {
		
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
    	// A new row is inflated with no parent, and its holder is stored as the tag so recycled
    	// rows skip the findViewById lookups below.
    	if (v == null) { 			
    		v = mInflater.inflate(R.layout.myinform_list_item, null); 
    		holder = new ViewHolder();
    		
    		holder.swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
    		holder.trash = (LinearLayout) v.findViewById(R.id.trash); 
    		
    		
    		holder.text_beStaffNo = (TextView) v.findViewById(R.id.text_beStaffNo);
    		holder.arrow_image = (ImageView) v.findViewById(R.id.arrow_image);
    		holder.relativate_ex = (RelativeLayout) v.findViewById(R.id.relativate_ex);
    		holder.relativate_exp = (RelativeLayout) v.findViewById(R.id.relativate_exp);
    		holder.heading = (LititleCircleImageView) v.findViewById(R.id.heading);
    		
    		holder.FromStaffNo = (TextView) v.findViewById(R.id.FromStaffNo);
    		holder.FlowName = (TextView) v.findViewById(R.id.FlowName);
    		holder.ToStaffNo = (TextView) v.findViewById(R.id.ToStaffNo);
    		holder.BeginDate = (TextView) v.findViewById(R.id.BeginDate);
    		holder.EndDate = (TextView) v.findViewById(R.id.EndDate);
    		holder.Status = (TextView) v.findViewById(R.id.Status);
    		holder.CreateDate = (TextView) v.findViewById(R.id.CreateDate);
    		holder.CreateBy = (TextView) v.findViewById(R.id.CreateBy);
    		holder.CancelDate = (TextView) v.findViewById(R.id.CancelDate);
    		
    		
    		v.setTag(holder);
    	} else {
    		holder = (ViewHolder) v.getTag();
    	}
    	// All binding runs inside this try, so an exception from any getter is printed and the row
    	// is returned with whatever was set before it.
    	try {
       	   
	        
	      //删除
            holder.trash.setOnClickListener(new View.OnClickListener() {
      			  
                public void onClick(final View v)  { 
                	// The callback runs first, then closeItem slides the same position shut, so
                	// the owner sees the click while the row is still open.
                	callback.click(v,position);
                	closeItem(position);
                	
                	
                }
      		  });
            holder.FromStaffNo.setText(AllGrantInfo.get(position).getFromStaffNo());
            holder.FlowName.setText(AllGrantInfo.get(position).getFlowName());
            holder.ToStaffNo.setText(AllGrantInfo.get(position).getToStaffNo());
            holder.BeginDate.setText(AllGrantInfo.get(position).getBeginDate());
            holder.EndDate.setText(AllGrantInfo.get(position).getEndDate());
            holder.Status.setText(AllGrantInfo.get(position).getStatus());
            holder.CreateDate.setText(AllGrantInfo.get(position).getCreateDate());
            holder.CreateBy.setText(AllGrantInfo.get(position).getCreateBy());
            // Both branches set the text, so a recycled row never keeps the cancel date of the
            // record it showed before.
            if(!AllGrantInfo.get(position).getCancelDate().equals("")){
            	holder.CancelDate.setText(AllGrantInfo.get(position).getCancelDate());
            }else{
            	holder.CancelDate.setText("");
            }
            

            // The icon is chosen by comparing the flow name just shown with localized strings:
            // MoneyType gives gle_icon_2, HourlyType gives gle_icon_1 and RestType gives
            // gle_icon_3. Every other name, including the two literal ones below, gets leave_list,
            // so each bind replaces the recycled icon.
            if(holder.FlowName.getText().equals(context.getResources().getString(R.string.MoneyType))){
            	holder.heading.setImageResource(R.drawable.gle_icon_2);
            }else if(holder.FlowName.getText().equals(context.getResources().getString(R.string.HourlyType))){
            	holder.heading.setImageResource(R.drawable.gle_icon_1);
            }else if(holder.FlowName.getText().equals(context.getResources().getString(R.string.RestType))){
            	holder.heading.setImageResource(R.drawable.gle_icon_3);
            }else if(holder.FlowName.getText().equals("离职申请")){
            	holder.heading.setImageResource(R.drawable.leave_list);
            }else if(holder.FlowName.getText().equals("异动申请")){
            	holder.heading.setImageResource(R.drawable.leave_list);
            }else{
            	holder.heading.setImageResource(R.drawable.leave_list);
            }
            
            
            
            // Rows not approved (waiting, in effect) get DragEdge.Null, so the trash cannot be
            // revealed. Approved rows open from the right with the trash laid under the row.
            if(!holder.Status.getText().equals(context.getResources().getString(R.string.Approved))){
            	holder.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Null);
                // Pending rows get the waiting background and grey 777777 text on the recipient,
                // status and label fields.
                holder.relativate_ex.setBackgroundResource(R.color.grant_waiting_bg); 
                
                holder.ToStaffNo.setTextColor(context.getResources().getColor((R.color.color_777777)));
                holder.Status.setTextColor(context.getResources().getColor((R.color.color_777777)));
                holder.text_beStaffNo.setTextColor(context.getResources().getColor((R.color.color_777777)));
                
            }else if(holder.Status.getText().equals(context.getResources().getString(R.string.Approved))){
            	// Show mode and edge are set again on each bind because a recycled view may still
            	// carry the Null edge of a pending row it showed before.
            	holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            	holder.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
                holder.relativate_ex.setBackgroundResource(R.color.grant_approved_bg);
                holder.ToStaffNo.setTextColor(context.getResources().getColor((R.color.money_color)));
                holder.Status.setTextColor(context.getResources().getColor((R.color.money_color)));
                holder.text_beStaffNo.setTextColor(context.getResources().getColor((R.color.money_color)));
            }
            
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    			
    	return v;
    }
	/**
	 * Holds the child views found once when the row is inflated, and is reused through the view
	 * tag on later binds.
	 */
	public  final class ViewHolder {
		/*列表*/
		SwipeLayout swipeLayout;
		LinearLayout trash;
		/*Item*/

		TextView text_beStaffNo;
        ImageView arrow_image ;
        RelativeLayout relativate_ex;
        RelativeLayout relativate_exp;
        
        LititleCircleImageView heading;
		TextView FromStaffNo;
		TextView FlowName;
		TextView ToStaffNo;
		TextView BeginDate;
		TextView EndDate;
		TextView Status;
		TextView CreateDate;
		TextView CreateBy;
		TextView CancelDate;
		 
	}
	/**
	 * Implemented by the list's owner; it receives the tapped trash view and the row position, and
	 * the adapter closes the row right after it returns.
	 */
	public interface deleteClick {
		public void click(View v, int position) ;
	}
}
