// Stand-in for a ShareSDK platform: keeps its SSO setting and logs it under tag "ShareSDK".
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
	private final String name;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
		Log.i("ShareSDK", name + " SSOSetting " + disable);
	}
}
