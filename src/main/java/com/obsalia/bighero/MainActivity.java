/*
 * Hosts the Unity player inside a NativeActivity and connects the game to the Kunlun SDK. Public
 * capitalised methods start SDK work such as login, server list, purchase and notifications. Their
 * results come back asynchronously through UnitySendMessage, which sends an Operation code, a
 * result code and key/value pairs as JSON to the "SDK" object's "SDKHandler" method. Lifecycle
 * callbacks are forwarded to both UnityPlayer and KunlunProxy. onCreate stores the instance in the
 * static activity field, which the callbacks use as their context. Local reminders are scheduled
 * with AlarmManager broadcasts that AlarmReceiver handles.
 */
package com.obsalia.bighero;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunProxy;
import com.kunlun.platform.android.KunlunServerListEntity;
import com.kunlun.platform.android.KunlunToastUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends NativeActivity {
	/**
	 * Holds the most recently created instance, including subclass instances. Listeners and
	 * callbacks read it, so it must be set before any of them runs.
	 */
	public static MainActivity activity;
	protected UnityPlayer mUnityPlayer;
	private Kunlun.LoginListener loginListener;
	private Kunlun.RegistListener registListener;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		MainActivity.activity = this;
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// NativeActivity's onCreate takes the window surface for native code. Passing null
		// releases it so the UnityPlayer view can render instead.
		getWindow().takeSurface(null);
	    setTheme(android.R.style.Theme_NoTitleBar);
		
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true, so the window is fullscreen unless the player settings
		// turn it off.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(mUnityPlayer);
	    mUnityPlayer.requestFocus();
	    
	    //sdk初始化完成后，再切换至unity视图
	   KunlunProxy.getInstance().init(this, new Kunlun.initCallback(){

		@Override
		public void onComplete(int arg0, Object arg1) {
			Log.v("unity", "initComplete");
			
			// The SDK init callback may arrive off the main thread. setContentView must run on the
			// UI thread, so the view swap is posted there.
			activity.runOnUiThread(new Runnable(){
			
				@Override
				public void run() {
					Log.v("unity", "unity  begin activity init");
					View playerView = MainActivity.this.mUnityPlayer.getView();
					if (playerView!=null){
						MainActivity.this.setContentView(playerView);
					    playerView.requestFocus();
					}	
				}
			});
		}});
		
	}
	
	/**
	 * A second init path with no view switch; completion is only logged.
	 */
	public void initKunlun(){
		KunlunProxy.getInstance().init(this, new Kunlun.initCallback(){

			@Override
			public void onComplete(int arg0, Object arg1) {
				Log.v("unity", "initComplete");
		}});
	}
	
	private int width;
	private int height;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		Log.v("unity", width+" "+ height);
	}
	
	@Override
	protected void onDestroy() {
		// The Unity player is shut down first, then the SDK is told, and super.onDestroy runs
		// last.
		mUnityPlayer.quit();
		KunlunProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		KunlunProxy.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		KunlunProxy.getInstance().onRestart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		KunlunProxy.getInstance().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		KunlunProxy.getInstance().onStop(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		KunlunProxy.getInstance().onActivityResult(this,requestCode,resultCode,intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	

	/**
	 * Returns 0 when the text cannot be parsed, e.g. "12a" gives 0. Null also gives 0, because
	 * Integer.parseInt throws NumberFormatException for it and that is caught.
	 */
	private int parseInt(String val) {
		int ret;
		try {
			ret = Integer.parseInt(val);
		} catch (Exception exc) {
			ret = 0;
		}
		return ret;
	}
	
	
	/**
	 * Shortcut that reports result 0 with no extra fields.
	 */
	protected void UnitySendMessage(Operation op){
		this.UnitySendMessage(op,0);
	}
		
	/**
	 * arguments must alternate key and value. For example, (OpGetServerList, 0, "servers", json)
	 * gives a map holding servers=json plus the result code and the operation value.
	 */
	protected void UnitySendMessage(Operation op, int retCode,
			Object... arguments) {
		Map<String, Object> datas = new HashMap<String, Object>();
		for (int i = 0; i < arguments.length; i += 2) {
			datas.put(arguments[i].toString(), arguments[i + 1]);
			Log.v("unity", "UnitySendMessage:" + arguments[i].toString()
					+ "--------->" + arguments[i + 1].toString());
		}

		// The result is written after the caller's pairs, so any caller pair keyed "result" is
		// overwritten by retCode.
		datas.put("result", retCode);

		datas.put("", op.value());
		UnityPlayer.UnitySendMessage("SDK", "SDKHandler",
				new JSONObject(datas).toString());
	}
	
	/**
	 * 将文本设置到剪切板
	 * 
	 */
	@SuppressLint("NewApi")
	public void Copy(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// From Honeycomb on, the content ClipboardManager is used, with the text doubling
				// as the clip label. Older devices fall back to the text-package ClipboardManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(text, text));
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					cmb.setText(text);
				}
			}
		});
	}


	/**
	 * 初始化
	 */
	public void Init() {

	}

	/**
	 * 登录
	 */
	public void Login() {
		Log.v("unity", "begin login");

		// Kept in a field so ShowUserCenter can pass the same listener to reLogin. Login must
		// therefore run before ShowUserCenter.
		loginListener = new Kunlun.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg,
					KunlunEntity kunlunEntity) {
				Log.v("unity", "loginBack:" + retCode + "msg:" + retMsg);
				if (retCode == 0) {

					// A first-time user additionally triggers Kunlun.initAd before the result is
					// sent to Unity.
					if (kunlunEntity.getIsNewUser()) {
						Kunlun.initAd(activity, getPackageName());
					}

					Log.v("debugLogin", "login success from android");

					// Sends the SSO token, klperson, uid and package name as key/value pairs with
					// result 0.
					UnitySendMessage(Operation.OpLogin, retCode, "",
							kunlunEntity.getKLSSO(), "klperson",
							kunlunEntity.getKLPERSON(), "uid",
							kunlunEntity.getUserId(), "packageName",
							activity.getPackageName());
				} else {
					// Only positive codes show the SDK message as a toast. Every failure then
					// reports OpLoginSDK and calls Login again, which rebuilds the listeners and
					// starts a new attempt.
					if (retCode > 0)
						KunlunToastUtil.showMessage(activity, retMsg);
					UnitySendMessage(Operation.OpLoginSDK);
					Log.v("debugLogin", "login fail. retCode:" + retCode + ""
							+ retMsg);
					Login();
				}

			}
		};

		// The logout listener is registered again on every Login call and reports OpLogout to
		// Unity.
		KunlunProxy.getInstance().setLogoutListener(new Kunlun.LogoutListener() {
			@Override
			public void onLogout(Object arg0) {
				UnitySendMessage(Operation.OpLogout);
				Log.v("debugLogin", "login out:Operation.OpLogout");
			}

		});

		// Handles the auto-register path the same way loginListener handles an explicit login.
		registListener = new Kunlun.RegistListener() {

			@Override
			public void onComplete(int retCode, String retMsg,
					KunlunEntity kunlunEntity) {
				Log.v("unity", "loginBack:" + retCode + "msg:" + retMsg);
				if (retCode == 0) {

					if (kunlunEntity.getIsNewUser()) {
						Kunlun.initAd(activity, getPackageName());
					}

					Log.v("debugLogin", "login success from android");
					UnitySendMessage(Operation.OpLogin, retCode, "",
							kunlunEntity.getKLSSO(), "klperson",
							kunlunEntity.getKLPERSON(), "uid",
							kunlunEntity.getUserId(), "packageName",
							activity.getPackageName());
				} else {
					if (retCode > 0)
						KunlunToastUtil.showMessage(activity, retMsg);
					UnitySendMessage(Operation.OpLoginSDK);
					Log.v("debugLogin", "login fail. retCode:" + retCode + ""
							+ retMsg);

					Login();
				}
			}
		};

		Bundle bundle = KunlunProxy.getInstance().getMetaData();

		String isAuto = "auto";
		// If the "Kunlun.isAuto" meta-data key is absent, the mode stays "auto".
		if (bundle.containsKey("Kunlun.isAuto")) {
			isAuto = bundle.getString("Kunlun.isAuto");
		}

		// "auto" registers automatically through registListener. Any other value opens the SDK
		// login with loginListener.
		if (isAuto.equals("auto")) {
			Kunlun.autoRegist(this, registListener);
			Log.v("unity", "autoRegist");
		} else {
			KunlunProxy.getInstance().doLogin(this, loginListener);
			Log.v("unity", "needLogin");
		}
	}
	
	
	/**
	 * 获取服务器列表
	 * 
	 */
	public void GetServerList() {
		Kunlun.getServerList(this, new Kunlun.GetServerListListener() {

			@Override
			public void onComplete(int retCode, String retMsg,
					ArrayList<KunlunServerListEntity> serverlist,
					String serverJson) {
				// Success forwards the raw serverJson under "servers"; failure forwards retMsg
				// under "error". Both carry retCode.
				if (retCode == 0) {
					UnitySendMessage(Operation.OpGetServerList, retCode, "servers",
							serverJson);
				} else {
					UnitySendMessage(Operation.OpGetServerList, retCode, "error",
							retMsg);
				}

			}

		}, false);

	}



	/**
	 * 设置当前服务器
	 * 
	 * @param SN
	 *            kunlun ServerId
	 */
	public void InitServer(final String SN) {
		Log.v("serverIdFromAnd:", SN);
		KunlunProxy.getInstance().setKunlunServerId(SN);
		
		String channel = Channel.KL;
		Bundle bundle = KunlunProxy.getInstance().getMetaData();
		if(bundle.containsKey("Kunlun.channel")){
			channel = bundle.getString("Kunlun.channel");
		}

		// OpInitServer is reported with result 0 right away, without waiting on any SDK response.
		UnitySendMessage(Operation.OpInitServer);
	}

	/**
	 * 购买接口
	 * 
	 * @param GD
	 *            商品ID
	 * @param OrderId
	 *            对应游戏的订单ID
	 * @param count
	 *            数量
	 * @param price
	 *            价格（RMB）
	 * @param GN
	 *            商品名称
	 * 
	 */
	public void Purchase(String GD, final String OrderId, int count,
			final int price, String GN) {
		Log.v("purchase", "" + GD + "__" + OrderId + "__" + GN);

		Bundle bundle = KunlunProxy.getInstance().getMetaData();
		String channel = Channel.KL;
		if(bundle.containsKey("Kunlun.channel")){
			channel = bundle.getString("Kunlun.channel");
		}
		String location = Channel.KL;
		if(bundle.containsKey("Kunlun.location")){
			location = bundle.getString("Kunlun.location");
		}
		// The first argument depends on the channel. lenovo, appchina and coolpad get the product
		// id GD, oppo gets price*10 as text, and all others get the product name GN. For price 6,
		// oppo receives "60", and every branch passes 600 as price*100.
		if (channel.equals(Channel.LENOVO)
				|| channel.equals(Channel.YYH)
				|| channel.equals(Channel.CP) ) {
			KunlunProxy.getInstance().purchase(activity, GD,
					price * 100, 10, OrderId, new Kunlun.PurchaseDialogListener() {

						@Override
						public void onComplete(int retCode, String messages) {
							Log.v("unity", "purchase success back");
							// OpLeavePlatform is sent with result 0 whatever retCode the purchase
							// dialog returns.
							UnitySendMessage(Operation.OpLeavePlatform);
						}

					});
		} else if (channel.equals(Channel.OPPO)) {
			KunlunProxy.getInstance().purchase(activity, price * 10 + "",
					price * 100, 10, OrderId, new Kunlun.PurchaseDialogListener() {

						@Override
						public void onComplete(int retCode, String messages) {
							Log.v("unity", "purchase success back");
							UnitySendMessage(Operation.OpLeavePlatform);
						}

					});
		} else {

			KunlunProxy.getInstance().purchase(activity, GN, price * 100, 10,
					OrderId, new Kunlun.PurchaseDialogListener() {

						@Override
						public void onComplete(int retCode, String messages) {
							Log.v("unity", "purchase success back");
							UnitySendMessage(Operation.OpLeavePlatform);
						}

					});
		}
	}
	
	
	/**
	 * 暂停接口
	 * 
	 */
	public void Pause() {
	}

	/**
	 * 会员中心调用
	 * 
	 */
	public void ShowUserCenter() {
		// Reuses the listener built by the last Login call.
		KunlunProxy.getInstance().reLogin(this, loginListener);

	}

	/**
	 * 工具条调用函数
	 * 
	 * @param isShow
	 *            toolbar是否显示
	 * 
	 */
	public void ToggleToolBar(boolean isShow) {
	}

	/**
	 * 游戏退出时候调用的退出函数
	 * 
	 */
	public void Exit() {
	}

	/**
	 * Schedules a reminder. The notification title is the app's label, content becomes the
	 * "contant" extra, and time is a wall-clock time in milliseconds.
	 */
	public void NotificationMessage(int id, String title, String contant,
			long time, boolean isLoop) {

		Log.v("notification:", "" + id + ",time:" + time);

		Bundle bundle = KunlunProxy.getInstance().getMetaData();
		String channel = Channel.KL;
		if (bundle.containsKey("Kunlun.channel")) {
			channel = bundle.getString("Kunlun.channel");
		}
		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);

		String appName = activity.getString(activity.getApplicationInfo().labelRes);

		intent.putExtra("title", appName);
		intent.putExtra("contant", contant);
		intent.putExtra("", id);

		// Picks the activity that a tap on the notification opens. Branches are tested in order,
		// so when several Channel constants hold the same value the first match wins. MainActivity
		// is the fallback.
		if (channel.equals(Channel.EWAN)) {
			intent.putExtra("activityName", "EWanMainActivity");
		} else if (channel.equals(Channel.MI)) {
			intent.putExtra("activityName", "MIMainActivity");
		} else if (channel.equals(Channel.UC)) {
			intent.putExtra("activityName", "UCMainActivity");
		} else if (channel.equals(Channel.TW)) {
			intent.putExtra("activityName", "GoogleActivity");
		} else if (channel.equals(Channel.PPS)) {
			intent.putExtra("activityName", "PPSActivity");
		} else if (channel.equals(Channel.MZ) || channel.equals(Channel.MY37)) {
			intent.putExtra("activityName", "MZActivity");
		} else {
			intent.putExtra("activityName", "MainActivity");
		}

		Log.v("unity", "" + intent.getStringExtra("activityName"));

		// Using id as the request code gives each id its own PendingIntent. FLAG_UPDATE_CURRENT
		// refreshes the extras, and setting an alarm with the same PendingIntent replaces the
		// earlier alarm for that id.
		PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this,
				id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		piList.add(sender);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time even if the device is asleep. When isLoop is
		// true, the alarm repeats every 24 hours after time.
		if (isLoop) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, time,
					AlarmManager.INTERVAL_DAY, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
	}

	private boolean isBigFive() {
		// Build.VERSION.SDK is the API level as text. The result is true from API 21 on, i.e.
		// above KITKAT_WATCH (20).
		return (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.KITKAT_WATCH);
	}

	private static List<PendingIntent> piList = new ArrayList<PendingIntent>();

	public void CleanNotification() {
		Log.v("unity", "clean notificationFromAndroid");

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent updateServiceIntent = new Intent(MainActivity.this,
				AlarmReceiver.class);
		// 与NotificationMessage中注册的广播相同，才能取消对应的闹钟
		PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(this, 0,
				updateServiceIntent, 0);
		// PendingIntent matching ignores extras, so the component match with the request code is
		// enough. Only alarms scheduled with ids 0, 1 and 2 are cancelled here; alarms under other
		// ids stay scheduled.
		PendingIntent pendingUpdateIntent1 = PendingIntent.getBroadcast(this, 1,
				updateServiceIntent, 0);
		PendingIntent pendingUpdateIntent2 = PendingIntent.getBroadcast(this, 2,
				updateServiceIntent, 0);
		try {
			if (pendingUpdateIntent != null) {
				alarmManager.cancel(pendingUpdateIntent);
			}
			if (pendingUpdateIntent1 != null) {
				alarmManager.cancel(pendingUpdateIntent1);
			}
			if (pendingUpdateIntent2 != null) {
				alarmManager.cancel(pendingUpdateIntent2);
			}
		} catch (Exception e) {
		}
	}
	
	
	
	public void quit(){
		// When the SDK has no exit dialog of its own, onNodialog shows a local confirm dialog
		// whose positive button finishes the activity. onComplete finishes immediately.
		KunlunProxy.getInstance().exit(this, new Kunlun.ExitCallback(){	
			
			@Override
			public void onNodialog() {
				new AlertDialog.Builder(activity)
				.setTitle("")
				.setNegativeButton(Kunlun.NOTICE_LANAGE_3, null)
				.setPositiveButton(Kunlun.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).create().show();
						
			}

			@Override
			public void onComplete() {
				finish();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the initial Back event (repeat count 0) starts quit. Auto-repeats from a held key,
		// and all other keys, go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			quit();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	public void restart(){
		int interval = 1;
		try {
			Log.e("", "restarting app");
			// If no launch intent is found, the resulting exception is caught and the app keeps
			// running without restarting.
			Intent restartIntent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent  intent = PendingIntent.getActivity(
					this, 0, restartIntent,
					0);
			AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// The alarm is scheduled 1 ms ahead and outlives the process. System.exit then kills
			// the process, and the launch intent starts the app afresh.
			manager.set(AlarmManager.RTC, System.currentTimeMillis() + interval, intent);
			System.exit(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void ToastMsg(final String msg) {
		Log.v("unity", "toastmsg");

		// A Toast needs a thread with a Looper, so it is posted to the UI thread for callers on
		// other threads.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(getBaseContext(), msg,
						Toast.LENGTH_LONG);
				toast.show();

			}
		});
	}

	public String GetPackageName() {
		Log.v("unity", "android:" + activity.getPackageName());
		return activity.getPackageName();
	}

	public String GetOpenUDID() {
		return Kunlun.getOpenUDID(this);
	}

	public void CloseSinaSSO() {
		Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		platform.SSOSetting(true);
		Log.v("unity", "sina close sso");
	}

}
