package unnamed;

public class ClipSyncHelper {
}
