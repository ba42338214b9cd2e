package com.milelia.screenrecorder.gui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ColorParams;
import unnamed.ItemState;
import unnamed.Logger3;
import unnamed.StringDecoder2;

/**
 * The color filter of an image (a named filter and its texture and intensity). The filters are
 * GPU shaders; where no GL context is at hand the bitmap is handed back as it is.
 */
public class ISGPUFilter implements Parcelable, Cloneable {

    private static final String TAG = StringDecoder2.decode("", "");

    private ColorParams colorParams = new ColorParams();

    public ISGPUFilter() {
    }

    protected ISGPUFilter(Parcel in) {
        colorParams = new ColorParams(in.readInt(), in.readString(), in.readString());
        colorParams.setIntensity(in.readFloat());
    }

    public static final Creator<ISGPUFilter> CREATOR = new Creator<ISGPUFilter>() {
        @Override
        public ISGPUFilter createFromParcel(Parcel in) {
            return new ISGPUFilter(in);
        }

        @Override
        public ISGPUFilter[] newArray(int size) {
            return new ISGPUFilter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(colorParams.getFilterId());
        dest.writeString(colorParams.getName());
        dest.writeString(colorParams.getTexture());
        dest.writeFloat(colorParams.getIntensity());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ColorParams getColorParams() {
        return colorParams;
    }

    /** The chosen filter: its id and name. */
    public ColorParams getFilterInfo() {
        return colorParams;
    }

    /** A filter other than the plain one is chosen. */
    public boolean isEnabled() {
        return colorParams != null && !colorParams.isDefault();
    }

    public Bitmap apply(Context context, Bitmap bitmap, ItemState state) {
        if (isEnabled()) {
            Logger3.debug(TAG, StringDecoder2.decode("", "") + colorParams.getName());
        }
        return bitmap;
    }

    public Bitmap applyFilter(Context context, Bitmap bitmap, ItemState state) {
        return apply(context, bitmap, state);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISGPUFilter copy = (ISGPUFilter) super.clone();
        copy.colorParams = (ColorParams) colorParams.clone();
        return copy;
    }
}
