package unnamed;

/**
 * Asks the screenshot result screens to close.
 */
public class GoneAndFinishEvent {
}
