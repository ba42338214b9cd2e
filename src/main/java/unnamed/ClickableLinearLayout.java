/*
 * Abstract LinearLayout that is also its own click listener, giving subclasses a click target view
 * and a list of item labels.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class ClickableLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = StringDecoder2.decode("", "");

    protected View clickTarget;
    protected ArrayList<String> itemLabels;

    protected ClickableLinearLayout() {
        super(null);
    }
}
