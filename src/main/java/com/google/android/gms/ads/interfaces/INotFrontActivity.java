package com.google.android.gms.ads.interfaces;

/**
 * Marks an activity that does not count as the app being in front, so no app-open ad is shown
 * over it.
 */
public interface INotFrontActivity {
}
