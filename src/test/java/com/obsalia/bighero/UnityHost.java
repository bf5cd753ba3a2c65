/*
 * Runs the activity named by -Dactivity as a command-line driver under Robolectric and prints a
 * transcript. With ShadowLog.stream on standard output every stub log line prints as it happens.
 * Each "> call" line is thus followed by the logs and Unity messages it caused, including posted
 * answers, because the looper is idled before the next call. Non-void methods then print "<
 * value". For example, -Dcalls="Login; GetPackageName" prints "> Login", the stubs' lines, ">
 * GetPackageName" and "< com.obsalia.bighero". Alarms and notifications are handled once, after
 * every call.
 */
package com.obsalia.bighero;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity engine's part. Launches -Dactivity (default MainActivity), calls each
 * "Name arg arg" of -Dcalls (separated by ';') by name, as AndroidJavaObject.Call does, then fires
 * the alarms that are due and prints the notifications posted.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// asSubclass throws ClassCastException when the named class is not a MainActivity.
		Class<? extends MainActivity> type = Class.forName("com.obsalia.bighero." + System.getProperty("activity", "MainActivity")).asSubclass(MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(type).setup().get();
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			// An empty -Dcalls, a trailing ';' or a blank segment splits to an empty first word
			// and is skipped.
			if (words[0].isEmpty()) {
				continue;
			}
			// Arguments are split on whitespace, so a string argument cannot contain spaces.
			Method method = find(type, words[0], words.length - 1);
			Object[] arguments = new Object[words.length - 1];
			for (int i = 0; i < arguments.length; i++) {
				arguments[i] = convert(method.getParameterTypes()[i], words[i + 1]);
			}
			System.out.println("> " + call.trim());
			Object answer = method.invoke(activity, arguments);
			shadowOf(getMainLooper()).idle();
			if (method.getReturnType() != void.class) {
				System.out.println("< " + answer);
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Only alarms already due are fired; later ones stay scheduled and post nothing.
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
			}
		}
		shadowOf(getMainLooper()).idle();
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		for (StatusBarNotification posted : notifications.getActiveNotifications()) {
			Notification notification = posted.getNotification();
			System.out.println("notification " + posted.getId() + ": "
					+ notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	/**
	 * Takes the first public method, inherited ones included, with that name and argument count;
	 * between overloads of equal count the pick follows getMethods order, which is unspecified.
	 */
	private static Method find(Class<?> type, String name, int arity) throws NoSuchMethodException {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arity) {
				return method;
			}
		}
		throw new NoSuchMethodException(name + " with " + arity + " arguments");
	}

	/**
	 * int, long and boolean are parsed: a bad number throws NumberFormatException, and any word
	 * but "true" (in any case) gives false. Every other type gets the word as a String.
	 */
	private static Object convert(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == long.class) {
			return Long.parseLong(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		}
		return word;
	}
}
