package unnamed;

/**
 * The recording quality setting changed.
 */
public class QualityChangedEvent {
}
