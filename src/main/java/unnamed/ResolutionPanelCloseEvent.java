package unnamed;

/** The output resolution panel is to be closed. */
public class ResolutionPanelCloseEvent {
}
