/*
 * Holds one episode's playback details and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same ten fields in the same order, so
 * the read side picks up each value the write side put down.
 */
package com.lanvelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The no-argument constructor is the one the CREATOR uses before it fills every field straight
 * from the parcel.
 */
public class VideoInfo implements Parcelable {
	private int videoid;
	private String videoname;
	private int dramaid;

	private int season;

	private int episode;

	private String p2purl;

	private String subtitle;

	private int prograss;

	private String language;
	private int did;

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public int getDid() {
		return did;
	}

	public int getDramaid() {
		return dramaid;
	}

	public int getEpisode() {
		return episode;
	}

	public String getLanguage() {
		return language;
	}

	public String getP2purl() {
		return p2purl;
	}

	public int getPrograss() {
		return prograss;
	}

	public int getSeason() {
		return season;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getVideoid() {
		return videoid;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public void setDramaid(int dramaid) {
		this.dramaid = dramaid;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setP2purl(String p2purl) {
		this.p2purl = p2purl;
	}

	public void setPrograss(int prograss) {
		this.prograss = prograss;
	}

	public void setSeason(int season) {
		this.season = season;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	/**
	 * The order here is int, String, int, int, int, String, String, int, String, int. A field that
	 * is added, removed or moved must change in createFromParcel too, or every later value is read
	 * from the wrong slot.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.videoid);
		parcel.writeString(this.videoname);
		parcel.writeInt(this.dramaid);
		parcel.writeInt(this.season);
		parcel.writeInt(this.episode);
		parcel.writeString(this.p2purl);
		parcel.writeString(this.subtitle);
		parcel.writeInt(this.prograss);
		parcel.writeString(this.language);
		parcel.writeInt(this.did);
	}

	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {

		@Override
		public VideoInfo createFromParcel(Parcel parcel) {
			// Fields are assigned directly, not through setters, in exactly the order
			// writeToParcel wrote them.
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.videoid = parcel.readInt();
			videoInfo.videoname = parcel.readString();
			videoInfo.dramaid = parcel.readInt();
			videoInfo.season = parcel.readInt();
			videoInfo.episode = parcel.readInt();
			videoInfo.p2purl = parcel.readString();
			videoInfo.subtitle = parcel.readString();
			videoInfo.prograss = parcel.readInt();
			videoInfo.language = parcel.readString();
			videoInfo.did = parcel.readInt();
			return videoInfo;
		}

		@Override
		public VideoInfo[] newArray(int i) {
			return new VideoInfo[i];
		}
	};
}
