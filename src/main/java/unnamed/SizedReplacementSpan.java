/*
 * Replacement span whose size follows the paint's font line height. getSize derives a scale from
 * that line height and rasterizer.e(), stores the scaled height and width in the fields, and
 * reports the paint's own metrics back so the line keeps its normal spacing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class SizedReplacementSpan extends ReplacementSpan {
  private final androidx.emoji2.text.m rasterizer;
  private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
  /**
   * Both stay -1 until the first getSize call; the short casts drop any fraction.
   */
  private short width = -1;
  private short height = -1;
  private float scale = 1.0f;

  public final androidx.emoji2.text.m getRasterizer() {
    return this.rasterizer;
  }

  SizedReplacementSpan(androidx.emoji2.text.m mVar) {
    Preconditions3.checkNotNull(mVar, "rasterizer cannot be null");
    this.rasterizer = mVar;
  }

  final int getWidth() {
    return this.width;
  }

  @Override
  public int getSize(Paint paint, @SuppressLint("UnknownNullness") CharSequence text, int start,
                     int end, Paint.FontMetricsInt fm) {
    paint.getFontMetricsInt(this.fontMetrics);
    Paint.FontMetricsInt fontMetricsInt = this.fontMetrics;
    // Example: ascent -30 and descent 10 give a line height of 40; if rasterizer.e() returned 20,
    // scale is 2.0, height 40, and an i() of 18 gives width 36.
    this.scale = (Math.abs(fontMetricsInt.descent - fontMetricsInt.ascent) * 1.0f) /
        this.rasterizer.e();
    this.height = (short) (this.rasterizer.e() * this.scale);
    short i = (short) (this.rasterizer.i() * this.scale);
    this.width = i;
    // The caller's metrics get the paint's own ascent, descent, top and bottom, so the span leaves
    // the line height unchanged.
    if (fm != null) {
      Paint.FontMetricsInt fontMetricsInt2 = this.fontMetrics;
      fm.ascent = fontMetricsInt2.ascent;
      fm.descent = fontMetricsInt2.descent;
      fm.top = fontMetricsInt2.top;
      fm.bottom = fontMetricsInt2.bottom;
    }
    // The returned size is the scaled width, the same value cached in the width field.
    return i;
  }
}
