/*
 * createDialog builds a spinner dialog: it applies the custom style, inflates the content layout,
 * starts the loading animation on the image, hides the message view when there is no text, and
 * attaches the static back-key listener. onStop clears the static reference only when it still
 * points at the stopping dialog, so an older dialog stopping after a newer one was created leaves
 * the newer one referenced. The message can be changed later through setMessage, which ignores
 * null.
 */
package com.garnovex.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeno.serverlibray.R;

/**
 * Spinner dialog that blocks cancel and back. The static mDialog holds the latest instance from
 * createDialog until it is dismissed, and setMessage works on the instance it is called on.
 */
public class ZalleRelProgressDialog extends Dialog
{
    /**
     * Overwritten by each createDialog call.
     */
    private static ZalleRelProgressDialog mDialog = null;

    public ZalleRelProgressDialog(Context context)
    {
        super(context);
    }
    public ZalleRelProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }
    //重写onKey事件，使返回键无效
    private static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Returning true consumes the first back-key event; repeats and other keys return
            // false and get default handling.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                return true;
            }
            return false;
        }
    };
    //给对话框添加旋转的进度条
    public static ZalleRelProgressDialog createDialog(Context context, String Msg){
        // An earlier dialog still referenced here is replaced but not dismissed.
        mDialog = new ZalleRelProgressDialog(context,R.style.CustomProgressDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog_content, null);
        ImageView imageLoading = (ImageView) content.findViewById(R.id.imageViewProgreeDialogLoading);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // The animation starts at inflation, before the dialog is shown.
        imageLoading.startAnimation(anim);

        //设置字体提示信息
        TextView  textViewMsg = (TextView) content.findViewById(R.id.textViewProgressDialogMsg);

        // A null or empty message hides the text view; setText still runs with that value.
        if (Msg == null || Msg.length() == 0) {
            textViewMsg.setVisibility(View.GONE);
        } else {
            textViewMsg.setVisibility(View.VISIBLE);
        }
        textViewMsg.setText(Msg);

        //设置内部View
        mDialog.setContentView(content);

        //获得dialog的window窗口
        Window window = mDialog.getWindow();
        //得到属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置window属性
        lp.gravity = Gravity.CENTER;
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keylistener);
        return mDialog;
    }
    public void onWindowFocusChanged(boolean hasFocus){
        if (mDialog == null){
            return;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Identity check, so stopping an older dialog does not clear a newer one.
        if (mDialog == this) {
            mDialog = null;
        }
    }
    //设置文字提示信息
    public void setMessage(String strMessage){
        // Looks up the view in this instance.
        TextView  textViewMsg = (TextView)findViewById(R.id.textViewProgressDialogMsg);

        // A null message is ignored and the current text kept; an empty one is set but, unlike in
        // createDialog, the view's visibility is left unchanged.
        if(textViewMsg!= null && strMessage!=null){
            textViewMsg.setText(strMessage);
        }
    }
}
