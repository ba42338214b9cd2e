package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;

import java.io.File;

/**
 * The "compress this recording" offer of the recordings list: asks the user, checks the file and
 * the free space, then lets the list start the processing service.
 */
public final class PopupHelper {
    /** The file is gone. */
    public static final int ERROR_NO_FILE = 408;
    /** Not enough room for the compressed copy. */
    public static final int ERROR_NO_SPACE = 406;

    public interface Callback {
        void onError(int errorType);

        void onStart();
    }

    private static AlertDialog dialog;
    private static String currentPath;

    private PopupHelper() {
    }

    /** The recording being compressed, or null. */
    public static String getCurrentPath() {
        return currentPath;
    }

    public static void start(MediaFileInfo info, Activity activity, Callback callback) {
        release();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getDisplayName())
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    File file = new File(info.getSourcePath());
                    if (!file.exists()) {
                        callback.onError(ERROR_NO_FILE);
                    } else if (file.getParentFile() == null || file.getParentFile().getUsableSpace() < file.length()) {
                        callback.onError(ERROR_NO_SPACE);
                    } else {
                        currentPath = info.getSourcePath();
                        callback.onStart();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The processing has finished. */
    public static void complete() {
        currentPath = null;
    }

    /** The processing was stopped. */
    public static void stop() {
        currentPath = null;
        release();
    }

    /** Closes the offer if it is still open. */
    public static void release() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }
}
