/*
 * Each of the six overrides passes its arguments unchanged to the View method of the same name.
 * The matrix methods change the given Matrix in place, mapping it between the view's local
 * coordinates and global coordinates.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

/**
 * Delegates view transform operations directly to the {@link View} platform methods.
 */
class ModernTransformImpl extends LegacyTransformImpl {

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void transformMatrixToGlobal(View view, Matrix inverse) {
        view.transformMatrixToGlobal(inverse);
    }

    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
