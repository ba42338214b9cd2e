package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.video.BaseActivity;

/**
 * The base of the result screens' MVP activities: sets the content layout, makes the presenter and
 * hands it the activity's lifecycle (as BasePresenterActivity does for the editor).
 */
public abstract class BaseMvpActivity<V, P extends BaseLifecyclePresenter<V>> extends BaseActivity {
    private static final String TAG = StringDecoder2.decode("", "");

    protected P presenter;

    /** Set when the layout failed to set up and the fallback screen was launched. */
    protected boolean initFailed;

    /** The layout given to setContentView. */
    protected abstract int getContentLayout();

    /** Makes the presenter of this screen. */
    protected abstract P createViewPresenter(V view);

    /** Told of the event bus's general EventMessage. */
    public void onEventUpdated() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getContentLayout());
        } catch (Exception e) {
            e.printStackTrace();
            initFailed = true;
            Logger3.log(TAG, StringDecoder2.decode("", ""));
            new FallbackLauncher(this).launch();
            return;
        }
        presenter = createViewPresenter((V) this);
        presenter.onCreateWithIntent(getIntent(), null, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (presenter != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onViewResumed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewStarted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
