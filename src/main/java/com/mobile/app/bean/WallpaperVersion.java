/*
 * Carries an int version and a config string through Android Parcels, writing and reading the two
 * values in the same fixed order.
 */
package com.mobile.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperVersion implements Parcelable {
	public int version;
	public String config;
	
	public WallpaperVersion() {
	}
	
	/**
	 * Reads must follow the order writeToParcel uses, int then string, or the values come back
	 * shifted.
	 */
	protected WallpaperVersion(Parcel in) {
		version = in.readInt();
		config = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(version);
		parcel.writeString(config);
	}
	
	public static final Parcelable.Creator<WallpaperVersion> CREATOR = new Parcelable.Creator<WallpaperVersion>() {
		public WallpaperVersion createFromParcel(Parcel in) {
			return new WallpaperVersion(in);
		}

		public WallpaperVersion[] newArray(int size) {
			return new WallpaperVersion[size];
		}
	};

}
