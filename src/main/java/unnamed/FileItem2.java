package unnamed;

/** A video or image the app made (a recording, a GIF, an edited photo), kept in AppDatabase: its name, when it was made, and whether it was shared (1). */
public class FileItem2 implements DataItem {

    private final String name;
    private final String path;
    private final int count;

    public FileItem2(String name, String path, int count) {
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
