package unnamed;

public class ClipAdapter {
}
