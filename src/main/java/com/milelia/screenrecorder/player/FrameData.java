/*
 * Bundles a timestamp with up to ten LibUtils2 holders: a first, a second and eight pip slots, any
 * of which may be null. reference and dereference call incrementRef and releaseRef on every
 * non-null holder, so each reference call needs one matching dereference. isValid accepts the
 * frame only when each present holder reports isFrameUpdated.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public class FrameData {

    /**
     * The constructor fills exactly this many pip slots, so changing it also means changing the
     * constructor's parameters.
     */
    public static final int MAX_PIP = 8;

    private LibUtils2 mFirstSurfaceHolder;
    private LibUtils2 mSecondSurfaceHolder;
    private LibUtils2[] mPipSurfaceHolder = new LibUtils2[MAX_PIP];
    private long mTimestamp;

    public FrameData(long timestamp, LibUtils2 firstFrame, LibUtils2 secondFrame, LibUtils2 pip0, LibUtils2 pip1,
            LibUtils2 pip2, LibUtils2 pip3, LibUtils2 pip4, LibUtils2 pip5, LibUtils2 pip6, LibUtils2 pip7) {
        mTimestamp = timestamp;
        mFirstSurfaceHolder = firstFrame;
        mSecondSurfaceHolder = secondFrame;
        mPipSurfaceHolder[0] = pip0;
        mPipSurfaceHolder[1] = pip1;
        mPipSurfaceHolder[2] = pip2;
        mPipSurfaceHolder[3] = pip3;
        mPipSurfaceHolder[4] = pip4;
        mPipSurfaceHolder[5] = pip5;
        mPipSurfaceHolder[6] = pip6;
        mPipSurfaceHolder[7] = pip7;
    }

    /**
     * Walks the same holders as reference, in the same order, skipping nulls.
     */
    public void dereference() {
        if (mFirstSurfaceHolder != null) {
            mFirstSurfaceHolder.releaseRef();
        }
        if (mSecondSurfaceHolder != null) {
            mSecondSurfaceHolder.releaseRef();
        }
        for (int i = 0; i < MAX_PIP; i++) {
            LibUtils2 holder = getPipSurfaceHolder(i);
            if (holder != null) {
                holder.releaseRef();
            }
        }
    }

    public LibUtils2 getFirstSurfaceHolder() {
        return mFirstSurfaceHolder;
    }

    /**
     * Valid indices are 0 to MAX_PIP - 1; anything else throws ArrayIndexOutOfBoundsException.
     */
    public LibUtils2 getPipSurfaceHolder(int index) {
        return mPipSurfaceHolder[index];
    }

    public LibUtils2 getSecondSurfaceHolder() {
        return mSecondSurfaceHolder;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    // The first holder is required; the second and the pip holders are optional
    public boolean isValid() {
        // Example: a first holder that is updated, a null second holder and one non-updated pip
        // holder pass this check but fail the pip loop below.
        if (mFirstSurfaceHolder == null || !mFirstSurfaceHolder.isFrameUpdated()
                || (mSecondSurfaceHolder != null && !mSecondSurfaceHolder.isFrameUpdated())) {
            return false;
        }
        for (int i = 0; i < MAX_PIP; i++) {
            LibUtils2 holder = getPipSurfaceHolder(i);
            if (holder != null && !holder.isFrameUpdated()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each non-null holder is incremented once per call, so calling this twice needs two
     * dereference calls to balance.
     */
    public void reference() {
        if (mFirstSurfaceHolder != null) {
            mFirstSurfaceHolder.incrementRef();
        }
        if (mSecondSurfaceHolder != null) {
            mSecondSurfaceHolder.incrementRef();
        }
        for (int i = 0; i < MAX_PIP; i++) {
            LibUtils2 holder = getPipSurfaceHolder(i);
            if (holder != null) {
                holder.incrementRef();
            }
        }
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
