package unnamed;

/** The editor's play controls are to be reset. */
public class ControlsResetEvent {
}
