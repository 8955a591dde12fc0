/*
 * Builds and shows a dialog with an optional title, an edit box filled with the message, and a row
 * or column of buttons created in code; the back key and outside touches do not close it. The
 * positive button is added first, then one button per entry of otherButtons, and the number of
 * those entries sets the layout orientation and each button's background shape. Every button calls
 * its listener, if there is one, and then dismisses the dialog. Only the positive button passes
 * the edit box's current text; the others pass an empty string. The shown dialog is returned so
 * the caller can dismiss it later.
 */
package com.zenriria.ghr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenriria.ghr.R;

public class PSAlertView {

    /**
     * 布局文件中添加dialog
     *
     * @param mContext       上下文
     * @param title          弹出框标题
     * @param message        弹出框内容
     * @param positiveButton 上面按钮
     * @param positiveListener 上面按钮点击事件
     * @param otherButtons 其他按钮
     * @param otherButtonListeners 其他按钮点击事件
     */
    public static Dialog showAlertView(Context mContext, String title, String message,
                                       String positiveButton, final OnAlertViewClickListener positiveListener,
                                       String[] otherButtons, final OnAlertViewClickListener[] otherButtonListeners) {

        final Dialog dialog = new Dialog(mContext, R.style.AlertView_dialog);//创建Dialog并设置样式主题
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_back, null);//初始化布局
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部不消失
        dialog.setCancelable(false);
        TextView titleTextView = (TextView) view.findViewById(R.id.alertview_title);
        TextView messageTextView = (TextView) view.findViewById(R.id.alertview_content);
        final EditText edit_adv= (EditText) view.findViewById(R.id.edit_adv);

        // The message goes into the edit box even when it is null or empty; the separate message
        // text view is never given text and is only hidden in that case.
        edit_adv.setText(message);

        if (null != title && !title.equalsIgnoreCase("")) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (null == message || message.equalsIgnoreCase("")) {
            messageTextView.setVisibility(View.GONE);
        }
        //动态添加按钮
        Button pButton = new Button(mContext);
        // Width 150dp, height 44dp, weight 1, so two buttons in a horizontal row split the space
        // evenly; for example, at density 2.0 the 150dp width becomes 300 px.
        LayoutParams layoutParams0 = new LayoutParams(dip2px(mContext, 150), dip2px(mContext, 44), 1);
        pButton.setLayoutParams(layoutParams0);
        pButton.setTextColor(Color.argb(0xFF, 0x00, 0x79, 0xFF));
        pButton.setTextSize(15);
        final LinearLayout buttonLayout = (LinearLayout) view
                .findViewById(R.id.alertview_btnLayout);

        // The orientation and shape follow the number of other buttons: none gives a vertical
        // layout with the single shape; exactly one gives a horizontal pair, with the positive
        // button drawn in the right shape; two or more give a vertical stack with the positive
        // button on top.
        if ((null == otherButtons || otherButtons.length == 0)) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            pButton.setBackgroundResource(R.drawable.shape_dialog_single_bg);

        } else {
            if (null != otherButtons && otherButtons.length == 1) {
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                pButton.setBackgroundResource(R.drawable.shape_dialog_right_bg);
            } else {
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                pButton.setBackgroundResource(R.drawable.shape_dialog_top_bg);
            }
        }

        pButton.setText(positiveButton);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != positiveListener) {
                    // The edit box text is read when the button is clicked, so the listener gets
                    // whatever the user typed, not the original message.
                    positiveListener.OnAlertViewClick(edit_adv.getText().toString());
                }
                dialog.dismiss();
            }
        });
        buttonLayout.addView(pButton);
        //添加其他按钮
        if (null != otherButtons && otherButtons.length > 0) {

            for (int i = 0; i < otherButtons.length; i++) {

                final int index = i;
                Button mButton = new Button(mContext);
                LayoutParams layoutParams = new LayoutParams(dip2px(mContext, 150), dip2px(mContext, 44), 1);
                mButton.setLayoutParams(layoutParams);
                mButton.setText(otherButtons[i]);
                mButton.setTextColor(Color.argb(0xFF, 0x00, 0x79, 0xFF));
                mButton.setTextSize(15);

                // With three other buttons, indices 0 and 1 get the top shape and index 2, the
                // last, gets the single shape; a lone other button gets the left shape so it pairs
                // with the positive button.
                if (1 == otherButtons.length) {
                    mButton.setBackgroundResource(R.drawable.shape_dialog_left_bg);
                } else if (i < otherButtons.length - 1) {
                    mButton.setBackgroundResource(R.drawable.shape_dialog_top_bg);
                } else {
                    mButton.setBackgroundResource(R.drawable.shape_dialog_single_bg);
                }

                mButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the listener array is null, or its entry at this index is null, the
                        // callback is skipped, but the dialog is still dismissed.
                        if (null != otherButtonListeners && null != otherButtonListeners[index])
                            otherButtonListeners[index].OnAlertViewClick("");
                        dialog.dismiss();
                    }
                });

                buttonLayout.addView(mButton);
            }
        }

        int viewWidth = dip2px(mContext, 250);
        view.setMinimumWidth(viewWidth);
        dialog.setCanceledOnTouchOutside(false);//设置屏幕外无法取消消失
        dialog.setContentView(view);
        dialog.show();//显示Dialog
        return dialog;//返回当前dialog

    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds positive values to the nearest pixel; for example, 44dp at density
     * 1.5 is 66.0, plus 0.5 gives 66.5, truncated to 66.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 定义一个接口
    public interface OnAlertViewClickListener {
        public void OnAlertViewClick(String msg);
    }
}
