package unnamed;

/**
 * A recording ended in discard mode: it is not saved to the list.
 */
public class DiscardEvent {
}
