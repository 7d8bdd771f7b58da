/*
 * Parcels a proc file's path and text plus a list of control groups. The list is written after the
 * parent's two strings and is rebuilt through ControlGroup's creator.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class Cgroup extends ProcFile {

	public final ArrayList<ControlGroup> groups;
	
	public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
	
		@Override
		public Cgroup createFromParcel(Parcel in) {

			return new Cgroup(in);
		}
		
		@Override
		public Cgroup[] newArray(int size) {
			
			return new Cgroup[size];
		}
		
	};
	
	private Cgroup(Parcel in) {
		super(in);
		this.groups = in.createTypedArrayList(ControlGroup.CREATOR);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeTypedList(groups);
	}

}
