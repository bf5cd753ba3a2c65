// Stand-in for UC's game SDK (a sign-in and payment service, not rebuilt): logs under tag "UC"
// the data the game submits.
package cn.uc.gamesdk;

import android.util.Log;

import org.json.JSONObject;

public class UCGameSDK {
	private static final UCGameSDK instance = new UCGameSDK();

	public static UCGameSDK defaultSDK() {
		return instance;
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i("UC", "submitExtendData " + type + " " + data);
	}
}
