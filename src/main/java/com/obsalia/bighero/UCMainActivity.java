/*
 * Variant of MainActivity whose SetRoleInfo reports the role in two ways. For type 0, the role id,
 * name and level go to KunlunProxy.setRoleInfo as a Bundle. For type 1, the same data plus zone id
 * and name goes to UCGameSDK as "loginGameRole" extend data.
 */
package com.obsalia.bighero;

import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.UCGameSDK;

import com.kunlun.platform.android.KunlunProxy;

import org.json.JSONObject;

public class UCMainActivity extends MainActivity {

	public void SetRoleInfo(int id, String name, int level, String serverId,
			String serverName, int cash, int vipLevel, int type) {
		Log.v("ucGameSDK", "type:" + type);
		
		if (type==0) {
			Bundle gameRoleInfo = new Bundle();
			gameRoleInfo.putString("roleId", String.valueOf(id));  //角色id
			gameRoleInfo.putString("roleName", name);   //角色名
			gameRoleInfo.putString("roleLevel", String.valueOf(level));  //角色等级
			KunlunProxy.getInstance().setRoleInfo(gameRoleInfo);
			Log.v("UCGameSDK", "");
		}
		
		
		if(type==1){
			// Any exception from building the JSON or from the SDK call is swallowed, so the
			// caller never sees a failure.
			try {
				JSONObject jsonExData = new JSONObject(); 
				jsonExData.put("roleId", String.valueOf(id));
				jsonExData.put("roleName", name);
				jsonExData.put("roleLevel", String.valueOf(level));
				jsonExData.put("zoneId", serverId);
				jsonExData.put("zoneName", serverName);		
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
				Log.v("UCGameSDK", "");
				} catch (Exception e) {
				}
			
		}
		
	}

}
