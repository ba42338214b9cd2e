/*
 * Keeps a static reference to the latest created or resumed activity and forwards activity create
 * and resume events to an optional Flutter splash API. registerCallbacks installs the lifecycle
 * listener on the Application. Each callback stores the activity as current before anything else.
 * When isByCustomEvent is true, only that tracking happens and nothing is forwarded. Create events
 * skip excluded activities and report whether saved state was restored.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle

@SuppressLint("StaticFieldLeak")
internal object ActivityTracker3 {
    /**
     * Set on every create and resume callback; the listener never clears it on destroy.
     */
    private var currentActivity: Activity? = null

    /**
     * Matches only the simple class name, so same-named classes from different packages are
     * treated alike.
     */
    private fun isExcluded(activity: Activity): Boolean {
        val activityName = activity.javaClass.simpleName
        return activityName == StringDecoder2.decode("", "")
    }

    fun registerCallbacks(context: Application, flutterSplashApi: FlutterSplashApi?, isByCustomEvent: Boolean) {
        context.registerActivityLifecycleCallbacks(
            ActivityLifecycleListener(isByCustomEvent, flutterSplashApi),
        )
    }

    fun setCurrentActivity(activity: Activity?) {
        currentActivity = activity
    }

    private class ActivityLifecycleListener(
        private val isByCustomEvent: Boolean,
        private val flutterSplashApi: FlutterSplashApi?,
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setCurrentActivity(activity)
            // The current activity has already been recorded before this early return.
            if (isByCustomEvent) return

            val activityName = activity.javaClass.simpleName
            if (isExcluded(activity)) return

            // A non-null bundle means the activity is being recreated from saved state.
            val wasRestored = savedInstanceState != null
            flutterSplashApi?.onActivityCreated(activityName, wasRestored) {
            }
        }

        override fun onActivityResumed(activity: Activity) {
            setCurrentActivity(activity)
            if (isByCustomEvent) return

            val activityName = activity.javaClass.simpleName
            flutterSplashApi?.onActivityResumed(activityName) {
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
