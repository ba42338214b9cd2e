/*
 * One timed glitch entry with an effect index, start and end times, an offset, a sequence number
 * and a label. Gson stores it as JSON under fixed GTI_n keys, and it crosses processes as a
 * Parcelable. Within this code only CREATOR makes instances, because the one constructor is
 * private and reads the Parcel in the order writeToParcel writes it.
 */
package com.milelia.screenrecorder.base.bean;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;


public class GlitchTimeInfo implements Parcelable, Cloneable {
    public static final Parcelable.Creator<GlitchTimeInfo> CREATOR = new Parcelable.Creator<GlitchTimeInfo>() {
        @Override // android.os.Parcelable.Creator
        public GlitchTimeInfo createFromParcel(Parcel parcel) {
            return new GlitchTimeInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GlitchTimeInfo[] newArray(int i4) {
            return new GlitchTimeInfo[i4];
        }
    };

    @SerializedName("GTI_0")
    public int effectIndex;

    @SerializedName("GTI_2")
    public long endTime;

    @SerializedName("GTI_5")
    public String label;

    /**
     * Final and assigned only in the Parcel constructor, so code holding an instance cannot change
     * it.
     */
    @SerializedName("GTI_4")
    public final int sequence;

    @SerializedName("GTI_1")
    public long startTime;

    @SerializedName("GTI_3")
    public long timeOffset;

    @Override // java.lang.Object
    public Object clone() {
        GlitchTimeInfo glitchTimeInfo;
        try {
            glitchTimeInfo = (GlitchTimeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            glitchTimeInfo = null;
        }
        return glitchTimeInfo;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public String toString() {
        // Falls back to Object's class-name-and-hash form, so no field values appear.
        return super.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i4) {
        parcel.writeInt(this.effectIndex);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeInt(this.sequence);
        parcel.writeLong(this.timeOffset);
        parcel.writeString(this.label);
    }

    private GlitchTimeInfo(Parcel parcel) {
        this.effectIndex = parcel.readInt();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.sequence = parcel.readInt();
        this.timeOffset = parcel.readLong();
        this.label = parcel.readString();
    }
}
