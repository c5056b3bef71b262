package com.android.feedback.impl.data.parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An issue type of the feedback form, with its optional sub types, input box and select box
 * (hasSelect 1; the select box starts the SelectIntent whose id is select_id).
 */
public class IssueType implements Parcelable {
    public int issueId;
    public String issueName;
    public String sub_type_title;
    public SubIssueType[] subIssueType;
    public int subTypeColumn = 2;
    public String input_title;
    public String input_hint;
    public int hasSelect;
    public int select_id;
    public String select_title;
    public String select_hint;
    public String select_key;
    public String select_value;
    public String select_display_value;

    public IssueType() {
    }

    public boolean hasSubType() {
        return subIssueType != null && subIssueType.length > 0;
    }

    public boolean hasInput() {
        return !TextUtils.isEmpty(input_title);
    }

    public boolean hasSelect() {
        return hasSelect == 1;
    }

    protected IssueType(Parcel in) {
        issueId = in.readInt();
        issueName = in.readString();
        sub_type_title = in.readString();
        subIssueType = in.createTypedArray(SubIssueType.CREATOR);
        subTypeColumn = in.readInt();
        input_title = in.readString();
        input_hint = in.readString();
        hasSelect = in.readInt();
        select_id = in.readInt();
        select_title = in.readString();
        select_hint = in.readString();
        select_key = in.readString();
        select_value = in.readString();
        select_display_value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(issueId);
        dest.writeString(issueName);
        dest.writeString(sub_type_title);
        dest.writeTypedArray(subIssueType, flags);
        dest.writeInt(subTypeColumn);
        dest.writeString(input_title);
        dest.writeString(input_hint);
        dest.writeInt(hasSelect);
        dest.writeInt(select_id);
        dest.writeString(select_title);
        dest.writeString(select_hint);
        dest.writeString(select_key);
        dest.writeString(select_value);
        dest.writeString(select_display_value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueType> CREATOR = new Creator<IssueType>() {
        @Override
        public IssueType createFromParcel(Parcel in) {
            return new IssueType(in);
        }

        @Override
        public IssueType[] newArray(int size) {
            return new IssueType[size];
        }
    };
}
