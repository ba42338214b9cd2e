/*
 * Mutable data item holding a name, a path and an integer version, each with a plain getter and
 * setter. Nothing is validated, so either string may be null.
 */
package unnamed;

public class FileEntry implements DataItem {

    private String name;
    private String path;
    private int version;

    public FileEntry(String name, String path, int version) {
        this.name = name;
        this.path = path;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
