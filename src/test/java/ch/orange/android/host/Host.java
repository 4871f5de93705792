/*
 * Drives the app's activities under Robolectric as the system would. launch builds each requested
 * activity on a stack of controllers. run loops: it idles the main looper, closes finished
 * activities and delivers newly started intents until nothing is pending. Each launched activity
 * is mapped to its caller and its request, so closeFinished can hand back a result and resume the
 * one below. alive is kept by lifecycle callbacks so that turn can reach embedded tab children,
 * which are never on the stack; start, waitFor and turn all end by calling run.
 */
package ch.orange.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The phone's part, with Robolectric as the host: launches each activity the app asks for,
 * delivers SINGLE_TOP intents to the running one and results back to the caller, turns the device
 * and runs the looper. Intents for other apps are kept in {@link #outside}.
 */
public class Host {

	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * Activities launched by this host, in launch order, the last one on top; embedded children
	 * are not here.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The activity that was on top when each one launched, or null for the first.
	 */
	private final Map<Activity, Activity> callers = new HashMap<>();
	private final Map<Activity, IntentForResult> requests = new HashMap<>();
	/**
	 * Every created and not yet destroyed activity, embedded children included.
	 */
	private final List<Activity> alive = new ArrayList<>();
	public final List<Intent> outside = new ArrayList<>();

	public Host() {
		// the tasks' background work runs in order, its results come through the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity _activity, Bundle _state) { alive.add(_activity); }
			public void onActivityDestroyed(Activity _activity) { alive.remove(_activity); }
			public void onActivityStarted(Activity _activity) { }
			public void onActivityResumed(Activity _activity) { }
			public void onActivityPaused(Activity _activity) { }
			public void onActivityStopped(Activity _activity) { }
			public void onActivitySaveInstanceState(Activity _activity, Bundle _state) { }
		});
	}

	/** Starts the app's activity as the launcher does and runs until the app waits. */
	public <T extends Activity> T start(Class<T> _class) {
		return start(_class, new Intent(application, _class));
	}

	public <T extends Activity> T start(Class<T> _class, Intent _intent) {
		// Request code -1 marks a plain start, for which closeFinished never hands back a result.
		T activity = _class.cast(launch(new IntentForResult(_intent, -1, null)));
		run();
		return activity;
	}

	/** The activity on top, or null once the app has ended. */
	public Activity top() {
		return stack.isEmpty() ? null : topController().get();
	}

	private ActivityController<? extends Activity> topController() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Runs the looper, launches what was asked for and hands results back until all is done. */
	public void run() {
		while (true) {
			// idle runs every task due now, including the results posted after the background
			// work.
			shadowOf(Looper.getMainLooper()).idle();
			// After closing one activity the looper is idled again, because pause, resume and
			// destroy can post work or start or finish more activities.
			if (closeFinished()) {
				continue;
			}
			// Robolectric hands the newest first; the phone takes them in the order they were asked
			List<IntentForResult> asked = new ArrayList<>();
			// Drains every intent recorded since the last pass, so none is delivered twice.
			for (IntentForResult next; (next = shadowOf(application).getNextStartedActivityForResult()) != null;) {
				asked.add(0, next);
			}
			// Stops once a pass has closed nothing and started nothing.
			if (asked.isEmpty()) {
				return;
			}
			for (IntentForResult request : asked) {
				deliver(request);
			}
		}
	}

	/** Lets time pass, e.g. the splash delay, then runs. */
	public void waitFor(Duration _time) {
		// idleFor advances the looper clock, so posts delayed up to that time run.
		shadowOf(Looper.getMainLooper()).idleFor(_time);
		run();
	}

	/** Turns the device: the top activity and the embedded ones that handle the turn are told. */
	public void turn(int _orientation) {
		// The qualifiers change the application's resource configuration, which the copy below
		// then carries.
		RuntimeEnvironment.setQualifiers(_orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
		Configuration config = new Configuration(application.getResources().getConfiguration());
		if (!stack.isEmpty()) {
			// Robolectric's configurationChange calls onConfigurationChanged when the manifest
			// handles the change, and recreates the activity otherwise.
			topController().configurationChange(config);
		}
		for (Activity activity : new ArrayList<>(alive)) {
			// Only embedded children, which have a parent, whose manifest lists orientation are
			// told. Looping over a copy of alive lets these calls create or destroy activities.
			if (activity.getParent() != null && (info(activity).configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0) {
				activity.onConfigurationChanged(config);
			}
		}
		run();
	}

	/** The texts that the activity's screen shows, in order. */
	public static List<String> screen(Activity _activity) {
		List<String> texts = new ArrayList<>();
		collect(_activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View _view, List<String> _texts) {
		// A view that is not VISIBLE (INVISIBLE or GONE) is skipped along with everything under
		// it.
		if (_view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (_view instanceof TextView) {
			TextView text = (TextView) _view;
			// An empty field shows its hint, so the hint counts as its text.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				_texts.add(shown.toString());
			}
		} else if (_view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) _view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), _texts);
			}
		}
	}

	private ActivityInfo info(Activity _activity) {
		try {
			return application.getPackageManager().getActivityInfo(_activity.getComponentName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void deliver(IntentForResult _request) {
		Intent intent = _request.intent;
		// An implicit intent, with no component, is only recorded and never launched.
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Activity top = top();
		// When the same class is on top and SINGLE_TOP is set by flag or manifest, the running
		// activity gets the intent through onNewIntent instead of a second instance.
		if (top != null && top.getClass().getName().equals(intent.getComponent().getClassName())
				&& ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info(top).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
			topController().newIntent(intent);
			return;
		}
		launch(_request);
	}

	@SuppressWarnings("unchecked")
	private Activity launch(IntentForResult _request) {
		Activity caller = top();
		// The caller pauses and stops as it would under a new screen; one already finishing is
		// left to closeFinished.
		if (caller != null && !caller.isFinishing()) {
			topController().pause().stop();
		}
		Class<? extends Activity> type;
		try {
			// Only the component's class name is used, so the class must be on the test classpath.
			type = (Class<? extends Activity>) Class.forName(_request.intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, _request.intent);
		stack.add(controller);
		// The maps are filled before setup, so they are in place if setup itself starts or
		// finishes activities.
		callers.put(controller.get(), caller);
		requests.put(controller.get(), _request);
		// setup creates, starts, resumes and shows the activity; whatever it starts waits for run
		// to deliver.
		controller.setup();
		return controller.get();
	}

	/** Closes the first finished activity of the stack, handing its result to its caller. */
	private boolean closeFinished() {
		// Scans from the top down and closes only one activity per call; run calls it again until
		// none is left.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			Activity activity = controller.get();
			if (activity.isFinishing()) {
				boolean onTop = i == stack.size() - 1;
				stack.remove(i);
				if (onTop) {
					// Only the top activity is running; one lower down was already paused and
					// stopped by launch.
					controller.pause().stop();
				}
				Activity caller = callers.remove(activity);
				IntentForResult request = requests.remove(activity);
				// A result goes back only to a caller still on the stack and not finishing, and
				// only for a request code of 0 or more.
				if (caller != null && !caller.isFinishing() && controllerOf(caller) != null && request.requestCode >= 0) {
					shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				if (onTop && !stack.isEmpty() && !top().isFinishing()) {
					// The uncovered activity restarts only after receiving its result, so it sees
					// onActivityResult before onResume, as on a device.
					topController().restart().resume();
				}
				controller.destroy();
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by identity, not equals.
	 */
	private ActivityController<? extends Activity> controllerOf(Activity _activity) {
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() == _activity) {
				return controller;
			}
		}
		return null;
	}
}
