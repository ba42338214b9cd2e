package unnamed;

/** The preview player was reset. */
public class PlayerResetEvent {
}
