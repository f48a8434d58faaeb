/*
 * Top-level wrapper for the home-page recommendation response: two open flags, a return code and
 * the nested recommendation data, all exposed through plain getters and setters.
 */
package com.lanvelor.model;

public class VodHpRecmdResp {
	/**
	 * Both flags start at 0, so they read 0 until a setter or deserializer assigns them.
	 */
	private int isOpen=0;

	private int isOpenNewest=0;

	private VodRecmdDataResp data;

	private int ret_code;

	public VodRecmdDataResp getData() {
		return this.data;
	}

	public int getIsOpen() {
		return this.isOpen;
	}

	public int getIsOpenNewest() {
		return this.isOpenNewest;
	}

	public int getRet_code() {
		return this.ret_code;
	}

	public void setData(VodRecmdDataResp data) {
		this.data = data;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setIsOpenNewest(int isOpenNewest) {
		this.isOpenNewest = isOpenNewest;
	}

	public void setRet_code(int ret_code) {
		this.ret_code = ret_code;
	}
}
