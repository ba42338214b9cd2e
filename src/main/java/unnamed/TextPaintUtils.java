package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

public final class TextPaintUtils {

  private static final ThreadLocal<Pair3<Rect, Rect>> RECT_CACHE = new ThreadLocal<>();

  /**
   * Returns whether a font has a glyph for a character sequence.
   *
   * @param paint       The font to check for a glyph.
   * @param string      The character sequence.
   * @return Whether the character sequence is supported.
   */
  public static boolean hasGlyph(Paint paint, String string) {
    return GlyphSupport.hasGlyph(paint, string);
  }

  static class GlyphSupport {

    static boolean hasGlyph(Paint paint, String string) {
      return paint.hasGlyph(string);
    }
  }

}
