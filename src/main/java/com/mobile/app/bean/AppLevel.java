/*
 * Parcelable pair of ints, level and times, used as the element type of the level array in
 * AppDetails. writeToParcel writes level then times and the Parcel constructor reads them in that
 * same order, so the two must change together; CREATOR lets createTypedArray rebuild each element.
 */
package com.mobile.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLevel implements Parcelable {
    private int level;
    private int times;

    protected AppLevel(Parcel in) {
        level = in.readInt();
        times = in.readInt();
    }

    public static final Creator<AppLevel> CREATOR = new Creator<AppLevel>() {
        @Override
        public AppLevel createFromParcel(Parcel in) {
            return new AppLevel(in);
        }

        @Override
        public AppLevel[] newArray(int size) {
            return new AppLevel[size];
        }
    };

    public AppLevel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLevel() {
        return level;
    }

    public int getTimes() {
        return times;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(times);
    }
}
