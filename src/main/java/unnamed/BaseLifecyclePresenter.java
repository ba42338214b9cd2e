/*
 * Base presenter that holds a host view, the shared event bus, a main-thread Handler and a
 * locale-wrapped application context for its subclasses. Each lifecycle hook only logs under the
 * subclass's getTag(), so subclasses override the hooks and call super to keep that logging.
 * onCreateWithIntent forwards a non-null saved-state bundle to onRestoreInstanceState, and that is
 * the only hook that calls another.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseLifecyclePresenter<V> {
    private static final String TAG = StringDecoder2.a("", "");
    protected Context appContext;
    protected EventBusManager eventBus;
    protected V host;
    protected Handler mainHandler;

    public abstract String getTag();

    public BaseLifecyclePresenter(V v) {
        this.host = v;
        this.eventBus = EventBusManager.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The application context goes through LocaleContextWrapper with a null second argument,
        // and getErrorMessage reads its strings from this wrapped context.
        this.appContext = LocaleContextWrapper.wrapContext(AppContextHolder.getAppContext(), null);
    }

    public void onStart() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    protected String getErrorMessage(int i) {
        // Code 12288 maps to its own message, and every other code, including zero or negative
        // values, gets the unknown-error string.
        if (i == 12288) {
            return this.appContext.getString(StringIds2.ERROR_CODE_MESSAGE);
        }
        return this.appContext.getString(StringIds2.UNKNOWN_ERROR_MESSAGE);
    }

    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle bundle2) {
        Logger3.log(getTag(), new StringBuilder().append(StringDecoder2.a("", "")).append(bundle2 == null).toString());
        if (bundle2 != null) {
            onRestoreInstanceState(bundle2);
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onSaveInstanceState(Bundle bundle) {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onResume() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onViewResumed() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onPause() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    /** The view (fragment or activity) started. */
    public void onViewStarted() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onStop() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }

    public void onDestroy() {
        Logger3.log(getTag(), StringDecoder2.a("", ""));
    }
}
