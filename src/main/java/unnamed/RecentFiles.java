/*
 * Keeps one process-wide list of up to 20 paths, newest at index 0; getAll returns a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The files imported lately, newest first. */
public final class RecentFiles {
    private static final RecentFiles INSTANCE = new RecentFiles();
    private final List<String> paths = new ArrayList<>();

    private RecentFiles() {
    }

    public static RecentFiles getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String path) {
        if (path == null) {
            return;
        }
        // Re-adding moves a path to the front: adding b to [a, b, c] gives [b, a, c].
        paths.remove(path);
        paths.add(0, path);
        while (paths.size() > 20) {
            paths.remove(paths.size() - 1);
        }
    }

    public synchronized List<String> getAll() {
        return new ArrayList<>(paths);
    }
}
