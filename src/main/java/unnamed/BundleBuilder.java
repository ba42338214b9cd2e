/*
 * Fluent wrapper over one Bundle: each put writes into it and returns the builder for chaining.
 * build and getBundle return that same Bundle rather than a snapshot, so puts made afterwards
 * still appear in a Bundle already handed out.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BundleBuilder {
    private static final String tagKey = StringDecoder2.decode("", "");
    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Bundle build() {
        return getBundle();
    }

    public BundleBuilder putBoolean(String str, boolean z) {
        this.bundle.putBoolean(str, z);
        return this;
    }

    public BundleBuilder putFloatArray(String str, float[] fArr) {
        this.bundle.putFloatArray(str, fArr);
        return this;
    }

    /**
     * Returns a new Bundle copied from the current one, not a BundleBuilder, so puts made later on
     * this builder do not reach it.
     */
    @Override
    public Object clone() {
        return new Bundle(this.bundle);
    }

    public BundleBuilder putInt(String str, int i) {
        this.bundle.putInt(str, i);
        return this;
    }

    @Override
    public synchronized String toString() {
        return this.bundle.toString();
    }

    public BundleBuilder putLong(String str, long j) {
        this.bundle.putLong(str, j);
        return this;
    }

    public BundleBuilder putParcelable(String str, Parcelable parcelable) {
        this.bundle.putParcelable(str, parcelable);
        return this;
    }

    public BundleBuilder putString(String str, String str2) {
        this.bundle.putString(str, str2);
        return this;
    }

    public BundleBuilder putStringArrayList(String str, ArrayList<String> arrayList) {
        this.bundle.putStringArrayList(str, arrayList);
        return this;
    }
}
