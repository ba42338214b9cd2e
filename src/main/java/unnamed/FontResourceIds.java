/*
 * Keeps androidx.core's FontFamily and FontFamilyFont styleable arrays and their attribute indices
 * under local names, for reading font-family XML. Each array is what gets passed to
 * obtainStyledAttributes. Each int field is a position in the TypedArray that comes back, and only
 * the array of its own styleable matches it. Each _FALLBACK field is the android-namespace twin of
 * the field just before it.
 */
package unnamed;

/** The font family attributes that FontXmlParser reads: androidx.core's styleables. */
public final class FontResourceIds {

    /**
     * Static holder only, so it cannot be instantiated.
     */
    private FontResourceIds() {
    }

    /**
     * The indices in the next seven fields are positions in a TypedArray obtained with this array.
     */
    public static int[] FONT_FAMILY = androidx.core.R.styleable.FontFamily;
    public static int FONT_FAMILY_PROVIDER_AUTHORITY = androidx.core.R.styleable.FontFamily_fontProviderAuthority;
    public static int FONT_FAMILY_PROVIDER_PACKAGE = androidx.core.R.styleable.FontFamily_fontProviderPackage;
    public static int FONT_FAMILY_PROVIDER_QUERY = androidx.core.R.styleable.FontFamily_fontProviderQuery;
    public static int FONT_FAMILY_PROVIDER_CERTS = androidx.core.R.styleable.FontFamily_fontProviderCerts;
    public static int FONT_FAMILY_WEIGHT = androidx.core.R.styleable.FontFamily_fontProviderFetchStrategy;
    public static int FONT_FAMILY_TIMEOUT = androidx.core.R.styleable.FontFamily_fontProviderFetchTimeout;
    public static int FONT_FAMILY_SYSTEM_FONT_FAMILY = androidx.core.R.styleable.FontFamily_fontProviderSystemFontFamily;
    /**
     * The indices in the remaining fields are positions in a TypedArray obtained with this array.
     */
    public static int[] FONT_FAMILY_FONT = androidx.core.R.styleable.FontFamilyFont;
    public static int FONT_WEIGHT = androidx.core.R.styleable.FontFamilyFont_fontWeight;
    public static int FONT_WEIGHT_FALLBACK = androidx.core.R.styleable.FontFamilyFont_android_fontWeight;
    public static int FONT_STYLE = androidx.core.R.styleable.FontFamilyFont_fontStyle;
    public static int FONT_STYLE_FALLBACK = androidx.core.R.styleable.FontFamilyFont_android_fontStyle;
    public static int FONT_TTC_INDEX = androidx.core.R.styleable.FontFamilyFont_ttcIndex;
    public static int FONT_TTC_INDEX_FALLBACK = androidx.core.R.styleable.FontFamilyFont_android_ttcIndex;
    public static int FONT_VARIATION_SETTINGS = androidx.core.R.styleable.FontFamilyFont_fontVariationSettings;
    public static int FONT_VARIATION_SETTINGS_FALLBACK = androidx.core.R.styleable.FontFamilyFont_android_fontVariationSettings;
    public static int FONT_FILE = androidx.core.R.styleable.FontFamilyFont_font;
    public static int FONT_FILE_FALLBACK = androidx.core.R.styleable.FontFamilyFont_android_font;
}
