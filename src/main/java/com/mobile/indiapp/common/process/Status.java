/*
 * A ProcFile subtype with no fields of its own, so it parcels only the inherited path and content.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status extends ProcFile {

	public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {

		@Override
		public Status createFromParcel(Parcel in) {

			return new Status(in);
		}

		@Override
		public Status[] newArray(int size) {

			return new Status[size];
		}

	};

	private Status(Parcel in) {

		super(in);
	}

}
