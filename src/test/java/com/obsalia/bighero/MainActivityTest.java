/*
 * Robolectric tests that drive MainActivity and its MIMainActivity and UCMainActivity subclasses
 * through the methods the game calls on them. The platform SDKs are the stubs, which log under the
 * tags "Kunlun", "UnityPlayer", "ShareSDK", "UC" and "Unity". Each test launches an activity,
 * calls it directly, and lets the main looper run the answers the stubs post. It then compares the
 * log lines for a tag, or the JSON messages found in the "Unity" lines. Tests change behaviour
 * through the application's meta-data, which the stubs' getMetaData and getSettings read anew on
 * every call.
 */
package com.obsalia.bighero;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsThePlayerFullscreenOnceThePlatformAnswers() {
		// setup() runs create through resume and, in Robolectric's paused looper mode, the tasks
		// posted meanwhile, so the answer KunlunProxy.init posts has been delivered before the
		// asserts run; launch() is not used because it would clear the "init" line.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content frame is the view the activity set as content, expected
		// to be the player itself since the stub's getView returns this.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(activity.mUnityPlayer, content);
		assertTrue(content.hasFocus());
		assertTrue(fullscreen(activity));
		assertTrue(logged("Kunlun").contains("init"));
	}

	@Test
	public void startKeepsTheStatusBarWhenThePlayerSaysSo() {
		// Set before launch because the stub's getSettings reads the meta-data at creation; false
		// here is expected to keep FLAG_FULLSCREEN off the window.
		metaData().putBoolean("hide_status_bar", false);
		assertFalse(fullscreen(launch(MainActivity.class)));
	}

	@Test
	public void lifecycleIsHandedToThePlayerAndThePlatform() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Clears what setup logged so only the steps below are compared.
		ShadowLog.clear();
		controller.pause().stop().restart().resume().windowFocusChanged(false);
		controller.get().onActivityResult(1, 2, null);
		controller.pause().stop().destroy();
		// The player is expected to see only pause, resume, focus and, on destroy, quit, while the
		// Kunlun proxy logs every lifecycle call; the stub logs the two result codes of
		// onActivityResult but not the null Intent.
		assertEquals(List.of("pause", "resume", "windowFocusChanged false", "pause", "quit"), logged("UnityPlayer"));
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onActivityResult 1 2",
				"onPause", "onStop", "onDestroy"), logged("Kunlun"));
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		launch(MainActivity.class).Copy("invite-42");
		ClipboardManager clipboard = (ClipboardManager) service(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void loginRegistersAGuestOnceOrUsesThePlatformsLogin() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		activity.Login();
		// Needed because Kunlun.signIn posts its answer to the main looper; without it no Unity
		// message exists yet and lastMessage fails on an empty list.
		idle();
		JSONObject first = lastMessage();
		assertEquals(List.of(1, 0, "com.obsalia.bighero"),
				List.of(first.getInt(""), first.getInt("result"), first.getString("packageName")));
		// The first login is expected to go through autoRegist, followed by initAd with the
		// package name.
		assertEquals(List.of("autoRegist", "initAd com.obsalia.bighero"), logged("Kunlun"));
		ShadowLog.clear();
		// With Kunlun.isAuto set to "manual" the next Login is expected to use doLogin instead.
		metaData().putString("Kunlun.isAuto", "manual");
		activity.Login();
		idle();
		JSONObject again = lastMessage();
		// The stub keeps the guest account in the "kunlun" SharedPreferences and makes new ids
		// only when userId is absent, so the second sign-in must report the same uid and klperson.
		assertEquals(List.of(first.getString("uid"), first.getString("klperson")),
				List.of(again.getString("uid"), again.getString("klperson")));
		assertEquals(List.of("doLogin"), logged("Kunlun"));
	}

	@Test
	public void loginWithoutNetworkToastsAndTriesAgain() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later; setting null makes the stubs' online check
		// fail.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.Login();
		// runOneTask runs only the first queued task, the stub's offline answer, so anything that
		// answer posts stays queued until the network is back and idle() runs it.
		shadowOf(getMainLooper()).runOneTask();
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(8), operations());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		idle();
		assertEquals(List.of(8, 1), operations());
	}

	@Test
	public void userCenterSignsOutThenInAgain() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		activity.Login();
		idle();
		// Cleared so that only the messages caused by ShowUserCenter are counted.
		ShadowLog.clear();
		activity.ShowUserCenter();
		idle();
		// Two messages in this order: the stub's reLogin posts the logout callback before
		// Kunlun.signIn posts its answer, and the main looper runs posts first in, first out.
		assertEquals(List.of(3, 1), operations());
	}

	@Test
	public void serverListOrTheErrorWithoutNetwork() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		activity.GetServerList();
		idle();
		JSONObject list = lastMessage();
		assertEquals(List.of(4, 0), List.of(list.getInt(""), list.getInt("result")));
		// The stub always builds two servers, so the array has two entries.
		assertEquals(2, new JSONArray(list.getString("servers")).length());
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.GetServerList();
		idle();
		JSONObject failed = lastMessage();
		// The error text is the stub's offline message passed through unchanged.
		assertEquals(List.of(4, 1, "No network connection"),
				List.of(failed.getInt(""), failed.getInt("result"), failed.getString("error")));
	}

	@Test
	public void initServerHandsTheIdToThePlatform() throws Exception {
		launch(MainActivity.class).InitServer("2");
		// No idle() here: the log line and the message are both expected before any posted task
		// runs.
		assertEquals(List.of("setKunlunServerId 2"), logged("Kunlun"));
		assertEquals(List.of(5), operations());
	}

	@Test
	public void purchaseHandsTheChannelsProductToThePayment() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		activity.InitServer("2");
		activity.Purchase("gem60", "order-1", 1, 6, "Gems");
		// Changed between calls; the stub's getMetaData queries the package manager each time, so
		// each Purchase sees the channel set just before it.
		metaData().putString("Kunlun.channel", "lenovo");
		activity.Purchase("gem60", "order-2", 1, 6, "Gems");
		metaData().putString("Kunlun.channel", "oppo");
		activity.Purchase("gem60", "order-3", 1, 6, "Gems");
		idle();
		// subList(1, 4) skips the setKunlunServerId line logged by InitServer; each purchase line
		// ends in server 2 because the stub appends the id that call stored.
		assertEquals(List.of("purchase Gems amount 600 ratio 10 order order-1 server 2",
				"purchase gem60 amount 600 ratio 10 order order-2 server 2",
				"purchase 60 amount 600 ratio 10 order order-3 server 2"), logged("Kunlun").subList(1, 4));
		// One message for InitServer and one per purchase, the latter only after idle(), since the
		// stub answers every purchase on the looper with code 1.
		assertEquals(List.of(5, 7, 7, 7), operations());
	}

	@Test
	public void notificationAlarmPostsTheTextAndOpensTheChannelsActivity() throws Exception {
		MainActivity activity = launch(MainActivity.class);
		// Ids 1, 1, 2: the asserts expect only two alarms, the second call for id 1 having
		// replaced the 4000 one, and only the id 2 alarm to repeat daily.
		activity.NotificationMessage(1, "t", "Soon", 4000L, false);
		activity.NotificationMessage(1, "t", "Hello", 5000L, false);
		activity.NotificationMessage(2, "t", "Daily", 6000L, true);
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(List.of(5000L, 0L, 6000L, AlarmManager.INTERVAL_DAY), List.of(scheduled.get(0).getTriggerAtMs(),
				scheduled.get(0).getIntervalMs(), scheduled.get(1).getTriggerAtMs(), scheduled.get(1).getIntervalMs()));
		// Firing sends each alarm's PendingIntent; idle() then runs on the main looper whatever
		// that starts, before the notification is read.
		alarms().fireAlarm(scheduled.get(0));
		alarms().fireAlarm(scheduled.get(1));
		idle();
		// Only id 1 is checked: it must carry the text of the replacing call, and its content
		// intent must be live and open MIMainActivity.
		Notification posted = shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(List.of("BigHero", "Hello"), List.of(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
				posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		assertFalse(shadowOf(posted.contentIntent).isCanceled());
		assertEquals(MIMainActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cleanNotificationCancelsTheAlarmsOfIdsZeroToTwo() {
		MainActivity activity = launch(MainActivity.class);
		for (int id = 0; id < 3; id++) {
			// id == 1 makes one of the three alarms repeating, so the cancelling must cover both
			// kinds.
			activity.NotificationMessage(id, "t", "Hello", 5000L, id == 1);
		}
		activity.CleanNotification();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		MainActivity activity = launch(MainActivity.class);
		// The dialog is looked up only after idle() because the stub's exit answers onNodialog
		// through the main looper.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.quit();
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartSchedulesTheLaunchThenExitsWithTwo() {
		MainActivity activity = launch(MainActivity.class);
		final List<Integer> exits = new ArrayList<Integer>();
		// Turns System.exit into a recorded status plus a SecurityException, so the JVM running
		// the tests keeps going. checkPermission is emptied so every other check passes, including
		// removing this manager in finally. On JDK 18 and later setSecurityManager needs
		// -Djava.security.manager=allow, or it throws UnsupportedOperationException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			activity.restart();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(List.of(2), exits);
		// The relaunch is expected as an RTC alarm whose PendingIntent starts MainActivity.
		ScheduledAlarm launch = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, launch.getType());
		assertEquals(MainActivity.class.getName(),
				shadowOf(launch.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void toastMsgShowsALongToast() {
		launch(MainActivity.class).ToastMsg("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void getPackageNameAnswersThePackage() {
		assertEquals("com.obsalia.bighero", launch(MainActivity.class).GetPackageName());
	}

	@Test
	public void openUdidIsTheSameOnEveryCall() {
		MainActivity activity = launch(MainActivity.class);
		String udid = activity.GetOpenUDID();
		// The stub stores the id in SharedPreferences on first use, so later calls return the same
		// string.
		assertFalse(udid.isEmpty());
		assertEquals(udid, activity.GetOpenUDID());
	}

	@Test
	public void closeSinaSsoDisablesSinaWeibosSso() {
		launch(MainActivity.class).CloseSinaSSO();
		// The ShareSDK stub logs the platform name and the flag passed to SSOSetting.
		assertEquals(List.of("SinaWeibo SSOSetting true"), logged("ShareSDK"));
	}

	@Test
	public void miRoleInfoOfTypeZeroGoesToThePlatform() {
		MIMainActivity activity = launch(MIMainActivity.class);
		// The last argument selects the kind: only the call with 0 is expected to reach the Kunlun
		// proxy, hence exactly one log line.
		activity.SetRoleInfo(7, "Hero", 30, "2", "S2", 100, 3, 1);
		activity.SetRoleInfo(7, "Hero", 30, "2", "S2", 100, 3, 0);
		List<String> logged = logged("Kunlun");
		assertEquals(1, logged.size());
		// Checked as substrings of the logged Bundle text, whose key order is not fixed; "=30"
		// matches the level without naming its key.
		for (String value : List.of("balance=100", "vip=3", "=30", "partyName=", "roleName=Hero", "roleId=7", "serverName=S2")) {
			assertTrue(logged.get(0), logged.get(0).contains(value));
		}
	}

	@Test
	public void ucRoleInfoGoesToThePlatformOrToUcsSdk() throws Exception {
		UCMainActivity activity = launch(UCMainActivity.class);
		// Kind 0 is expected at the Kunlun proxy, and kind 1 at UC's SDK as loginGameRole data.
		activity.SetRoleInfo(7, "Hero", 30, "2", "S2", 100, 3, 0);
		String roleInfo = logged("Kunlun").get(0);
		assertTrue(roleInfo, roleInfo.contains("roleId=7") && roleInfo.contains("roleName=Hero") && roleInfo.contains("roleLevel=30"));
		activity.SetRoleInfo(7, "Hero", 30, "2", "S2", 100, 3, 1);
		String submitted = logged("UC").get(0);
		assertTrue(submitted, submitted.startsWith("submitExtendData loginGameRole "));
		// The UC stub logs the JSONObject after the type, so parsing from the first brace recovers
		// it; every value is expected as a string.
		JSONObject role = new JSONObject(submitted.substring(submitted.indexOf('{')));
		assertEquals(List.of("7", "Hero", "30", "2", "S2"), List.of(role.getString("roleId"), role.getString("roleName"),
				role.getString("roleLevel"), role.getString("zoneId"), role.getString("zoneName")));
	}

	@Test
	public void initKunlunInitialisesThePlatformAgain() {
		// launch() cleared setup's log, so this "init" comes from the direct call alone.
		launch(MainActivity.class).initKunlun();
		assertEquals(List.of("init"), logged("Kunlun"));
	}

	/**
	 * Generic so that subclasses such as MIMainActivity and UCMainActivity launch the same way;
	 * clearing after setup leaves each test only what its own calls log.
	 */
	private static <T extends MainActivity> T launch(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		ShadowLog.clear();
		return activity;
	}

	/**
	 * Edits the package info held by Robolectric's package manager, which the stubs' getMetaData
	 * and getSettings query; it creates a Bundle first when the application has none.
	 */
	private static Bundle metaData() {
		android.content.pm.ApplicationInfo application = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.obsalia.bighero").applicationInfo;
		if (application.metaData == null) {
			application.metaData = new Bundle();
		}
		return application.metaData;
	}

	private static boolean fullscreen(MainActivity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) service(Context.ALARM_SERVICE));
	}

	/**
	 * Runs every task now due on the main looper, which is where the stubs post their answers.
	 */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The messages for the tag in log order, without priority or tag.
	 */
	private static List<String> logged(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * The UnityPlayer stub logs "object.method message", so the JSON starts at the first brace; a
	 * line without one makes substring throw.
	 */
	private static List<JSONObject> messages() throws Exception {
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (String line : logged("Unity")) {
			messages.add(new JSONObject(line.substring(line.indexOf('{'))));
		}
		return messages;
	}

	/**
	 * Throws when no Unity message has been logged yet.
	 */
	private static JSONObject lastMessage() throws Exception {
		List<JSONObject> messages = messages();
		return messages.get(messages.size() - 1);
	}

	/**
	 * The integer each message holds under the empty key, in log order, e.g. [8, 1] in the
	 * offline-login test.
	 */
	private static List<Integer> operations() throws Exception {
		List<Integer> operations = new ArrayList<Integer>();
		for (JSONObject message : messages()) {
			operations.add(message.getInt(""));
		}
		return operations;
	}
}
