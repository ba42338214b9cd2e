package unnamed;

public interface TimelineView extends BaseView3 {
}
