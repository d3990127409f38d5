/*
 * Keeps a process-wide record of activity and service lifecycles and forwards each change to
 * registered listeners. After init or initialize registers the singleton as the Application's
 * lifecycle callbacks, created activities are appended to a list and removed on destroy. A started
 * counter rises and falls with start and stop. Services are counted only when they call
 * onServiceCreated and onServiceDestroyed themselves. Each change builds an ActivityEvent snapshot
 * of the counts for every listener; the foreground flag is not derived from these counts and
 * changes only through setForeground.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AppActivityTracker implements Application.ActivityLifecycleCallbacks {

	public interface ActivityEventListener {
		void onEvent(ActivityEvent event);
	}

	public interface InitCallback {
		void onInit(Application application);
	}

	@Deprecated
	public interface CreatedCountListener {
		void onCountChanged(int count);
	}

	@Deprecated
	public interface StartedCountListener {
		void onCountChanged(int count);
	}

	/**
	 * Built fresh for each notification, with counts read at build time, so later changes do not
	 * alter an event already delivered.
	 */
	public static class ActivityEvent {
		private Context context;
		private int eventType;
		// Activity 实例数量
		private int activityCount;
		// 当前可视的 Activity 数量（进入前台，退出前台）
		private int startedCount;
		// Service 实例数量
		private int serviceCount;

		public Context getContext() {
			return context;
		}

		public int getEventType() {
			return eventType;
		}

		public int getActivityCount() {
			return activityCount;
		}

		public int getServiceCount() {
			return serviceCount;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setEventType(int eventType) {
			this.eventType = eventType;
		}

		public void setActivityCount(int activityCount) {
			this.activityCount = activityCount;
		}

		public void setServiceCount(int serviceCount) {
			this.serviceCount = serviceCount;
		}

		public void setStartedCount(int startedCount) {
			this.startedCount = startedCount;
		}
	}

	public static final int EVENT_CREATE = 1;
	public static final int EVENT_STARTED = 2;
	public static final int EVENT_STOPPED = 5;
	public static final int EVENT_DESTROY = 6;
	public static final int EVENT_SERVICE_CREATED = 7;
	public static final int EVENT_SERVICE_DESTROYED = 8;

	private static final String TAG = "ActivityLifecycle";

	private static volatile AppActivityTracker instance;

	private Application application;
	private final Set<ActivityEventListener> listeners;
	private final AtomicInteger startedCount; // 当前可视的 Activity 数量
	private final AtomicInteger serviceCount; // 当前 Service 数量
	@Deprecated
	private final List<CreatedCountListener> createdCallbacks; // 当前 Activity 数量
	@Deprecated
	private final List<StartedCountListener> startedCallbacks; // 当前可视的 Activity 数量
	/**
	 * Live activities in creation order; the last entry is the one getTopActivity returns.
	 */
	private final List<Activity> activities;
	// 常用场景：用于在 Application 加载出来时只初始化一次
	private boolean initialized;
	// 常用场景：判定当前程序是否在前台
	private boolean foreground;

	private boolean debug = false;

	private AppActivityTracker() {
		super();
		this.activities = new ArrayList<>();
		this.startedCount = new AtomicInteger(0);
		this.serviceCount = new AtomicInteger(0);
		this.foreground = false;
		this.listeners = new HashSet<>(1);
		this.createdCallbacks = new ArrayList<>(1);
		this.startedCallbacks = new ArrayList<>(1);
	}

	/**
	 * Double-checked locking on the volatile field creates the single instance once, even when
	 * threads race.
	 */
	public static AppActivityTracker getInstance() {
		if (instance == null) {
			synchronized (AppActivityTracker.class) {
				if (instance == null) {
					instance = new AppActivityTracker();
				}
			}
		}

		return instance;
	}

	private void notifyCreatedCount(int count) {
		if (!createdCallbacks.isEmpty()) {
			for (CreatedCountListener listener : createdCallbacks) {
				try {
					listener.onCountChanged(count);
				} catch (Exception e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}
	}

	private void notifyStartedCount(int count) {
		if (!startedCallbacks.isEmpty()) {
			for (StartedCountListener listener : startedCallbacks) {
				try {
					listener.onCountChanged(count);
				} catch (Exception e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Builds no event when nobody listens. It iterates over a copy so a listener may add or remove
	 * listeners inside onEvent, and an exception from one listener is logged without stopping the
	 * rest.
	 */
	private void notifyEvent(Context context, int eventType) {
		if (listeners.isEmpty()) {
			return;
		}
		ActivityEvent e = new ActivityEvent();
		e.setContext(context);
		e.setEventType(eventType);
		e.setServiceCount(serviceCount.get());
		e.setActivityCount(activities.size());
		e.setStartedCount(startedCount.get());
		for (ActivityEventListener listener : new ArrayList<>(listeners)) {
			try {
				listener.onEvent(e);
			} catch (Exception ex) {
				LogUtils.logException(TAG, ex);
			}
		}
	}

	public void addListener(ActivityEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns a copy, so changes to the returned list do not affect tracking.
	 */
	public List<Activity> getActivities() {
		return new ArrayList<>(activities);
	}

	public int getActivityCount() {
		synchronized (activities) {
			return activities.size();
		}
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * Most recently created activity still alive, or null when none is tracked.
	 */
	public Activity getTopActivity() {
		synchronized (activities) {
			return activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}
	}

	public int getStartedCount() {
		return startedCount.get();
	}

	public void init(Application application) {
		initialize(application, null);
	}

	/**
	 * Accepts an Activity, Application or Service and returns false for any other context without
	 * registering. Registration happens once per distinct Application. A repeat call with the same
	 * one returns false and runs the callback only if none has run since the last registration;
	 * init passes no callback, so it leaves that state unset.
	 */
	public boolean initialize(Context context, InitCallback callback) {
		Application app;
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
			app = activity.getApplication();
		} else if (context instanceof Application) {
			app = (Application) context;
		} else if (context instanceof Service) {
			app = ((Service) context).getApplication();
		} else {
			return false;
		}

		boolean changed = false;
		// Checked again inside the lock so two racing calls register the callbacks only once.
		if (this.application == null || this.application != app) {
			synchronized (this) {
				if (this.application == null || this.application != app) {
					this.application = app;
					this.application.registerActivityLifecycleCallbacks(this);
					changed = true;
					if (debug) {
						Log.d(TAG, "initialize()");
					}
					initialized = false;
				}
			}
		}

		if (callback != null && (changed || !initialized)) {
			initialized = true;
			callback.onInit(app);
		}

		// The calling activity is added directly because callbacks registered now report only
		// later lifecycle events.
		if (changed && activity != null) {
			synchronized (activities) {
				activities.add(activity);
			}
			notifyCreatedCount(activities.size());
			notifyEvent(activity, EVENT_CREATE);
		}

		return changed;
	}

	public boolean isForeground() {
		return foreground;
	}

	public void onServiceCreated(Service service) {
		serviceCount.incrementAndGet();
		notifyEvent(service, EVENT_SERVICE_CREATED);
	}

	/**
	 * Relies on each service pairing its created and destroyed calls; the count is not clamped at
	 * zero.
	 */
	public void onServiceDestroyed(Service service) {
		serviceCount.decrementAndGet();
		notifyEvent(service, EVENT_SERVICE_DESTROYED);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		synchronized (activities) {
			activities.add(activity);
		}
		notifyCreatedCount(activities.size());
		notifyEvent(activity, EVENT_CREATE);
		if (debug) {
			Log.d(TAG, "onActivityCreated:" + activity.getClass().getName()
					+ " savedInstanceState " + (savedInstanceState == null ? "is null"
					: "is not null"));
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
		notifyCreatedCount(activities.size());
		notifyEvent(activity, EVENT_DESTROY);
		if (debug) {
			Log.d(TAG, "onActivityDestroyed:" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (debug) {
			Log.d(TAG, "onActivityPaused:" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (debug) {
			Log.d(TAG, "onActivityResumed:" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		if (debug) {
			Log.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Counts activities between onStart and onStop; switching between two activities briefly
		// reaches 2 before the old one stops.
		notifyStartedCount(startedCount.incrementAndGet());
		notifyEvent(activity, EVENT_STARTED);
		if (debug) {
			Log.d(TAG, "onActivityStarted:" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		notifyStartedCount(startedCount.decrementAndGet());
		notifyEvent(activity, EVENT_STOPPED);
		if (debug) {
			Log.d(TAG, "onActivityStopped:" + activity.getClass().getName());
		}
	}

	public void removeListener(ActivityEventListener listener) {
		listeners.remove(listener);
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}
}
