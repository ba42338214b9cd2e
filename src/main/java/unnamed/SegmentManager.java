package unnamed;

public class SegmentManager {
}
