package unnamed;

/**
 * The brush overlay has been added to the screen.
 */
public class OverlayShownEvent {
}
