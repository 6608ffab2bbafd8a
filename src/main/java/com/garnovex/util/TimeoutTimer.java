package com.garnovex.util;

import android.content.Context;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.peldeno.audio.AudioPlayerManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches a survey or motor command: when the instrument has not answered it within
 * accept_point_wait_time, the buzzer sounds until cancelTimer (an answer, or "Stop buzzer").
 */
public class TimeoutTimer {
    private static Timer timer;
    private static TimerTask task;


    public static synchronized void startTimer(final Context context){
        cancelTimer(context);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                synchronized (TimeoutTimer.class) {
                    if (task == this) {
                        AudioPlayerManager.getInstance(context).startPlay();
                    }
                }
            }
        };
        timer.schedule(task, ControlDataSourceGlobalUtil.accept_point_wait_time);
    }

    public static synchronized void cancelTimer(Context context){
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        AudioPlayerManager.getInstance(context).stopPlay();
    }
}
