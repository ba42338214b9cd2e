/*
 * Builds font preview loaders. Each request reports onStart on the caller's thread, then draws one
 * bitmap per font name on a single shared worker thread. The results or the error are handed back
 * on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Makes the font preview loader: it writes each font's name in that font, off the main thread. */
public class FontLoaders {
    /**
     * With one worker thread, requests from every loader run one after another, in order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static FontPreviewLoader create(Context context) {
        // The application context is kept if there is one, so the background work does not hold an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return (fonts, width, height, callback) -> {
            callback.onStart();
            // The list is copied, so later changes to the caller's list do not affect the drawing.
            // A null list gives an empty result.
            final List<String> names = fonts != null ? new ArrayList<>(fonts) : new ArrayList<>();
            EXECUTOR.execute(() -> {
                try {
                    List<Bitmap> bitmaps = new ArrayList<>();
                    for (String font : names) {
                        bitmaps.add(draw(appContext, font, width, height));
                    }
                    // The names and bitmaps share indexes, so the i-th bitmap shows the i-th font.
                    mainHandler.post(() -> callback.onSuccess(names, bitmaps));
                } catch (Throwable t) {
                    mainHandler.post(() -> callback.onError(t));
                }
            });
        };
    }

    private static Bitmap draw(Context context, String font, int width, int height) {
        // Width and height are raised to at least 1, because createBitmap throws for sizes of zero
        // or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = TypefaceLoader.load(context, font);
        paint.setTypeface(typeface);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height * 0.5f);
        String label = new File(font).getName();
        int dot = label.lastIndexOf('.');
        // Only an extension after the first character is cut, so "Roboto.ttf" becomes "Roboto" but
        // ".hidden" keeps its name.
        if (dot > 0) {
            label = label.substring(0, dot);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this centers the text vertically. For example, with height 100,
        // ascent -46 and descent 12, the baseline is (100 + 46 - 12) / 2 = 67.
        float baseline = (height - metrics.ascent - metrics.descent) / 2f;
        // The text starts one tenth of the height in from the left edge.
        canvas.drawText(label, height * 0.1f, baseline, paint);
        return bitmap;
    }
}
