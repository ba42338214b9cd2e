package unnamed;

/** An entry of a directory list: the folder's path and what it holds. */
public class DirectoryItem<T> {
    private String path;
    private T data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
