package com.milelia.screenrecorder.video;

/** A screen that lays itself out around the display cutout: its dialogs are not told about the cutout. */
public interface NotchExemptActivity {
}
