package unnamed;

/** A recording that was opened in the player, kept in AppDatabase: its name, when, and a count. */
public class FolderItem implements DataItem {

    private final String name;
    private final String path;
    private final int count;

    public FolderItem(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }
}
