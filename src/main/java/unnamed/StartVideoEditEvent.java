package unnamed;

/**
 * Posted when a reward unlocks the editor, so the waiting screen opens the video editor.
 */
public class StartVideoEditEvent {
}
