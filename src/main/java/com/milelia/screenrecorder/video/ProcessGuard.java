package com.milelia.screenrecorder.video;

import android.text.TextUtils;

import java.io.File;

import unnamed.ExportConfig;
import unnamed.Logger3;
import unnamed.StringDecoder2;
import unnamed.VideoClip;

/**
 * Checks an export before and after it runs for {@link VideoResultActivity}: the inputs are there,
 * the output folder has room, the result file is still there; and notes how the last export ended.
 */
class ProcessGuard {

    private static final String TAG = StringDecoder2.decode("", "");

    /** An input clip can't be read (the code the editor shows as "load failed"). */
    static final int ERROR_INPUT_MISSING = 6403;
    /** Room the output folder must have left, besides the inputs' size. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    static int checkResult(ExportConfig config) {
        if (config == null || config.clips == null) {
            return 0;
        }
        for (VideoClip clip : config.clips) {
            String path = clip == null || clip.getFileInfo() == null ? null : clip.getFileInfo().getPath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return ERROR_INPUT_MISSING;
            }
        }
        return 0;
    }

    /** Whether the output folder has room for the export (the inputs' size and a margin). */
    static boolean isOutputValid(boolean strict, ExportConfig config) {
        if (config == null || TextUtils.isEmpty(config.outputPath)) {
            return !strict;
        }
        File dir = new File(config.outputPath).getAbsoluteFile().getParentFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        long needed = MIN_FREE_BYTES;
        if (config.clips != null) {
            for (VideoClip clip : config.clips) {
                if (clip != null && clip.getFileInfo() != null && clip.getFileInfo().getPath() != null) {
                    needed += new File(clip.getFileInfo().getPath()).length();
                }
            }
        }
        return dir.getUsableSpace() >= needed;
    }

    /** The export was saved, but its file is gone: the user removed it. */
    static boolean isUserExit(ExportConfig config) {
        return config != null && !TextUtils.isEmpty(config.outputPath) && !new File(config.outputPath).exists();
    }

    static void markSuccess() {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
    }

    static void markAbnormal() {
        Logger3.warn(TAG, StringDecoder2.decode("", ""));
    }

    static void reportError(int errorCode) {
        Logger3.warn(TAG, StringDecoder2.decode("", "") + errorCode);
    }

    static void reportInvalidOutput(ExportConfig config) {
        Logger3.warn(TAG, StringDecoder2.decode("", "") + (config == null ? null : config.outputPath));
    }

    static void reset() {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
    }
}
