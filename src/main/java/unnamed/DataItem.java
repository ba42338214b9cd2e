package unnamed;

/** A row of the app's own database (AppDatabase): a file entry, a folder, an export task. */
public interface DataItem {
    default String getName() {
        return null;
    }

    default String getPath() {
        return null;
    }

    default int getVersion() {
        return 0;
    }

    default void setName(String name) {
    }

    default void setPath(String path) {
    }
}
