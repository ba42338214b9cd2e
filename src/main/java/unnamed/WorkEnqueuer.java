/*
 * A single-method contract taking a context, a request UUID and an androidx.work.b, and returning
 * i90<Void>.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface WorkEnqueuer {

    i90<Void> enqueueWork(Context context,
                          UUID requestId,
                          androidx.work.b data);
}
