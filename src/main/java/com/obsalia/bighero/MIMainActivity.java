package com.obsalia.bighero;

import android.os.Bundle;

import com.kunlun.platform.android.KunlunProxy;

public class MIMainActivity extends MainActivity {

	public void SetRoleInfo(int id, String name, int level, String serverId,
			String serverName, int cash, int vipLevel, int type) {
		if(type==0){
			Bundle mBundle = new Bundle();
			mBundle.putString("balance", new StringBuilder().append(cash).toString());
			mBundle.putString("vip", new StringBuilder().append(vipLevel).toString());
			mBundle.putString("", new StringBuilder().append(level).toString());
			mBundle.putString("partyName", ""); // 帮派
			mBundle.putString("roleName", name); // 角色名
			mBundle.putString("roleId", new StringBuilder().append(id).toString()); // 角色ID
			mBundle.putString("serverName", serverName);
			KunlunProxy.getInstance().setRoleInfo(mBundle);
		}
	}

}
