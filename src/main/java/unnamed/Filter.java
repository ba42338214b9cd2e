package unnamed;

/** The view of an editor presenter ({@link BaseEditorPresenter}) that redraws itself when told. */
public interface Filter extends HostFragment {
    void refresh();
}
