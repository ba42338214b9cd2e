/*
 * Parcelable model of a sticker package: item layout numbers, a package address and size, preview
 * image data and dimensions, a lock flag and a type. Each field is written and read one after
 * another in a fixed order, and that order differs from the declaration order. @Keep stops code
 * shrinkers from removing or renaming the class and its members.
 */
package com.milelia.screenrecorder.video.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class StickerData implements Parcelable {


    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<StickerData> CREATOR
            = new Parcelable.Creator<StickerData>() {
        public StickerData createFromParcel(Parcel in) {
            return new StickerData(in);
        }

        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };

    private int itemRow;

    private int packageSize;

    private String packageURL;
   
    private String itemLens;

    private int itemCount;

    private int isLock;

    private int stickerType;

    private String previewImages;

    private int previewHeight;

    private int previewWith;

    private String previewPath;


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods at the same position, or later values shift into the wrong fields.
     */
    protected StickerData(Parcel in) {
        itemRow = in.readInt();
        itemCount = in.readInt();
        packageSize = in.readInt();
        packageURL = in.readString();
        previewImages = in.readString();
        previewWith = in.readInt();
        previewHeight = in.readInt();
        // Parcel round-trips null strings, so unset paths and URLs come back as null.
        previewPath = in.readString();
        isLock = in.readInt();
        stickerType = in.readInt();
        itemLens = in.readString();
    }

    public int getIsLock() {
        return isLock;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemLens() {
        return itemLens;
    }


    public int getItemRow() {
        return itemRow;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageURL() {
        return packageURL;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public String getPreviewImages() {
        return previewImages;
    }

    public String getPreviewPath() {
        return previewPath;
    }


    public int getPreviewWith() {
        return previewWith;
    }

    public int getStickerType() {
        return stickerType;
    }


    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemLens(String itemLens) {
        this.itemLens = itemLens;
    }


    public void setItemRow(int itemRow) {
        this.itemRow = itemRow;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageURL(String packageURL) {
        this.packageURL = packageURL;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewImages(String previewImages) {
        this.previewImages = previewImages;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setPreviewWith(int previewWith) {
        this.previewWith = previewWith;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used; ints that were never set are written as 0.
        dest.writeInt(itemRow);
        dest.writeInt(itemCount);
        dest.writeInt(packageSize);
        dest.writeString(packageURL);
        dest.writeString(previewImages);
        dest.writeInt(previewWith);
        dest.writeInt(previewHeight);
        dest.writeString(previewPath);
        dest.writeInt(isLock);
        dest.writeInt(stickerType);
        dest.writeString(itemLens);

    }

}
