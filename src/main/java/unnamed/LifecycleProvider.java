package unnamed;

import androidx.lifecycle.h;

@Deprecated
public interface LifecycleProvider extends ActivityListener {
  /**
   * Returns the {@link androidx.lifecycle.h} for this object.
   */
  h getLifecycle();
}
