/*
 * Builds KeyBoardDialog instances from a layout resource. The layout is inflated into a fresh
 * FrameLayout, and a listener gets the inflated view and the dialog so it can bind views. Then the
 * container becomes the content and the window is sized to wrap content, placed by gravity and
 * given soft-input flags. The two createDialog overloads run the same steps and differ only in
 * whether the listener receives the dialog typed as KeyBoardDialog or as plain Dialog.
 */
package com.garnovex.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.peldeno.serverlibray.R;

public class DialogFactory {

    /**
     * Runs after setContentView and edits the window's attribute object in place. Gravity decides
     * where the wrap-sized window sits, for example Gravity.CENTER from CollectDialog.
     */
    private static void configDialogWindow(Dialog dialog, int gravity) {
        Window window = dialog.getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().gravity = gravity;
        // On API 23 and below, adjust-resize is requested together with the hidden keyboard state.
        int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        window.setSoftInputMode(softInputMode);
    }

    /**
     * Overload whose listener sees the KeyBoardDialog type, so it can call KeyBoardDialog-only
     * methods such as setCanDismiss during binding.
     */
    public static Dialog createDialog(Context context, int resId, DialogViewInflatedListener1 listener, int gravity) {
        KeyBoardDialog dialog = new KeyBoardDialog(context, R.style.DialogBlackBgStyle);
        FrameLayout flContainer = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with the container as parent but attachToRoot false lets the layout's root
        // size attributes resolve against a FrameLayout; the view is then added explicitly on the
        // next line.
        View view = inflater.inflate(resId, flContainer, false);
        flContainer.addView(view);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The listener runs before setContentView and before the window is configured. It can find
        // views and set dialog flags, but the dialog is not yet showing. A null listener just
        // skips binding.
        if (listener != null) {
            listener.onViewInflated(view, dialog);
        }
        dialog.setContentView(flContainer, layoutParams);
        configDialogWindow(dialog, gravity);
        return dialog;
    }


    public static Dialog createDialog(Context context, int resId, DialogViewInflatedListener listener, int gravity) {
        Dialog dialog = new KeyBoardDialog(context, R.style.DialogBlackBgStyle);
        FrameLayout flContainer = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resId, flContainer, false);
        flContainer.addView(view);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (listener != null) {
            listener.onViewInflated(view, dialog);
        }
        dialog.setContentView(flContainer, layoutParams);
        configDialogWindow(dialog, gravity);
        return dialog;
    }

    public interface DialogViewInflatedListener {
        void onViewInflated(View view, Dialog dialog);
    }

    public interface DialogViewInflatedListener1 {
        void onViewInflated(View view, KeyBoardDialog dialog);
    }
}
