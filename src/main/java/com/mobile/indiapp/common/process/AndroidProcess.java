/*
 * Holds a process name and pid and moves them through a Parcel, name first and then pid;
 * subclasses append their own fields after these two.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidProcess implements Parcelable {

	public final String name;
	public final int pid;

	protected AndroidProcess(Parcel in) {
		
		// This order must match writeToParcel, because a Parcel is read back by position.
		this.name = in.readString();
		this.pid = in.readInt();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(name);
		out.writeInt(pid);
	}

	public static final Parcelable.Creator<AndroidProcess> CREATOR = new Parcelable.Creator<AndroidProcess>() {
		
		@Override
		public AndroidProcess createFromParcel(Parcel in) {
			
			return new AndroidProcess(in);
		}
		
		@Override
		public AndroidProcess[] newArray(int size) {
			
			return new AndroidProcess[size];
		}
	};
}
