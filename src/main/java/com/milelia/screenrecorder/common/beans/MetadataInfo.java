/*
 * Carries a media file's duration and pixel size, built from whichever of them is known, with
 * unset fields left at 0. It travels between screens as a Parcelable and can be turned to JSON
 * through JsonParser.
 */
package com.milelia.screenrecorder.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonParser;

/** What the media store tells of a file: its duration (ms) and size in pixels. */
public class MetadataInfo implements Parcelable {
    private long duration;
    private int width;
    private int height;

    public MetadataInfo(long duration) {
        this.duration = duration;
    }

    public MetadataInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public MetadataInfo(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (duration, width, height), and
     * changing one order without the other mixes up the values.
     */
    protected MetadataInfo(Parcel in) {
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A null info gives null rather than a JSON string.
     */
    public static String toJson(MetadataInfo info) {
        return info == null ? null : new JsonParser().toJson(info);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild the object from a Parcel, so it must stay
     * public and static.
     */
    public static final Creator<MetadataInfo> CREATOR = new Creator<MetadataInfo>() {
        @Override
        public MetadataInfo createFromParcel(Parcel in) {
            return new MetadataInfo(in);
        }

        @Override
        public MetadataInfo[] newArray(int size) {
            return new MetadataInfo[size];
        }
    };
}
