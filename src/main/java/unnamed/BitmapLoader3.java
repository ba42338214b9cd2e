/*
 * Decodes a picture in two passes over the uri: the first reads only its size, and the second
 * decodes it scaled down by a power of two. A call to cancel between the passes makes load give
 * null, and any exception is logged with the uri and also gives null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Decodes a picture from a uri (content, file or resource), at most about the screen's size. */
public class BitmapLoader3 {
    private final Context context;
    private volatile boolean cancelled;

    public BitmapLoader3(Context context) {
        this.context = context;
    }

    public Bitmap load(Context context, Uri uri) {
        // Each load clears an earlier cancel, so cancel only affects a load that is already
        // running.
        cancelled = false;
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            int sample = 1;
            // Doubles the sample while half the current decoded side still reaches the screen's
            // longer side, so the result is never smaller than that side. For example, a 4000 px
            // image on a 1920 px screen gets sample 2 and decodes at 2000 px.
            while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            if (cancelled) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Logger3.error(getClass().getSimpleName(), String.valueOf(uri), e);
            return null;
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
