/*
 * Holds three DramaInfo lists for one video kind: recommended, newest and hottest. They are read
 * only through getters, and since nothing here assigns them, each stays null unless filled from
 * outside.
 */
package com.lanvelor.model;

import java.util.List;

public class VodRecmdTypeResp {
	private List<DramaInfo> recommend;
	private List<DramaInfo> newest;
	private List<DramaInfo> hottest;

	public List<DramaInfo> getHottest() {
		return hottest;
	}

	public List<DramaInfo> getNewest() {
		return newest;
	}

	public List<DramaInfo> getRecommend() {
		return recommend;
	}
}
