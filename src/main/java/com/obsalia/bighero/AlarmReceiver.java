/*
 * Turns an alarm broadcast into a status-bar notification. MainActivity.NotificationMessage
 * schedules these broadcasts. The notification uses the app's own icon and takes its title, text
 * and notification id from the intent extras. Tapping it launches an activity in this package,
 * whose simple class name is read from the "activityName" extra.
 */
package com.obsalia.bighero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Without extras there is nothing to show, so the broadcast is dropped silently.
		if (bundle==null) return;
		
		//获取应用图标
       PackageManager pkManager = context.getPackageManager();
	       PackageInfo paInfo;
	       
	       
	       // The lookup is for this app's own package. If NameNotFoundException is thrown anyway,
	       // only the stack trace is printed and no notification is posted.
	       try {
		paInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
	
		ApplicationInfo ai = pkManager.getApplicationInfo(paInfo.packageName, PackageManager.GET_META_DATA);
		Notification notification = new Notification();
		notification.icon = ai.icon;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		
		Intent mainIntent = new Intent();
		// The package prefix is joined to the extra, e.g. "UCMainActivity" becomes
		// com.obsalia.bighero.UCMainActivity, so that class must exist in this package.
		mainIntent.setClassName(context, "com.obsalia.bighero."+intent.getStringExtra("activityName"));
		// NEW_TASK is needed because the activity is started from a receiver context, not from an
		// activity.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,0, mainIntent, 0);
		
		notification.setLatestEventInfo(context, 
				bundle.getString("title"), 
				bundle.getString("contant"), 
				contentIntent);
		notification.when = System.currentTimeMillis();
		
		
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		
		// Posting again with an id already on screen replaces that notification instead of adding
		// a second one.
		manager.notify(bundle.getInt(""), notification);
		
		
		Log.v("alarm", "beginalerm");
		
		
	       } catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	       }
	}
	
}
