package unnamed;

/** Posted when media files were added, changed or removed, so that lists reload. */
public class RefreshEvent {
}
