/*
 * Holds one media file found by the picker scan as a Parcelable. It stores the path, a title
 * derived from the path, the media type, raw and formatted size, the modification time and a
 * MetadataInfo that supplies the duration. writeToParcel and the private Parcel constructor must
 * keep exactly the same field order, because the parcel holds no field names. mimeType is not
 * written, so it comes back null after a parcel round trip.
 */
package com.milelia.screenrecorder.video.picker;

import android.os.Parcel;
import android.os.Parcelable;

import com.milelia.screenrecorder.common.beans.MetadataInfo;

import unnamed.AppUtils2;

public class MediaFileInfo implements Parcelable {
    private String path;
    private String title;
    /**
     * Public and assigned directly by MediaScanner; it stays 0 for images, whose files are not
     * measured.
     */
    public long size;
    private long dateModified;
    private String sizeText;
    private int mediaType;
    private MetadataInfo metadata;
    private boolean selected;
    /**
     * Starts at -1 and survives parcelling, though no setter for it appears here.
     */
    private int index = -1;
    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public long getDuration() {
        // Without metadata the duration is 0, so getDurationText formats zero rather than failing.
        return metadata == null ? 0 : metadata.getDuration();
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSizeText() {
        return sizeText;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getDurationText() {
        return AppUtils2.formatTime(getDuration());
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setPath(String path) {
        this.path = path;
        // The title is derived only the first time a path is set. Calling setPath twice changes
        // the path but keeps the first file's title.
        if (title == null) {
            title = AppUtils2.getFileTitle(path);
        }
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMetadata(MetadataInfo metadata) {
        this.metadata = metadata;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
        parcel.writeString(this.title);
        parcel.writeInt(this.mediaType);
        parcel.writeLong(this.dateModified);
        parcel.writeLong(this.size);
        parcel.writeString(this.sizeText);
        // The boolean is written as a single byte, and the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        // A null metadata is written as a null marker, and readParcelable returns null for it.
        parcel.writeParcelable(this.metadata, i);
        parcel.writeInt(this.index);
    }

    public MediaFileInfo() {
    }

    public static final Parcelable.Creator<MediaFileInfo> CREATOR = new Parcelable.Creator<MediaFileInfo>() {
        @Override
        public MediaFileInfo createFromParcel(Parcel parcel) {
            return new MediaFileInfo(parcel);
        }

        @Override
        public MediaFileInfo[] newArray(int i) {
            return new MediaFileInfo[i];
        }
    };

    private MediaFileInfo(Parcel parcel) {
        this.path = parcel.readString();
        this.title = parcel.readString();
        this.mediaType = parcel.readInt();
        this.dateModified = parcel.readLong();
        this.size = parcel.readLong();
        this.sizeText = parcel.readString();
        this.selected = parcel.readByte() != 0;
        // MetadataInfo's class loader is passed so the nested Parcelable can be found when it is
        // unmarshalled in another process.
        this.metadata = parcel.readParcelable(MetadataInfo.class.getClassLoader());
        this.index = parcel.readInt();
    }
}
