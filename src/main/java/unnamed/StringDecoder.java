package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringDecoder {

    /**
     * Decode raw name bytes.
     *
     * @param rawName raw name
     * @param defaultCharsetIsUTF8 default encoding
     * @param encoding specific encoding
     * @return string name
     */
    public static String decode(byte[] rawName, boolean defaultCharsetIsUTF8, Charset encoding) {
        if (encoding != null) {
            return new String(rawName, encoding);
        }

        if (defaultCharsetIsUTF8) {
            return new String(rawName, java.nio.charset.StandardCharsets.UTF_8);
        }

        try {
            return new String(rawName, "Cp437");
        } catch (UnsupportedEncodingException ex) {
            // Cp437 not supported, fall back to the platform charset.
        }
        return new String(rawName);
    }

}
