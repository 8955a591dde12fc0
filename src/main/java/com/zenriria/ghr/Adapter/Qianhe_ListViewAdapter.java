/*
 * Lists FlowProcessInfo steps of an approval flow. Each row shows the staff name, the create time
 * and an outcome text derived from IsPass. "Y" at position 0 reads as submitted, "Y" elsewhere as
 * agreed, "N" as disagreed, and an empty value as still waiting, shown greyed with the waiting
 * label and no time. Defaults are restored at the start of every bind, so styling from a waiting
 * step does not carry over to a recycled row.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.FlowProcessInfo;

import java.util.List;

public class Qianhe_ListViewAdapter extends BaseAdapter{

	private List<FlowProcessInfo> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;

	
	
	public Qianhe_ListViewAdapter(Context _context,List<FlowProcessInfo> _list){
		list=_list;
		context=_context;
		
		layoutInflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder is created with the row and stored as its tag, so recycled rows skip the
		// lookups.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.item_list_qianhe_view, null);
			holder = new ViewHolder();
			holder.text_name_wait = (TextView) convertView.findViewById(R.id.text_name_wait);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.isPass = (TextView) convertView.findViewById(R.id.isPass);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// These defaults undo what the waiting branch below changes: the time is shown again, the
		// waiting label hidden and both texts set to grey 777777.
		holder.create_time.setVisibility(View.VISIBLE);
		holder.text_name_wait.setVisibility(View.GONE);
		holder.isPass.setTextColor(context.getResources().getColor(R.color.color_777777));
		holder.text_name.setTextColor(context.getResources().getColor(R.color.color_777777));
		
        
            holder.create_time.setText(list.get(position).getCreateDate());
            holder.text_name.setText(list.get(position).getStaffName());

            if(list.get(position).getIsPass().equals("Y")){
              // The first step with "Y" is treated as the submission. For example, steps Y, Y and
              // "" show as submitted, agreed and waiting.
              if(position==0){
	            holder.isPass.setText(R.string.leave_commit_apply);
              }else{
        	    holder.isPass.setText(R.string.leave_agree_apply);
              }
        	
            }else if(list.get(position).getIsPass().equals("N")){
        	     holder.isPass.setText(R.string.leave_disagree_apply);
            }else if(list.get(position).getIsPass().equals("")){
            	 holder.text_name_wait.setVisibility(View.VISIBLE);
            	 holder.create_time.setVisibility(View.GONE);
            	 holder.isPass.setText(R.string.leave_not_agree_apply);
            	 holder.isPass.setTextColor(context.getResources().getColor(R.color.color_AAAAAA));
            	 holder.text_name.setTextColor(context.getResources().getColor(R.color.color_AAAAAA));
            }
		
		
		return convertView;
	
	
	}
	
	/**
	 * Caches one row's four text views, found when the row is inflated.
	 */
	public final class ViewHolder{
		  TextView  text_name_wait;
		  TextView  create_time;
		  TextView  text_name;
		  TextView  isPass;
	}

	
	
}
