/*
 * Fires a one-shot timeout on the handler's thread. setTimerOut schedules a java.util.Timer task,
 * whose run posts a message, and handleMessage calls OnProgressTimerOut on the host activity. If
 * the activity does not implement ProgressDialogTimerOut, setTimerOut returns without scheduling.
 * onDetach cancels any pending timer.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class TimerRetainFragment extends Fragment
{
    private Timer mTimer;
    private TimerOutTask mTimerOutTask;
    private static final int time_out = 0x01;
    private ProgressDialogTimerOut    mOnListener;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, moving
     * the callback off the Timer thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == time_out)
            {
                if(mOnListener != null)
                {
                    mOnListener.OnProgressTimerOut();
                }
            }
        }
    };
   public TimerRetainFragment()
   {
       // Nothing is scheduled on this timer; setTimerOut cancels and replaces it.
       mTimer = new Timer();
       mTimerOutTask = new TimerOutTask();
   }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mOnListener = (ProgressDialogTimerOut)activity;
        }
        catch(ClassCastException e)
        {

        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        if(mTimer != null)
        {
            mTimer.cancel();
        }
    }
    /**
     * Each call restarts the countdown: setTimerOut(5000) followed one second later by
     * setTimerOut(2000) fires once, 2000 ms after the second call. A negative time only cancels.
     */
    public void setTimerOut(long millTime)
    {
        if(mOnListener == null)
        {
            return;
        }
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if(millTime < 0)
            return;
        // A new Timer and task are needed because a cancelled Timer, or a TimerTask already
        // scheduled, cannot be scheduled again.
        mTimer = new Timer();
        mTimerOutTask = new TimerOutTask();
        mTimer.schedule(mTimerOutTask, millTime);
    }
    private class TimerOutTask extends  TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the Timer's background thread, so it only posts a message.
            mHandler.sendEmptyMessage(time_out);
        }
    }
    public interface ProgressDialogTimerOut
    {
        void OnProgressTimerOut();
    }
}
