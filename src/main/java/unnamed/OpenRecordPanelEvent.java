package unnamed;

/**
 * Asks the main screen to open its recording panel.
 */
public class OpenRecordPanelEvent {
}
