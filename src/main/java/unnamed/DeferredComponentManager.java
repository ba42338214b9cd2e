/*
 * Opens a named platform channel over the given messenger and registers a call handler on it. It
 * also fetches the engine setup and starts an empty name-to-replies map.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeferredComponentManager {
    private final PlatformChannel channel;
    /**
     * Each name maps to a list of pending replies. The map starts out empty.
     */
    private Map<String, List<PlatformChannel.Reply>> componentsByName;

    final PlatformChannel.CallHandler listener = new PlatformChannel.CallHandler() {
        @Override
        public void onCall(TaggedValue value, PlatformChannel.Reply reply) {
            DeferredComponentManager.this.getClass();
        }
    };

    public DeferredComponentManager(Messenger messenger) {
        channel = new PlatformChannel(messenger, "flutter/deferredcomponent", FO0.b);
        // Registered during construction, so the handler is attached before any call can reach it.
        channel.setCallHandler(listener);
        EngineHolder.getInstance().getEngineSetup();
        componentsByName = new HashMap<String, List<PlatformChannel.Reply>>();
    }
}
