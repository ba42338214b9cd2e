/*
 * Base for one-shot HTTP downloads run as a Runnable: run() checks cancellation, calls
 * onPreExecute, opens the URL with 15 s timeouts, requires status 200, lets the subclass parse the
 * body, calls onPostExecute and then reports. Every failure, from a bad URL to a parse error, goes
 * to onError.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads a URL on the thread that runs it and hands the parsed response to the listener
 * (onComplete) or the failure (onError with the HTTP code, or -1).
 */
public abstract class DownloadTask<T> implements Runnable {
    public interface Listener<T> {
        void onComplete(T result);

        void onError(int errorCode, Exception e);
    }

    protected final AtomicBoolean cancelled = new AtomicBoolean();
    private final String uri;
    private final Listener<T> listener;

    protected DownloadTask(String uri, Listener<T> listener) {
        this.uri = uri;
        this.listener = listener;
    }

    public void cancel() {
        cancelled.set(true);
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    protected abstract T parseResponse(HttpURLConnection connection) throws IOException;

    @Override
    public void run() {
        if (cancelled.get()) {
            return;
        }
        onPreExecute();
        HttpURLConnection connection = null;
        // Stays -1 when the failure comes before a response code, e.g. a malformed URL or a
        // connect timeout; a 404 reaches onError as 404.
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            T result = parseResponse(connection);
            onPostExecute();
            // A cancel during the download suppresses onComplete, but a failure is still reported
            // to onError after cancel.
            if (listener != null && !cancelled.get()) {
                listener.onComplete(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(code, e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
