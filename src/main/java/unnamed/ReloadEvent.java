package unnamed;

/** The clips are to be reloaded. */
public class ReloadEvent {
}
