package unnamed;

public abstract class DownloadTask<T> {
    public static class Listener {
    }

}
