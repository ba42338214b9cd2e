package unnamed;

/** An editing presenter let go of the player. */
public class PresenterReleasedEvent {
}
