/*
 * Turns font data into Typeface objects and picks the font file that best fits a requested style.
 * Stream and resource data are first copied into a temporary cache file and loaded with
 * Typeface.createFromFile, and the file is deleted afterwards whatever the outcome. Style matching
 * maps the style bits to a target weight and italic flag. It then scores each candidate through a
 * small scorer interface and keeps the lowest score.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

class FontMatcher {
    @SuppressLint({"BanConcurrentHashMap"})
    private ConcurrentHashMap<Long, FontResourceParser.FontFamilyFiles> cache = new ConcurrentHashMap();

    /**
     * Lets findClosest read weight and italic from any font type without depending on that type.
     */
    private interface FontStyleScorer<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }

    class FontFileScorer implements FontStyleScorer<FontProviderHelper.FontFile> {
        FontFileScorer() {
        }

        public int getWeight(FontProviderHelper.FontFile font) {
            return font.getWeight();
        }

        public boolean isItalic(FontProviderHelper.FontFile font) {
            return font.isItalic();
        }
    }

    private static <T> T selectByStyle(T[] fonts, int style, FontStyleScorer<T> selector) {
        // Bit 0 selects weight 700 instead of 400 and bit 1 asks for italic; e.g. style 3 asks for
        // weight 700 italic.
        return findClosest(fonts, (style & 1) == 0 ? 400 : 700, (style & 2) != 0, selector);
    }

    private static <T> T findClosest(T[] arr, int wantWeight, boolean wantItalic, FontStyleScorer<T> selector) {
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T item : arr) {
            // weight distance counts double, an italic mismatch adds one
            int score = Math.abs(selector.getWeight(item) - wantWeight) * 2;
            if (selector.isItalic(item) != wantItalic) {
                score++;
            }
            // Strict greater-than keeps the earliest candidate on ties. E.g. wanting 400 upright,
            // a 500 upright font scores 200 and a 400 italic scores 1, so the italic one wins.
            if (best == null || bestScore > score) {
                best = item;
                bestScore = score;
            }
        }
        // An empty array gives null.
        return best;
    }

    protected Typeface createFromStream(Context context, InputStream in) {
        File tmpFile = FontFileUtils.createCacheFile(context);
        // No temporary file could be made, so nothing is written and null is returned.
        if (tmpFile == null) {
            return null;
        }
        try {
            if (FontFileUtils.writeStream(tmpFile, in)) {
                Typeface createFromFile = Typeface.createFromFile(tmpFile.getPath());
                return createFromFile;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The temporary file is removed on success, failure and exception alike; a Typeface
            // already created from it is still returned.
            tmpFile.delete();
        }
    }

    public Typeface createFromResource(Context context, Resources res, int id, String path, int cookie) {
        // Same flow as createFromStream, but the bytes come from the resource with the given id.
        File tmpFile = FontFileUtils.createCacheFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (FontFileUtils.writeResource(tmpFile, res, id)) {
                Typeface createFromFile = Typeface.createFromFile(tmpFile.getPath());
                return createFromFile;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    protected FontProviderHelper.FontFile selectFont(FontProviderHelper.FontFile[] fonts, int style) {
        return selectByStyle(fonts, style, new FontFileScorer());
    }

    public Typeface createFromFontInfo(Context context, FontResourceParser.FontFamilyFiles info, Resources res, int style) {
        throw null;
    }

    public Typeface createFromFonts(Context context, CancellationSignal cancellationSignal, FontProviderHelper.FontFile[] fonts, int style) {
        throw null;
    }
}
