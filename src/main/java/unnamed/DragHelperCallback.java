package unnamed;

public class DragHelperCallback {
    public interface Listener {
    }

}
