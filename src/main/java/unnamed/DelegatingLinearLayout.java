/*
 * A LinearLayout that acts as a SizeProvider: visibility is forwarded to a ViewDelegate built
 * around this view, and orientation is handed to ViewRotation.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public
class DelegatingLinearLayout extends LinearLayout implements SizeProvider {

    private ViewDelegate delegate;

    public DelegatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    /**
     * Runs from the constructor, so delegate is set before any setVisible call can reach it.
     */
    private void initDelegate() { this.delegate = new ViewDelegate(this); }

    @Override public void setVisible(boolean visible) { delegate.setVisible(visible); }

    @Override public void setRotation(int orientation) {
        ViewRotation.apply(this, orientation);
    }

}
