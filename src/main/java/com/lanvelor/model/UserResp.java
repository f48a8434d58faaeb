/*
 * Holds one return code, fixed at construction and only readable afterwards.
 */
package com.lanvelor.model;

public class UserResp {
	private int ret_code;

	public UserResp(int ret_code) {
		this.ret_code = ret_code;
	}

	public int getRet_code() {
		return ret_code;
	}
}
