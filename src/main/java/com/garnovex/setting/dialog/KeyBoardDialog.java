package com.garnovex.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Dialog that hides the soft keyboard when a touch goes down outside the focused EditText, and
 * that can be set to ignore dismiss calls. dispatchTouchEvent checks each ACTION_DOWN against the
 * focused view's bounds in the window before passing the event on.
 */
public class KeyBoardDialog extends Dialog {

    private final Context context;
    private boolean canDismiss;

    public KeyBoardDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its rectangle or
     * on its edge. For example, left 100 and width 200 give right 300, so x = 300 counts as
     * outside. Any other focus, including none, gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void dismiss() {
        // While canDismiss is true, every dismiss is ignored, including the one from
        // CollectDialog's cancel button.
        if (canDismiss){
            return;
        }
        super.dismiss();
    }

    public void setCanDismiss(boolean canDismiss) {
        this.canDismiss = canDismiss;
        Log.e("showDismiss","调用" + this.canDismiss);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
