/*
 * Holds one long-lived context plus separate read and write retry policies; both policies stay
 * null until set, and this class only stores and returns them.
 */
package unnamed;

import android.content.Context;

/** The network settings the image loader uses: how often reads and writes are retried. */
public class Network {
    private final Context context;
    private RetryPolicy readRetryPolicy;
    private RetryPolicy writeRetryPolicy;

    public Network(Context context) {
        // Keeps the application context instead of the caller's, falling back to the given context
        // when getApplicationContext() returns null; a null context throws.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void setReadRetryPolicy(RetryPolicy policy) {
        this.readRetryPolicy = policy;
    }

    public void setWriteRetryPolicy(RetryPolicy policy) {
        this.writeRetryPolicy = policy;
    }

    public RetryPolicy getReadRetryPolicy() {
        return readRetryPolicy;
    }

    public RetryPolicy getWriteRetryPolicy() {
        return writeRetryPolicy;
    }
}
