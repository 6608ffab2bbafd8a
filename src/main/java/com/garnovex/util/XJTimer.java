/*
 * Runs a repeating tick on one background thread. After start, each interval the weakly held
 * listener gets onTick and elapsedTime grows by interval; once a positive duration is reached,
 * onFinish fires and the executor shuts down. pause stops the schedule but keeps elapsedTime, so
 * resume continues the count, while cancel also resets it to zero. start replaces an executor that
 * has been shut down.
 */
package com.garnovex.util;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class XJTimer {
    /**
     * 倒计时间隔
     */
    private long interval;
    /**
     * 倒计总时长
     */
    private long duration;
    /**
     * 倒计时已过时长
     */
    private long elapsedTime;

    private volatile boolean isRunning = false;
    private ScheduledExecutorService execService = Executors.newSingleThreadScheduledExecutor();
    private Future<?> future = null;

    /**
     * If the listener has been collected or was never set, ticks return early without advancing
     * elapsedTime.
     */
    private WeakReference<OnXJTimerListener> mOnListenerReference;
    public interface OnXJTimerListener{
        void onFinish();
        void onTick();
    }

    /**
     * 永不停止
     */
    public static final int DURATION_INFINITY = -1;

    public XJTimer(){
        this(1000, DURATION_INFINITY);
    }

    /**
     * 初始化
     * @param interval 计时间隔，单位ms
     * @param duration 总时长，单位ms
     */
    public XJTimer(long interval, long duration){
        this.interval = interval;
        this.duration = duration;
        this.elapsedTime = 0;
    }

    /**
     * Ignored while running; otherwise it also resets elapsedTime to zero.
     */
    public void setTimerParam(long interval,long duration)
    {
        if(isRunning())
            return;
        this.interval = interval;
        this.duration = duration;
        this.elapsedTime = 0;
    }

    public void setTimerListener(OnXJTimerListener listener)
    {
        if(mOnListenerReference!=null)
        {
            mOnListenerReference.clear();
        }
        mOnListenerReference = new WeakReference<>(listener);
    }


    /**
     * 开始
     */
    public void start(){
        if(isRunning) {
            return;
        }
        isRunning = true;
        if(execService.isShutdown()) {
            execService = Executors.newSingleThreadScheduledExecutor();
        }
        // The first tick comes one interval after start, and with fixed delay each gap is measured
        // from the end of one run. elapsedTime therefore counts ticks times interval rather than
        // wall time. Example: interval 1000 and duration 3000 give three onTick calls, then
        // onFinish right after the third.
        future = execService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(mOnListenerReference == null) {
                    return;
                }
                OnXJTimerListener listener = mOnListenerReference.get();
                if(listener == null) {
                    return;
                }
                listener.onTick();
                elapsedTime += interval;
                // A duration of zero or below, including DURATION_INFINITY, never finishes.
                if (duration > 0 && elapsedTime >= duration) {
                    listener.onFinish();
                    future.cancel(false);
                    execService.shutdown();
                }
            }
        },interval, interval, TimeUnit.MILLISECONDS);

    }

    /**
     * 暂停
     */
    public void pause(){
        if(!isRunning) {
            return;
        }
        // cancel(false) lets a tick that is already running complete before the executor stops.
        future.cancel(false);
        execService.shutdown();
        isRunning = false;
    }

    /**
     * 重置并暂停
     */
    public void cancel(){
        pause();
        elapsedTime = 0;
    }

    /**
     * 恢复
     */
    public void resume(){
        start();
    }

    /**
     * 是否正在计时
     */
    public boolean isRunning(){

        return  isRunning;
    }

    /**
     * 返回倒计时已过时长
     */
    public long getElapsedTime(){
        return elapsedTime;
    }

    /**
     * 返回倒计时剩余时长
     */
    public long getRemainingTime(){
        // Any negative duration reports -1. If duration is not a multiple of interval, the count
        // can overshoot: duration 2500 with interval 1000 ends at 3000 elapsed and returns -500.
        if(duration < 0) {
            return DURATION_INFINITY;
        }
        return duration - elapsedTime;
    }

}
