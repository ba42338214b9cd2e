/*
 * Abstract Parcelable base that gives subclasses empty lifecycle hooks and string get/put helpers.
 * All helpers share one static Bundle, so a value put through any instance can be read through
 * every other instance.
 */
package com.milelia.screenrecorder.video.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.StringDecoder2;

public abstract class AbstractClickWrapper implements Parcelable {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
    public static final String keyOne = StringDecoder2.decode("","");
    public static final String keyTwo = StringDecoder2.decode("","");
    public static final String keyThree = StringDecoder2.decode("","");
    public static final String keyFour = StringDecoder2.decode("","");
    public static final String keyFive = StringDecoder2.decode("","");
    public static final String keySix = StringDecoder2.decode("","");
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Static, so the store lasts for the whole process, and it is not part of what writeToParcel
     * writes.
     */
    private static final Bundle bundleStore = new Bundle();

    public String getValue(String k) {
        return bundleStore.getString(k);
    }

    public void putValue(String key, String val){
        bundleStore.putString(key,val);
    }
}
