/*
 * Bundles what is to be shared so it can pass between screens as a Parcelable. The text is set at
 * construction, while title and url are filled in later through their setters.
 */
package com.milelia.screenrecorder.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share screen shares: the content type (text), the one file (title) and the message
 * that goes with it (url).
 */
public class ShareContent implements Parcelable {
    private String text;
    private String title;
    private String url;

    public ShareContent(String text) {
        this.text = text;
    }

    /**
     * The order must match writeToParcel (text, title, url), and a title or url that was never set
     * is written as null and read back as null.
     */
    protected ShareContent(Parcel in) {
        text = in.readString();
        title = in.readString();
        url = in.readString();
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by name when it rebuilds the object from a Parcel, so it must stay
     * public and static.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
