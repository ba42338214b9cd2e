package com.google.android.gms.ads.interfaces;

/**
 * Marks an activity from which a native full-screen ad is started without
 * Intent.FLAG_ACTIVITY_NEW_TASK.
 */
public interface INoNewTaskFlagForAd {
}
