/*
 * Read-only holder of a user's name, password, vdays and unbind_enable values; it has no setters
 * or constructor.
 */
package com.lanvelor.model;

public class UserInfo {
	private String username;
	private String pwd;
	private int vdays;
	private int unbind_enable;

	public String getPwd() {
		return pwd;
	}

	public int getUnbind_enable() {
		return unbind_enable;
	}

	public String getUsername() {
		return username;
	}

	public int getVdays() {
		return vdays;
	}
}
