/*
 * Builds an application/x-www-form-urlencoded body. Builder.add appends URL-encoded name=value
 * pairs, and build wraps the text as UTF-8 bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A URL-encoded form body (name=value pairs joined with '&').
 */
public final class RequestForm extends HttpRequestBuilder.Body {
    private RequestForm(String encoded) {
        super("application/x-www-form-urlencoded", encoded.getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private final StringBuilder encoded = new StringBuilder();

        public Builder add(String name, String value) {
            // A separator goes in only before the second and later pairs. add("a","1").add("b","x
            // y") gives "a=1&b=x+y", because URLEncoder writes a space as '+'.
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(encode(name)).append('=').append(encode(value));
            return this;
        }

        public RequestForm build() {
            return new RequestForm(encoded.toString());
        }

        private static String encode(String text) {
            try {
                // A null name or value is encoded as empty, so add("k", null) writes "k=".
                return URLEncoder.encode(text == null ? "" : text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected to be thrown.
                throw new IllegalStateException(e);
            }
        }
    }
}
