/*
 * A VOD category's id and name; CategoryActivity keys its drama lists by this id.
 */
package com.lanvelor.model;

public class VodCateInfo {
	private int cateid;
	private String catename;

	public int getCateid() {
		return cateid;
	}

	public String getCatename() {
		return catename;
	}
}
