package unnamed;

import androidx.annotation.RecentlyNonNull;

/**
 * A class for exposing status messages.
 */
public class StatusMessage {
    private final String message;

    private final int code;

    /**
     * A constructor for a status message.
     *
     * @param code    A status code value.
     * @param message A status message.
     */
    public StatusMessage(int code, @RecentlyNonNull String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * @return The status message.
     */
    public @RecentlyNonNull
    String getMessage() {
        return message;
    }
}
