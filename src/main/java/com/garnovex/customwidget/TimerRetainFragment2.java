/*
 * Fires a timeout through XJTimer. setTimerOut creates the timer lazily, registers this fragment
 * as its listener and starts it. onFinish posts a message, and the handler calls
 * OnProgressTimerOut on the host activity. setRetainInstance keeps this instance and its timer
 * through activity recreation, and onAttach rebinds the listener to the new activity. cancelTimer
 * and onDestroy stop the timer, and timerIsRunning reports its state.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.util.XJTimer;

public class TimerRetainFragment2 extends Fragment implements XJTimer.OnXJTimerListener {
    private XJTimer mTimer;
    private static final int timeout_message = 0x01;
    private ProgressDialogTimerOut    mOnListener;
    /**
     * onFinish posts here, so the listener runs on this handler's looper whatever thread XJTimer
     * uses.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == timeout_message)
            {
                if(mOnListener != null)
                {
                    mOnListener.OnProgressTimerOut();
                }
            }
        }
    };

    public TimerRetainFragment2()
    {
    }

    /**
     * Does nothing if no timer was created yet or it is not running.
     */
    public void cancelTimer()
    {
        if(mTimer == null)
        {
            return;
        }
        if(!mTimer.isRunning())
            return;
        mTimer.cancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // On a failed cast the exception is swallowed and the field keeps its previous value.
            mOnListener = (ProgressDialogTimerOut)activity;
        }
        catch(ClassCastException e)
        {

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The timer and handler survive configuration changes along with this instance.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimer != null)
        {
            mTimer.cancel();
        }
    }

    @Override
    public void onTick() {

    }

    @Override
    public void onFinish() {
        // Called by XJTimer at completion; it only posts the timeout message.
        if(mHandler != null)
        {
            mHandler.sendEmptyMessage(timeout_message);
        }
    }

    public void setTimerOut(long millTime)
    {
        if(mTimer == null)
        {
            // These constructor values are overwritten by setTimerParam before every start.
            mTimer = new XJTimer(ControlDataSourceGlobalUtil.once_wait_time,ControlDataSourceGlobalUtil.once_wait_time);
            mTimer.setTimerListener(this);
        }
        // Cancelling a running timer makes each call restart the countdown from millTime.
        if(mTimer.isRunning())
        {
            mTimer.cancel();
        }
        mTimer.setTimerParam(millTime,millTime);
        mTimer.start();
    }

    public boolean timerIsRunning()
    {
        // No timer exists before the first setTimerOut.
        if(mTimer == null)
        {
            return false;
        }
        return mTimer.isRunning();
    }

    public interface ProgressDialogTimerOut
    {
        void OnProgressTimerOut();
    }
}
