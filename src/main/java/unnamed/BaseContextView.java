/*
 * Subclasses BaseStore only to forward a Context to its constructor.
 */
package unnamed;

import android.content.Context;

public class BaseContextView extends BaseStore {
    public BaseContextView(final Context context) {
        super(context);
    }
}
