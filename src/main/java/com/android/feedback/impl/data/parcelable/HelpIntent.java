package com.android.feedback.impl.data.parcelable;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A help entry of the feedback screen: its label and the Intent it opens.
 */
public class HelpIntent implements Parcelable {
    public String title;
    public Intent intent;

    public HelpIntent(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    protected HelpIntent(Parcel in) {
        title = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(intent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelpIntent> CREATOR = new Creator<HelpIntent>() {
        @Override
        public HelpIntent createFromParcel(Parcel in) {
            return new HelpIntent(in);
        }

        @Override
        public HelpIntent[] newArray(int size) {
            return new HelpIntent[size];
        }
    };
}
