package unnamed;

public class SimpleClipListener {
}
