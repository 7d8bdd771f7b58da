/*
 * Carries three int ids, mDrawableId, mDesId and mSubDesId, as a Parcelable so they can be passed
 * between components. Both writeToParcel and the Parcel constructor use the order mDrawableId,
 * mSubDesId, mDesId, and the two must stay aligned.
 */
package com.mobile.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultResource implements Parcelable {

    public int mDrawableId;
    public int mSubDesId;
    public int mDesId;

    protected ResultResource(Parcel in) {
        mDrawableId = in.readInt();
        mSubDesId = in.readInt();
        mDesId = in.readInt();
    }

    /**
     * Argument order is drawableId, desId, subDesId, which differs from the Parcel order: new
     * ResultResource(a, b, c) sets mDesId to b and mSubDesId to c.
     */
    public ResultResource(int drawableId, int desId, int subDesId){
        mDrawableId = drawableId;
        mSubDesId = subDesId;
        mDesId = desId;
    }

    public static final Creator<ResultResource> CREATOR = new Creator<ResultResource>() {
        @Override
        public ResultResource createFromParcel(Parcel in) {
            return new ResultResource(in);
        }

        @Override
        public ResultResource[] newArray(int size) {
            return new ResultResource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDesId() {
        return mDesId;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public int getSubDesId() {
        return mSubDesId;
    }

    public void setDesId(int mDesId) {
        this.mDesId = mDesId;
    }

    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public void setSubDesId(int mSubDesId) {
        this.mSubDesId = mSubDesId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDrawableId);
        dest.writeInt(mSubDesId);
        dest.writeInt(mDesId);
    }
}
