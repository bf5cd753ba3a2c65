// Stand-in for the Unity player (the engine is not rebuilt): a plain view that logs what the
// activity hands it, and logs under tag "Unity" the messages the game's scripts would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Activity activity) {
		super(activity);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The player's settings: the application's meta-data. */
	public Bundle getSettings() {
		try {
			Bundle metaData = getContext().getPackageManager().getApplicationInfo(
					getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public View getView() {
		return this;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	/**
	 * This stub only logs, whereas Unity's UnitySendMessage delivers the message to the named
	 * GameObject's method.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + " " + message);
	}
}
