package unnamed;

import androidx.lifecycle.LifecycleObserver;

/** A part of a page that follows the page's lifecycle (its @OnLifecycleEvent methods). */
public interface PageLifecycleObserver extends LifecycleObserver {
}
