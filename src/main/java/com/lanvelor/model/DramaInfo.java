/*
 * Carries a drama's id, name, type code and image string between Android components. writeToParcel
 * flattens the four fields, and CREATOR rebuilds a new instance by reading them back in the same
 * order. The category, search and history screens hand getMtype() to DetailLauncher as the video
 * type.
 */
package com.lanvelor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DramaInfo implements Parcelable {
	private int did;
	private String dname;
	private int mtype;
	private String image;

	public int describeContents() {
		return 0;
	}

	public int getDid() {
		return did;
	}

	public String getDname() {
		return dname;
	}

	public String getImage() {
		return image;
	}

	public int getMtype() {
		return mtype;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	/**
	 * The fields go out as int, string, int, string, and createFromParcel reads them in exactly
	 * that order. Adding or reordering a field means changing both sides together, or every later
	 * value is read as the wrong field.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.did);
		parcel.writeString(this.dname);
		parcel.writeInt(this.mtype);
		parcel.writeString(this.image);
	}

	public static final Creator<DramaInfo> CREATOR = new Creator<DramaInfo>() {

		@Override
		public DramaInfo createFromParcel(Parcel parcel) {
			// Field by field, the no-argument constructor and direct field writes rebuild the
			// object, skipping the setters.
			DramaInfo dramaInfo = new DramaInfo();
			dramaInfo.did = parcel.readInt();
			dramaInfo.dname = parcel.readString();
			dramaInfo.mtype = parcel.readInt();
			dramaInfo.image = parcel.readString();
			return dramaInfo;
		}

		@Override
		public DramaInfo[] newArray(int i) {
			// Returns an array of i empty slots, which the Parcelable machinery fills.
			return new DramaInfo[i];
		}
	};
}
