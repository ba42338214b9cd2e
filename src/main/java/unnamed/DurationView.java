package unnamed;

public interface DurationView extends BaseView3 {
}
