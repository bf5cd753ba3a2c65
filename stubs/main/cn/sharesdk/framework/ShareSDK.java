// Stand-in for ShareSDK (a sharing service, not rebuilt): one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static Platform getPlatform(Context context, String name) {
		if (!platforms.containsKey(name)) {
			platforms.put(name, new Platform(name));
		}
		return platforms.get(name);
	}
}
