package unnamed;

/** Analytics event types that EventLogger takes. */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    /** The arguments of one analytics event: its name and value. */
    public static final class EventArgs {
        public final String name;
        public final String value;

        public EventArgs(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
