/*
 * Sends one HTTP request synchronously on the calling thread. newCall wraps a request; execute
 * opens the connection, applies timeouts and headers, and writes any body as a POST. It then reads
 * the whole response or error stream into memory. The Response keeps the status code and bytes,
 * and nothing stays open after execute returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A small blocking HTTP client over HttpURLConnection: {@code newCall(request).execute()} sends the
 * request and reads the whole response.
 */
public class HttpClient {
    /**
     * Applied to both connecting and reading, so a stalled server makes execute throw an
     * IOException after about 15 seconds in either phase.
     */
    private static final int TIMEOUT_MILLIS = 15_000;

    public Call newCall(HttpRequestBuilder request) {
        return new Call(request);
    }

    public static final class Call {
        private final HttpRequestBuilder request;

        Call(HttpRequestBuilder request) {
            this.request = request;
        }

        public Response execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // Headers are added rather than set, so every entry with a repeated name from
                // addHeader is sent.
                for (String[] header : request.headers) {
                    connection.addRequestProperty(header[0], header[1]);
                }
                // Without a body, the connection keeps HttpURLConnection's default method, GET.
                if (request.body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (request.body.contentType != null) {
                        connection.setRequestProperty("Content-Type", request.body.contentType);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body.content);
                    }
                }
                int code = connection.getResponseCode();
                // Codes 400 and above are read from the error stream, since getInputStream throws
                // for them. The body is still returned, so callers must check code() themselves.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // This stays empty when there is no stream to read, for example an error response
                // with no body.
                byte[] bytes = new byte[0];
                if (in != null) {
                    try (InputStream input = in) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = input.read(chunk)) != -1) {
                            buffer.write(chunk, 0, n);
                        }
                        bytes = buffer.toByteArray();
                    }
                }
                return new Response(code, new ResponseBody(bytes));
            } finally {
                // Disconnecting in finally frees the connection even when writing or reading
                // throws.
                connection.disconnect();
            }
        }
    }

    public static final class Response implements Closeable {
        private final int code;
        private final ResponseBody body;

        Response(int code, ResponseBody body) {
            this.code = code;
            this.body = body;
        }

        public int code() {
            return code;
        }

        public ResponseBody body() {
            return body;
        }

        @Override
        public void close() {
        }
    }

    public static final class ResponseBody {
        private final byte[] bytes;

        ResponseBody(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() {
            // Always decodes as UTF-8, whatever charset the response declares.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
