package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP request: URL, headers and an optional body (a POST when it has one). Built with
 * {@link Builder}, sent with {@link HttpClient}.
 */
public final class HttpRequestBuilder {
    final String url;
    final List<String[]> headers;
    final Body body;

    private HttpRequestBuilder(Builder builder) {
        this.url = builder.url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
    }

    /** A request body: its content type and bytes. */
    public static class Body {
        final String contentType;
        final byte[] content;

        protected Body(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }
    }

    public static final class Builder {
        private String url;
        private final List<String[]> headers = new ArrayList<>();
        private Body body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Sets the header, replacing any earlier value of the same name. */
        public Builder header(String name, String value) {
            headers.removeIf(h -> h[0].equalsIgnoreCase(name));
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder post(Body body) {
            this.body = body;
            return this;
        }

        public HttpRequestBuilder build() {
            return new HttpRequestBuilder(this);
        }
    }
}
