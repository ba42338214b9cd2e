/*
 * Abstract fragment that owns a presenter built by the subclass and calls presenter methods from
 * its lifecycle callbacks. The presenter is created in onViewCreated, with the fragment itself
 * passed in as the view. Later callbacks such as onActivityCreated and onViewStateRestored use it
 * without a null check. They therefore rely on onViewCreated having run first. The other callbacks
 * skip the presenter while it is still null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.video.fragment.common.CommonFragment;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMvpFragment<V extends ItemListBase, P extends BaseLifecyclePresenter<V>> extends CommonFragment implements ItemListBase<P> {

    /**
     * Null until onViewCreated runs; it is replaced each time the view is recreated.
     */
    protected P presenter;

    public void startActivityFor(Class<?> cls) {
        // Delegates to ActivityCounter using the host activity held by the base fragment.
        ActivityCounter.start(host, cls);
    }

    public boolean hasActivityOf(Class<?> cls) {
        return FragmentUtils.contains(host, cls);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null intent is passed when there is no host; getArguments and savedInstanceState may
        // also be null here.
        presenter.onCreateWithIntent(host != null ? host.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    @Subscribe
    public void onEvent(Object obj) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onResume();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger3.log(getLogTag(), StringDecoder2.decode("", ""));
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewStarted();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unchecked cast: the concrete subclass must itself be of type V, or later presenter calls
        // on the view fail.
        this.presenter = createPresenter((V) this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger3.log(getLogTag(), StringDecoder2.decode("", ""));
        // Restoration is only requested when saved state exists, so a first creation never reaches
        // the presenter here.
        if (savedInstanceState != null) {
            this.presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Called from onViewCreated with this fragment as the view; the result becomes the presenter
     * field.
     */
    protected abstract P createPresenter(V v);
}
