package unnamed;

public class ClipListenerAdapter {
}
