/*
 * Builds and shows a loading dialog that holds a title, a spinning image and a cancel area,
 * through one shared instance. getLoadPopup must run before show: it creates a new dialog each
 * time, replacing the stored dialog, context and views. The spin starts when the dialog is shown,
 * and the cancel area calls the caller's listener and then cancels the dialog.
 */
package com.garnovex.setting.zigbee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.totalStationServer.R;

public class Popup {
    public static int TYPE_LOAD = 1022;

    private static Popup popup;

    private AlertDialog dialog;
    private Context context;

    /* -----------------------------------------本地弹窗------------------------------- */

    private ImageView ivLoad;
    private RecyclerView rvItem;
    private TextView tvCancel;
    private TextView tvDetermine;
    private TextView tvTitle;
    private Animation animation;

    private Popup() {

    }

    /**
     * Creates the single instance lazily, under a lock on the class so two threads cannot both
     * create one.
     */
    public static Popup getInstance() {
        synchronized (Popup.class) {
            if (popup == null) {
                popup = new Popup();
            }
        }
        return popup;
    }

    @Deprecated
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }


    /**
     * Returns the shared instance, so a call can be chained straight into show().
     */
    public Popup getLoadPopup(Context context, String title, final PopupListener cancelListener) {

        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // Back presses and outside touches do not close it; only the cancel area does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The animation starts on show because ivLoad and animation are only set once
                // getLoadPopup has run.
                setStartAnimation();
                Log.e("TAG", "getLoadPopup: ");
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_box_progress, null);

        ivLoad = view.findViewById(R.id.ivLoad);
        animation = AnimationUtils.loadAnimation(context, R.anim.load);
        animation.setInterpolator(new LinearInterpolator());//保持视图延着线性变化
        tvTitle = view.findViewById(R.id.tvLoadTitle);
        tvTitle.setText(title);

        view.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelListener must not be null; it is called before the dialog is cancelled.
                cancelListener.cancelOnclick();
                dialog.cancel();
            }
        });

        dialog.setView(view);
        return popup;
    }

    public void setStartAnimation() {
        // Posting with zero delay puts the start on ivLoad's message queue, so it runs after the
        // current show work finishes.
        ivLoad.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivLoad.startAnimation(animation);
            }
        }, 0);

    }

    public void show() {
        // Does nothing before getLoadPopup or while the dialog is already showing, so a second
        // call cannot show it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface PopupListener {
        void cancelOnclick();
    }
}
