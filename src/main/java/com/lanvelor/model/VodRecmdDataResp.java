/*
 * Recommendation data split by video kind, one VodRecmdTypeResp each for movies, series and
 * animes. LiveIndexActivity stores it in MyApplication and posts it on the EventBus.
 */
package com.lanvelor.model;

public class VodRecmdDataResp {
	private VodRecmdTypeResp movies;
	private VodRecmdTypeResp series;
	private VodRecmdTypeResp animes;

	public VodRecmdTypeResp getAnimes() {
		return animes;
	}

	public VodRecmdTypeResp getMovies() {
		return movies;
	}

	public VodRecmdTypeResp getSeries() {
		return series;
	}
}
