/*
 * Builds a DefaultJob from the context, entry store and configuration and returns it as a
 * FrameListener2.
 */
package unnamed;

import android.content.Context;

public abstract class JobFactory {

  static FrameListener2 createJob(
      Context context, EntryStore2 entryStore, JobConfiguration configuration, Cache persistentCache) {
    return new DefaultJob(context, entryStore, configuration);
  }
}
