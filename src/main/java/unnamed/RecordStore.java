package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's records of the files it made and opened, kept in {@link AppDatabase}, and the clips of
 * the editing session that was open when the app was last reset.
 */
public class RecordStore {

    public static final RecordStore instance = new RecordStore();

    private final List<VideoClip> lastSession = new ArrayList<>();
    private String lastUser;

    public static RecordStore getInstance() {
        return instance;
    }

    public void saveItem(DataItem item) {
        AppDatabase.getInstance().saveItem(item);
    }

    /** A reset of the app: remembers whose session it was and its clips, forgetting the ones before. */
    public synchronized void refresh(String user, boolean cleanFiles, List<VideoClip> entries) {
        lastUser = user;
        lastSession.clear();
        if (entries != null && !cleanFiles) {
            lastSession.addAll(entries);
        }
    }
}
