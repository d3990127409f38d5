/*
 * Runs a task on the main thread every intervalMillis, with pause and resume that keep the time
 * already waited. Each tick is message 1 on a main-looper handler. handleMessage schedules the
 * next tick before it runs the task, and pause removes the pending message.
 */
package app.wall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class RepeatingTimer {

	private final long intervalMillis;

	// Whether the timer should currently be running or paused.
	private boolean running;

	/**
	 * Time already waited in the current interval before the last pause; start subtracts it so a
	 * resumed timer fires only for the remainder.
	 */
	private long elapsed;
	private long startTime;
	private Runnable task;

	public RepeatingTimer(Runnable task, long intervalMillis) {
		this.intervalMillis = intervalMillis;
		this.task = task;
	}

	public void pause() {
		if (running) {
			running = false;
			elapsed += SystemClock.elapsedRealtime() - startTime;
		}
		handler.removeMessages(1);
	}

	/**
	 * Restarts the current interval from zero, but schedules a tick only when running, so a paused
	 * timer stays paused.
	 */
	public void reset() {
		elapsed = 0;
		startTime = SystemClock.elapsedRealtime();
		handler.removeMessages(1);
		if (running) {
			handler.sendEmptyMessageDelayed(1, intervalMillis);
		}
	}

	public void start() {
		if (!running) {
			running = true;
			handler.removeMessages(1);
			// Interval 1000 paused after 300 resumes with a 700 delay; Math.max keeps the delay at
			// 0 when elapsed exceeds the interval.
			long delayMillis = Math.max(0, intervalMillis - elapsed);
			handler.sendEmptyMessageDelayed(1, delayMillis);
			startTime = SystemClock.elapsedRealtime();
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Clearing any other pending tick first leaves exactly one scheduled after
			// rescheduling.
			removeMessages(1);
			if (running) {
				startTime = SystemClock.elapsedRealtime();
				elapsed = 0;
				sendEmptyMessageDelayed(1, intervalMillis);
			}
			// The task runs after the next tick is queued, so a pause or reset called from the
			// task cancels or replaces that tick.
			if (task != null)
				task.run();
		}
	};
}
