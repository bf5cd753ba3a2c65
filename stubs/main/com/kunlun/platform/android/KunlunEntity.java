// Stand-in for the Kunlun platform SDK's signed-in account (see Kunlun).
package com.kunlun.platform.android;

public class KunlunEntity {
	private final String userId;
	private final String klsso;
	private final String klperson;
	private final boolean isNewUser;

	KunlunEntity(String userId, String klsso, String klperson, boolean isNewUser) {
		this.userId = userId;
		this.klsso = klsso;
		this.klperson = klperson;
		this.isNewUser = isNewUser;
	}

	public String getUserId() {
		return userId;
	}

	public String getKLSSO() {
		return klsso;
	}

	public String getKLPERSON() {
		return klperson;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}
}
