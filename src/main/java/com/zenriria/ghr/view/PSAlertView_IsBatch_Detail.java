/*
 * Shows a detail dialog for one application: labelled fields filled from the application's flow
 * comment, a list of sign-off records, and agree/disagree controls in a bottom area whose
 * visibility depends on the mode and the record. The flow name is compared with three string
 * resources to choose the labels, which rows are visible, and which findByCom index feeds each
 * field. Both controls pass the caller's pos back to their listener and then dismiss the dialog.
 * The sign-off list adapter is kept in a static field that each call replaces.
 */
package com.zenriria.ghr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriria.ghr.Adapter.Qianhe_ListViewAdapter;
import com.zenriria.ghr.R;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.uerbean.MyApplyList;

import java.util.List;

public class PSAlertView_IsBatch_Detail {

    /**
     * Replaced on every showAlertView call, so it always refers to the adapter of the most
     * recently built dialog.
     */
    public static Qianhe_ListViewAdapter qianhe_ListViewAdapter;

    // 显示申请详情对话框，包含签核记录及同意/不同意按钮
    public static Dialog showAlertView(Context mContext, int whitch, final int pos, MyApplyList detailList, List<FlowProcessInfo> flowProcessInfos,
                                       final OnAlertViewClickListener positiveListener_agree, final OnAlertViewClickListener positiveListener_disagree) {

        final Dialog dialog = new Dialog(mContext, R.style.AlertView_dialog);// 创建Dialog并设置样式主题
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.detail_isdetail_dialog, null);// 初始化布局
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部不消失
        dialog.setCancelable(false);

        TextView start_time = (TextView) view
                .findViewById(R.id.begintime);
        TextView end_time = (TextView) view
                .findViewById(R.id.endtime);
        TextView time_delay = (TextView) view
                .findViewById(R.id.time_delay);
        TextView work_class = (TextView) view
                .findViewById(R.id.work_class);
        TextView type = (TextView) view
                .findViewById(R.id.type);
        TextView reason = (TextView) view
                .findViewById(R.id.reason);
        ListView qianhe_info= (ListView) view.findViewById(R.id.qianhe_info);
        TextView agree = (TextView) view.findViewById(R.id.agree);
        TextView disagree = (TextView) view.findViewById(R.id.disagree);
        RelativeLayout bootom_rela= (RelativeLayout) view.findViewById(R.id.bootom_rela);


        // A null canWaste leaves the bottom area at its layout default here; "Y" shows it, and any
        // other value hides it.
        if(detailList.getCanWaste()!=null){
        if(detailList.getCanWaste().equals("Y")){
           bootom_rela.setVisibility(View.VISIBLE);
        }else {
           bootom_rela.setVisibility(View.GONE);
        }}


        // When whitch is 0, the button texts come from string resources and the canWaste rule is
        // applied again with a comparison that tolerates null. For any other whitch, canWaste is
        // ignored and the bottom area shows only when the sign type is "ToBeSign"; the button
        // texts stay as the layout defines them.
        if(whitch==0){
            agree.setText(R.string.agree);
            disagree.setText(R.string.disagree);

            if("Y".equals(detailList.getCanWaste())){
                bootom_rela.setVisibility(View.VISIBLE);
            }else {
                bootom_rela.setVisibility(View.GONE);
            }
        }else {
            if(detailList.getSignType().equals("ToBeSign")){//如果待签名，则显示签名
             bootom_rela.setVisibility(View.VISIBLE);
            }else {
             bootom_rela.setVisibility(View.GONE);
            }
        }

        TextView work_class_before = (TextView) view.findViewById(R.id.work_class_before);
        TextView reason_before = (TextView) view.findViewById(R.id.reason_before);
        TextView type_before = (TextView) view.findViewById(R.id.type_before);
        TextView text_begintime_before = (TextView) view.findViewById(R.id.text_begintime_before);
        TextView text_endtime_before = (TextView) view.findViewById(R.id.text_endtime_before);
        TextView time_delay_before = (TextView) view.findViewById(R.id.time_delay_before);
        ImageView line1= (ImageView) view.findViewById(R.id.line1);
        ImageView line2= (ImageView) view.findViewById(R.id.line2);
        ImageView line3= (ImageView) view.findViewById(R.id.line3);
        // Created before the flow-name branches but attached to the list only inside one of the
        // three matching branches; any other flow name leaves the list without an adapter and the
        // fields at their layout defaults.
        qianhe_ListViewAdapter=new Qianhe_ListViewAdapter(mContext,flowProcessInfos);

        if(detailList.getFlowName().equals(mContext.getResources().getString(R.string.SICK_LEAVE))){//病假
            work_class_before.setText(mContext.getResources().getString(R.string.workclass));
            reason_before.setText(mContext.getResources().getString(R.string.qingjia_reason));
            type_before.setVisibility(View.VISIBLE);
            type.setVisibility(View.VISIBLE);
            text_begintime_before.setVisibility(View.VISIBLE);
            text_endtime_before.setVisibility(View.VISIBLE);
            time_delay_before.setVisibility(View.VISIBLE);
            start_time.setVisibility(View.VISIBLE);
            end_time.setVisibility(View.VISIBLE);
            time_delay.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);


            // Each field is a separate findByCom call on the same flow comment with its own index;
            // sick leave reads the shift from index 5 and the type from index 2, so the index
            // mapping differs from the other branches.
            work_class.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),5));//班次
            time_delay.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),3));//时长
            start_time.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),0));//开始时间
            end_time.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),1));//结束时间
            reason.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),4));//事由
            type.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),2));//类型2
            qianhe_info.setAdapter(qianhe_ListViewAdapter);

        }else if(detailList.getFlowName().equals(mContext.getResources().getString(R.string.PERSONAL_LEAVE))){//事假
            // Personal leave hides the type row and fills the work_class field from index 2 under
            // a different label.
            work_class_before.setText(mContext.getResources().getString(R.string.jiabie));
            reason_before.setText(mContext.getResources().getString(R.string.qingjia_shiyou));
            type_before.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            text_begintime_before.setVisibility(View.VISIBLE);
            text_endtime_before.setVisibility(View.VISIBLE);
            time_delay_before.setVisibility(View.VISIBLE);
            start_time.setVisibility(View.VISIBLE);
            end_time.setVisibility(View.VISIBLE);
            time_delay.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

            work_class.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),2));//班次
            time_delay.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),3));//时长
            start_time.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),0));//开始时间
            end_time.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),1));//结束时间
            reason.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),4));//事由
            qianhe_info.setAdapter(qianhe_ListViewAdapter);
        }else if(detailList.getFlowName().equals(mContext.getResources().getString(R.string.OVERTIME_LEAVE))){//加班
            // Overtime hides the start, end and duration rows along with their divider lines. It
            // fills work_class from index 2 as a date and type from index 3; the type row's
            // visibility is not set here, so it keeps its layout default.
            text_begintime_before.setVisibility(View.GONE);
            text_endtime_before.setVisibility(View.GONE);
            time_delay_before.setVisibility(View.GONE);
            start_time.setVisibility(View.GONE);
            end_time.setVisibility(View.GONE);
            time_delay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);

            work_class_before.setText(mContext.getResources().getString(R.string.time_date));
            type_before.setText(mContext.getResources().getString(R.string.jiaban_type));
            reason_before.setText(mContext.getResources().getString(R.string.jiaban_reason));

            work_class.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),2));
            reason.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),4));
            type.setText(MyApplyList.findByCom(mContext,detailList.getFlowComment(), detailList.getFlowName(),3));
            qianhe_info.setAdapter(qianhe_ListViewAdapter);
        }



        // 设置确定按钮被点击后，向外界暴露一个接口
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != positiveListener_agree) {
                    // The listener gets the pos passed into showAlertView, not anything read from
                    // the view, so the caller can tell which list entry was acted on.
                    positiveListener_agree.OnAlertViewClick(pos);
                }
                dialog.dismiss();
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != positiveListener_disagree) {
                    positiveListener_disagree.OnAlertViewClick(pos);
                }
                dialog.dismiss();
            }
        });


        int viewWidth = dip2px(mContext, 250);
        view.setMinimumWidth(viewWidth);
        // This call runs after the earlier false setting, so a touch outside the dialog does
        // dismiss it.
        dialog.setCanceledOnTouchOutside(true);// 设置屏幕外可以使对话框消失
        dialog.setContentView(view);
        dialog.show();// 显示Dialog
        return dialog;// 返回当前dialog

    }

    /**
     * Same rounding conversion as the other dialogs; for example, 250dp at density 3.0 gives
     * 750.5, truncated to 750 px for the minimum width.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 定义一个接口
    public interface OnAlertViewClickListener {
        public void OnAlertViewClick(int position);
    }

}
