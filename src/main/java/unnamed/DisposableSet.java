package unnamed;

/** The background tasks an editor presenter started, to be dropped together when it ends. */
public class DisposableSet {
}
