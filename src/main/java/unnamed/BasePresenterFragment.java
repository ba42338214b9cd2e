/*
 * Inflates the layout from getLayoutResId. In onViewCreated it creates the presenter with the
 * fragment as its view and passes it the host activity's intent, the fragment's arguments and the
 * saved state. Start, resume, pause, stop and save callbacks are forwarded one-to-one.
 * onDestroyView ends the presenter, so the presenter's life follows the view rather than the
 * fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment driven by a presenter: inflates its layout, makes its presenter with itself as the
 * view and hands it the fragment's life cycle. {@code listener} is the host screen when it is the
 * image editor; {@code rootView} is the host screen's root.
 */
public abstract class BasePresenterFragment<V, P extends BaseLifecyclePresenter<V>> extends Fragment {

    protected P presenter;
    protected Context context;
    protected View rootView;
    protected EditorView listener;

    protected abstract P createPresenter(V view);

    protected abstract int getLayoutResId();

    public abstract String getScreenName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Left null when the host does not implement EditorView, so uses must allow for null.
        if (context instanceof EditorView) {
            listener = (EditorView) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity window's decor view, not this fragment's own view.
        rootView = requireActivity().getWindow().getDecorView();
        // A new presenter is made each time the view is created, for example when the fragment
        // returns from the back stack.
        presenter = createPresenter((V) this);
        presenter.onCreateWithIntent(requireActivity().getIntent(), getArguments(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter stays null until onViewCreated has run, hence the null check in each
        // forwarding method.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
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
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void removeFragment(Class clazz) {
        // getActivity is null once the fragment is detached; then this does nothing and
        // isFragmentShowing returns false.
        if (getActivity() != null) {
            ActivityCounter.removeFragment(getActivity(), clazz);
        }
    }

    public boolean isFragmentShowing(Class clazz) {
        return getActivity() != null && FragmentUtils.isFragmentShowing(getActivity(), clazz);
    }
}
