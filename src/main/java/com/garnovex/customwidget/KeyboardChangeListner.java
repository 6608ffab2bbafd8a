/*
 * Listens to layout passes of the activity's content view and takes the keyboard height as the gap
 * between the view's bottom and the visible window frame; a gap over 100 sets isShow, and a later
 * gap of 100 or less tells the listener false.
 */
package com.garnovex.customwidget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardChangeListner implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mContentView;
    private Activity activity;

    /**
     * A null activity leaves the instance unregistered, with no content view.
     */
    public KeyboardChangeListner(Activity activity) {
        if(activity == null)
            return;
        this.activity = activity;
        mContentView = findContentView(activity);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mContentView.getBottom();
        // For example, a bottom of 1920 and a visible frame bottom of 1200 give 720, which counts
        // as shown.
        int keyboardHeight = screenHeight - r.bottom;

        flag.put(false,0);
        if (keyboardHeight > 100) {
            isShow = true;
            flag.put(isShow,1);
        } else {
            flag.put(isShow,0);
        }
        if(mKeyboardListner!=null)
        {
            // Fires only on a shown-to-hidden change; with no listener set, isShow stays true.
            if(isShow&&flag.get(isShow)==0) {
                flag.clear();
                isShow=false;
                mKeyboardListner.onKeyboardChange(isShow);

            }
        }
    }

    public interface KeyboardListner{
        public void onKeyboardChange(boolean isShow);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void removeTreeObserver(){
        // Uses the content view found in the constructor.
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private KeyboardListner mKeyboardListner=null;
    public void setKeyboardListner(KeyboardListner listner) {
        mKeyboardListner = listner;
    }

    private HashMap<Boolean, Integer> flag = new HashMap<>();
    boolean isShow=false;
}
