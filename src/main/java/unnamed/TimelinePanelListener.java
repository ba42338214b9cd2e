package unnamed;

public interface TimelinePanelListener {
}
