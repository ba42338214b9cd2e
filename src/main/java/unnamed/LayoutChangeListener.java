/*
 * Forwards every layout change of a view, with all old and new bounds, to
 * BaseActivity2.applyItemSize along with the owning activity.
 */
package unnamed;

import android.view.View;

import com.milelia.screenrecorder.ps.BaseActivity2;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final BaseActivity2 owner;

    public LayoutChangeListener(BaseActivity2 obj) {
        owner = obj;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        BaseActivity2.applyItemSize(owner, view, i, i2, i3, i4, i5, i6, i7, i8);
    }
}
