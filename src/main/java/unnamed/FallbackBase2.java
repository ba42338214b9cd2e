package unnamed;

/** Posted to the editor screen when the volume panel is done: its controls are reset. */
public class FallbackBase2 extends ControlsResetEvent {
}
