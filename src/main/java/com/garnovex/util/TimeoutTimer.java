package com.garnovex.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer {
    private static Timer timer;
    private static TimerTask task;


    public static void startTimer(final Context context){
    }

    public static void cancelTimer(Context context){
    }
}
