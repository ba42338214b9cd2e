/*
 * Reads a font-family XML resource into either a downloadable-font provider request or a set of
 * local font files. parse skips to the first start tag and calls readFontFamily. readFamilyContent
 * chooses the provider form when authority, package and query are all present; otherwise it
 * collects each font child through readFontFile. Provider certificates come from loadCertificates,
 * which Base64-decodes string-array resources. skipElement consumes whole unread subtrees so the
 * pull parser stays aligned with the element being read.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontXmlParser {

    private static int getType(TypedArray typedArray, int index) {
        return TypedArrayHelper.typeOf(typedArray, index);
    }

    public static FontFamilyResult parse(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // Advances past non-element events until the first element or the end of input.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        // A document with no element at all throws instead of returning.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFontFamily(parser, resources);
    }

    /**
     * Accepts either an array of references to string arrays, giving one certificate set each, or
     * a single string array giving one set.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int resourceId) {
        // Id 0 means no certificates were declared.
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // Only the first entry's type is checked, so a mixed array is handled entirely by that
            // entry's type.
            if (getType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certificatesId = typedArray.getResourceId(i, 0);
                    // Entries that do not resolve to a resource are skipped, so the result can
                    // hold fewer sets than the array has entries.
                    if (certificatesId != 0) {
                        result.add(decodeCertificates(resources.getStringArray(certificatesId)));
                    }
                }
            } else {
                // Re-reads the same resource as plain strings, forming a single certificate set.
                String[] escapedCerts = resources.getStringArray(resourceId);
                result.add(decodeCertificates(escapedCerts));
            }
            return result;
        } finally {
            // Runs on every path, including the early return for an empty array.
            typedArray.recycle();
        }
    }

    private static FontFamilyResult readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the parser is on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFamilyContent(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    private static FontFamilyResult readFamilyContent(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, FontResourceIds.FONT_FAMILY);

        String authority = array.getString(FontResourceIds.FONT_FAMILY_PROVIDER_AUTHORITY);
        String providerPackage = array.getString(FontResourceIds.FONT_FAMILY_PROVIDER_PACKAGE);
        String query = array.getString(FontResourceIds.FONT_FAMILY_PROVIDER_QUERY);
        int resourceId = array.getResourceId(FontResourceIds.FONT_FAMILY_PROVIDER_CERTS, 0);
        // Defaults are weight 1 and timeout 500 when these attributes are absent.
        int weight = array.getInteger(FontResourceIds.FONT_FAMILY_WEIGHT, 1);
        int timeoutMs = array.getInteger(FontResourceIds.FONT_FAMILY_TIMEOUT, 500);
        String systemFontFamily = array.getString(FontResourceIds.FONT_FAMILY_SYSTEM_FONT_FAMILY);

        // Recycled before the children are read, because every needed value has already been
        // copied out.
        array.recycle();

        // If any of the three provider strings is missing, the family is read as local font files
        // instead.
        if (authority != null && providerPackage != null && query != null) {
            // Children of a provider family are not read; everything up to the family's end tag is
            // skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            List<List<byte[]>> certs = loadCertificates(resources, resourceId);
            return new ProviderEntry(
                    new FontRequest(authority, providerPackage, query, certs),
                    weight,
                    timeoutMs,
                    systemFontFamily);
        }

        List<FontFile> fonts = new ArrayList<>();
        // Non-element events are passed over. Each font start tag becomes a FontFile, and any
        // other element is skipped whole until the family's end tag is reached.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(readFontFile(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        // A local family without font children yields null rather than an empty family.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyFiles(fonts.toArray(new FontFile[0]));
    }

    private static FontFile readFontFile(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, FontResourceIds.FONT_FAMILY_FONT);

        // Each attribute comes from its primary id when present and from a fallback id otherwise;
        // weight defaults to 400 and style to 0.
        int weight = array.getInt(array.hasValue(FontResourceIds.FONT_WEIGHT)
                ? FontResourceIds.FONT_WEIGHT
                : FontResourceIds.FONT_WEIGHT_FALLBACK, 400);
        // Only a style value of 1 means italic; any other value, including the default 0, is
        // upright.
        boolean italic = 1 == array.getInt(array.hasValue(FontResourceIds.FONT_STYLE)
                ? FontResourceIds.FONT_STYLE
                : FontResourceIds.FONT_STYLE_FALLBACK, 0);
        int ttcIndexId = array.hasValue(FontResourceIds.FONT_TTC_INDEX)
                ? FontResourceIds.FONT_TTC_INDEX : FontResourceIds.FONT_TTC_INDEX_FALLBACK;
        String variationSettings = array.getString(array.hasValue(FontResourceIds.FONT_VARIATION_SETTINGS)
                ? FontResourceIds.FONT_VARIATION_SETTINGS
                : FontResourceIds.FONT_VARIATION_SETTINGS_FALLBACK);
        int ttcIndex = array.getInt(ttcIndexId, 0);
        int resourceId = array.hasValue(FontResourceIds.FONT_FILE)
                ? FontResourceIds.FONT_FILE : FontResourceIds.FONT_FILE_FALLBACK;
        // The same file attribute is read both as a resource id, which is 0 when it is not a
        // reference, and as a string, so FontFile carries both.
        int resId = array.getResourceId(resourceId, 0);
        String filename = array.getString(resourceId);
        array.recycle();
        // Consumes any nested content so the caller resumes after this font's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(filename, weight, italic, variationSettings, ttcIndex, resId);
    }

    /**
     * Must be called with the parser on a start tag. It counts nesting depth and returns after the
     * matching end tag; for example, on <a><b/></a> the depth goes 2 at start b, 1 at end b, and 0
     * at end a.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    private static List<byte[]> decodeCertificates(String[] encodedCertificates) {
        List<byte[]> result = new ArrayList<>();
        for (String encodedCert : encodedCertificates) {
            // A malformed string makes Base64.decode throw IllegalArgumentException, which aborts
            // the whole certificate load.
            byte[] cert = Base64.decode(encodedCert, Base64.DEFAULT);
            result.add(cert);
        }
        return result;
    }

    static class TypedArrayHelper {
        static int typeOf(TypedArray typedArr, int index) {
            return typedArr.getType(index);
        }
    }

    /**
     * Common type for the two parse outcomes: ProviderEntry and FontFamilyFiles.
     */
    public interface FontFamilyResult {
    }

    /**
     * Local-family result. The array is kept as passed in, and readFamilyContent only builds it
     * when at least one font is present.
     */
    public static final class FontFamilyFiles implements FontFamilyResult {
        private final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * One font child with its file name and resource id from the same attribute, plus weight,
     * italic flag, variation settings and collection index.
     */
    public static final class FontFile {
        private final int resourceId;
        private final int ttcIndex;
        private final String variationSettings;
        private final int weight;
        private final boolean italic;
        private final String fileName;

        public FontFile(String fileName, int weight, boolean italic,
                        String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public String getFileName() {
            return fileName;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }
    }

    /**
     * Provider-family result: the font request plus the weight, timeout and system family name
     * read from the family tag.
     */
    public static final class ProviderEntry implements FontFamilyResult {
        private final FontRequest request;
        private final int weight;
        private final int timeoutMs;
        private final String systemFontFamily;

        public ProviderEntry(FontRequest request, int weight, int timeoutMs, String systemFontFamily) {
            this.request = request;
            this.weight = weight;
            this.timeoutMs = timeoutMs;
            this.systemFontFamily = systemFontFamily;
        }

        public int getWeight() {
            return weight;
        }

        public FontRequest getRequest() {
            return request;
        }

        public String getSystemFontFamily() {
            return systemFontFamily;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }
}
