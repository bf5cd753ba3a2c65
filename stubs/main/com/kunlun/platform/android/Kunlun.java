// Stand-in for the Kunlun platform SDK (sign-in, server list, ads, device id; the platform is not
// rebuilt): a guest account and a device id kept in SharedPreferences, a list of two servers, and
// answers posted to the main looper, as the platform answers later; code 1 with no active network.
package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kunlun {
	static final String TAG = "Kunlun";
	private static final String NO_NETWORK = "No network connection";
	public static final String NOTICE_LANAGE_2 = "Exit";
	public static final String NOTICE_LANAGE_3 = "Cancel";

	public interface initCallback {
		void onComplete(int code, Object data);
	}

	public interface LoginListener {
		void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity);
	}

	public interface RegistListener extends LoginListener {
	}

	public interface LogoutListener {
		void onLogout(Object data);
	}

	public interface GetServerListListener {
		void onComplete(int retCode, String retMsg,
				ArrayList<KunlunServerListEntity> serverlist, String serverJson);
	}

	public interface PurchaseDialogListener {
		void onComplete(int retCode, String messages);
	}

	public interface ExitCallback {
		void onNodialog();

		void onComplete();
	}

	public static void autoRegist(Activity activity, RegistListener listener) {
		Log.i(TAG, "autoRegist");
		signIn(activity, listener);
	}

	/** Signs the guest account in, making it on the first sign-in. */
	static void signIn(final Context context, final LoginListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				if (!online(context)) {
					listener.onComplete(1, NO_NETWORK, null);
					return;
				}
				SharedPreferences account = preferences(context);
				boolean isNewUser = !account.contains("userId");
				if (isNewUser) {
					String id = UUID.randomUUID().toString();
					account.edit().putString("userId", id).putString("klsso", "sso-" + id)
							.putString("klperson", "person-" + id).apply();
				}
				listener.onComplete(0, "ok", new KunlunEntity(account.getString("userId", null),
						account.getString("klsso", null), account.getString("klperson", null), isNewUser));
			}
		});
	}

	public static void getServerList(final Activity activity,
			final GetServerListListener listener, boolean refresh) {
		Log.i(TAG, "getServerList");
		answer(new Runnable() {
			@Override
			public void run() {
				if (!online(activity)) {
					listener.onComplete(1, NO_NETWORK, null, null);
					return;
				}
				ArrayList<KunlunServerListEntity> servers = new ArrayList<KunlunServerListEntity>();
				JSONArray json = new JSONArray();
				for (int id = 1; id <= 2; id++) {
					KunlunServerListEntity server = new KunlunServerListEntity(id, "Server " + id);
					servers.add(server);
					json.put(new JSONObject(Map.of("id", server.id, "name", server.name)));
				}
				listener.onComplete(0, "ok", servers, json.toString());
			}
		});
	}

	public static void initAd(Context context, String packageName) {
		Log.i(TAG, "initAd " + packageName);
	}

	public static String getOpenUDID(Context context) {
		SharedPreferences preferences = preferences(context);
		if (!preferences.contains("openUDID")) {
			preferences.edit().putString("openUDID", UUID.randomUUID().toString()).apply();
		}
		return preferences.getString("openUDID", null);
	}

	static void answer(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static boolean online(Context context) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("kunlun", Context.MODE_PRIVATE);
	}
}
