/*
 * Sets up the screen's theme, language, orientation and action bar on creation, registers with
 * EventBus, and shows a status notification while the activity is paused. It owns one loading
 * dialog fragment tagged "CustomLoadingDialog" and one view-less timer fragment tagged
 * "ProgressTimer". ShowLoadingDialog starts the timer and shows the dialog; when the timer fires,
 * OnProgressTimerOut shows a timeout tip and hides the dialog through HideLoadingDialog. Looking
 * both fragments up by tag lets a recreated activity reuse the ones the fragment manager restored.
 * It also hides the soft keyboard when a touch lands outside the focused EditText, and it shows
 * short tips through one reused Toast.
 */
package com.garnovex.customwidget;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.glue.MainUIEvent;
import com.garnovex.util.KeyBoardUtil;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class CustomActivity extends FragmentActivity implements TimerRetainFragment2.ProgressDialogTimerOut
{
    /**
     * Created on the first tip and then reused, so a new tip replaces the text of the current
     * toast instead of stacking another one.
     */
    private Toast mToast;

    /**
     * Read in both onCreate and onDestroy; it must hold the same value at both points or the
     * EventBus registration and unregistration fall out of step.
     */
    public boolean is_initEvent = true;
    /**
     * When false, a loading timeout hides the dialog without showing the timeout tip.
     */
    public boolean mIsShowParamSetTimeOutTip = true;
    /**
     * Controls whether onPause shows the status notification and onResume cancels it.
     */
    public boolean mIsUpdateNotificationShow = true;

    private SelectTemplateProgressDialog mLoadingDialog;
    private TimerRetainFragment2 mTimerFragment;
    /**
     * Set while ShowLoadingDialog or HideLoadingDialog runs, so a nested call returns at once; it
     * is also saved and restored with the instance state.
     */
    boolean lock = false;

    /**
     * Screen size in pixels, filled by getLowResolution, which onCreate calls; both stay 0 before
     * that.
     */
    protected int mnWidth = 0;
    protected int mnHeight = 0;

    /**
     * Returns true when v is an EditText and the touch falls outside its bounds, comparing the
     * touch's raw screen coordinates with the view's window position. Edges count as outside
     * because the tests are strict. Example: an EditText at left 100 with width 200 spans 100 to
     * 300, so a touch at raw x 350 returns true. A null or non-EditText view returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event)
    {
        if (v instanceof EditText)
        {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }

        return false;
    }

    /**
     * Dismisses the loading dialog and cancels its timer; the timer is cancelled only when a
     * dialog fragment was found.
     */
    public void HideLoadingDialog(){
        if(lock)
            return;
        lock = true;

        if (mLoadingDialog == null)
        {
            // After recreation the field is null, but the fragment manager may still hold the
            // dialog under the shared tag.
            mLoadingDialog = (SelectTemplateProgressDialog) getSupportFragmentManager().findFragmentByTag("CustomLoadingDialog");
        }

        if(null != mLoadingDialog) {
            if (null != mLoadingDialog.getDialog()) {
                mLoadingDialog.getDialog().dismiss();
            }

            if (null != mTimerFragment)
                mTimerFragment.cancelTimer();
        }

        lock = false;
    }

    /**
     * Timeout path: optionally tells the user the operation timed out, then hides the dialog.
     */
    public void OnLoadingDialogTimeOut()
    {
        if(mIsShowParamSetTimeOutTip)
            ShowTipsInfo(R.string.ParamSetTimeOut);
        HideLoadingDialog();
    }

    @Override
    public void OnProgressTimerOut() {
        OnLoadingDialogTimeOut();
        mTimerFragment.cancelTimer();
    }

    /**
     * Restarts the countdown with the new timeout only if one is running; an idle timer is left
     * alone, unlike ResetLoadingDialogReset. Needs onCreate to have set mTimerFragment.
     */
    public void ResertLoadingDialogTimer(long timeout){
        if (mTimerFragment.timerIsRunning()) {
            mTimerFragment.cancelTimer();
            mTimerFragment.setTimerOut(timeout);
        }
    }

    public void ShowLoadingDialog(int dialog_show_time, long timeout)
    {
        // An empty message keeps whatever text the dialog already shows.
        ShowLoadingDialog(dialog_show_time, timeout, "");
    }

    public TimerRetainFragment2 getTimer(){
        return mTimerFragment;
    }

    /**
     * Sets a new countdown whether or not one is running; returns quietly before onCreate has made
     * the timer.
     */
    public void ResetLoadingDialogReset(int delay){
        if(mTimerFragment == null)
            return;

        mTimerFragment.setTimerOut(delay);
    }

    /**
     * Does nothing until ShowLoadingDialog or HideLoadingDialog has found or created the dialog.
     */
    public void SetLoadingMessage(String message){
        if(mLoadingDialog == null)
            return;

        mLoadingDialog.setMessage(message);
    }

    /**
     * Finds or creates the dialog, then, only if it is not already visible, applies the message,
     * starts the timer and shows the dialog. Must run after onCreate, since the timer fragment is
     * made there.
     */
    public void ShowLoadingDialog(int dialog_show_time, long timeout, String message)
    {
        if(lock)
            return;
        lock = true;

        if (mLoadingDialog == null)
        {
            mLoadingDialog = (SelectTemplateProgressDialog) getSupportFragmentManager().findFragmentByTag("CustomLoadingDialog");
            if (mLoadingDialog == null)
            {
                mLoadingDialog = SelectTemplateProgressDialog.newInstance(message);
            }
        }

        if(!mLoadingDialog.isVisible())
        {
            if(message != null && message.length() > 0)
                mLoadingDialog.setMessage(message);
            // A negative timeout means the shared default wait, e.g. -1 becomes
            // ControlDataSourceGlobalUtil.once_wait_time.
            if(timeout < 0)
                timeout = ControlDataSourceGlobalUtil.once_wait_time;
            mTimerFragment.setTimerOut(timeout);
            // Avoids adding the same fragment twice when it is added but not yet visible.
            if(!mLoadingDialog.isAdded())
                mLoadingDialog.show(getSupportFragmentManager(), "CustomLoadingDialog");
        }

        lock = false;
    }

    public void ShowTipsInfo(int nResourceId)
    {
        ShowTipsInfo(this.getString(nResourceId));
    }

    public void ShowTipsInfo(String sInfo)
    {
        // Null or empty text shows nothing.
        if (null == sInfo || 0 == sInfo.length())
            return;

        if (null == mToast) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }

        if (null == mToast)
            return;

        mToast.setText(sInfo);
        mToast.show();
    }

    /**
     * The gravity stays on the shared toast, so later ShowTipsInfo calls appear at the same
     * position.
     */
    public void ShowTipsInfoWithGravity(String sInfo, int position, int xOffset, int yOffset)
    {
        if (null == sInfo || 0 == sInfo.length())
            return;

        if (null == mToast) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }

        if (null == mToast)
            return;

        mToast.setText(sInfo);
        mToast.setGravity(position, xOffset, yOffset);
        mToast.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; the event is always passed on to super, so views still
        // receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, event))
            {
                KeyBoardUtil.hideKeyBoard(this, v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so that it applies to this activity's exit.
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @TargetApi(13)
    public boolean getLowResolution() {
        boolean lowRes = false;
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mnWidth = size.x;
        mnHeight = size.y;

        if (mnWidth <= 480 && mnHeight <= 640) {
            lowRes = true;
        }
        return lowRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTheme(ControlDataSourceGlobalUtil.THEME);
        // Throws NullPointerException when the window has no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayShowHomeEnabled(false);

        if (is_initEvent) {
            EventBus.getDefault().register(this);
        }

        // The orientation call is skipped only on API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            ControlDataSourceGlobalUtil.setScreenOrientation(this, 1);
        }

        ProgramConfigWrapper configWrapper = ProgramConfigWrapper.GetInstance(this);
        ControlDataSourceGlobalUtil.setApplicationLauguageType(this,configWrapper.getLanguageMode());

        // Reuses a timer fragment restored under the same tag, otherwise adds a new one without a
        // view. ShowLoadingDialog and the reset methods rely on this field.
        mTimerFragment = (TimerRetainFragment2) getSupportFragmentManager().findFragmentByTag("ProgressTimer");

        if(mTimerFragment == null) {
            mTimerFragment = new TimerRetainFragment2();
            getSupportFragmentManager().beginTransaction().add(mTimerFragment, "ProgressTimer").commit();
        }

        // Called for its side effect of filling mnWidth and mnHeight; the result is ignored.
        getLowResolution();
    }

    @Override
    protected  void onDestroy(){
        super.onDestroy();

        if (is_initEvent) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, so all menu selections count as handled; only Home finishes
        // the activity.
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The notification is shown whenever the activity leaves the foreground and is cancelled
        // again in onResume.
        if (mIsUpdateNotificationShow) {
            ControlDataSourceGlobalUtil.s_NotificationExtend.setActivity(this);
            ControlDataSourceGlobalUtil.s_NotificationExtend.setParam(R.drawable.app_logo,
                    getString(R.string.tserver_name),
                    getString(R.string.Notification_content));
            ControlDataSourceGlobalUtil.s_NotificationExtend.showNotification();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mIsUpdateNotificationShow) {
            ControlDataSourceGlobalUtil.s_NotificationExtend.cancelNotification();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the loading lock across recreation; onRestoreInstanceState reads it back.
        outState.putBoolean("LoadingLock", lock);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        lock = inState.getBoolean("LoadingLock");
    }

    /**
     * Empty handler that subclasses can override; EventBus delivers DeviceCurEquipmentEvent here
     * on the main thread.
     */
    public void onEventMainThread(MainUIEvent.DeviceCurEquipmentEvent event){
    }

    /**
     * Sets text on the view with the given id. Null content becomes empty text and a missing view
     * is ignored. An id of a non-TextView throws ClassCastException, which is caught and printed.
     */
    public void setControlTxt(int nResourceId, String strContent) {
        try {
            TextView control = (TextView) this.findViewById(nResourceId);
            if(control != null)
                control.setText(strContent != null ? strContent : "");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
