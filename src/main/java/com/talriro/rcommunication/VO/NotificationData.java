/*
 * Carries the four strings of one notification and turns them into a Parcel and back.
 */
package com.talriro.rcommunication.VO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification of the notifications reply; Parcelable so the fragment can save its list.
 */
public class NotificationData implements Parcelable {
    public String title;
    public String description;
    public String date;
    public String imgURL;

    public NotificationData() { }

    /**
     * Reads in exactly the order writeToParcel writes: title, description, date, imgURL; a new
     * field must go at the same place in both.
     */
    private NotificationData(Parcel source) {
        title = source.readString();
        description = source.readString();
        date = source.readString();
        imgURL = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(imgURL);
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel source) {
            return new NotificationData(source);
        }

        @Override
        public NotificationData[] newArray(int size) {
            // Lets Parcel build typed arrays of this class when it reads a whole list.
            return new NotificationData[size];
        }
    };
}
