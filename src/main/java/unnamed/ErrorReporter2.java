package unnamed;

import android.content.Context;

/** Reports an error of the image editor (drawing, exporting) with a note of where it happened. */
public class ErrorReporter2 {

    private static final String TAG = StringDecoder2.decode("", "");

    public static void report(Context context, Throwable error, String where) {
        Logger3.error(TAG, where, error);
        LogUtils.logException(error);
    }

    public static void reportException(Context context, Throwable error, String where) {
        report(context, error, where);
    }
}
