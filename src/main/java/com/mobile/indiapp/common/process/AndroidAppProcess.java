/*
 * Carries an app process's foreground flag and priority through a Parcel, on top of the name and
 * pid written by the parent class; instances are built only from a Parcel.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class AndroidAppProcess extends AndroidProcess {

	/** True if this is a foreground application. */
	public final boolean isForeground;
	
	/** Process priority. */
	public final int priority;
	
	private static final boolean isCpuctlAvailable = new File("/dev/cpuctl/tasks").exists();
	
	public static final Parcelable.Creator<AndroidAppProcess> CREATOR = new Parcelable.Creator<AndroidAppProcess>() {
		
		@Override
		public AndroidAppProcess createFromParcel(Parcel in) {
			
			return new AndroidAppProcess(in);
		}
		
		@Override
		public AndroidAppProcess[] newArray(int size) {
			
			return new AndroidAppProcess[size];
		}
		
	};
	
	protected AndroidAppProcess(Parcel in) {
		
		super(in);
		// Read order must mirror writeToParcel: parent fields first, then one byte for the flag,
		// where any nonzero byte reads as true, then the priority int.
		this.isForeground = in.readByte() != 0;
		this.priority = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeByte((byte) (isForeground ? 1 : 0));
		out.writeInt(priority);
	}

}
