/*
 * getSize stretches the line's font metrics around the text center to fit the image, and draw uses
 * the same center, so the reserved space and the drawn image line up.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

// Draws the image centered on the text line instead of on the baseline.
public class VerticallyCenteredImageSpan extends ImageSpan {
   public VerticallyCenteredImageSpan(Drawable drawable) {
      super(drawable);
   }

   @Override
   public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
      Drawable drawable = this.getDrawable();
      canvas.save();
      Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
      int descent = fontMetrics.descent;
      // Moves from the baseline to the text center, then up by half the drawable height. For
      // example, ascent -20, descent 6 and height 16 give y - 7 - 8, so the image spans y-15 to
      // y+1.
      y += descent - (descent - fontMetrics.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
      canvas.translate(x, y);
      drawable.draw(canvas);
      canvas.restore();
   }

   @Override
   public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      Drawable drawable = this.getDrawable();
      Rect bounds = drawable.getBounds();
      if (fm != null) {
         Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
         int descent = fontMetrics.descent;
         int ascent = fontMetrics.ascent;
         int height = bounds.bottom - bounds.top;
         // With the same numbers the center is -7, so top and ascent become -15 and descent and
         // bottom become 1; an odd height loses a pixel to integer halving.
         int center = ascent + (descent - ascent) / 2;
         int halfHeight = height / 2;
         fm.top = center - halfHeight;
         fm.ascent = center - halfHeight;
         fm.descent = center + halfHeight;
         fm.bottom = center + halfHeight;
      }

      return bounds.right;
   }
}
