/*
 * Declares one method that prepares work for a work spec id and request, returning an i90 of Void.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface TaskPreparer {
    i90<Void> prepare(Context context, UUID workSpecId, TaskRequest requests);

}
