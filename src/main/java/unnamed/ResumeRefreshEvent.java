package unnamed;

/** The editor is to refresh what depends on the purchase state. */
public class ResumeRefreshEvent {
}
