/*
 * Builds a new Request from a URL and a header map.
 */
package unnamed;

import java.util.Map;

public class RequestFactory {

    public Request createRequest(String url, Map<String, String> headers) {
        return new Request(url, headers);
    }
}
