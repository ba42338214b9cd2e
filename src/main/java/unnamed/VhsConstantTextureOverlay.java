/*
 * Paints a VHS overlay onto a canvas texture and uploads it. setup styles the text paint as white,
 * left-aligned text in a monospace font loaded from a file; createOverlay then sizes a canvas to
 * the texture, draws two bitmap icons and four text labels scaled to that canvas, and uploads the
 * bitmap. Time and date reflect the moment createOverlay runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws the static VHS overlay: film icons, labels and the current time and date.
 */
public class VhsConstantTextureOverlay extends CanvasTexture {

  private final String tag = "VhsConstantTexture";

  public VhsConstantTextureOverlay(final Context context, final BaseGlFilter parentFilter) {
    super(context, parentFilter);
  }

  @Override
  void setup(final Context context) {
    super.setup(context);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setTypeface(Typefaces.load(context, "VCR-OSD-Mono-Regular.ttf"));
  }

  public VhsConstantTextureOverlay createOverlay(final Context context) {
    super.initialize(context);
    Canvas canvas = createCanvas(textureSize.getWidth(), textureSize.getHeight());
    float scale = computeScale(canvas.getWidth(), canvas.getHeight());
    drawFilmIcons(canvas, scale);
    // Positions and sizes are given in unscaled units and multiplied by scale, so the layout keeps
    // its proportions at any canvas size; PLAY starts 88 units in from the right edge and the time
    // line sits 21 units above the date line.
    textPaint.setTextSize(20.0f * scale);
    canvas.drawText("TBC", 20.0f * scale, 60.0f * scale, textPaint);
    canvas.drawText("PLAY", canvas.getWidth() - 88.0f * scale, 40.0f * scale, textPaint);
    textPaint.setTextSize(18.0f * scale);
    canvas.drawText(formatTime(), 20.0f * scale, canvas.getHeight() - 41.0f * scale, textPaint);
    canvas.drawText(formatDate(), 20.0f * scale, canvas.getHeight() - 20.0f * scale, textPaint);
    // Returns this so the caller can build and keep the overlay in one expression.
    upload(bitmap);
    return this;
  }

  private void drawFilmIcons(Canvas canvas, float scale) {
    // The frame rect is built in unscaled units and scaled afterward, while the play rect scales
    // each argument itself and is anchored to the right edge.
    RectF frameRect = DisplayUtils2.scaleRect(DisplayUtils2.makeRectF(20, 20, 24, 15),
            scale, scale);
    RectF playRect = DisplayUtils2.makeRectF(
            canvas.getWidth() - 28 * scale,
            23 * scale,
            8 * scale,
            14 * scale);

    drawAsset(canvas, "vhs_film_rect", frameRect);
    drawAsset(canvas, "vhs_film_triangle", playRect);
  }

  private void drawAsset(Canvas canvas, String path, RectF rect) {
    final Uri imageUri = DisplayUtils2.drawableUri(appContext, path);
    final Bitmap image = loadBitmap(appContext, imageUri);
    // An asset that fails to load is skipped, leaving that area of the overlay blank.
    if (image != null) {
      Rect bmpRect = DisplayUtils2.makeRect(0, 0, image.getWidth(), image.getHeight());
      canvas.drawBitmap(image, bmpRect, rect, bitmapPaint);
    }
  }

  private String formatDate() {
    // Locale.ENGLISH keeps month and weekday names in English whatever the device locale.
    return new SimpleDateFormat("MMM dd EEE", Locale.ENGLISH).format(new Date(getCurrentTime()));
  }

  private String formatTime() {
    // 12-hour time with the AM/PM marker first, so 15:07 becomes PM 03:07.
    return new SimpleDateFormat("aa hh:mm", Locale.ENGLISH).format(new Date(getCurrentTime()));
  }

  private long getCurrentTime() {
    long timestamp;
    try {
      // Any failure reading the configured timestamp, even an Error, falls back to the system
      // clock; time and date each call this separately.
      timestamp = AppConfig.getInstance().getTimestamp();
    } catch (Throwable ignored) {
      timestamp = System.currentTimeMillis();
    }
    return timestamp;
  }

}
