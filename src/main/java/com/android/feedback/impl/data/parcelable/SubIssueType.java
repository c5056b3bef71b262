package com.android.feedback.impl.data.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class SubIssueType implements Parcelable {
    public int subTypeId;
    public String subTypeName;

    public SubIssueType() {
    }

    protected SubIssueType(Parcel in) {
        subTypeId = in.readInt();
        subTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subTypeId);
        dest.writeString(subTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubIssueType> CREATOR = new Creator<SubIssueType>() {
        @Override
        public SubIssueType createFromParcel(Parcel in) {
            return new SubIssueType(in);
        }

        @Override
        public SubIssueType[] newArray(int size) {
            return new SubIssueType[size];
        }
    };
}
