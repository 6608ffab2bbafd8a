/*
 * Calls a listener's onTick on a single background thread, every interval ms after a first delay
 * of one interval. When duration is positive, it cancels itself and calls onFinish once elapsed
 * reaches duration. A duration of zero or less ticks until stop. The listener is held weakly, and
 * both callbacks run on the executor thread, not the caller's. stop keeps elapsed, so a later
 * start carries on counting, while reset sets it back to zero.
 */
package com.zallerel.util;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TickTimer {
	public interface TickListener {
		void onTick();

		void onFinish();
	}

	private WeakReference<TickListener> listenerRef;
	private volatile boolean running = false;
	private ScheduledExecutorService executor;
	private Future<?> future = null;
	private long interval;
	private long duration;
	private long elapsed;

	public TickTimer() {
		// Defaults: one tick per second, and a duration of -1, so it never finishes by itself.
		this(1000, -1);
	}

	public TickTimer(long interval, long duration) {
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
		// The idle thread ends when nothing is scheduled; a new one starts with the next start().
		pool.setKeepAliveTime(1, TimeUnit.SECONDS);
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
		this.interval = interval;
		this.duration = duration;
		elapsed = 0;
	}

	public void start() {
		if (running)
			return;
		running = true;
		future = executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Ticks with no listener are skipped and do not add to elapsed.
				if (listenerRef == null)
					return;
				TickListener listener = listenerRef.get();
				if (listener == null)
					return;
				listener.onTick();
				elapsed += interval;
				// For example, with interval 1000 and duration 3000, elapsed reaches 3000 on the
				// third tick, so onFinish follows that tick.
				if (duration > 0 && elapsed >= duration) {
					future.cancel(false);
					// running is cleared before onFinish, so isRunning reports false inside that
					// callback.
					running = false;
					listener.onFinish();
				}
			}
		}, interval, interval, TimeUnit.MILLISECONDS);
	}

	public void configure(long interval, long duration) {
		// Interval and duration can only change while stopped; a call during a run is ignored.
		if (isRunning())
			return;
		this.interval = interval;
		this.duration = duration;
		elapsed = 0;
	}

	public void setListener(TickListener listener) {
		if (listenerRef != null)
			listenerRef.clear();
		listenerRef = new WeakReference<TickTimer.TickListener>(listener);
	}

	public void stop() {
		if (!running)
			return;
		future.cancel(false);
		running = false;
	}

	public void reset() {
		stop();
		elapsed = 0;
	}

	public boolean isRunning() {
		return running;
	}
}
