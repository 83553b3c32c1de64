/*
 * Parcelable carrier passed in an Intent to NotificationHandler, holding the display fields, the
 * notification id and an Android Notification. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order, ending with a 1/0 presence flag before the
 * Notification.
 */
package com.baidu.zuowen.ui.notifycation;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {

    public String mIconUrl;
    public int mIconId;
    public String mTag;
    public String mTitle;
    public String mContentText;
    public String mTimeString;
    /**
     * Starts as an empty Notification so the handler can set contentView and other fields without
     * a null check.
     */
    public Notification mNotification = new Notification();
    public int mId;
    public String mBgUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        dest.writeInt(mIconId);
        dest.writeString(mTag);
        dest.writeString(mTitle);
        dest.writeString(mContentText);
        dest.writeString(mTimeString);
        dest.writeInt(mId);
        dest.writeString(mBgUrl);

        // The flag tells the reader whether a Notification follows. When it is 0, the reader keeps
        // the default empty Notification, so a null field comes back non-null.
        if (mNotification != null) {
            dest.writeInt(1);
            mNotification.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
    }

    public NotificationInfo() {
    }

    public NotificationInfo(Parcel in) {
        mIconUrl = in.readString();
        mIconId = in.readInt();
        mTag = in.readString();
        mTitle = in.readString();
        mContentText = in.readString();
        mTimeString = in.readString();
        mId = in.readInt();
        mBgUrl = in.readString();

        if (in.readInt() != 0) {
            mNotification = Notification.CREATOR.createFromParcel(in);
        }
    }

    /**
     * Android rebuilds instances through this CREATOR, for example when getParcelableExtra reads
     * the info back from an Intent.
     */
    public static final Parcelable.Creator<NotificationInfo> CREATOR
            = new Parcelable.Creator<NotificationInfo>() {

        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

}
