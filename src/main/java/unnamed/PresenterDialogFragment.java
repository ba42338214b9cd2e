package unnamed;

import android.os.Bundle;

/**
 * A dialog made by a presenter (the picker's result dialog, the progress dialogs): creates the presenter
 * with itself as the view and hands it the dialog's life cycle under the presenters' names.
 */
public abstract class PresenterDialogFragment<V, P extends BaseLifecyclePresenter<V>> extends BaseDialogFragment
        implements ItemListBase<P> {
    protected P presenter;

    protected abstract P createPresenter(V view);

    protected abstract int getLayoutId();

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /** After the dialog's own onViewCreated: the presenter shows its first state on the bound views. */
    @Override
    @SuppressWarnings("unchecked")
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        presenter = createPresenter((V) this);
        presenter.onCreateWithIntent(getActivity() != null ? getActivity().getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewStarted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onViewResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStart();
        }
    }
}
