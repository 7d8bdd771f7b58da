/*
 * Immutable value for one cgroup entry that can cross processes in a Parcel: writeToParcel writes
 * id, subsystems and group, and the private Parcel constructor reads them back in that same order.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/[pid]/cgroup: "id:subsystems:group".
 */
public final class ControlGroup implements Parcelable {

    public final int id;
    public final String subsystems;
    public final String group;

    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {

        @Override
        public ControlGroup createFromParcel(Parcel in) {
            return new ControlGroup(in);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };

    /**
     * Must read the same types in the same order that writeToParcel writes them; reordering either
     * side shifts every later field.
     */
    private ControlGroup(Parcel in) {
        this.id = in.readInt();
        this.subsystems = in.readString();
        this.group = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(subsystems);
        out.writeString(group);
    }
}
