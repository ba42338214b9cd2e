package unnamed;

public interface PresenterView extends BaseView3 {
}
