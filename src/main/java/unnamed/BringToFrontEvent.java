package unnamed;

/**
 * Asks the overlay windows to put themselves on top of the others.
 */
public class BringToFrontEvent {
}
