/*
 * Activity whose static initializer gets one View id from View.generateViewId, shared by every
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ViewIdActivity extends Activity implements ActivityListener {
    public static final int generatedViewId;
    static {
        generatedViewId = View.generateViewId();
    }
}
