package unnamed;

public class TabPresenter {
}
