package com.android.feedback.impl.data.parcelable;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the select box of issue type id starts (intent, for requestCode) and how its answer
 * (resultCode) is read: the shown text under keyResult, extra maps under keyExtraString and
 * keyExtraInt.
 */
public class SelectIntent implements Parcelable {
    public int id;
    public int requestCode;
    public Intent intent;
    public int resultCode;
    public String keyResult;
    public String keyExtraString;
    public String keyExtraInt;

    public SelectIntent(int id, int requestCode, Intent intent, int resultCode, String keyResult, String keyExtraString, String keyExtraInt) {
        this.id = id;
        this.requestCode = requestCode;
        this.intent = intent;
        this.resultCode = resultCode;
        this.keyResult = keyResult;
        this.keyExtraString = keyExtraString;
        this.keyExtraInt = keyExtraInt;
    }

    protected SelectIntent(Parcel in) {
        id = in.readInt();
        requestCode = in.readInt();
        intent = in.readParcelable(Intent.class.getClassLoader());
        resultCode = in.readInt();
        keyResult = in.readString();
        keyExtraString = in.readString();
        keyExtraInt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(requestCode);
        dest.writeParcelable(intent, flags);
        dest.writeInt(resultCode);
        dest.writeString(keyResult);
        dest.writeString(keyExtraString);
        dest.writeString(keyExtraInt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectIntent> CREATOR = new Creator<SelectIntent>() {
        @Override
        public SelectIntent createFromParcel(Parcel in) {
            return new SelectIntent(in);
        }

        @Override
        public SelectIntent[] newArray(int size) {
            return new SelectIntent[size];
        }
    };
}
