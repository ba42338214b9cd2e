package unnamed;

import java.util.HashSet;
import java.util.Set;

public class OnceLogger implements Logger5 {
    // Set to keep track of one-time messages already seen
    private static final Set<String> loggedMessages = new HashSet<>();

    @Override
    public void logError(String message, Throwable throwable) {
        boolean enabled = DebugFlags2.debugEnabled;
    }

    @Override
    public void logMessage(String message) {
        logDebug(message, null);
    }

    @Override
    public void logOnce(String message, Throwable throwable) {
        // Record the message only the first time it is seen
        if (!loggedMessages.contains(message)) {
            loggedMessages.add(message);
        }
    }

    @Override
    public void logOnceMessage(String message) {
        logOnce(message, null);
    }

    public void logDebug(String message, Throwable throwable) {
        boolean enabled = DebugFlags2.debugEnabled;
    }
}
