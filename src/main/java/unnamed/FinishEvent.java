package unnamed;

/**
 * Asks the recording result screens to close.
 */
public class FinishEvent {
}
