package unnamed;

/**
 * Posted when a new media file (a screenshot) has been saved and recorded in the database.
 */
public class MediaChangedEvent {
}
