package unnamed;

/**
 * The view side of the editor's presenters ({@link BasePresenter}): a fragment or activity that
 * can tell whether it is being removed and can show or drop the editor's fragments.
 */
public interface HostFragment<T> {
    boolean isRemoving();

    void removeFragment(Class clazz);

    boolean isFragmentShowing(Class clazz);
}
