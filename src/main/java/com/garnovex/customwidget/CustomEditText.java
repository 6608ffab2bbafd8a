/*
 * Edit-end events from three sources all lead into onEditEnd. The sources are an IME action, an
 * Enter or numpad-Enter key release, and a Back release caught before the IME. The activity and
 * the listener are separate optional fields, so either may be set or left null, in any order. An
 * IME action reaches onEditEnd only after the platform has handled that action itself.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garnovex.util.KeyBoardUtil;

/**
 * EditText that reports the end of editing (Enter, an IME action, or Back while the keyboard is
 * up) to its OnPressEnterOrBackKey and hides the keyboard of the activity given by setActivity.
 */
public class CustomEditText extends EditText {

    public interface OnPressEnterOrBackKey {
        void onEditTextKeyEvent(View v);
    }

    private OnPressEnterOrBackKey mKeyEvent;
    private Activity mActivity;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyEvent(OnPressEnterOrBackKey keyEvent) {
        mKeyEvent = keyEvent;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Hides the keyboard before notifying. A null activity or a null listener only skips its own
     * step.
     */
    private void onEditEnd() {
        if (mActivity != null) {
            KeyBoardUtil.hideKeyBoard(mActivity, this);
        }
        if (mKeyEvent != null) {
            mKeyEvent.onEditTextKeyEvent(this);
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        onEditEnd();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up fires this, so one Back press ends editing once. It runs before super,
        // while the view still gets the key ahead of the IME.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onEditEnd();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Super handles the key first, and its result is returned unchanged. The end-of-edit
        // callback is added on top.
        boolean handled = super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            onEditEnd();
        }
        return handled;
    }
}
