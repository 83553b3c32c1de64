// Stand-in for the outside social share SDK (com.baidu.cloudsdk): what is shared.
package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContent implements Parcelable {
    String title;
    String content;
    String linkUrl;
    Uri imageUri;
    Bitmap imageData;
    int wxMediaObjectType;

    public ShareContent() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setWXMediaObjectType(int type) {
        wxMediaObjectType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(content);
        out.writeString(linkUrl);
        out.writeParcelable(imageUri, flags);
        out.writeParcelable(imageData, flags);
        out.writeInt(wxMediaObjectType);
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            ShareContent content = new ShareContent();
            content.title = in.readString();
            content.content = in.readString();
            content.linkUrl = in.readString();
            content.imageUri = in.readParcelable(Uri.class.getClassLoader());
            content.imageData = in.readParcelable(Bitmap.class.getClassLoader());
            content.wxMediaObjectType = in.readInt();
            return content;
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
