// Stand-in for the Kunlun platform SDK's game server entry (see Kunlun).
package com.kunlun.platform.android;

public class KunlunServerListEntity {
	final int id;
	final String name;

	KunlunServerListEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
