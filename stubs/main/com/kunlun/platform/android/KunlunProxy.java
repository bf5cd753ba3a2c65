// Stand-in for the Kunlun platform SDK's proxy (sign-in, payment, exit, lifecycle; the platform is
// not rebuilt): it logs what it is handed under tag "Kunlun", answers on the main looper, never
// answers paid, and has no exit dialog of its own.
package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class KunlunProxy {
	private static final String TAG = Kunlun.TAG;
	private static final KunlunProxy instance = new KunlunProxy();
	private Activity activity;
	private Kunlun.LogoutListener logoutListener;
	private String serverId;

	public static KunlunProxy getInstance() {
		return instance;
	}

	public void init(Activity activity, final Kunlun.initCallback callback) {
		Log.i(TAG, "init");
		this.activity = activity;
		Kunlun.answer(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(0, null);
			}
		});
	}

	/** The application's meta-data. */
	public Bundle getMetaData() {
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public void setLogoutListener(Kunlun.LogoutListener listener) {
		logoutListener = listener;
	}

	public void doLogin(Activity activity, Kunlun.LoginListener listener) {
		Log.i(TAG, "doLogin");
		Kunlun.signIn(activity, listener);
	}

	/** Switches account: signs the user out, then in again. */
	public void reLogin(Activity activity, Kunlun.LoginListener listener) {
		Log.i(TAG, "reLogin");
		Kunlun.answer(new Runnable() {
			@Override
			public void run() {
				logoutListener.onLogout(null);
			}
		});
		Kunlun.signIn(activity, listener);
	}

	public void setKunlunServerId(String serverId) {
		Log.i(TAG, "setKunlunServerId " + serverId);
		this.serverId = serverId;
	}

	public void purchase(Activity activity, String product, int amount, int ratio,
			String orderId, final Kunlun.PurchaseDialogListener listener) {
		Log.i(TAG, "purchase " + product + " amount " + amount + " ratio " + ratio + " order "
				+ orderId + " server " + serverId);
		Kunlun.answer(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(1, "not paid");
			}
		});
	}

	public void setRoleInfo(Bundle roleInfo) {
		Log.i(TAG, "setRoleInfo " + roleInfo);
	}

	public void exit(Activity activity, final Kunlun.ExitCallback callback) {
		Log.i(TAG, "exit");
		Kunlun.answer(new Runnable() {
			@Override
			public void run() {
				callback.onNodialog();
			}
		});
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
