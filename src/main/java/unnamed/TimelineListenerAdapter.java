package unnamed;

public class TimelineListenerAdapter {
}
