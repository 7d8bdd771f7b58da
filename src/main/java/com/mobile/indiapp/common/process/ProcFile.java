/*
 * A File whose text content travels with it through a Parcel: the absolute path is written first
 * and becomes the File path on read, then the content string follows.
 */
package com.mobile.indiapp.common.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ProcFile extends File implements Parcelable {

    public final String content;

    @Override
    public long length() {
        return content.length();
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getAbsolutePath());
        out.writeString(content);
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {

        @Override
        public ProcFile createFromParcel(Parcel in) {

            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {

            return new ProcFile[size];
        }
    };

}
