package unnamed;

/**
 * Posted when the service has taken its floating windows down.
 */
public class FloatHiddenEvent {
}
