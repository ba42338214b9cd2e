package unnamed;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Starts a request from an activity and reports its result to a callback.
 */
public interface ActivityRequester {
    /**
     * The callback for {@link ActivityRequester#request}.
     */
    interface ResultCallback {
        /**
         * Called with the result of the request.
         *
         * @param result the result of the request.
         */
        void onResult(StatusMessage result);
    }

    /**
     * Starts the request; the callback receives its result.
     *
     * @param activity the activity that starts the request.
     * @param callback receives the result.
     */
    void request(@RecentlyNonNull Activity activity, @RecentlyNonNull ResultCallback callback);
}
