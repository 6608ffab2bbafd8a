/*
 * Wraps a centered dialog built from the dialog_collect layout that shows a changeable tip text
 * and a cancel button. DialogFactory inflates the layout and calls onViewInflated before
 * createDialog returns, so the tip view and the cancel handler are bound before the constructor
 * ends. show, dismiss and isShowing pass straight through to the built dialog.
 */
package com.garnovex.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnovex.totalStationServer.R;

public class CollectDialog implements DialogFactory.DialogViewInflatedListener {

    private OnCancelListener listener;
    private Dialog dialog;

    private TextView tv_tips;

    public CollectDialog(Context context, OnCancelListener listener) {
        this.listener = listener;
        this.dialog = DialogFactory.createDialog(context, R.layout.dialog_collect,
                this, Gravity.CENTER);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    @Override
    public void onViewInflated(View view, final Dialog dialog) {
        //点击外部不隐藏
        dialog.setCanceledOnTouchOutside(false);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        View tvCancel = view.findViewById(R.id.tvCancel);
        // Cancel notifies the listener first and then dismisses. The dialog is a KeyBoardDialog,
        // whose dismiss returns without closing while its canDismiss flag is set.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
    }

    public void refreshTips(String msg) {
        // tv_tips is bound during construction, so it is null only when the layout has no tv_tips
        // view.
        if (tv_tips != null) {
            tv_tips.setText(msg);
        }
    }

    public void show() {
        this.dialog.show();
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
