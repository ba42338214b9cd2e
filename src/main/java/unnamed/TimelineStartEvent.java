package unnamed;

/** The timeline editing started. */
public class TimelineStartEvent {
}
