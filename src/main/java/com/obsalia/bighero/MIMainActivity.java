/*
 * Variant of MainActivity whose SetRoleInfo acts only when type is 0. It converts the role's
 * numbers to strings, e.g. cash 120 becomes "120", puts them in a Bundle and passes it to
 * KunlunProxy.setRoleInfo.
 */
package com.obsalia.bighero;

import android.os.Bundle;

import com.kunlun.platform.android.KunlunProxy;

public class MIMainActivity extends MainActivity {

	public void SetRoleInfo(int id, String name, int level, String serverId,
			String serverName, int cash, int vipLevel, int type) {
		if(type==0){
			Bundle mBundle = new Bundle();
			mBundle.putString("balance", String.valueOf(cash));
			mBundle.putString("vip", String.valueOf(vipLevel));
			mBundle.putString("", String.valueOf(level));
			mBundle.putString("partyName", ""); // 帮派
			mBundle.putString("roleName", name); // 角色名
			mBundle.putString("roleId", String.valueOf(id)); // 角色ID
			mBundle.putString("serverName", serverName);
			KunlunProxy.getInstance().setRoleInfo(mBundle);
		}
	}

}
