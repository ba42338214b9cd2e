/*
 * Builds an HTTP request body from a string: the content is encoded as UTF-8 bytes and the content
 * type's text is passed on, or null when no type is given.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Makes request bodies from text.
 */
public final class RequestBodyFactory {
    private RequestBodyFactory() {
    }

    public static HttpRequestBuilder.Body create(String content, ContentType contentType) {
        // content must not be null, since getBytes is called on it directly.
        return new HttpRequestBuilder.Body(contentType == null ? null : contentType.toString(),
                content.getBytes(StandardCharsets.UTF_8));
    }
}
