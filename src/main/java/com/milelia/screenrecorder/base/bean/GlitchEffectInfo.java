/*
 * Holds one glitch effect's settings with lists of start and end GlitchTimeInfo entries, stored
 * two ways. Gson maps each field to a fixed GEI_n key, and Parcelable writes the fields in a fixed
 * order that the private Parcel constructor reads back. copy returns a new object whose lists are
 * fresh ArrayLists.
 */
package com.milelia.screenrecorder.base.bean;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;


public class GlitchEffectInfo implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the private constructor;
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<GlitchEffectInfo> CREATOR = new Parcelable.Creator<GlitchEffectInfo>() {
        @Override // android.os.Parcelable.Creator
        public GlitchEffectInfo createFromParcel(Parcel parcel) {
            return new GlitchEffectInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GlitchEffectInfo[] newArray(int i4) {
            return new GlitchEffectInfo[i4];
        }
    };

    /**
     * Gson reads and writes these GEI_n keys, not the field names, so fields can be renamed, but
     * changing a key breaks reading existing JSON.
     */
    @SerializedName("GEI_0")
    public int effectType;

    @SerializedName("GEI_6")
    public int level;

    @SerializedName("GEI_5")
    public int intensity;

    @SerializedName("GEI_4")
    public boolean enabled;

    @SerializedName("GEI_3")
    public boolean reversed;

    @SerializedName("GEI_2")
    public ArrayList<GlitchTimeInfo> endTimes;

    @SerializedName("GEI_1")
    public ArrayList<GlitchTimeInfo> startTimes;

    /**
     * The lists are new ArrayList objects holding the same GlitchTimeInfo elements, so editing an
     * element through the copy also changes the original; null lists stay null. A Throwable is
     * printed and the partly filled copy is still returned.
     */
    public GlitchEffectInfo copy() {
        GlitchEffectInfo glitchEffectInfo = new GlitchEffectInfo();
        try {
            glitchEffectInfo.effectType = this.effectType;
            if (this.startTimes != null) {
                glitchEffectInfo.startTimes = new ArrayList<>(this.startTimes);
            }
            if (this.endTimes != null) {
                glitchEffectInfo.endTimes = new ArrayList<>(this.endTimes);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return glitchEffectInfo;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this object.
     */
    public ArrayList<GlitchTimeInfo> getEndTimes() {
        return this.endTimes;
    }

    public ArrayList<GlitchTimeInfo> getStartTimes() {
        return this.startTimes;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i4) {
        parcel.writeInt(this.effectType);
        parcel.writeTypedList(this.startTimes);
        parcel.writeTypedList(this.endTimes);
        parcel.writeByte((byte) (this.reversed ? 1 : 0));
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeInt(this.intensity);
        parcel.writeInt(this.level);
    }

    public GlitchEffectInfo() {
    }

    private GlitchEffectInfo(Parcel parcel) {
        this.effectType = parcel.readInt();
        this.startTimes = parcel.createTypedArrayList(GlitchTimeInfo.CREATOR);
        this.endTimes = parcel.createTypedArrayList(GlitchTimeInfo.CREATOR);
        // Only the byte 1 reads as true; 0 or any other value reads as false.
        this.reversed = parcel.readByte() == 1;
        this.enabled = parcel.readByte() == 1;
        this.intensity = parcel.readInt();
        this.level = parcel.readInt();
    }
}
