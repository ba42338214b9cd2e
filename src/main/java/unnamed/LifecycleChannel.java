/*
 * Holds a string message channel named "flutter/lifecycle", built from a binary messenger with
 * StringCodec, plus fields for the current and pending lifecycle state.
 */
package unnamed;

public class LifecycleChannel {

    private final MessageChannel<String> channel;

    private LifecycleState currentState = null;
    private LifecycleState pendingState = null;
    private boolean firstState = true;

    public LifecycleChannel(BinaryMessenger binaryMessenger) {
        this(new MessageChannel<String>(binaryMessenger, "flutter/lifecycle", StringCodec.INSTANCE));
    }

    public LifecycleChannel(MessageChannel<String> channel) {
        this.channel = channel;
    }

    private enum LifecycleState {
        DETACHED,
        RESUMED,
        INACTIVE,
        HIDDEN,
        PAUSED,
    }

}
